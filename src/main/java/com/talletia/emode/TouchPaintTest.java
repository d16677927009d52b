/*
 * Runs a touch-coverage check: a full-screen view lays a frame of 20-pixel cells along the four
 * screen edges, turns each cell green when a touch event lands inside it, and closes the activity
 * once every cell is green. While resumed, the activity turns the system pointer_location setting
 * on, and when paused it puts back the value read in onCreate. The view reads the display size
 * through getWidthAndHeight as it is built. Cell state lives in two parallel lists: the cell
 * rectangles and a 0/1 flag for each. Back records a failed result through GlobalData before
 * leaving.
 */
package com.talletia.emode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.talletia.emode.data.GlobalData;

import java.util.ArrayList;
import java.util.List;

public class TouchPaintTest extends EmodeActivity {
    /**
     * Shared paint for touched cells; onTouchJudge switches it to green fill before any cell is
     * drawn, so the red stroke settings from onCreate never reach a cell.
     */
    private Paint mPaint;
    /**
     * The pointer_location value seen at creation, 0 if it is unset; onPause writes it back.
     */
    private int mOldPointerLocation;
    boolean bfirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built before mPaint is set up; this works because mPaint is first read in
        // onTouchJudge, on a touch event that comes after onCreate returns.
        setContentView(new MyLineView(this));
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(6);
        mOldPointerLocation = Settings.System.getInt(
                getContentResolver(), "pointer_location", 0);
    }

    public class MyLineView extends View {

        /**
         * One flag per entry of mRects at the same index: 0 means untouched and 1 means touched.
         * The constructor fills it with zeros after generateRects, so both lists have equal
         * length.
         */
        private List<Integer> isGreen = new ArrayList<Integer>();
        /**
         * Field initializers run in written order, so the screen size must be read here, before
         * wideBasicNumber and heightBasicNumber divide it.
         */
        private int[] widthAndHeight = getWidthAndHeight();

        List<Rect> mRects = new ArrayList<Rect>();

        /**
         * Counts whole 20-pixel cells across and down the screen; a 720 x 1280 display gives 36
         * and 64. Each strip is 10 cells (200 pixels) deep.
         */
        int wideBasicNumber = widthAndHeight[0] / 20;
        int heightBasicNumber = widthAndHeight[1] / 20;
        int wideBasic = 20;
        int heightBasic = 20;

        private Bitmap mBitmap;
        private Canvas mCanvas;
        private Path mPath;
        private Paint mBitmapPaint;

        public MyLineView(Context c) {
            super(c);
            generateRects();
            // Touched cells are painted into this bitmap, and they stay on screen because onDraw
            // copies it each time.
            mBitmap = Bitmap.createBitmap(widthAndHeight[0], widthAndHeight[1],
                    Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
            for (int i = 0; i < mRects.size(); i++) {
                isGreen.add(0);
            }
        }

        /**
         * Top strip: cells 20 wide and 200 tall from x = 0, stopping 10 cells short of the right
         * edge, where the right strip starts. On a 720-wide screen, 26 cells cover x 0 to 520.
         */
        private void generateTopRects(int point2, int point4) {
            int width_start = 0;
            for (int i = 0; i < wideBasicNumber - 10; i++) {
                int point1 = wideBasic * (width_start + i);
                int point3 = wideBasic * (width_start + i + 1);
                Rect r = new Rect(point1, point2, point3, point4);
                mRects.add(r);
            }
        }

        /**
         * Right strip: a 200-wide column at the right edge, split into 20-tall cells from y = 0
         * and stopping 10 cells above the bottom. On 720 x 1280 it spans x 520 to 720, with 54
         * cells over y 0 to 1080.
         */
        private void generateRightRects(int point1, int point3) {
            int height_start = 0;
            for (int i = 0; i < heightBasicNumber - 10; i++) {
                int point2 = heightBasic * (height_start + i);
                int point4 = heightBasic * (height_start + i + 1);
                Rect r = new Rect(point1, point2, point3, point4);
                mRects.add(r);
            }
        }

        /**
         * Bottom strip starts 10 cells in from the left, past the left strip. It gets one extra
         * cell when width % wideBasicNumber is 3 or more; for 720 % 36 the remainder is 0, so 26
         * cells cover x 200 to 720.
         */
        private void generateBottomRects(int point2, int point4) {
            int width_start = 10;
            int width_end;
            if (widthAndHeight[0] % wideBasicNumber < 3)
                width_end = wideBasicNumber - 10;
            else
                width_end = wideBasicNumber - 10 + 1;
            for (int i = 0; i < width_end; i++) {
                int point1 = wideBasic * (width_start + i);
                int point3 = wideBasic * (width_start + i + 1);
                Rect r = new Rect(point1, point2, point3, point4);
                mRects.add(r);
            }
        }

        /**
         * Left strip starts 10 cells below the top, under the top strip, and uses the same
         * extra-cell rule on the height; for 1280 % 64 = 0, 54 cells cover y 200 to 1280.
         */
        private void generateLeftRects(int point1, int point3) {
            int height_start = 10;
            int height_end;
            if (widthAndHeight[1] % heightBasicNumber < 3)
                height_end = heightBasicNumber - 10;
            else
                height_end = heightBasicNumber - 10 + 1;
            for (int i = 0; i < height_end; i++) {
                int point2 = heightBasic * (height_start + i);
                int point4 = heightBasic * (height_start + i + 1);
                Rect r = new Rect(point1, point2, point3, point4);
                mRects.add(r);
            }
        }

        /**
         * On 720 x 1280 the four strips meet in a pinwheel without overlapping, giving 26 + 54 +
         * 26 + 54 = 160 cells that must all be touched.
         */
        private void generateRects() {
            generateTopRects(0, heightBasic * 10);
            generateRightRects(wideBasic * (wideBasicNumber - 10), widthAndHeight[0]);
            generateBottomRects(heightBasic * (heightBasicNumber - 10), widthAndHeight[1]);
            generateLeftRects(0, wideBasic * 10);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0x0000AAAA);
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            Paint paint = new Paint();
            paint.setColor(Color.BLUE);
            paint.setStyle(Paint.Style.STROKE);
            // Every cell gets a blue outline drawn over the bitmap, whether it has been touched or
            // not.
            for (int i = 0; i < mRects.size(); i++) {
                canvas.drawRect(mRects.get(i), paint);
            }
            // Two outlines offset by one pixel draw a two-pixel border around the whole screen.
            Rect r1 = new Rect(0, 0, widthAndHeight[0] - 1, widthAndHeight[1] - 1);
            canvas.drawRect(r1, paint);
            Rect r2 = new Rect(1, 1, widthAndHeight[0], widthAndHeight[1]);
            canvas.drawRect(r2, paint);
        }

        private float mX, mY;
        private static final float TOUCH_TOLERANCE = 4;

        private void touch_start(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }

        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            // Small jitter is ignored: the path only advances when the finger moves 4 pixels or
            // more on either axis, and it curves through the old point to the midpoint.
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }

        /**
         * The path is cleared on release, so nothing carries into the next stroke.
         */
        private void touch_up() {
            mPath.lineTo(mX, mY);
            mPath.reset();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                int times = 0;
                // Checked only on release, and before onTouchJudge marks the release point, so the
                // last cell must be reached by a down or move event.
                for (int i = 0; i < mRects.size(); i++) {
                    if (isGreen.get(i) == 1)
                        times++;
                }
                if (times == mRects.size()) {
                    finish();
                }
                Log.i("touch_screen", " x:" + x + " y:" + y);
                break;
            }
            // Runs for every event, including release. Only the reported point is tested, so cells
            // passed over between two move events stay unmarked.
            onTouchJudge(x, y);
            return true;
        }

        private void onTouchJudge(float x, float y) {
            // Marking happens after invalidate() in onTouchEvent but still shows on screen,
            // because the redraw runs after the event handler returns.
            for (int i = 0; i < mRects.size(); i++) {
                if (isInRect(x, y, mRects.get(i))) {
                    mPaint.setColor(Color.GREEN);
                    mPaint.setStyle(Paint.Style.FILL);
                    mCanvas.drawRect(mRects.get(i), mPaint);
                    isGreen.set(i, 1);
                }
            }
        }

        private boolean isInRect(float x, float y, Rect r) {
            // The strict comparisons leave cell edges out: with cells spanning x 0–20 and 20–40, a
            // touch at exactly x = 20 marks neither cell.
            if (x > r.left && x < r.right && y > r.top && y < r.bottom) {

                return true;
            } else {

                return false;
            }
        }

    }

    /**
     * Reads the display size in pixels from the default display's metrics; MyLineView's field
     * initializer calls it during onCreate.
     */
    private int[] getWidthAndHeight() {
        int[] widthAndHeight = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthAndHeight[0] = dm.widthPixels;
        widthAndHeight[1] = dm.heightPixels;
        Log.e("touch scren", " screen width=" + widthAndHeight[0] + "   screen height="
                + widthAndHeight[1]);
        return widthAndHeight;
    }

    public void onResume() {
        super.onResume();
        // Shows the system touch-location overlay while the test is in front.
        Settings.System.putInt(getContentResolver(), "pointer_location", 1);
    }

    public void onPause() {
        Settings.System.putInt(getContentResolver(), "pointer_location",
                mOldPointerLocation);

        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only Back leaves, and it records a failed result first. Returning true for every key
        // consumes the other keys too, so they get no default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GlobalData.setLastResult(false);
            realFinish();
        }
        return true;
    }

}
