/*
 * Abstract JUnit base on Robolectric that creates a new Host before every test and closes it
 * after. Its helpers run a command and settle, read a TextView, check that a view is fully
 * visible, tap a screen, and poll for work done on a screen's own threads. Subclasses reach
 * shadows and services through host.
 */
package com.talletia.emode;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talletia.emode.command.Command;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** A test on a fresh host, running commands as the app runs them. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected Host host;

    @Before
    public void setUpHost() throws Exception {
        host = new Host();
    }

    @After
    public void closeHost() throws Exception {
        host.close();
    }

    /** Runs the command from outside the app, as the dial-code receiver does, and returns the screen on top. */
    protected Activity open(Command command) {
        command.run(host.app);
        return host.settle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the whole view is laid out inside the window with a height, where a user sees it. */
    protected static boolean onScreen(View view) {
        Rect visible = new Rect();
        // getGlobalVisibleRect is false when no part of the view is visible. Equal heights mean
        // nothing is cut off vertically: a 48-pixel bar with only 20 pixels visible fails.
        return view.getHeight() > 0 && view.getGlobalVisibleRect(visible) && visible.height() == view.getHeight();
    }

    /** A finger put down on the screen; returns whether the screen took it. */
    protected static boolean tap(Activity activity) {
        // A down event at (1,1) with time 0 and meta state 0 goes straight to the activity's
        // onTouchEvent, not through its views.
        return activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Waits for what the screen's own threads do. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 400 times, 10 ms apart, about 4 seconds, idling the main looper each time so
        // posted results land. The final assert fails the test if the condition never holds.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
