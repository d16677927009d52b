/*
 * A Robolectric test used as a command-line driver: it builds a Host and triggers one command,
 * either through the dial-code broadcast or by its index. Host.settle then brings up whatever
 * activities follow. The test prints each launched screen's visible text and saves a PNG of it,
 * and it also reports the latest dialog if it is showing and the latest toast. With neither system
 * property set, it prints usage and passes without doing anything.
 */
package com.talletia.emode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talletia.emode.command.Command;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: does the phone's part for one command. -Demode.input=CODE sends the dialer's broadcast,
 * -Demode.index=N runs that command as ProduceInfo does; each screen the app then opens is
 * printed and drawn to target/emode-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmodeStart {

    @Test
    public void start() throws Exception {
        String input = System.getProperty("emode.input");
        String index = System.getProperty("emode.index");
        // Only one route runs: when both properties are given, the input broadcast wins.
        if (input == null && index == null) {
            System.out.println("Give -Demode.input=CODE or -Demode.index=N");
            return;
        }
        Host host = new Host();
        if (input != null) {
            host.app.sendBroadcast(new Intent("android.intent.action.emode")
                    .putExtra("com.talletia.smartdialer.input", input));
        } else {
            // A non-numeric index makes Integer.parseInt throw NumberFormatException, which fails
            // the run.
            Command.getCommandByIndex(Integer.parseInt(index)).run(host.app);
        }
        // The broadcast or command only queues starts, so settle must run before launched is read.
        host.settle();
        if (host.launched.isEmpty()) {
            System.out.println("Nothing opened.");
        }
        for (Activity activity : host.launched) {
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            System.out.println("   (" + draw(activity.getWindow().getDecorView(), activity.getClass().getSimpleName()) + ")");
        }
        // Only the latest dialog is reported, and only while it is showing, so a dialog dismissed
        // earlier prints nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Deletes the internal card folder that the Host created, if it created one.
        host.close();
    }

    /**
     * Walks the tree depth first and skips invisible views together with their children. An
     * adapter view prints its adapter's items instead of its child views, so rows that are not
     * laid out still appear. Empty text views are left out.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            // A null adapter prints nothing.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                System.out.println("   - " + adapter.getItem(i));
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println("   " + text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    /**
     * Draws the view into an ARGB bitmap of its laid-out size and writes it as a PNG at quality
     * 100. A view with zero width or height is reported instead, because createBitmap rejects zero
     * sizes.
     */
    private static String draw(View view, String name) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return "not drawn: no size";
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target folder must already exist or FileOutputStream fails; the file is named after
        // the activity's simple class name, so two screens of the same class write to one file.
        File png = new File("target", "emode-" + name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png.getPath();
    }
}
