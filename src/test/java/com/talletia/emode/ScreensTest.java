/*
 * Robolectric tests that open each screen, light, vibration, key, touch and sensor screen through
 * its Command and check it through shadows. Timed effects are driven by advancing main-looper
 * time, and work that finishes off the looper is awaited by polling. Lifecycle steps go through
 * the host's settle after a Yes or No click. LED state is read from the notification each screen
 * posts. Sensor readings are pushed into SensorManager listeners, and the proximity calibration
 * result is checked against a file under host.nvDir.
 */
package com.talletia.emode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talletia.emode.command.Command;
import com.talletia.emode.data.GlobalData;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** The screen, light, vibration, key, touch and sensor tests. */
public class ScreensTest extends HostTest {
    /**
     * Both down time and event time are 0, and meta state is 0. Going through dispatchTouchEvent
     * runs the view's own touch handling, just as a real touch would.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Returns the notification posted under the given id, or null once it has been cancelled. The
     * tests rely on null to prove that the LED is off.
     */
    private Notification led(int id) {
        return shadowOf(host.app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    @Test
    public void lcdColorStepsThroughItsColoursOnTaps() {
        Activity lcd = open(Command.LCD_COLOR);
        View screen = lcd.findViewById(R.id.ct_t0);
        int[] colours = {Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.BLACK, Color.TRANSPARENT};
        // Each tap moves one colour on through white, red, green, blue, black and transparent. The
        // loop makes six taps, so it ends on transparent.
        for (int i = 0; i < colours.length; i++) {
            assertEquals(colours[i], ((ColorDrawable) screen.getBackground()).getColor());
            tap(lcd);
        }
        // A tap past the last colour reports false and leaves the screen transparent.
        assertFalse(tap(lcd));
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) screen.getBackground()).getColor());
    }

    @Test
    public void lcdCloseFinishesAfterThreeSeconds() throws Exception {
        Activity lcd = open(Command.LCD_CLOSE);
        assertFalse(lcd.isFinishing());
        // Elapsed time is measured in real nanoseconds. 2500 ms leaves some slack below the
        // three-second finish while still proving that the stops and restarts did not end the
        // screen early.
        long start = System.nanoTime();
        // covered, uncovered and covered again: stopped, restarted and stopped once more
        open(Command.IMSI).findViewById(R.id.buttonYes).performClick();
        assertEquals(lcd, host.settle());
        open(Command.IMSI);
        await(lcd::isFinishing);
        assertTrue(System.nanoTime() - start > Duration.ofMillis(2500).toNanos());
    }

    @Test
    public void backlightAlternatesAndRestoresOnStop() throws Exception {
        Activity backlight = open(Command.BACKLIGHT);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(
                host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        // Brightness alternates between overrides of 20 and 250 a second apart, and the mode is
        // manual while the screen runs.
        await(() -> host.power.getTemporaryScreenBrightnessSettingOverride() == 20);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await(() -> host.power.getTemporaryScreenBrightnessSettingOverride() == 250);
        backlight.finish();
        host.settle();
        // Three seconds of looper time and then a short real sleep pass before the restored values
        // are read. After stopping, the override is 102 and the mode is back to automatic.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Thread.sleep(100);
        assertEquals(102, host.power.getTemporaryScreenBrightnessSettingOverride());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(
                host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void lightTestCyclesTheLedWithTheTorchOnAndStopsOnPause() throws Exception {
        Activity light = open(Command.LIGHT);
        // The torch stays on while the screen runs. The LED notification is red after one second
        // and yellow after two.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, host.backCamera.getFlashMode());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Color.RED, led(107).ledARGB);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Color.YELLOW, led(107).ledARGB);
        light.findViewById(R.id.buttonYes).performClick();
        host.settle();
        // Closing turns the flash off and cancels the notification. Another 3 s of looper time
        // shows that nothing is posted again.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, host.backCamera.getFlashMode());
        assertNull(led(107));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(led(107));
    }

    @Test
    public void ledCyclesRedYellowGreenUntilStop() {
        Activity leds = open(Command.LED);
        // The colour changes every second and wraps from green back to red, so the fourth second
        // shows red again.
        int[] colours = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFFFF0000};
        for (int colour : colours) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(colour, led(102).ledARGB);
        }
        leds.findViewById(R.id.buttonYes).performClick();
        host.settle();
        // Two more seconds after closing confirm that no later colour step posts a notification
        // again.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(led(102));
    }

    @Test
    public void vibratorPulsesUntilPaused() {
        Activity vibrator = open(Command.VIBRATOR);
        // After 100 ms the vibrator is running a 500 ms pulse. Pressing No ends the screen and
        // must leave it idle.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Vibrator motor = host.app.getSystemService(Vibrator.class);
        assertTrue(shadowOf(motor).isVibrating());
        assertEquals(500, shadowOf(motor).getMilliseconds());
        vibrator.findViewById(R.id.buttonNo).performClick();
        host.settle();
        assertFalse(shadowOf(motor).isVibrating());
    }

    @Test
    public void flashLampBlinksUntilTheScreenStops() throws Exception {
        FlashLampTest flash = (FlashLampTest) open(Command.FLASHLAMP);
        // Waiting for torch and then off proves the flash thread toggles at least once. After
        // closing, the thread must end within 2 s and leave the flash off.
        await(() -> Camera.Parameters.FLASH_MODE_TORCH.equals(host.backCamera.getFlashMode()));
        await(() -> Camera.Parameters.FLASH_MODE_OFF.equals(host.backCamera.getFlashMode()));
        flash.findViewById(R.id.buttonYes).performClick();
        host.settle();
        flash.m_TestFlash.join(2000);
        assertFalse(flash.m_TestFlash.isAlive());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, host.backCamera.getFlashMode());
    }

    @Test
    public void keyTestBlanksPressedKeysAndIgnoresOthers() {
        Activity keys = open(Command.KEY);
        ViewGroup table = keys.findViewById(R.id.test_table);
        // The table has five rows, and the first cell of row 2 reads "home".
        assertEquals(5, table.getChildCount());
        TextView home = (TextView) ((ViewGroup) table.getChildAt(2)).getChildAt(0);
        assertEquals("home", home.getText().toString());
        // The camera key is not one of the listed keys and blanks nothing. Home blanks its own
        // cell, and with other keys still unpressed Yes stays disabled.
        keys.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        keys.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
        assertEquals("", home.getText().toString());
        assertFalse(keys.findViewById(R.id.buttonYes).isEnabled());
    }

    @Test
    public void touchPaintFinishesOnceEveryCellIsTouched() {
        TouchPaintTest paint = (TouchPaintTest) open(Command.TOUCH_PAINT);
        TouchPaintTest.MyLineView view = (TouchPaintTest.MyLineView)
                ((ViewGroup) paint.findViewById(android.R.id.content)).getChildAt(0);
        // The view lays out 39 cells. The move events visit the centre of every cell except the
        // last, and the first release lands on that last cell.
        assertEquals(39, view.mRects.size());
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        for (Rect cell : view.mRects.subList(0, view.mRects.size() - 1)) {
            touch(view, MotionEvent.ACTION_MOVE, cell.exactCenterX(), cell.exactCenterY());
        }
        Rect last = view.mRects.get(view.mRects.size() - 1);
        touch(view, MotionEvent.ACTION_UP, last.exactCenterX(), last.exactCenterY());
        // the cell under the release counts only from the next touch on
        assertFalse(paint.isFinishing());
        // A second release over the same cell completes the grid, and the screen finishes.
        touch(view, MotionEvent.ACTION_UP, last.exactCenterX(), last.exactCenterY());
        assertTrue(paint.isFinishing());
    }

    @Test
    public void touchPaintBackRecordsAFailure() {
        Activity paint = open(Command.TOUCH_PAINT);
        // Back stores a failing last result in GlobalData and finishes the screen.
        paint.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(GlobalData.getLastResult());
        assertTrue(paint.isFinishing());
    }

    private void sense(int type, float... values) {
        SensorManager sensors = host.app.getSystemService(SensorManager.class);
        Sensor sensor = sensors.getDefaultSensor(type);
        // The event is built for the default sensor of the given type with the given values, then
        // delivered to every listener registered for that sensor.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
    }

    @Test
    public void sensorPanelsShowReadingsAndTheirVerdicts() {
        Activity sensors = open(Command.SENSOR);
        assertEquals("CTS success", text(sensors, R.id.accelerometer_cts_info));
        // A reading of 9.81 on z passes. Both 13 on z and (2, 2, 2), a magnitude of about 3.46,
        // fail, so readings too high and too low are both rejected.
        sense(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        assertEquals("Gsensor is ok!", text(sensors, R.id.accelerometer_info));
        sense(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 13f);
        assertEquals("Fail", text(sensors, R.id.accelerometer_info));
        sense(Sensor.TYPE_ACCELEROMETER, 2f, 2f, 2f);
        assertEquals("Fail", text(sensors, R.id.accelerometer_info));
        // Light at 300 lux passes and is shown with a " X: " prefix and a lux suffix. Proximity 0
        // reads as "yes" and fails, while 5 passes.
        sense(Sensor.TYPE_LIGHT, 300f);
        assertEquals("Light is ok!", text(sensors, R.id.light_info));
        assertEquals(" X: 300.0 lux", text(sensors, R.id.light_value));
        sense(Sensor.TYPE_PROXIMITY, 0f);
        assertEquals(" X: yes", text(sensors, R.id.proximity_value));
        assertEquals("Fail!", text(sensors, R.id.proximity_info));
        sense(Sensor.TYPE_PROXIMITY, 5f);
        assertEquals("Proximity is ok!", text(sensors, R.id.proximity_info));
    }

    private AlertDialog calibrate(Activity sensors) throws Exception {
        sensors.findViewById(R.id.btn_proximity_calibrate).performClick();
        // The result dialog is shown asynchronously, so the latest dialog is polled until one
        // exists.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void proximityCalibrationWritesNvAndSaysSo() throws Exception {
        Activity sensors = open(Command.SENSOR);
        AlertDialog result = calibrate(sensors);
        assertEquals("Proximity Calibration is OK", shadowOf(result).getMessage().toString());
        // A successful calibration writes exactly the two bytes {10, 1} to proximity_cal_data
        // under nvDir and enables Yes.
        assertArrayEquals(new byte[] {10, 1}, Files.readAllBytes(new File(host.nvDir, "proximity_cal_data").toPath()));
        assertTrue(sensors.findViewById(R.id.buttonYes).isEnabled());
    }

    @Test
    public void proximityCalibrationFailsWhenNvCannotBeWritten() throws Exception {
        Activity sensors = open(Command.SENSOR);
        // Deleting the nv directory makes the write fail. The calibrate button then stays enabled
        // for a retry.
        assertTrue(host.nvDir.delete());
        AlertDialog result = calibrate(sensors);
        assertEquals("Proximity Calibration is failed,please retry!", shadowOf(result).getMessage().toString());
        assertTrue(sensors.findViewById(R.id.btn_proximity_calibrate).isEnabled());
        // the readings come in again for the retry
        sense(Sensor.TYPE_PROXIMITY, 0f);
        assertEquals(" X: yes", text(sensors, R.id.proximity_value));
    }

    @Test
    public void alreadyCalibratedProximityEndsTheTest() throws Exception {
        // A proximity_cal_data file that exists before opening makes the screen enable Yes by
        // itself, with no calibration click.
        Files.write(new File(host.nvDir, "proximity_cal_data").toPath(), new byte[] {5, 0});
        Activity sensors = open(Command.SENSOR);
        await(() -> sensors.findViewById(R.id.buttonYes).isEnabled());
    }
}
