/*
 * Opens the activity named by a package and a short activity name, tagging the intent with the
 * owning command's index. run first checks the emode switch: when emode is closed, only commands
 * on the enable list pass. Next it checks whether a second password applies; if so, it opens the
 * password screen instead of the target. Otherwise it launches the target only if the package
 * manager resolves it. runAuto skips both checks and adds an Auto extra. init must have bound the
 * command before getIntent reads its index.
 */
package com.talletia.emode.command;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemProperties;
import android.util.Log;

import com.talletia.emode.R;
import com.talletia.emode.command.control.SubmenuControl;
import com.talletia.emode.config.ZteConfig;
import com.talletia.emode.external.ZteSystemPropertiesInterface;

import java.util.Arrays;
import java.util.List;

public class StartActivityCommandRun implements CommandRunInterface {

    /**
     * Set once by the constructor; getIntent joins them into the component's class name.
     */
    private String packageName = null;
    private String activityName = null;

    public StartActivityCommandRun(String packageName, String activityName) {
        this.packageName = packageName;
        this.activityName = activityName;
    }

    private Command cmd;

    @Override
    public void init(Command cmd) {
        this.cmd = cmd;
    }

    @Override
    public void run(Context context) {
        if (!checkEmodeClose(context)) {
            // The emode check comes first, so a closed emode blocks a command before any password
            // prompt.
            if (checkSecondPassword(new ZteConfig(context).getTestContent(R.string.config_pass_code))) {
                Intent intent = new Intent();
                // This intent carries only the startFrom marker, not the CommandIndex extra that
                // getIntent adds.
                intent.setComponent(new ComponentName("com.talletia.emode", "com.talletia.emode.InputDiag"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("startFrom", "secondpassword");
                context.startActivity(intent);
            } else {
                Intent intent = getIntent();
                // Resolving first means an absent component is skipped and logged instead of
                // making startActivity throw.
                if (checkIntent(context, intent)) {
                    context.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void runAuto(Context context) {
        Intent intent = getIntent();
        // Auto launches mark the intent with an Auto extra set to true and start it without the
        // emode or password checks.
        intent.putExtra("Auto", true);
        if (checkIntent(context, intent)) {
            context.startActivity(intent);
        }
    }

    // Emode closed: only commands in the enable list may still run
    private boolean checkEmodeClose(Context context) {
        // Returns true when the launch must be blocked. A flag of 1 means closed; then only
        // commands in EMODE_ENABLE_LIST return false. For example, with flag 1 and IMEI not on
        // that list, the result is true and run does nothing. Any other flag lets every command
        // through.
        int nEmodeEnableFlg = new ZteSystemPropertiesInterface().checkOpenEmode(context);

        boolean bRet = nEmodeEnableFlg == 1;

        if (bRet) {
            for (Command element : SubmenuControl.EMODE_ENABLE_LIST) {
                if (cmd.equals(element)) {
                    return false;
                }
            }
            return true;
        }
        return bRet;
    }


    private boolean checkSecondPassword(String strPassConfig) {
        // A configured pass code of "none" turns the prompt off before the property is read.
        if ("none".equals(strPassConfig)) {
            return false;
        }

        // An unset property defaults to 1, so the lock counts as on unless it is set to 0
        // explicitly.
        int nEmodeEnableFlg = SystemProperties.getInt("persist.sys.emode.secondlock", 1);
        boolean bRet = nEmodeEnableFlg != 0;
        if (bRet) {

            for (Command element : SubmenuControl.SECOND_PASSWORD_LIST) {
                if (cmd.equals(element)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private static String TAG = "StartActivityCommandRun dsf";
    /**
     * Queries activities with no flags and returns true when at least one resolves; the count is
     * logged either way.
     */
    private boolean checkIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> acts = pm.queryIntentActivities(intent, 0);
        if (acts.size() > 0) {
            Log.d(TAG,"acts.size = " + acts.size() + activityName + " Started");
        } else {
            Log.d(TAG,"error = " + acts.size() + activityName);
            return false;
        }
        return true;
    }

    private Intent getIntent() {
        Intent intent = new Intent();
        // The class name is package plus activity, for example ("com.talletia.emode","IMSI") gives
        // com.talletia.emode.IMSI and BATTERY gives com.android.settings.BatteryInfo.
        intent.setComponent(new ComponentName(packageName, packageName + "." + activityName));

        // Together with NEW_TASK, MULTIPLE_TASK starts a fresh task for each submenu launch, so
        // opening a second menu does not reuse an existing submenu task.
        if (activityName.endsWith("EmodeSubmenu")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Reads the bound command, so init must have run. For example, PRODUCE_MENU sends 2.
        intent.putExtra("CommandIndex", cmd.getIndex());
        return intent;
    }

    /**
     * Arrays.asList returns a fixed-size list: set works, but add and remove throw
     * UnsupportedOperationException.
     */
    private static List<Command> ALL_LIST = Arrays.asList(
            Command.MAIN_MENU,
            Command.PRODUCE_MENU,
            Command.COMPONENT_MENU,
            Command.MANUFACTURE_MENU,
            Command.IMSI,          // 5
            Command.BATTERY,
            Command.LCD_COLOR,
            Command.BACKLIGHT,
            Command.VIBRATOR,
            Command.RINGTONE,      // 10
            Command.HEADSET,
            Command.KEY,
            Command.LCD_CLOSE,
            Command.SDTEST,
            Command.IMEI,           // 15
            Command.INNER_VERSION,
            Command.RADIOINFO,
            Command.BTSERVICETEST,
            Command.BT,
            Command.MEMORY,         // 20
            Command.GPS,
            Command.AUDIOLOOP,
            Command.LED,
            Command.TOUCH_PAINT,
            Command.FM,             // 25
            Command.MASTERCLEAR,
            Command.PRODUCE_INFORMATION,
            Command.CHIPER,
            Command.USBSWITCH,
            Command.WIFI_MAC,       // 30

            Command.TESTFLAG,
            Command.SENSOR,
            Command.FUNCTION_AUTODETECT,
            Command.REBOOT,
            Command.LOGSET,
            Command.AIRPLANE_MODE_ON,
            Command.AIRPLANE_MODE_OFF,
            Command.ENABLEEMODE,
            Command.DISABLEEMODE,
            Command.FLASHLAMP,
            Command.RADIOFREQUENCY,
            Command.SWITCH_SHUTDOWN_ON,
            Command.SWITCH_SHUTDOWN_OFF,
            Command.SWITCH_USB_ON,
            Command.SWITCH_USB_OFF,
            Command.LIGHT,
            Command.WIFIFCC,
            Command.MAINCAMERA,
            Command.FONTCAMERA,
            Command.LOGUP,
            Command.UNSIMLOCK,
            Command.MASTERCLEARSD
    );

}
