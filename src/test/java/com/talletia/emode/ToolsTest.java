/*
 * Robolectric tests for the engineering-mode app's log and system tools: the log switch, modem
 * debug, logcat and modem log backup, TestRadar requests, the USB switch, the browser proxy and
 * master clear. Each test opens a screen through open(Command) from HostTest, clicks its views,
 * and then checks the system properties, files, broadcasts, started services, reboots or dialogs
 * that result. Dialogs and follow-up work are posted to the main looper, so dialog() and confirm()
 * drain it before anything is read. Work the tests cannot drain this way is polled with await.
 * Files the tests create outside the host folders are removed in finally blocks.
 */
package com.talletia.emode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.internal.os.storage.ExternalStorageFormatter;
import com.talletia.emode.command.Command;
import com.talletia.emode.external.ZteInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Logs and system tools. */
public class ToolsTest extends HostTest {
    /**
     * Runs every main-looper task that is due, so a dialog posted by the last click is showing,
     * and then returns the newest AlertDialog. That is an older dialog if no new one appeared, and
     * null if none was ever shown.
     */
    private static AlertDialog dialog() {
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The looper is drained after the click so that work the positive button posts, such as a
     * reboot or finishing the activity, has happened before the caller asserts.
     */
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Robolectric's PowerManager shadow keeps one entry per reboot call, so the list's size counts
     * the reboots the screen asked for.
     */
    private List<String> reboots() {
        return shadowOf(host.app.getSystemService(PowerManager.class)).getRebootReasons();
    }

    @Test
    public void logSwitchSetsThePropertyAndOffersAReboot() {
        Activity logset = open(Command.LOGSET);
        logset.findViewById(R.id.log_enable).performClick();
        assertEquals("1", SystemProperties.get("persist.sys.ztelog.enable"));
        AlertDialog reboot = dialog();
        assertEquals("Reboot Phone", shadowOf(reboot).getTitle().toString());
        // The negative button dismisses the reboot offer, and the next line proves that it does
        // not reboot.
        reboot.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(reboots().isEmpty());
        logset.findViewById(R.id.log_disable).performClick();
        assertEquals("0", SystemProperties.get("persist.sys.ztelog.enable"));
        // The disable switch shows the same reboot offer; accepting it gives the first and only
        // reboot of this test.
        confirm(dialog());
        assertEquals(1, reboots().size());
    }

    @Test
    public void modemDebugConfirmedSetsPropertiesAndNvThenReboots() throws Exception {
        Activity logset = open(Command.LOGSET);
        logset.findViewById(R.id.f3_log_enable).performClick();
        AlertDialog confirmDialog = dialog();
        assertEquals("Modem debug enable", shadowOf(confirmDialog).getTitle().toString());
        // The property is unset before the dialog is confirmed, so the values checked below are
        // written only by the positive button.
        assertEquals("", SystemProperties.get("persist.sys.dlctrl"));
        confirm(confirmDialog);
        assertEquals("1", SystemProperties.get("persist.sys.dlctrl"));
        assertEquals("1", SystemProperties.get("service.ztecfg.enable"));
        // The QcNvItems stub writes a short as its decimal text, so diag_debug_detail set to 255
        // reads back as the three bytes "255", and detect_hw_reset set to 1 reads back as "1".
        assertEquals("255", new String(Files.readAllBytes(new File(host.nvDir, "diag_debug_detail").toPath())));
        assertEquals("1", new String(Files.readAllBytes(new File(host.nvDir, "detect_hw_reset").toPath())));
        assertEquals(1, reboots().size());
    }

    @Test
    public void logcatBackupCopiesTheLogsToTheCardOrShowsTheFailure() throws Exception {
        Activity logset = open(Command.LOGSET);
        File logs = new File("/cache/logs");
        // With no /cache/logs folder the first backup has nothing to copy and must show the
        // failure dialog.
        assertFalse(logs.exists());
        logset.findViewById(R.id.m0_get_logcat_log).performClick();
        assertEquals(host.app.getString(R.string.log2sd_fail_title), shadowOf(dialog()).getTitle().toString());
        // The result is handed to Host.deleteTree in the finally block, so the folders created
        // under /cache are removed even when an assertion fails.
        File made = Host.firstMissing(logs);
        assertTrue(logs.mkdirs());
        try {
            Files.write(new File(logs, "main.log").toPath(), "boot".getBytes());
            logset.findViewById(R.id.m0_get_logcat_log).performClick();
            String saved = shadowOf(dialog()).getMessage().toString();
            String prefix = "The log was copied to ";
            // The message is the prefix, the card path and "/ztelogcatlog_" plus a suffix. The
            // text after the prefix is therefore the folder the logs went to.
            assertTrue(saved.startsWith(prefix + Environment.getExternalStorageDirectory().getPath() + "/ztelogcatlog_"));
            // The file lies under logs/ in that folder, which shows the whole /cache/logs folder
            // was copied and not only its files.
            assertTrue(new File(saved.substring(prefix.length()), "logs/main.log").exists());
        } finally {
            Host.deleteTree(made);
        }
    }

    @Test
    public void mdLogStartsWithItsConfigAndStopCopiesTheLogsToTheCard() throws Exception {
        File logs = new File("/data/local/tmp/diag_logs");
        File made = Host.firstMissing(logs);
        logs.mkdirs();
        File config = new File(logs, "Diag.cfg");
        File running = new File(logs, "diag_mdlog.run");
        try {
            // The tool starts only with a Diag.cfg in the log folder; an empty file is enough.
            Files.write(config.toPath(), new byte[0]);
            Activity tool = open(Command.SAVEQXDM);
            tool.findViewById(R.id.startbutton).performClick();
            // The start button stays disabled while the modem log runs, so a second start cannot
            // be issued.
            assertFalse(tool.findViewById(R.id.startbutton).isEnabled());
            // diag_mdlog.run appears once the log is running, so the test polls for it before
            // pressing stop.
            await(running::exists);
            tool.findViewById(R.id.stopbutton).performClick();
            // The test waits for a dialog to exist. The checks after it expect that, by then, the
            // run file is gone and the log has been copied to the card.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertFalse(running.exists());
            // The folder is nested: the whole diag_logs folder lands inside a diag_logs folder on
            // host.internalCard.
            File copied = new File(host.internalCard, "diag_logs/diag_logs/diag_mdlog.log");
            assertTrue(new String(Files.readAllBytes(copied.toPath())).startsWith("modem log started"));
            AlertDialog saved = dialog();
            assertEquals("saved to /sdcard/diag_logs/", shadowOf(saved).getMessage().toString());
            confirm(saved);
            // Confirming the saved dialog finishes the tool activity.
            assertTrue(tool.isFinishing());
        } finally {
            // The config and the log are deleted one by one, because the folder may have existed
            // before the test and so is not removed as a whole.
            config.delete();
            new File(logs, "diag_mdlog.log").delete();
            Host.deleteTree(made);
        }
    }

    @Test
    public void testRadarStartBindsAndRegistersThenDebuggerAndLogRequestsAreAnswered() throws Exception {
        host.app.sendBroadcast(new Intent("com.talletia.testradar.RADAR_SERVICE_START"));
        // Starting the radar service makes the app register the process name "CommonLog" with the
        // TestRadar stub. The stub also records the debugger as off.
        await(() -> host.testRadar.registered.containsKey("CommonLog"));
        assertEquals(Boolean.FALSE, host.testRadar.debuggerStates.get("CommonLog"));

        host.app.sendBroadcast(new Intent("com.talletia.testradar.SWITCH_DEBUGGER_REQUEST").putExtra("isSwitchedON", true));
        await(() -> Boolean.TRUE.equals(host.testRadar.debuggerStates.get("CommonLog")));
        // Switching the debugger on sets both properties to "1". The stub stores isON &&
        // isSuccess, so TRUE means the switch succeeded.
        assertEquals("1", SystemProperties.get("persist.sys.commonlog.enable"));
        assertEquals("1", SystemProperties.get("persist.sys.sddump.enable"));

        host.app.sendBroadcast(new Intent("com.talletia.testradar.RADAR_SERVICE_REQUEST_SEND_LOG").putExtra("id", 7));
        await(() -> host.testRadar.submitted.size() == 1);
        // Request id 7 yields exactly one submission, listing three log folders and the last
        // archive in this order.
        assertEquals(Arrays.asList("/cache/logs/resetlog/", "/cache/logs/logcat/", "/cache/logs/kernel/",
                "/cache/logs/loglast1.tar.gz"), host.testRadar.submitted.get(0));

        Activity catcher = open(Command.LOGUP);
        ViewGroup row = (ViewGroup) ((ViewGroup) catcher.findViewById(R.id.test_table)).getChildAt(0);
        // The first button of the first row in the LOGUP table submits the logs again, giving a
        // second submission.
        row.getChildAt(0).performClick();
        await(() -> host.testRadar.submitted.size() == 2);

        // With commonlog disabled the same button must not submit. An absence cannot be awaited,
        // so the test sleeps 200 ms to give any background submission time to arrive before
        // counting.
        SystemProperties.set("persist.sys.commonlog.enable", "0");
        row.getChildAt(0).performClick();
        Thread.sleep(200);
        assertEquals(2, host.testRadar.submitted.size());
    }

    /**
     * Returns the first child of the given row of test_table. Rows count from 0, and the cast
     * fails if that child is not a Button.
     */
    private static Button button(Activity activity, int row) {
        return (Button) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.test_table)).getChildAt(row)).getChildAt(0);
    }

    @Test
    public void usbSwitchHoldsTheOtherButtonsUntilTheTimer() {
        Activity usb = open(Command.USBSWITCH);
        View table = usb.findViewById(R.id.test_table);
        ((View) table.getParent()).scrollTo(0, table.getHeight());
        assertTrue(onScreen(button(usb, 9)));
        Button diagAdb = button(usb, 3);
        assertEquals("diag + adb", diagAdb.getText().toString());
        // Pressing "diag + adb" leaves that button enabled but disables the others, here row 1,
        // while the USB change takes effect.
        diagAdb.performClick();
        assertTrue(diagAdb.isEnabled());
        assertFalse(button(usb, 1).isEnabled());
        // Advancing the main looper's clock by 8 seconds runs the delayed task that enables the
        // other buttons again.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertTrue(button(usb, 1).isEnabled());
    }

    @Test
    public void usbManufactureModeClearsItsTag() {
        SystemProperties.set("sys.usb.manutag", "enable");
        Activity usb = open(Command.USBSWITCH);
        // With sys.usb.manutag at "enable", row 1 writes "clear" to the tag instead of switching
        // USB functions.
        button(usb, 1).performClick();
        assertEquals("clear", SystemProperties.get("sys.usb.manutag"));
        // done: a second tap must not apply "clear" as a USB function set
        assertFalse(button(usb, 1).isEnabled());
    }

    /**
     * Fills the gateway and port fields and presses save. Validation and the HTTP_PROXY write
     * happen in the screen's save handler.
     */
    private void proxy(Activity browser, String host, String port) {
        ((EditText) browser.findViewById(R.id.gatewayedit)).setText(host);
        ((EditText) browser.findViewById(R.id.portedit)).setText(port);
        browser.findViewById(R.id.save).performClick();
    }

    @Test
    public void browserConfigSavesAValidProxyAndOffersTheMmsc() {
        Activity browser = open(Command.BROWSERCONFIG);
        proxy(browser, "127.0.0.1", "8080");
        // A valid proxy is stored in the secure settings as "host:port", and an MMSC dialog is
        // offered next.
        assertEquals("127.0.0.1:8080", Settings.Secure.getString(host.app.getContentResolver(), Settings.Secure.HTTP_PROXY));
        assertEquals("MMSC", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void browserConfigRefusesABadAddressOrPort() {
        Activity browser = open(Command.BROWSERCONFIG);
        // 300 is over 255, so the address fails isIpAddress. A toast is shown and HTTP_PROXY stays
        // unset (null).
        proxy(browser, "300.1.1.1", "8080");
        assertEquals("Invalid IP address", ShadowToast.getTextOfLatestToast());
        assertNull(Settings.Secure.getString(host.app.getContentResolver(), Settings.Secure.HTTP_PROXY));
        Activity again = open(Command.BROWSERCONFIG);
        // A port that is not a number is refused with its own toast, and HTTP_PROXY again stays
        // null.
        proxy(again, "127.0.0.1", "port");
        assertEquals("Invalid port", ShadowToast.getTextOfLatestToast());
        assertNull(Settings.Secure.getString(host.app.getContentResolver(), Settings.Secure.HTTP_PROXY));
    }

    @Test
    public void ipAddressRule() {
        // An address must be exactly four dot-separated numbers. A trailing dot, three parts or a
        // non-digit part is rejected.
        assertTrue(BrowserConfig.isIpAddress("192.168.0.1"));
        assertFalse(BrowserConfig.isIpAddress("1.2.3.4."));
        assertFalse(BrowserConfig.isIpAddress("1.2.3"));
        assertFalse(BrowserConfig.isIpAddress("1.2.x.4"));
    }

    @Test
    public void masterClearSendsTheResetOrStartsTheFormatter() {
        Activity shutdown = open(Command.MASTERCLEARSD);
        // Without the external check, MASTERCLEARSD only broadcasts MASTER_CLEAR_SHUTDOWN.
        shutdown.findViewById(R.id.initiate_master_clear).performClick();
        assertEquals("android.intent.action.MASTER_CLEAR_SHUTDOWN", last().getAction());
        shutdown.findViewById(R.id.external_check).performClick();
        // With external_check ticked, the same button starts the formatter service at
        // ExternalStorageFormatter.COMPONENT_NAME instead of broadcasting.
        shutdown.findViewById(R.id.initiate_master_clear).performClick();
        Intent format = shadowOf(host.app).getNextStartedService();
        assertEquals("com.android.internal.os.storage.FORMAT_FACTORY_RESET_SHUTDOWN", format.getAction());
        assertEquals(ExternalStorageFormatter.COMPONENT_NAME, format.getComponent());

        // a phone with no card: a single volume, or none
        shadowOf(host.app.getSystemService(StorageManager.class)).resetStorageVolumeList();
        Activity reboot = open(Command.MASTERCLEAR);
        // With the card removed, MASTERCLEAR broadcasts plain MASTER_CLEAR.
        reboot.findViewById(R.id.initiate_master_clear).performClick();
        assertEquals("android.intent.action.MASTER_CLEAR", last().getAction());
    }

    /**
     * Returns the most recent broadcast. It throws IndexOutOfBoundsException if nothing has been
     * sent yet.
     */
    private Intent last() {
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void masterClearBranches() {
        // getNextStartedService takes the oldest started service off Robolectric's queue. Each
        // assertion therefore reads the service started by the call just before it.
        ZteInterface zte = new ZteInterface();
        zte.funMasterclear(host.app, 1, true, true);
        assertEquals("com.android.internal.os.storage.FORMAT_AND_FACTORY_RESET", shadowOf(host.app).getNextStartedService().getAction());
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        // Once external storage is emulated, the same arguments reach other branches:
        // (0,true,true) starts the 8G shutdown format, (0,true,false) broadcasts a wipe of the
        // emulated card, and (1,false,false) broadcasts a wipe without shutdown.
        zte.funMasterclear(host.app, 0, true, true);
        assertEquals("com.android.internal.os.storage.FORMAT_FACTORY_RESET_SHUTDOWN_8G", shadowOf(host.app).getNextStartedService().getAction());
        zte.funMasterclear(host.app, 0, true, false);
        assertEquals("android.intent.action.WIPE_EMULATED_SD_CARD_SHUTDOWN", last().getAction());
        zte.funMasterclear(host.app, 1, true, true);
        assertEquals("com.android.internal.os.storage.FORMAT_AND_EMULATED_SDCARD_AND_FACTORY_RESET",
                shadowOf(host.app).getNextStartedService().getAction());
        zte.funMasterclear(host.app, 1, false, false);
        assertEquals("android.intent.action.WIPE_EMULATED_SD_CARD", last().getAction());
    }
}
