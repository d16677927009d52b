/*
 * Handles broadcasts from the TestRadar service on a new thread for each one. It binds to the
 * service, registers the CommonLog entry, submits fixed log paths and switches a group of
 * persistent system properties that control debug logging. All state is static and shared across
 * threads: mBinder holds the remote interface, status tracks the binding, and bNeedregist marks
 * that registration must be repeated on the next connection. _initagent binds through
 * TestRadarAgent.init and then sleeps for a fixed time so onServiceConnected can run. Only after
 * that do submitlog and debuggerSwitchResponse go ahead, and only while status is 2.
 */
package com.talletia.emode;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;

import com.talletia.testradar.binder.IBugCollector;

import java.util.ArrayList;
import java.util.List;

public class LogsetCatcherReceiver extends BroadcastReceiver
{
    /**
     * Set in onServiceConnected and never cleared on disconnect, so callers gate on status rather
     * than on null.
     */
    public static volatile IBugCollector mBinder = null;
    public static volatile TestRadarAgent testagent = null;
    /**
     * Written by the binder callbacks and read by worker threads, hence volatile. init sets 0 or
     * 1, keeping 2 if a connection already exists. A connect sets 2, a disconnect sets 1 and a
     * failed callback sets -1.
     */
    public static volatile int status = -1;
    // -1 initial status
    // 0 bind failed
    // 1 bind service ready
    // 2 service connected
    public static volatile boolean bNeedregist = false;
    public static UsbManager mUsbManager;
    /**
     * The single connection object that every bindService call passes, so each rebind reports into
     * the same static fields.
     */
    public static ServiceConnection mConn = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            mBinder = IBugCollector.Stub.asInterface(service);
            Log.i("Logset", "onServiceConnected mBinder=" + mBinder);
            status = 2;
            Log.i("Logset", "service connect successully!");
            // Runs after mBinder and status are set, so the callback can call mBinder directly.
            Connected_callback();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            status = 1;
            // Forces the CommonLog registration to be repeated when the service connects again.
            bNeedregist = true;
            Log.i("Logset", "onServiceDisconnected");
        }

        public void Connected_callback()
        {
            Log.i("Logset", "Connected_callback()");
            try
            {
                // Registers only after a RADAR_SERVICE_START broadcast or a disconnect set the
                // flag. Any other reconnect only reports the debugger state.
                if (bNeedregist)
                {
                    Intent intent1 = new Intent();
                    // The intent handed to the service names the LogsetCatcher component of this
                    // package.
                    intent1.setComponent(
                            new ComponentName("com.talletia.emode","com.talletia.emode.LogsetCatcher"));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Log.e("Logset", "register to testradar");
                    mBinder.register(
                            "CommonLog",
                            "CommonLog used to collect the zte common log data, it can swith on the log system and dload&sddump mode. Diag and adb port will also enable if debug state switch on. More detail setting please press button at right side.",
                            intent1, 0x80);
                    // Reached only if register returned normally. If it throws, the flag stays set
                    // and the next connection tries again.
                    bNeedregist = false;
                }
                // Reports on only for the exact value "1"; the "0" default or any other value
                // reports off.
                if (LogsetCatcherReceiver.GetLogsetstatus().equals("1"))
                    mBinder.returnDebuggerState("CommonLog", true);
                else
                    mBinder.returnDebuggerState("CommonLog", false);
            }
            catch (RemoteException e)
            {
                Log.e("Logset", "service callback failed!");
                e.printStackTrace();
                // With -1, later submitlog and debuggerSwitchResponse calls are refused until a
                // new connection sets 2.
                status = -1;
            }
        }
    };

    /**
     * Returns "0" when the commonlog property is unset. Connected_callback and submitlog both
     * decide on this value.
     */
    public static String GetLogsetstatus()
    {
        String retval = SystemProperties.get("persist.sys.commonlog.enable", "0");
        Log.e("Logset", "GetLogsetstatus() " + retval);
        return retval;
    }

    /**
     * For "1" it also sets ztelog, sets the ssr restart level to 1 and asks UsbManager for the
     * diag, modem, nmea, mass storage and adb functions. Any other value sets restart level 3 and
     * leaves ztelog and USB untouched. In both cases sddump, dlctrl and commonlog receive the
     * passed value. value must not be null.
     */
    public static void SetLogsetstatus(Context context, String value)
    {
        Log.e("Logset", "SetLogsetstatus() " + value);
        if (value.equals("1"))
        {
            SystemProperties.set("persist.sys.ztelog.enable", value);
            SystemProperties.set("persist.sys.ssr.restart_level", "1");
            mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (mUsbManager != null)
                mUsbManager.setCurrentFunction("diag,modem,nmea,mass_storage,adb", true);
        }
        else
        {
            SystemProperties.set("persist.sys.ssr.restart_level", "3");
        }
        SystemProperties.set("persist.sys.sddump.enable", value);
        SystemProperties.set("persist.sys.dlctrl", value);
        SystemProperties.set("persist.sys.commonlog.enable", value);
    }

    /**
     * Binds only when no agent exists yet. After a new bind it sleeps for wait ms.
     */
    public static boolean initagent(Context scontext, int wait)
    {
        return _initagent(scontext, wait, false);
    }
    
    /**
     * Nothing limits or orders these threads. Because _initagent is synchronized, only one of them
     * creates or replaces the agent at a time.
     */
    public void ExecuteAsync(final Context context, final Intent intent) {
        Thread t = new ExecuteThread(context, intent);
        t.start();
    }

    /**
     * Non-static inner thread that carries the context and intent of one broadcast.
     */
    public class ExecuteThread extends Thread {
        private Context context;
        private Intent intent;
        
        public ExecuteThread(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }
        
    /**
     * Steps run in order. A start action forces a fresh bind with a 100 ms wait. Every action then
     * passes initagent, and after that the send-log and switch-debugger branches are checked in
     * turn.
     */
    public void run() {
        Log.i("Logset", "run++ intent=" + intent);
        if (intent != null)
        {
            String action = intent.getAction();

            Log.i("Logset", "action=" + action);
            if (action.equalsIgnoreCase("com.talletia.testradar.RADAR_SERVICE_START"))
            {
                Log.i("Logset", "onReceive RADAR_SERVICE_START");
                bNeedregist = true;
                // Replaces testagent and binds again through the same mConn. The result is ignored
                // because the initagent call below decides whether to continue.
                _initagent(context, 100, true);
            }

            // With no agent this binds and sleeps 1000 ms. Once testagent is non-null it returns
            // true at once, even right after the forced reinit above.
            if (!initagent(context, 1000))
            {
                Log.i("Logset", "agent init failed!!!! abort.");
                return ;
            }
            if (action.equalsIgnoreCase("com.talletia.testradar.RADAR_SERVICE_REQUEST_SEND_LOG"))
            {
                // A missing id extra sends -1 on to submitBug.
                int send_id = intent.getIntExtra("id", -1);
                if (testagent == null)
                {
                    Log.i("Logset", "Not ready, skip submitlog");
                    return;
                }
                // The result is ignored. submitlog itself refuses when commonlog is "0" or when
                // status is not 2.
                testagent.submitlog(send_id);
            }
            if (action.equalsIgnoreCase("com.talletia.testradar.SWITCH_DEBUGGER_REQUEST"))
            {
                boolean tobeON = intent.getBooleanExtra("isSwitchedON", false);

                Log.i("Logset", "com.talletia.testradar.SWITCH_DEBUGGER_REQUEST tobeON="
                        + tobeON);
                if (testagent == null)
                {
                    Log.i("Logset", "Not ready, skip submitlog");
                    return;
                }
                // The properties change before the response is attempted. If status is not 2, they
                // stay changed and no response is sent.
                if (tobeON)
                    SetLogsetstatus(context, "1");
                else
                    SetLogsetstatus(context, "0");
                // Always reports success and that a reboot is needed.
                testagent.debuggerSwitchResponse("CommonLog", tobeON, true, true);
            }

            Log.i("Logset", "run--");
        }
    }
    }
    
    /**
     * Synchronized on the class, so concurrent broadcast threads queue here, sleep included.
     * Returns the init result for a new agent and true when an agent already exists. The sleep
     * only gives the callback time to set status to 2; nothing checks that it did. An interrupt
     * just ends the wait early.
     */
    public static synchronized boolean _initagent(Context scontext, int wait, boolean forcereinit)
    {
        boolean initret = false;
        Log.i("Logset", "_initagent+++");
        if (testagent == null || forcereinit)
        {
            Log.i("Logset", "TestRadarAgent start init");
            // The new agent is stored even when init fails, so testagent is non-null afterwards
            // either way.
            testagent = new TestRadarAgent(scontext);
            initret = testagent.init();
            try
            {
                Log.i("Logset", "start wait service connection for " + wait + " msecs.");
                Thread.sleep(wait);
                Log.i("Logset", "wait done");
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
             initret = true;
        }
        Log.i("Logset", "_initagent----");
        return initret;
    }

    /**
     * The only per-instance state is the context; the binder, status and flags all live in the
     * outer class's statics.
     */
    public static class TestRadarAgent
    {
        public Context cx = null;

        public TestRadarAgent(Context con)
        {
            this.cx = con;
        }

        public boolean init()
        {
            boolean bserviceconn = false;
            final Intent intent = new Intent("com.talletia.testradar.TestRadarService_ACTION");
            // Binds through the application context because a receiver's own context is not
            // allowed to bind to services.
            bserviceconn = this.cx.getApplicationContext().bindService(intent, mConn,
                    Context.BIND_AUTO_CREATE);
            Log.i("Logset", "Call init, bserviceconn = "
                    + bserviceconn);
            if (!bserviceconn)
            {
                Log.e("Logset", " bind failed!");
                status = 0;
                return false;
            }
            else
            {
                // Keeps 2 when an earlier binding is still connected, so a forced rebind does not
                // hide that connection.
                if (status != 2)
                {
                    status = 1;
                }
            }
            return true;
        }

        public boolean debuggerSwitchResponse(String name, boolean switchON, boolean isSuccess,
                boolean needReboot)
        {
            Log.e("Logset", "debuggerSwitchResponse start!");
            // Only 2 counts as connected. A successful bind whose callback has not arrived yet
            // (status 1) is refused too.
            if (status != 2)
            {
                Log.e("Logset", "debuggerSwitchResponse cancel, because not connect to testradar!");
                return false;
            }
            try
            {
                mBinder.debuggerSwitchResponse(name, switchON, isSuccess, needReboot);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * Only the exact value "0" blocks here, whereas Connected_callback treats anything but "1"
         * as off. The paths submitted are three fixed log directories and one archive, sent with
         * the same 0x80 flag used in register.
         */
        public boolean submitlog(int sendid)
        {
            if (LogsetCatcherReceiver.GetLogsetstatus().equals("0"))
            {
                Log.e("Logset", "control status is off,submitlog abort!");
                return false;
            }
            Log.i("Logset", "submitlog start!");
            if (status != 2)
            {
                Log.e("Logset", "submitlog cancel, because not connect to testradar!");
                return false;
            }
            try
            {
                List<String> logdirs = new ArrayList<String>();
                logdirs.add("/cache/logs/resetlog/");
                logdirs.add("/cache/logs/logcat/");
                logdirs.add("/cache/logs/kernel/");
                logdirs.add("/cache/logs/loglast1.tar.gz");
                mBinder.submitBug(sendid, 0x80, logdirs);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i("Logset", "onReceive++");
        // avoid handling intent in the BroadcastReceiver thread
        ExecuteAsync(context, intent); //A thread for execution
        Log.i("Logset", "onReceive--");
    }
}
