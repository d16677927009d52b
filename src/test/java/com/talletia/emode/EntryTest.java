/*
 * JUnit tests, each on a fresh Host from HostTest, covering how commands reach the screens. They
 * cover the dial-code receiver, the code-entry dialog and its second-password path, the properties
 * that gate launching, menu lists and clicks, the auto-detect chain, the Yes/No result bars, and
 * commands that act without opening a screen. Most tests run a command through open, which lets
 * Host.settle bring up what it started. They then check the top screen, toasts, system properties
 * or settings.
 */
package com.talletia.emode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talletia.emode.command.Command;
import com.talletia.emode.data.GlobalData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Entry and menus: dial code, code entry, launch gates, menus, auto detect, result bars, direct commands. */
public class EntryTest extends HostTest {
    @Test
    public void dialedCodeReachesTheReceiverAndAnUnknownCodeOpensNothing() {
        // The receiver must be registered for this action, yet an unknown code leaves settle with
        // no activity and nothing launched.
        Intent dial = new Intent("android.intent.action.emode").putExtra("com.talletia.smartdialer.input", "1234");
        assertTrue(shadowOf(host.app).getReceiversForIntent(dial).stream()
                .anyMatch(r -> r instanceof EmodeOrderReceiver));
        host.app.sendBroadcast(dial);
        assertNull(host.settle());
        assertTrue(host.launched.isEmpty());
    }

    /**
     * Opens code entry with an optional startFrom extra, types the code into the dialog's view and
     * presses the positive button. The looper idle then runs what the click posted, before the
     * caller checks the result.
     */
    private Activity inputDiag(String from, String code) {
        Activity diag = Robolectric.buildActivity(InputDiag.class,
                new Intent(host.app, InputDiag.class).putExtra("startFrom", from)).setup().get();
        // This takes the latest dialog, so it must run right after setup, while the code-entry
        // dialog is still the newest one.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return diag;
    }

    @Test
    public void codeEntryAsOwnerRunsTheTypedCode() {
        // without a startFrom the owner default stays; an unknown code runs NONE, which closes the screen
        assertTrue(inputDiag(null, "1234").isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void wrongSecondPasswordToastsFailAndKeepsTheLock() {
        // With the second lock on, a wrong code on the secondpassword route toasts Fail, and the
        // lock property stays at 1.
        SystemProperties.set("persist.sys.emode.secondlock", "1");
        assertTrue(inputDiag("secondpassword", "1234").isFinishing());
        assertEquals("Fail", ShadowToast.getTextOfLatestToast());
        assertEquals("1", SystemProperties.get("persist.sys.emode.secondlock"));
    }

    @Test
    public void closedEmodeLetsOnlyTheEnableListThrough() {
        // Value 1 closes emode: IMSI is then blocked, so settle returns null, while IMEI still
        // opens.
        SystemProperties.set("persist.sys.emode.enable", "1");
        assertNull(open(Command.IMSI));
        assertTrue(open(Command.IMEI) instanceof IMEI);
    }

    @Test
    public void secondLockSendsListedCommandsToCodeEntry() {
        SystemProperties.set("persist.sys.emode.secondlock", "1");
        // With the lock on, SDTEST is redirected to code entry tagged secondpassword, while IMSI
        // opens directly and carries its own index in the CommandIndex extra.
        Activity diag = open(Command.SDTEST);
        assertTrue(diag instanceof InputDiag);
        assertEquals("secondpassword", diag.getIntent().getStringExtra("startFrom"));
        Activity imsi = open(Command.IMSI);
        assertTrue(imsi instanceof IMSI);
        assertEquals(Command.IMSI.getIndex(), imsi.getIntent().getIntExtra("CommandIndex", 0));
    }

    @Test
    public void screensOfOtherAppsOpenOnlyWhereTheAppIsInstalled() {
        // BATTERY targets another app's activity: with no such component registered, nothing
        // starts.
        assertNull(open(Command.BATTERY));
        ComponentName battery = new ComponentName("com.android.settings", "com.android.settings.BatteryInfo");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(battery);
        // Uses run, not open, because settle loads activity classes by name, and this class is not
        // on the test classpath; the started intent is read directly instead.
        Command.BATTERY.run(host.app);
        assertEquals(battery, shadowOf(host.app).getNextStartedActivity().getComponent());
    }

    @Test
    public void eachMenuListsItsEntries() {
        Command[] menus = {Command.MAIN_MENU, Command.PRODUCE_MENU, Command.COMPONENT_MENU,
                Command.MANUFACTURE_MENU, Command.FUNCTION_COMPONENT_LIST};
        // Parallel arrays: sizes[i] and firsts[i] are the expected row count and first row of
        // menus[i].
        int[] sizes = {21, 4, 12, 4, 2};
        String[] firsts = {"Battery Test", "Inner Version", "Lcd Color Test", "Produce Information", "Function AutoDetect"};
        for (int i = 0; i < menus.length; i++) {
            Activity menu = open(menus[i]);
            ListView list = menu.findViewById(R.id.ListView);
            assertEquals(sizes[i], list.getAdapter().getCount());
            assertEquals(firsts[i], list.getAdapter().getItem(0));
        }
    }

    @Test
    public void aMenuClickOpensTheEntryAndCountsIt() {
        Activity menu = open(Command.PRODUCE_MENU);
        ListView list = menu.findViewById(R.id.ListView);
        // Clicking row 2 updates the counter to 1 of this menu's 4 entries before settle brings up
        // the IMSI screen it started.
        shadowOf(list).performItemClick(2);
        assertEquals("Completed:1/4", text(menu, R.id.ctitile));
        assertTrue(host.settle() instanceof IMSI);
    }

    @Test
    public void autoDetectGoesOnAfterYesAndEndsOnNo() {
        // open returns the top screen: AutoDetect is launched first, and its first resume at once
        // starts the LCD color test with the Auto extra set.
        Activity lcd = open(Command.FUNCTION_AUTODETECT);
        assertTrue(host.launched.get(0) instanceof AutoDetect);
        assertTrue(lcd instanceof LCDColorTest);
        assertTrue(lcd.getIntent().getBooleanExtra("Auto", false));
        for (int i = 0; i < 5; i++) {
            tap(lcd);
        }
        // Yes on the LCD screen ends it; AutoDetect then resumes and starts the camera test, again
        // with Auto set.
        lcd.findViewById(R.id.buttonYes).performClick();
        Activity camera = host.settle();
        assertTrue(camera instanceof MainCamera);
        assertTrue(camera.getIntent().getBooleanExtra("Auto", false));
        // As the yes-only test shows, finish alone does not close a screen that has a result bar.
        // The No click that follows ends both the camera screen and the AutoDetect run, leaving
        // settle with an empty stack.
        camera.finish();
        camera.findViewById(R.id.buttonNo).performClick();
        assertNull(host.settle());
        assertTrue(host.launched.get(0).isDestroyed());
    }

    @Test
    public void yesNoBarRecordsNoAndCloses() {
        // The vibrator screen shows both buttons fully; No stores false as the last result and
        // finishes the screen.
        Activity screen = open(Command.VIBRATOR);
        assertTrue(onScreen(screen.findViewById(R.id.buttonYes)) && onScreen(screen.findViewById(R.id.buttonNo)));
        screen.findViewById(R.id.buttonNo).performClick();
        assertFalse(GlobalData.getLastResult());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void yesOnlyBarRecordsYesAndFinishAloneDoesNotClose() {
        // The result is set to false first, so the true read later proves that the Yes click wrote
        // it.
        GlobalData.setLastResult(false);
        Activity screen = open(Command.IMSI);
        assertNull(screen.findViewById(R.id.buttonNo));
        assertTrue(onScreen(screen.findViewById(R.id.buttonYes)));
        // finish is held back here: the screen keeps running until Yes is pressed.
        screen.finish();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.buttonYes).performClick();
        assertTrue(GlobalData.getLastResult());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void smartBarEnablesYesOnlyAfterTheTestFinishes() {
        // Yes is on screen but disabled until each of the five keys below has been pressed once;
        // enabling it does not close the screen, only the click does.
        Activity keys = open(Command.KEY);
        View yes = keys.findViewById(R.id.buttonYes);
        assertFalse(yes.isEnabled());
        assertTrue(onScreen(yes));
        for (int code : new int[] {KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN,
                KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU}) {
            keys.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
        assertTrue(yes.isEnabled());
        assertFalse(keys.isFinishing());
        yes.performClick();
        assertTrue(keys.isFinishing());
    }

    @Test
    public void delayedBarAppearsOnlyOnFinish() {
        // The LCD screen starts with no bar. finish posts the bar instead of closing, so the bar
        // appears only after the looper runs.
        Activity lcd = open(Command.LCD_COLOR);
        assertNull(lcd.findViewById(R.id.buttonYes));
        lcd.finish();
        assertFalse(lcd.isFinishing());
        ShadowLooper.idleMainLooper();
        assertTrue(onScreen(lcd.findViewById(R.id.buttonYes)));
    }

    @Test
    public void rebootAsksThePowerManager() {
        // The shadow PowerManager records the reason string that the app passes to reboot.
        Command.REBOOT.run(host.app);
        assertEquals(java.util.List.of("Emode Reboot"), shadowOf(host.app.getSystemService(PowerManager.class)).getRebootReasons());
    }

    @Test
    public void airplaneModeIsWrittenAndBroadcast() {
        // Turning airplane mode on writes 1 to the global setting and broadcasts the change with
        // state true; turning it off writes 0.
        Command.AIRPLANE_MODE_ON.run(host.app);
        assertEquals(1, Settings.Global.getInt(host.app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, -1));
        // Index 0 is the first broadcast sent on this test's fresh host.
        Intent sent = shadowOf(host.app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, sent.getAction());
        assertTrue(sent.getBooleanExtra("state", false));
        Command.AIRPLANE_MODE_OFF.run(host.app);
        assertEquals(0, Settings.Global.getInt(host.app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, -1));
    }

    @Test
    public void emodeSwitchSetsThePropertyAndSaysSo() {
        // The property is inverted relative to the command names: disable writes 1 and enable
        // writes 0, which matches the gate test, where 1 closes emode.
        Command.DISABLEEMODE.run(host.app);
        assertEquals("1", SystemProperties.get("persist.sys.emode.enable"));
        assertEquals("The Emode is disable", ShadowToast.getTextOfLatestToast());
        Command.ENABLEEMODE.run(host.app);
        assertEquals("0", SystemProperties.get("persist.sys.emode.enable"));
        assertEquals("The Emode is enable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chargerSwitchesToastFailWhereTheNodeIsAbsent() {
        // The test environment has no charger control node, so each switch ends in a failure
        // toast, checked word for word.
        Command.SWITCH_USB_ON.run(host.app);
        assertEquals("fail! current state is open", ShadowToast.getTextOfLatestToast());
        Command.SWITCH_SHUTDOWN_OFF.run(host.app);
        assertEquals("fail! current state is disable", ShadowToast.getTextOfLatestToast());
    }
}
