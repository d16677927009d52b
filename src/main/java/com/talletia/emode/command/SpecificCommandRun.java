/*
 * Carries out commands that act directly instead of opening a screen: rebooting, switching
 * airplane mode, setting the emode property, and writing two module parameter files under /sys.
 * init stores the owning Command and run switches on it, so a runner whose init was never called
 * has nothing to switch on. The two file helpers write a value, read it back, and show a toast
 * reporting success only when the read value equals the written one. runAuto does exactly what run
 * does.
 */
package com.talletia.emode.command;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.widget.Toast;

import com.talletia.emode.external.ZteInterface;

public class SpecificCommandRun implements CommandRunInterface {

    private Command cmd;

    @Override
    public void init(Command cmd) {
        this.cmd = cmd;
    }

    @Override
    public void run(Context context) {
        // Constants without a case here fall through with no effect. A null cmd, left when init
        // was never called, makes this switch throw NullPointerException.
        switch (cmd) {
            case REBOOT:
                rebootPhone(context);
                break;
            case AIRPLANE_MODE_ON:
                // The flag means "radio on", so turning airplane mode on passes false.
                switchRadio(context,false);
                break;
            case AIRPLANE_MODE_OFF:
                switchRadio(context,true);
                break;
            case DISABLEEMODE:
                switchEmode(context,EMODE_DISABLE);
                break;
            case ENABLEEMODE:
                switchEmode(context,EMODE_ENABLE);
                break;
            case SWITCH_SHUTDOWN_ON:
                switchShutdown(context, true);
                break;
            case SWITCH_SHUTDOWN_OFF:
                switchShutdown(context, false);
                break;
            case SWITCH_USB_ON:
                switchUSBCharge(context, true);
                break;
            case SWITCH_USB_OFF:
                switchUSBCharge(context, false);
                break;
        }
    }

    @Override
    public void runAuto(Context context) {
        run(context);
    }

    /**
     * PowerManager.reboot requires the platform's reboot permission; the string is passed as the
     * reboot reason.
     */
    public static void rebootPhone(Context context) {
        PowerManager pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        pManager.reboot("Emode Reboot");
    }

    public static void switchShutdown(Context context, boolean state) {
            String value =state ? "1":"0";
            String toastText =state ? "enable":"disable";
            ZteInterface.writeToFile(value, "/sys/module/qpnp_charger/parameters/enable_to_shutdown");

            // Reading back after the write confirms that the parameter took the value.
            String readValue = ZteInterface.readFromFile("/sys/module/qpnp_charger/parameters/enable_to_shutdown");

                // The state word reflects the request, not the read value. For example, state true
                // writes "1", and reading "1" back gives "success! current state is enable".
                if(value.equals(readValue)) {
                    toastText = "success! "+ "current state is " +toastText;
                }else {
                    toastText = "fail! " + "current state is " +toastText;
                }
           Toast.makeText(context,toastText,Toast.LENGTH_SHORT).show();
    }

    public static void switchUSBCharge(Context context, boolean enable) {
            // The parameter disables charging, so the value is inverted: enabling USB charging
            // writes "0" and disabling it writes "1".
            String value =enable ? "0":"1";
            String toastText =enable ? "open":"close";
            ZteInterface.writeToFile(value, "/sys/module/qpnp_charger/parameters/charging_disabled");

            String readValue = ZteInterface.readFromFile("/sys/module/qpnp_charger/parameters/charging_disabled");

                if(value.equals(readValue)) {
                    toastText = "success! "+ "current state is " +toastText;
                }else {
                    toastText = "fail! " + "current state is " +toastText;
                }
           Toast.makeText(context,toastText,Toast.LENGTH_SHORT).show();
    }

	private static final int AIRPLANE_MODE_OPEN = 1;
	private static final int AIRPLANE_MODE_CLOSE = 0;
	/**
	 * state true stores AIRPLANE_MODE_ON as 0 (airplane off). The broadcast's "state" extra is
	 * !state, so it reports the new airplane mode. The broadcast is sent after the setting is
	 * written.
	 */
	private void switchRadio(Context context,boolean state) {
	    Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, state ? AIRPLANE_MODE_CLOSE : AIRPLANE_MODE_OPEN);
	    Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	    intent.putExtra("state", !state);
	 	context.sendBroadcast(intent);
	}
	private static final int EMODE_ENABLE = 0;
	private static final int EMODE_DISABLE = 1;
	/**
	 * EMODE_ENABLE writes property value "0" and EMODE_DISABLE writes "1", which is the value
	 * StartActivityCommandRun.checkEmodeClose treats as closed. Any other flag changes nothing and
	 * shows no toast.
	 */
	public static void switchEmode(Context context,int switchFlg) {
		if(switchFlg == EMODE_ENABLE){
				SystemProperties.set("persist.sys.emode.enable", "0");
				Toast.makeText(context, "The Emode is enable",Toast.LENGTH_SHORT).show();
		}else if(switchFlg == EMODE_DISABLE){
			SystemProperties.set("persist.sys.emode.enable", "1");
			Toast.makeText(context, "The Emode is disable",Toast.LENGTH_SHORT).show();
		}
	}

}
