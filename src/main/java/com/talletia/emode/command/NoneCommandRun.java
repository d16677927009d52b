/*
 * Runner for the fallback command: it finishes the calling screen when the context is an Activity
 * and otherwise does nothing, and runAuto behaves the same way.
 */
package com.talletia.emode.command;

import android.app.Activity;
import android.content.Context;

public class NoneCommandRun implements CommandRunInterface {

    @Override
    public void run(Context context) {
        if(context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void runAuto(Context context) {
        run(context);
    }

    @Override
    public void init(Command cmd) {

    }
}
