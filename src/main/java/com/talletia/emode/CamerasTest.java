/*
 * Runs a camera preview-and-shoot check: onCreate picks the layout for the camera in mCameraID,
 * raises the ring volume and starts a background thread that opens and configures the camera.
 * Meanwhile the surface callback on the main thread waits for that thread before it starts the
 * preview. The opening thread and the main thread share mCamera, mCameraOpen and mPreviewing, and
 * the thread reports back through mHandler messages. Pressing the shot button, or pausing, takes
 * one picture, closes the camera and ends the screen. An opening failure shows an error dialog
 * whose button closes the activity directly.
 */
package com.talletia.emode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.talletia.emode.external.ZteFileInterface;
import com.talletia.emode.external.ZteInterface;

import java.io.IOException;
import java.util.List;

/**
 * Subclasses pick the camera through mCameraID, which onCreate and the opening thread read: 0 uses
 * the back layout with autofocus, and 1 uses the front layout with the flash forced off.
 */
public abstract class CamerasTest extends EmodeActivity {

    /**
     * Message codes for mHandler: the open codes come from the opening thread, and EXIT and the
     * focus codes come from this class's own delayed sends.
     */
    private static final int CAMERA_OPEN_FAIL = 2;
    private static final int CAMERA_OPEN_OK = 1;
    private static final int EXIT = 0;
    private static final int CAMERA_FOCUS_SUCCESS = 4;
    private static final int CAMERA_FOCUS_CLEAR = 3;

    /**
     * Ring volume read in onCreate before it is raised to maximum, and written back in onDestroy.
     */
    private int mOldVolume;
    private AudioManager mAudioManager;
    /**
     * True between onPause and the next onResume; it mutes the shutter on the pause-driven shot
     * and stops surfaceChanged from starting a preview.
     */
    private boolean mPausing;
    private MediaActionSound mCameraSound;
    WindowManager.LayoutParams mLayoutParams;
    /**
     * Written by the opening thread and read and released on the main thread, hence volatile; it
     * is null whenever no camera is held.
     */
    private volatile Camera mCamera = null;
    /**
     * Set once startPreview succeeds and cleared by closeCamera or a shot; the shot button only
     * takes a picture while it is true.
     */
    private boolean mPreviewing = false;
    protected ImageButton mShotbtn = null;
    protected int mCameraID = 1;
    protected boolean mOpenCameraFail = false;
    /**
     * Set by the opening thread only after the parameters are applied; surfaceChanged polls it
     * before touching mCamera.
     */
    volatile boolean mCameraOpen = false;
    private DisplayMetrics dm;
    /**
     * Screen width in pixels, used to scale the surface height to the chosen preview's aspect.
     */
    private int RatioWidth = 0;

    /**
     * Contents of the camera's id file; the value "0x0" makes the screen skip opening and hide the
     * shot button.
     */
    private String CameraEnable;
    private SurfaceView mSurfaceView;
    private Size mPreview;

    private FocusIndicatorView mFocusIndicator;
    private boolean focusenable = true;
    ZteInterface.FocusIndicator focusIndicator;

    /**
     * Runs on the main thread, so work posted by the opening thread and the autofocus callback
     * touches views here.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.d("CamerasTest", ">>>>mHandler");
            switch (msg.what) {
            case EXIT:
                mShotbtn.setVisibility(View.GONE);
                finish();
                break;

            case CAMERA_OPEN_OK:
                Log.d("CamerasTest", "CAMERA_OPEN_OK");

                try {
                    // The opening thread sends this message before it starts autofocus, so the
                    // join waits for that remaining work; then the reference is dropped.
                    mCameraOpenThread.join();
                    mCameraOpenThread = null;
                } catch (InterruptedException e) {
                    Log.d("CamerasTest",
                            "mCameraOpenThread.join--Exception");
                }

                break;

            case CAMERA_OPEN_FAIL:
                Log.d("CamerasTest", "CAMERA_OPEN_FAIL");
                Toast.makeText(CamerasTest.this,
                        "cannot connect camera devices!", Toast.LENGTH_LONG)
                        .show();
                // Both the toast and the dialog appear; the dialog's button calls realFinish,
                // bypassing the strategy's finish.
                showErrorAndFinish();
                break;
            // CLEAR arrives 500 ms after SUCCESS, so the success mark shows for half a second.
            case CAMERA_FOCUS_CLEAR:
                focusIndicator.clear();
                break;
            case CAMERA_FOCUS_SUCCESS:
                focusIndicator.showSuccess();
                break;

            }

            Log.d("CamerasTest", "<<<<mHandler");
        }

    };
    private AutoFocusCallback mAutoFocusCallback;

    /**
     * Opens and configures the camera off the main thread, but only if no camera is held yet. Any
     * exception, including preview.get(0) on an empty size list, ends in CAMERA_OPEN_FAIL and
     * finish().
     */
    Thread mCameraOpenThread = new Thread(new Runnable() {

        @Override
        public void run() {
            Log.d("CamerasTest", ">>>>>mCameraOpenThread");
            try {
                if (mCamera == null) {
                    // An id reading of "0x0" ends the screen without opening, so mCameraOpen stays
                    // false.
                    if(CameraEnable.equals("0x0")){
                        finish();
                        return;
                    }
                    mCamera = Camera.open(mCameraID);
                  
                    // The orientation comes from the display rotation at opening time and is
                    // applied before any preview starts.
                    int angle = getCameraDisplayOrientation(mCameraID);
                    mCamera.setDisplayOrientation(angle);
               
                	Camera.Parameters mParameters = mCamera.getParameters();
                	List<String> focusModes =mParameters.getSupportedFocusModes();
                	List<Size> presizelist =mParameters.getSupportedPreviewSizes(); 
                	List<Size> picsizelist =mParameters.getSupportedPictureSizes(); 
                    mPreview = getPreviewsize(presizelist,picsizelist);
                    final int width = mPreview.width;
                    final int height = mPreview.height;
                    mParameters.setPreviewSize(width, height);
                    // Without a matching size the camera keeps its own picture size.
                    if (picsizelist.contains(mPreview)) {
                        mParameters.setPictureSize(width, height);
                    }
                    
                    // Keeps the preview aspect at full screen width, multiplying before the
                    // integer division: width 720 and a 1280x720 preview give 720*1280/720 = 1280.
                    mSurfaceView.getLayoutParams().height = (RatioWidth
                            * width / height);
                    
                    // The front camera only gets the flash turned off. The back camera (0) also
                    // gets a focus mode, a 15 fps preview rate, JPEG quality 80, exposure
                    // compensation 3 and the first supported picture format.
                    if (1 == mCameraID) {
                        mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    }else if(mCameraID==0){//back
                    	// If neither continuous-picture nor infinity is listed, the focus mode
                    	// stays as getParameters returned it.
                    	if (focusModes != null && focusModes.size() > 0) {
                            // Use continuous-picture if supported.
                            if (focusModes.contains(
                                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                                mParameters.setFocusMode(
                                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                            } else if(focusModes.contains(
                                    Camera.Parameters.FOCUS_MODE_INFINITY)) {
                                mParameters.setFocusMode(
                                        Camera.Parameters.FOCUS_MODE_INFINITY);
                            }
                        }
                    	mParameters.setPreviewFrameRate(15);
                    	mParameters.setJpegQuality(80);
                    	mParameters.setExposureCompensation(3);
                    	mParameters.setPictureFormat(mParameters.getSupportedPictureFormats().get(0));
                    	
                    }
                    Log.e("CamerasTest","picture size:"+mParameters.getPictureSize().width+"x"+mParameters.getPictureSize().height);
                    // All settings reach the camera in this one call; a rejected combination
                    // throws and is handled as an open failure.
                    mCamera.setParameters(mParameters);
                    // Set only after the parameters are in place, so surfaceChanged never starts a
                    // preview on a half-configured camera.
                    mCameraOpen = true;

                    mHandler.sendEmptyMessage(CAMERA_OPEN_OK);
                    //auto focus
                    if(mCameraID==0){//back
                    	 // Any pending focus run is cancelled before a new one starts; its result
                    	 // arrives in mAutoFocusCallback.
                    	 mCamera.cancelAutoFocus();
                         mCamera.autoFocus(mAutoFocusCallback);  
                    }
                }
            } catch (Exception e) {
                Log.e("CamerasTest",
                        "mCameraOpenThread++++++Camera_open fail");
                mHandler.sendEmptyMessage(CAMERA_OPEN_FAIL);
                finish();
            }

            Log.d("CamerasTest", "<<<<<mCameraOpenThread");

        }

    });
    
    /**
     * Returns the angle for setDisplayOrientation by combining the sensor mount angle with the
     * current display rotation, in 90-degree steps.
     */
    private int getCameraDisplayOrientation(int cameraId) {
		CameraInfo info = new CameraInfo();  
	    Camera.getCameraInfo(cameraId, info); 
	    Log.d("CamerasTest",  "++++++cameraId----- ="+info.orientation);
	    int degrees = 0;
	    if (Surface.ROTATION_0 == getWindowManager().getDefaultDisplay().getRotation()) {  
	    degrees = 0;  
	    }else if (Surface.ROTATION_90 == getWindowManager().getDefaultDisplay().getRotation()) {  
	    degrees = 90;  
	    }else if (Surface.ROTATION_180 == getWindowManager().getDefaultDisplay().getRotation()) {  
	    degrees = 180;  
	    }else if (Surface.ROTATION_270 == getWindowManager().getDefaultDisplay().getRotation()) {  
	    degrees = 270;  
	    }
	    int result =0;
	    int Angle = 360;

	    if (info.facing == CameraInfo.CAMERA_FACING_FRONT) 
        {  

	        // Front camera: mount 270 with the display at 0 gives 270, then (360-270)%360 = 90,
	        // which undoes the mirroring.
	        result = (info.orientation + degrees) % 360;
	        result = (Angle - result) % 360; // compensate the mirror

	    } 
	    else 
	    { // back-facing 
	        // Back camera: adding 360 keeps the difference non-negative, e.g. mount 90 and display
	        // 90 give (90-90+360)%360 = 0.
	        result = (info.orientation - degrees + Angle) % 360;

	    }
	    return result;
}
    
  //picture size match to preview
    
    private Size getPreviewsize(List<Size> preview ,List<Size> picview){
    	// Returns the first preview size, in list order, that also appears among the picture sizes
    	// (Size.equals compares width and height). If nothing matches, it returns the first
    	// preview size.
    	Size previewSize;
    	Size pictureSize;
    	for (int m = 0 ; m <= preview.size()-1; m++){
    		previewSize = preview.get(m);
            Log.d("CamerasTest",
            		"mpreview.width = "+ 
            		previewSize.width);
            Log.d("CamerasTest",
            		"mpreview.height = "+
                    previewSize.height);
            for (int n = 0 ; n <= picview.size()-1; n++){
                pictureSize = picview.get(n);
                Log.d("CamerasTest",
                		"mpicview.width = "+ 
                        pictureSize.width);
                Log.d("CamerasTest",
                		"mpicview.height = "+
                        pictureSize.height);
                if(previewSize.equals(pictureSize)){
                    return previewSize;        		
                }
            }
    	}
    	// Fallback when no size matches; an empty preview list throws here.
    	previewSize = preview.get(0);
    	return previewSize;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the view, audio and window, then starts the opening thread. The surface callback
        // is registered after the thread starts and waits on the thread in surfaceChanged.
        Log.d("CamerasTest", ">>>>onCreate++++++");

        super.onCreate(savedInstanceState);
        
        // Only ids 0 and 1 get a layout and an id file, and only the back layout gets an autofocus
        // callback.
        if(mCameraID==0){//back
            CameraEnable = new ZteFileInterface()
  		.readFromFile("/sys/devices/system/camera/camera0/id");	
        	
        setContentView(R.layout.em_maincamera);
        focusenable=true;
        //auto focus
        mAutoFocusCallback = new AutoFocusCallback() {
        
        	// Failed focus runs are ignored. A success shows the indicator, clears it 500 ms later
        	// and removes any one-shot preview callback, with exceptions swallowed.
        	public void onAutoFocus(boolean success, Camera camera) {
        		try {
					if (success) {
						mHandler.sendEmptyMessage(CAMERA_FOCUS_SUCCESS);
						mHandler.sendEmptyMessageDelayed(CAMERA_FOCUS_CLEAR, 500);  
						mCamera.setOneShotPreviewCallback(null);
					}
				} catch (Exception e) {
				}
			}
        };
        
    }
        else if(1==mCameraID){
        	CameraEnable = new ZteFileInterface()
    		.readFromFile("/sys/devices/system/camera/camera1/id");
        
               setContentView(R.layout.em_fontcamera);

        }
    	
    	// Both layouts need focus_indicator, surfaceView and shotbtn, because these are looked up
    	// for either camera.
    	mFocusIndicator = this.findViewById(R.id.focus_indicator);
    	focusIndicator = mFocusIndicator;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The previous ring volume is kept so onDestroy can restore it after this screen forces
        // the maximum.
        mOldVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
        mAudioManager.setStreamVolume(AudioManager.STREAM_RING,
                          mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
                          0);
        mLayoutParams = getWindow().getAttributes();
        // Brightness 0.7 and fullscreen take effect through the single setAttributes call below.
        mLayoutParams.screenBrightness = 0.7f;
        mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(mLayoutParams);

        mSurfaceView = findViewById(R.id.surfaceView);
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RatioWidth = dm.widthPixels;
        // The opening thread sizes mSurfaceView from RatioWidth, so both are set before it starts.
        mCameraOpenThread.start();

        SurfaceHolder holder = mSurfaceView.getHolder();

        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setKeepScreenOn(true);

        holder.addCallback(new SurfaceViewCallback());

        // Created once and released in onDestroy.
        if (mCameraSound == null)
            mCameraSound = new MediaActionSound();

        mShotbtn = findViewById(R.id.shotbtn);
        // With no camera present there is nothing to shoot, so the button is hidden.
        if(CameraEnable.equals("0x0")){
            mShotbtn.setVisibility(View.GONE);        
        }
        // With a live preview, the click plays the shutter (unless pausing) and takes a picture
        // whose JPEG callback calls finish(). It then disables itself, queues EXIT for 2000 ms
        // later so the screen also leaves that way, and closes the camera. Without a preview it
        // just calls finish().
        mShotbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("CamerasTest", ">>>>>setOnClickListener");
                    if (mPreviewing
                            && mCamera != null) {
                        if (!mPausing)
                            mCameraSound.play(MediaActionSound.SHUTTER_CLICK);
                        mCamera.takePicture(null, null, null,
                                pictureCallback);
                        mPreviewing = false;
                        mShotbtn.setEnabled(false);
                        mHandler.sendEmptyMessageDelayed(EXIT, 2000);
                        focusenable = false;
                        closeCamera();
                    } else {
                        finish();
                    }
                Log.d("CamerasTest", "<<<<<setOnClickListener");
            }
        });

        Log.d("CamerasTest", "<<<<<onCreate");
    }

    /**
     * Consumes every touch that reaches the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Back presses do nothing because super is never called, so the screen ends only through the
     * shot button, pausing or the error dialog.
     */
    @Override
    public void onBackPressed() {
        Log.d("CamerasTest", "*************onBackPressed");
    }
     
    /**
     * Writes 1 to the emode_status system setting while this screen is in front, and re-enables
     * the shot button that a shot disabled.
     */
    @Override
    protected void onResume() {
        Log.d("CamerasTest", ">>>>>>>>onResume");
        super.onResume();

        Settings.System.putInt(this.getContentResolver(), "emode_status", 1);

        mPausing = false;
        mShotbtn.setEnabled(true);

        Log.d("CamerasTest", "<<<<<<<onResume");
    }

    @Override
    protected void onStop() {
        Log.d("CamerasTest", ">>>>>>>>onStop");
        super.onStop();
    }

    /**
     * closeCamera does nothing once the camera is released, so calling it again after onPause has
     * no effect beyond clearing mPreviewing.
     */
    @Override
    protected void onDestroy() {
        Log.d("CamerasTest", ">>>>>>>>onDestroy");
        super.onDestroy();
        closeCamera();
        mCameraSound.release();
        mAudioManager.setStreamVolume(AudioManager.STREAM_RING,
                mOldVolume, 0);
        
    }

    /**
     * Pausing writes 0 to emode_status and presses the shot button. With a preview this takes a
     * silent picture and ends the screen; otherwise it calls finish(). The camera is then closed
     * whether or not the click already did so.
     */
    @Override
    protected void onPause() {
        Log.d("CamerasTest", ">>>>>>>>onPause");
        super.onPause();
        
        Settings.System.putInt(this.getContentResolver(), "emode_status", 0);

        // Must be set before the click so that the shutter sound is skipped.
        mPausing = true;
        mShotbtn.performClick();
        closeCamera();

        Log.d("CamerasTest", "<<<<<<<onPause");
    }

    /**
     * Releases and forgets the camera if one is held, and always clears mPreviewing.
     */
    protected void closeCamera() {
        Log.d("CamerasTest", ">>>>>------closeCamera()------");
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        mPreviewing = false;
        Log.d("CamerasTest", "<<<<<------closeCamera()------");
    }

    /**
     * The hardware camera key plays the shutter, takes a picture with no callbacks and is
     * consumed. Failures, such as mCamera being null, are swallowed, and all other keys go to the
     * default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("CamerasTest", ">>>>dispatchKeyEvent");

        int keyCode = event.getKeyCode();
        switch (keyCode) {
        case KeyEvent.KEYCODE_CAMERA:
            try {
                mPreviewing = true;
                mCameraSound.play(MediaActionSound.SHUTTER_CLICK);
                mCamera.takePicture(null, null, null, null);
            } catch (Exception ex) {

            }
            return true;
        }

        Log.d("CamerasTest", "<<<<dispatchKeyEvent");
        return super.dispatchKeyEvent(event);
    }

    /**
     * The JPEG callback ignores the image data and only calls finish(), which goes through the
     * strategy.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            try {
                finish();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

  

    /**
     * The dialog can't be cancelled, so the only way out is its button, which calls realFinish to
     * close the activity directly.
     */
    public void showErrorAndFinish() {
        DialogInterface.OnClickListener buttonListener =
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                realFinish();
            }
        };

        new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setTitle(R.string.cannot_connect_camera)
                        .setNeutralButton(R.string.dialog_ok, buttonListener)
                        .show();


    }

    private final class SurfaceViewCallback implements
            SurfaceHolder.Callback {

        public SurfaceViewCallback() {
        }

        public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
            Log.d("CamerasTest",
                    ">>>>>>>SurfaceViewCallback-----surfaceChanged");

            if (surfaceholder.getSurface() == null) {
                Log.d(
                        "CamerasTest",
                        "holder.getSurface() == null");
                return;
            }

            // While paused nothing starts; otherwise the main thread blocks here until the opening
            // thread sets mCameraOpen.
            if (!mPausing) {
                int count = 0;
                // Wait on the opening thread, giving up after a few tries
                while (!mCameraOpen 
                         ) {
                    try {
                        
                        // For "0x0" the opening thread is already finishing the screen, so the
                        // wait ends without an error.
                        if(CameraEnable.equals("0x0")){
                            return;
                        }
                        
                        // The count is checked before each 500 ms sleep, so six sleeps (about 3 s)
                        // pass before count 6 exceeds 5 and the error dialog appears.
                        if (count > 5) {
                            showErrorAndFinish();
                            return;
                        }
                        Log.e(
                                "CamerasTest",
                                "main-thread-----sleep(500)");
                        Thread.sleep(500);
                        count++;
                    } catch (InterruptedException e) {
                        Log.e("CamerasTest",
                                "Thread.sleep exception");
                    }

                }

                // isCreating() is true only while the surface is first being created, so later
                // size changes don't restart the preview. A failed setPreviewDisplay is logged and
                // leaves mPreviewing false.
                if (mPreviewing == false
                        && surfaceholder.isCreating()) {
                    try {
                        Log.d(
                                "CamerasTest",
                                "----SurfaceViewCallback-----mCamera.setPreviewDisplay(holder)----");
                        mCamera.setPreviewDisplay(surfaceholder);
                        mCamera.startPreview();
                        mPreviewing = true;
                    } catch (IOException exception) {
                        Log.e("CamerasTest",
                                exception.getLocalizedMessage());
                    }
                }

                Log.d("CamerasTest",
                        "<<<<<<<SurfaceViewCallback-----surfaceChanged");
            }
        }

        /**
         * Only logs; the preview starts from surfaceChanged, which follows creation.
         */
        public void surfaceCreated(SurfaceHolder surfaceholder) {
            Log.d("CamerasTest",
                    ">>>>>>>SurfaceViewCallback-----surfaceCreated");
            Log.d("CamerasTest",
                    "<<<<<<<SurfaceViewCallback-----surfaceCreated");
        }

        /**
         * Nothing stops here; the camera is released by closeCamera from onPause, the shot button
         * or onDestroy.
         */
        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
            Log.d("CamerasTest",
                    ">>>>>>>>SurfaceViewCallback-----surfaceDestroyed");
            Log.d("CamerasTest",
                    "<<<<<<<<SurfaceViewCallback-----surfaceDestroyed");
        }
    }


}
