/*
 * Robolectric tests that open each media screen through its Command and drive it with shadows:
 * camera preview and capture, headset detection, audio loopback routing, FM tuning, ringtone with
 * SIM and card status, and storage figures. The private helpers read fields by reflection, send
 * headset plug broadcasts and wait for the camera opening thread. Each helper idles the main
 * looper afterwards so that posted work has run before a test asserts. Loopback routing is read
 * back as the AudioManager shadow's "LoopBack" parameter, which requires LenientAudioManager to be
 * the active shadow.
 */
package com.talletia.emode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.SystemProperties;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talletia.emode.command.Command;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import qcom.fmradio.FmReceiver;

/** Cameras, headset, audio loop, FM, ringtone and cards, SD. */
public class MediaTest extends HostTest {
    /**
     * Only the exact declaring class is searched, because getDeclaredField does not look in
     * superclasses, so callers must name the class that declares the field. The unchecked cast
     * means a wrong T fails only at the caller's assignment, with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> declaring, String name) throws Exception {
        Field field = declaring.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private String loopBack() {
        // The cast holds only while LenientAudioManager is the configured AudioManager shadow. The
        // value is whatever the screen last set under "LoopBack".
        return ((LenientAudioManager) shadowOf(host.app.getSystemService(AudioManager.class))).getParameter("LoopBack");
    }

    private void headset(int state) {
        // The tests pass 1 for plugged and 0 for unplugged in the "state" extra. Idling the main
        // looper delivers the broadcast to registered receivers before the caller checks anything.
        host.app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        ShadowLooper.idleMainLooper();
    }

    private CamerasTest camera(Command command) throws Exception {
        CamerasTest camera = (CamerasTest) open(command);
        // The camera is opened on its own thread. Joining it, for at most 2 s, before idling means
        // its result has been posted, so mCameraOpen and mCamera are settled when the test reads
        // them. A null thread is simply skipped.
        Thread opening = camera.mCameraOpenThread;
        if (opening != null) {
            opening.join(2000);
        }
        ShadowLooper.idleMainLooper();
        return camera;
    }

    @Test
    public void mainCameraPreviewsAMatchedSizeAndTheShotTakesThePicture() throws Exception {
        CamerasTest camera = camera(Command.MAINCAMERA);
        assertTrue(camera.mCameraOpen);
        Camera device = field(camera, CamerasTest.class, "mCamera");
        // the host's first preview size has no picture size of its own: the next one is taken
        assertEquals("640x480", host.backCamera.get("preview-size"));
        assertEquals("640x480", host.backCamera.get("picture-size"));
        assertEquals(ImageFormat.JPEG, host.backCamera.getPictureFormat());
        // The back camera is shown with a display orientation of 90 degrees, and autofocus is
        // requested as soon as the preview runs.
        assertEquals(90, shadowOf(device).getDisplayOrientation());
        assertTrue(shadowOf(device).hasRequestedAutoFocus());
        // A successful autofocus result turns the focus indicator green. After 500 ms of looper
        // time it is transparent again.
        shadowOf(device).invokeAutoFocusCallback(true, device);
        ShadowLooper.idleMainLooper();
        View focus = camera.findViewById(R.id.focus_indicator);
        assertEquals(Color.GREEN, ((ColorDrawable) focus.getBackground()).getColor());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) focus.getBackground()).getColor());

        assertTrue(shadowOf(device).isPreviewing());
        // One click passes pictureCallback to the device as its JPEG callback, disables the shot
        // button and releases the camera.
        camera.mShotbtn.performClick();
        assertSame(camera.pictureCallback, field(device, Camera.class, "mJpegCallback"));
        assertFalse(camera.mShotbtn.isEnabled());
        assertTrue(shadowOf(device).isReleased());
        // The confirm button appears exactly at 2000 ms: it is still absent at 1999 ms, and one
        // more millisecond puts it on screen.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertNull(camera.findViewById(R.id.buttonYes));
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(onScreen(camera.findViewById(R.id.buttonYes)));
        camera.findViewById(R.id.buttonYes).performClick();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void frontCameraMirrorsItsOrientation() throws Exception {
        // The front camera opens camera id 1 and also gets a display orientation of 90.
        CamerasTest camera = camera(Command.FONTCAMERA);
        Camera device = field(camera, CamerasTest.class, "mCamera");
        assertEquals(90, shadowOf(device).getDisplayOrientation());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void aCameraThatFailsToOpenShowsTheError() throws Exception {
        // With no camera info registered the open fails. The failure must produce both a toast and
        // an alert whose title comes from the cannot_connect_camera string.
        ShadowCamera.clearCameraInfo();
        CamerasTest camera = camera(Command.MAINCAMERA);
        assertFalse(camera.mCameraOpen);
        assertEquals("cannot connect camera devices!", ShadowToast.getTextOfLatestToast());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.app.getString(R.string.cannot_connect_camera), shadowOf(error).getTitle().toString());
    }

    @Test
    public void headsetPlugSwitchesTheLoopBack() {
        Activity headsetTest = open(Command.HEADSET);
        // Plugging in sets both the content text and the loopback to their "on" forms, and
        // unplugging sets both to "off".
        headset(1);
        assertEquals("on", text(headsetTest, R.id.content));
        assertEquals("headset_on", loopBack());
        headset(0);
        assertEquals("off", text(headsetTest, R.id.content));
        assertEquals("off", loopBack());
    }

    @Test
    public void audioLoopButtonsComeFromTheConfigAndHeadsetDisablesThem() {
        Activity loop = open(Command.AUDIOLOOP);
        // Opening the screen routes the loop to the handset straight away, before any button is
        // pressed.
        assertEquals("handset_on", loopBack());
        ViewGroup table = loop.findViewById(R.id.test_table);
        // The four table rows are built from the config, and the first child of row 2 is the
        // Speaker button.
        assertEquals(4, table.getChildCount());
        Button speaker = (Button) ((ViewGroup) table.getChildAt(2)).getChildAt(0);
        assertEquals("Speaker", speaker.getText().toString());
        speaker.performClick();
        assertEquals("speaker_on", loopBack());
        // A headset turns the loop off and disables the route button. Unplugging restores the last
        // route chosen, speaker_on, not the handset_on the screen opened with.
        headset(1);
        assertEquals("off", loopBack());
        assertFalse(speaker.isEnabled());
        headset(0);
        assertEquals("speaker_on", loopBack());
        assertTrue(speaker.isEnabled());
    }

    @Test
    public void fmTunesTheChosenChannelOnceAHeadsetIsIn() throws Exception {
        Activity fm = open(Command.FM);
        FmReceiver radio = field(fm, FmTest.class, "mReceiver");
        ProgressDialog starting = field(fm, FmTest.class, "mStartFMProgress");
        // await polls until the receiver is enabled and the start-up progress dialog has closed,
        // so the channel buttons can be used.
        await(() -> radio.isEnabled() && !starting.isShowing());
        ViewGroup table = fm.findViewById(R.id.test_table);
        Button channel = (Button) ((ViewGroup) table.getChildAt(2)).getChildAt(0);
        assertEquals("98.1 MHz", channel.getText().toString());
        // Without a headset the click tunes nothing and the frequency stays 0. With one, "98.1
        // MHz" tunes 98100, which is the label expressed in kHz, and mute mode is 0.
        channel.performClick();
        assertEquals(0, radio.getTunedFrequency());
        headset(1);
        channel.performClick();
        assertEquals(98100, radio.getTunedFrequency());
        assertEquals(0, radio.getMuteMode());
        // Closing with Yes and settling the lifecycle must leave the receiver disabled.
        fm.findViewById(R.id.buttonYes).performClick();
        host.settle();
        assertFalse(radio.isEnabled());
    }

    @Test
    public void ringtoneTestShowsTheCardsAndPlays() throws Exception {
        AudioManager audio = host.app.getSystemService(AudioManager.class);
        // Vibrate mode, a dual-SIM config and an absent SIM at index 1 are set before opening.
        // Index 1 is shown as "SIM 2", while index 0 stays READY.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        SystemProperties.set("persist.radio.multisim.config", "dsds");
        shadowOf(host.app.getSystemService(TelephonyManager.class)).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        Activity ring = open(Command.RINGTONE);
        assertEquals("Status:mounted", text(ring, R.id.external_sd_status));
        // Sizes are shown in megabytes with grouping separators, so 4096 is shown as "4,096M".
        assertEquals("Total:4,096M", text(ring, R.id.external_sd_total));
        assertEquals("Used:2,048M", text(ring, R.id.external_sd_used));
        ViewGroup sims = ring.findViewById(R.id.simdetect);
        assertEquals("SIM 1 status: READY", ((TextView) ((ViewGroup) sims.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("SIM 2 status: NOT DETECT", ((TextView) ((ViewGroup) sims.getChildAt(1)).getChildAt(0)).getText().toString());
        // While the screen is open it forces normal ringer mode at the maximum ring volume.
        // Closing it stops the tone and puts back the vibrate mode set earlier.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
        Ringtone tone = field(ring, RingtoneTest.class, "ringtone");
        assertTrue(tone.isPlaying());
        ring.findViewById(R.id.buttonYes).performClick();
        host.settle();
        assertFalse(tone.isPlaying());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // closed, it leaves no SIM receiver behind
        assertTrue(shadowOf(host.app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver instanceof RingtoneTest.SimDetectReceiver));
    }

    @Test
    public void sdTestShowsBothStoragesAndHidesTheCardWithoutOne() {
        Activity sd = open(Command.SDTEST);
        assertEquals("Status:mounted", text(sd, R.id.internal_sd_status));
        // The internal figures are consistent: 3,072 available plus 5,120 used gives the 8,192
        // total.
        assertEquals("Total:8,192M", text(sd, R.id.internal_sd_total));
        assertEquals("Available:3,072M", text(sd, R.id.internal_sd_available));
        assertEquals("Used:5,120M", text(sd, R.id.internal_sd_used));
        assertEquals("Total:4,096M", text(sd, R.id.external_sd_total));
        sd.findViewById(R.id.buttonYes).performClick();
        host.settle();

        StorageManager storage = host.app.getSystemService(StorageManager.class);
        // Resetting the volume list leaves no removable card. A fresh screen then hides the
        // external status row with GONE rather than showing empty values.
        shadowOf(storage).resetStorageVolumeList();
        Activity noCard = open(Command.SDTEST);
        assertEquals(View.GONE, noCard.findViewById(R.id.external_sd_status).getVisibility());
    }
}
