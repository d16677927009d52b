/*
 * Preference screen that shows device information. It covers USB cdrom state, software versions,
 * baseband and build versions, the device id and a board serial read from NV. Several rows also
 * launch Command actions when tapped. onCreate fills everything it can synchronously. Each
 * onResume starts a thread that reads the serial from NV and posts it to p_info6 on the main
 * thread. mStartActivityListener maps preference keys to Commands.
 */
package com.talletia.emode;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.talletia.emode.command.Command;
import com.talletia.emode.external.ZteQcNvItemsInterface;
import com.talletia.emode.external.ZteSystemPropertiesInterface;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProduceInfo extends PreferenceActivity
{
    /**
     * Stays "unknown" until the NV thread gets at least 12 characters. It is written by that
     * thread and read on the UI thread.
     */
    private String mBoardSerialStr = "unknown";

    private String mSoftwareVersion;

    private String mSoftwareInternalVersion;

    /* radio version */
    private String mHardwareVersion;

    private String mHardwareInternalVersion;

    private TelephonyManager mTelephonyManager;

    private String mDeviceId;

    private String prlVersion = "unknown";

    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        Log.d("ProduceInfo dsf", "onCreate");

        // All setup shares one try with an empty catch. The first failure, such as a missing
        // preference key, silently leaves every later row unset.
        try
        {
            addPreferencesFromResource(R.layout.em_produce_info);
           
            if (new ZteSystemPropertiesInterface().getUsbConfig().contains("cdrom"))
            {
                findPreference("p_info0").setSummary("enable");
            }
            else
            {
                findPreference("p_info0").setSummary("disable");
            }

            mSoftwareVersion = new ZteSystemPropertiesInterface().getSoftwareVersion();
            mSoftwareInternalVersion = new ZteSystemPropertiesInterface()
                    .getSoftwareInternalVersion();
            findPreference("p_info1").setSummary(
                    mSoftwareVersion + "/" + mSoftwareInternalVersion);
            findPreference("p_info1").setOnPreferenceClickListener(mStartActivityListener);

            mHardwareVersion = new ZteSystemPropertiesInterface().getBasebandVersion();
            mHardwareInternalVersion = getBuildVersion();
            findPreference("p_info2").setSummary(
                    mHardwareVersion + "/" + mHardwareInternalVersion);

            mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            mDeviceId = mTelephonyManager.getDeviceId();
            // getDeviceId can return null, so "unknown" is substituted before toUpperCase is
            // called.
            if (mDeviceId == null)
            {
                mDeviceId = "unknown";
            }
            findPreference("p_info3").setSummary(mDeviceId.toUpperCase());

            findPreference("p_info4").setOnPreferenceClickListener(mStartActivityListener);

            // Shows the current value; the NV thread started in onResume replaces it later.
            findPreference("p_info6").setSummary(mBoardSerialStr);

            findPreference("p_info7").setSummary(" ");
            findPreference("p_info7").setOnPreferenceClickListener(mStartActivityListener);
            
            findPreference("p_info8").setSummary(" ");
            findPreference("p_info8").setOnPreferenceClickListener(mStartActivityListener);

            findPreference("p_info10").setSummary("unknow");
            findPreference("p_info10").setOnPreferenceClickListener(mStartActivityListener);

            findPreference("p_info12").setSummary("unknown");
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Reads the board serial number from NV in a background thread and shows
     * it in the p_info6 preference on the main thread.
     */

    private void updateUIFromNV()
    {
        Thread readValueFromNVThread = new Thread() {
            public void run()
            {
                Log.d("ProduceInfo dsf", "read value from nv Thread is start");
                // These defaults mean a failed NV read leaves element 0 empty, so the length check
                // below skips it.
                String sEmInfo[] = new String[] { "", "" };

                try
                {
                   sEmInfo = new ZteQcNvItemsInterface(ProduceInfo.this).getEmInfo();
                } catch (Exception e1) {
                System.out.println(e1);
                }

                // A 15-character value "ABCDEFGHIJKLMNO" becomes "ABCDEFGHIJKL". Anything shorter
                // leaves the previous value in place.
                if (sEmInfo[0].length() >= 12)
                    ProduceInfo.this.mBoardSerialStr = sEmInfo[0].substring(0, 12);

                try
                {
                    Log.d("ProduceInfo dsf", "dsf in ");
                    Log.d("ProduceInfo dsf", "mBoardSerialStr: " + mBoardSerialStr);
                    Log.d("ProduceInfo dsf", "p_info6: " + findPreference("p_info6").toString());
                    // The preference's list belongs to the main thread.
                    runOnUiThread(new Runnable() {
                        public void run()
                        {
                            findPreference("p_info6").setSummary(mBoardSerialStr);
                        }
                    });

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Log.d("ProduceInfo dsf", e.getMessage());
                }

            }
        };

        readValueFromNVThread.start();

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs on every resume, so the serial is read again each time the screen comes back.
        updateUIFromNV();
    }

    private Preference.OnPreferenceClickListener mStartActivityListener = new Preference.OnPreferenceClickListener() {
        // p_info1 runs INNER_VERSION directly and returns false, because exe_index stays -1. The
        // other keys look up their Command by index and return true once it has run. Unknown keys
        // and ActivityNotFoundException return false.
        public boolean onPreferenceClick(Preference preference)
        {
            try
            {
                int exe_index = -1;

                if ("p_info1".equals(preference.getKey()))
                {
                    Command.INNER_VERSION.run(ProduceInfo.this);
                }
                else if ("p_info4".equals(preference.getKey()))
                {
                    exe_index = Command.TESTFLAG.getIndex();
                }
                else if ("p_info7".equals(preference.getKey()))
                {
                    exe_index = Command.BT.getIndex();
                }
                else if ("p_info8".equals(preference.getKey()))
                {
                    exe_index = Command.WIFI_MAC.getIndex();
                }
                else if ("p_info10".equals(preference.getKey()))
                {
                    exe_index = Command.CHIPER.getIndex();
                }

                if (exe_index != -1)
                {
                    Command cmd = Command.getCommandByIndex(exe_index);
                    cmd.run(ProduceInfo.this);
                   
                    return true;
                }
            }
            catch (ActivityNotFoundException e)
            {
                System.out.println(e);
            }
            return false;
        }
    };

    /**
     * Reads the first line of build_id, splits it on "-" and joins parts 0, 2 and 1 with no
     * separator. "A-B-C" gives "ACB", and "A-B-C-D" also gives "ACB". Fewer than three parts, or a
     * read error, gives "Unavailable".
     */
    private String getBuildVersion()
    {
        try
        {            
            BufferedReader reader = new BufferedReader(
                    new FileReader("/sys/devices/system/soc/soc0/build_id"), 256);
            String buildVersionStr;
            try
            {
                buildVersionStr = reader.readLine();
            }
            finally
            {
                reader.close();
            }

            String buildArray[] = buildVersionStr.split("-");
            if (buildArray.length < 3)
                return "Unavailable";

            StringBuilder build = new StringBuilder(buildArray[0]);
            build.append(buildArray[2]);
            build.append(buildArray[1]);
            return build.toString();
        }
        catch (IOException e)
        {
            System.out.println(e);
        }
        return "Unavailable";
    }

}
