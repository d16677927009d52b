/*
 * Test-side model of the device and of the system's activity handling, built fresh for each test.
 * The constructor sets Robolectric shadows, system properties, settings, storage volumes, cameras,
 * sensors, binder services and bindable services. settle then drives the activity lifecycle over a
 * private stack of controllers, and close deletes what was made outside temporary folders. Create
 * the Host before running any command, call settle after every action that may start or finish an
 * activity, and call close at the end.
 */
package com.talletia.emode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.android.defcontainer.DefaultContainerService;
import com.talletia.testradar.TestRadarService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import legacy.android.bluetooth.BluetoothManagerService;
import legacy.android.bluetooth.IBluetoothManager;
import legacy.android.os.IPowerManager;
import legacy.android.os.PowerManagerService;

/**
 * The host's part, shared by the start (EmodeStart) and the tests: the device the screens
 * expect (two storage volumes with the internal card's folder, a back and a front camera, five
 * sensors, the stand-in services, the NV folder, emode behind the second lock) and the system's
 * way of running activities, one on top of the other, with the surfaces of their SurfaceViews.
 */
public class Host {
    /**
     * The address given to the Bluetooth service; tests compare screen text against it.
     */
    public static final String BT_ADDRESS = "22:22:C0:FF:EE:01";
    /**
     * Every command runs on this application, and every shadow below is set on it.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final PowerManagerService power = new PowerManagerService();
    public final BluetoothManagerService bluetooth = new BluetoothManagerService(app, BT_ADDRESS);
    public final TestRadarService testRadar = new TestRadarService();
    /**
     * Temporary folder named by the qcnvitems.dir system property; tests write NV items into it as
     * files.
     */
    public final File nvDir;
    public final File sdCard;
    /** The internal card's folder, at the path the code names. */
    public final File internalCard = new File("/storage/sdcard0");
    /**
     * Field initializers run before the constructor body and its mkdirs call. This field therefore
     * names the outermost folder that this Host itself creates, or is null when /storage/sdcard0
     * already existed.
     */
    private final File madeForInternalCard = firstMissing(internalCard);
    /** The back camera's parameters as the device keeps them: what the app sets on that camera shows here. */
    public final Camera.Parameters backCamera;
    /** Every activity brought up, in order. */
    public final List<Activity> launched = new ArrayList<>();
    /**
     * Controllers of the open activities, bottom first; the last one is the top.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Activities that finished during create; they were never started, so popping them skips pause
     * and stop.
     */
    private final Set<ActivityController<? extends Activity>> finishedInCreate = new HashSet<>();
    /**
     * SurfaceViews whose surface has already been brought up, so each one is created only once per
     * Host.
     */
    private final Set<SurfaceView> surfaces = new HashSet<>();

    public Host() throws Exception {
        nvDir = Files.createTempDirectory("nv").toFile();
        System.setProperty("qcnvitems.dir", nvDir.getPath());
        // The second lock is off by default; tests that need it set the property to 1.
        SystemProperties.set("persist.sys.emode.secondlock", "0");
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageManager storage = app.getSystemService(StorageManager.class);
        sdCard = Files.createTempDirectory("sdcard1").toFile();
        // Two mounted volumes: a primary emulated one at the external storage folder, and a
        // removable one backed by the temporary sdCard folder.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory().getCanonicalFile(), "Internal", UserHandle.SYSTEM,
                Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sdcard1", sdCard, "SD card",
                UserHandle.SYSTEM, Environment.MEDIA_MOUNTED).setIsRemovable(true).build());

        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE,
                Uri.fromFile(new File("/system/media/audio/ringtones/Ring.ogg")));
        // Every media source reports a 3000 ms duration with no preparation delay, so a player
        // prepares for any path, including the ringtone file above that does not exist.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));

        internalCard.mkdirs();
        // The arguments are block count, free blocks and available blocks. The internal card gets
        // 2<<20 = 2,097,152 blocks with 3<<18 = 786,432 free and available. The SD card gets
        // 1,048,576 blocks with 524,288 free and available.
        ShadowStatFs.registerStats(internalCard, 2 << 20, 3 << 18, 3 << 18);
        ShadowStatFs.registerStats(sdCard, 1 << 20, 1 << 19, 1 << 19);

        // Camera 0 faces back with orientation 90, and camera 1 faces front with orientation 270.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        // the back camera's first preview size has no picture size of its own; it takes pictures in JPEG
        Camera camera = Camera.open(0);
        backCamera = camera.getParameters();
        backCamera.set("preview-size-values", "1280x720,640x480");
        backCamera.set("picture-size-values", "2592x1944,640x480");
        backCamera.set("picture-format-values", "jpeg");
        camera.release();

        SensorManager sensors = app.getSystemService(SensorManager.class);
        // Five sensors are added to the SensorManager shadow, and the matching package features
        // are set below, so both ways of checking for a sensor agree.
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD,
                Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LIGHT, Sensor.TYPE_PROXIMITY}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        for (String feature : new String[] {PackageManager.FEATURE_SENSOR_ACCELEROMETER,
                PackageManager.FEATURE_SENSOR_COMPASS, PackageManager.FEATURE_SENSOR_GYROSCOPE,
                PackageManager.FEATURE_SENSOR_LIGHT, PackageManager.FEATURE_SENSOR_PROXIMITY}) {
            shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
        }

        // Registered under the names the platform looks up, so the app's power and Bluetooth calls
        // reach these objects, which tests can inspect.
        ShadowServiceManager.addBinderService("power", IPowerManager.class, power);
        ShadowServiceManager.addBinderService("bluetooth_manager", IBluetoothManager.class, bluetooth);
        // An empty scan list, so Wi-Fi screens show no rows until a test sets results.
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(new ArrayList<>());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2L<<30 is 2 GiB total and 3L<<28 is 768 MiB available, which formatSize shows as 2,048M
        // and 768M.
        memory.totalMem = 2L << 30;
        memory.availMem = 3L << 28;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Binding to this component connects to a DefaultContainerService instance; the service
        // below is bound by its action intent instead.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.defcontainer",
                "com.android.defcontainer.DefaultContainerService"), new DefaultContainerService());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.talletia.testradar.TestRadarService_ACTION"),
                new ComponentName("com.talletia.testradar", TestRadarService.class.getName()), testRadar);
    }

    /**
     * Does what the system does after the app acted: brings up each activity it started (created,
     * started, resumed, over the one before, which stops), and closes each finished one, bringing
     * back the one beneath, and creates the surface of each SurfaceView newly on screen. Returns
     * the activity on top, or null when none is open.
     */
    public Activity settle() {
        // Each round handles one event: a new start, a finished top, or a newly shown surface. A
        // round with none of these returns. The 100 rounds bound chains of activities that keep
        // starting each other.
        for (int round = 0; round < 100; round++) {
            // Posted work may start or finish activities, so it runs before the state is read.
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            ActivityController<? extends Activity> top = top();
            if (next != null) {
                // Platform order: the old top is paused before the new one is created and stopped
                // after the new one is resumed. A top that is already finishing is skipped both
                // times.
                if (top != null && !top.get().isFinishing()) {
                    top.pause();
                }
                ActivityController<? extends Activity> created = Robolectric.buildActivity(activityClass(next), next).create();
                // An activity that calls finish in onCreate is pushed without start or resume, and
                // the next round pops it.
                if (created.get().isFinishing()) {
                    finishedInCreate.add(created);
                } else {
                    created.start().postCreate(null).resume().visible();
                }
                stack.add(created);
                // top() is now the new controller, so launched also records activities that
                // finished during create.
                launched.add(top().get());
                if (top != null && !top.get().isFinishing()) {
                    top.stop();
                }
            } else if (top != null && top.get().isFinishing()) {
                stack.remove(stack.size() - 1);
                // Only an activity that was started gets pause and stop before destroy; remove
                // also drops it from the set.
                if (!finishedInCreate.remove(top)) {
                    top.pause().stop();
                }
                top.destroy();
                if (top() != null) {
                    // The activity beneath is restarted and resumed, so its onResume runs again;
                    // AutoDetect relies on this to start the next test.
                    top().restart().resume();
                }
            } else if (top == null || !bringUpSurfaces(top.get().getWindow().getDecorView())) {
                return top == null ? null : top.get();
            }
        }
        // Reached only after 100 rounds in which each round changed something.
        throw new IllegalStateException("activities keep starting");
    }

    /** Removes what the host made outside its temporary folders. */
    public void close() throws Exception {
        // Deletes the internal card folder tree only if this Host created it; a null leaves it in
        // place.
        deleteTree(madeForInternalCard);
    }

    /**
     * The device's part once a SurfaceView shows: its holder's callbacks hear that the surface is
     * being created, then its size. Returns whether a surface was brought up.
     */
    private boolean bringUpSurfaces(View view) {
        // surfaces.add is false for a view seen before, so each SurfaceView's callbacks fire once.
        // The children of a shown SurfaceView are not searched.
        if (view instanceof SurfaceView && view.isShown() && surfaces.add((SurfaceView) view)) {
            ShadowSurfaceView.FakeSurfaceHolder fake = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            // The proxy answers isCreating and getSurface itself, returning a real Surface on a
            // new SurfaceTexture, and forwards every other call to the shadow's fake holder.
            Surface surface = new Surface(new SurfaceTexture(false));
            // An array, so the lambda sees the later change: isCreating is true during the
            // callbacks and false afterwards.
            boolean[] creating = {true};
            SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                    new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) ->
                            method.getName().equals("isCreating") ? creating[0]
                            : method.getName().equals("getSurface") ? surface : method.invoke(fake, args));
            // The callback list is copied, so a callback that adds or removes callbacks does not
            // disturb the loop.
            for (SurfaceHolder.Callback callback : new ArrayList<>(fake.getCallbacks())) {
                callback.surfaceCreated(holder);
                // The view's laid-out width and height are passed, and they are 0 if layout has
                // not run.
                callback.surfaceChanged(holder, PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
            }
            creating[0] = false;
            return true;
        }
        boolean brought = false;
        // The recursion walks into groups, and the OR keeps visiting every child even after one
        // surface comes up.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            brought |= bringUpSurfaces(((ViewGroup) view).getChildAt(i));
        }
        return brought;
    }

    /** The outermost folder of dir that is not there yet: what making dir leaves behind. */
    public static File firstMissing(File dir) {
        // Climbs from dir toward the root while each folder is absent. For example, if /storage
        // exists but /storage/sdcard0 does not, the result is /storage/sdcard0. If dir already
        // exists, the result is null.
        File top = null;
        for (File f = dir; f != null && !f.exists(); f = f.getParentFile()) {
            top = f;
        }
        return top;
    }

    public static void deleteTree(File top) throws Exception {
        if (top != null) {
            // Reverse path order puts children before their parents, so each folder is empty when
            // it is deleted; failed deletes are ignored, and a null top does nothing.
            try (Stream<Path> made = Files.walk(top.toPath())) {
                made.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Only intents naming a component work: the class is loaded by that name, and a class
            // missing from the test classpath becomes IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
