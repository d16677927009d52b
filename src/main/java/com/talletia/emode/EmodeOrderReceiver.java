/*
 * Runs the Command mapped from the input string carried in an "android.intent.action.emode"
 * broadcast. When the persisted property persist.sys.emode.enable is 1, the command runs only if
 * the MD5 digest of the input matches one of two fixed values; otherwise it runs for any input.
 */
package com.talletia.emode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.util.Log;

import com.talletia.emode.command.Command;
import com.talletia.emode.command.Md5Util;

public class EmodeOrderReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("Emode_Receiver", "********OnReceive********");

        String action = intent.getAction();
        if ("android.intent.action.emode".equals(action)) {
            int sEmodeEnableFlg = SystemProperties.getInt("persist.sys.emode.enable",
                    0);
            String key = intent.getStringExtra("com.talletia.smartdialer.input");
            Command cmd = Command.getCommandByNumber(key);

            if (sEmodeEnableFlg == 1) {
                if (Md5Util.getMD5Str(key).equals("128E0F40B63E75E2") ||
                        Md5Util.getMD5Str(key).equals("4701DA9372B93D18")) {
                    cmd.run(context);
                }
            } else {
                // An unset property reads as 0, so this branch runs.
                cmd.run(context);
            }
        } else if ("android.intent.action.emode.produce".equals(action)) {

        }
    }
}
