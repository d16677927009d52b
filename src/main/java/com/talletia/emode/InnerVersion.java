/*
 * Fills a device-information screen with one labelled line each for model, release, baseband,
 * kernel, build number, build type and software version. Most values come straight from Build,
 * baseband and software version each come from a new ZteSystemPropertiesInterface, and the kernel
 * line is parsed from /proc/version. All text is set once in onCreate and is not refreshed
 * afterwards.
 */
package com.talletia.emode;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.talletia.emode.external.ZteSystemPropertiesInterface;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InnerVersion extends EmodeActivity {
	private TextView mTitleText;
	private TextView mModelText;
	private TextView mFirmwareVerText;
	private TextView mBasebandVerText;
	private TextView mKernelVerText;
	private TextView mBuildDisplayText;
	private TextView mBuildTypeText;
	private TextView mSoftwareVerText;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.em_innerversion);
		mTitleText = findViewById(R.id.m0_title);
		mTitleText.setText("DevInfo");
		mModelText = findViewById(R.id.m0_tt);
		mFirmwareVerText = findViewById(R.id.m0_t);
		mBasebandVerText = findViewById(R.id.m0_t1);
		mKernelVerText = findViewById(R.id.m0_t2);
		mBuildDisplayText = findViewById(R.id.m0_t3);
		mBuildTypeText = findViewById(R.id.build_type);
		mSoftwareVerText = findViewById(R.id.m0_t4);
		mModelText.setText("Model Number:  " + Build.MODEL);
		mFirmwareVerText.setText("Firmware Version:  "+ Build.VERSION.RELEASE);
		mBasebandVerText.setText("Baseband Version:  " + new ZteSystemPropertiesInterface().getBasebandVersion());
		// The kernel value can hold a newline between the version and its trailing details, so it
		// may show as two lines.
		mKernelVerText.setText("Kernel Version:  " + getFormattedKernelVersion());
		mBuildDisplayText.setText("Build Number:  " + Build.DISPLAY);
		mBuildTypeText.setText("Build Type:  " + Build.TYPE);
		mSoftwareVerText.setText("Software Version:  " + new ZteSystemPropertiesInterface().getSoftwareInternalVersion());
	}
	
    	private String getFormattedKernelVersion() {
    		try {
    			// Only the first line is read. The finally block closes the reader even if
    			// readLine throws, and any IOException from opening or reading reaches the catch
    			// that returns "Unavailable".
    			BufferedReader br = new BufferedReader(new FileReader("/proc/version"), 256);
    			String procVersionStr;
    			try {
    				procVersionStr = br.readLine();
    			} finally {
    				br.close();
    			}
    			// The two leading word tokens are skipped. Group 1 is the next token, group 2 the
    			// user@host part of the first parenthesised block, and the second block is
    			// skipped. Group 3 is the #number token and group 4 is everything after an
    			// optional PREEMPT word. For "Linux version 3.10.0 (u@h) (gcc 4.8) #1 PREEMPT
    			// rest" the result is "3.10.0", a newline, then "rest".
    			String PROC_VERSION_REGEX ="\\w+\\s+" +/*"version"*/
                "\\w+\\s+" +/*version_number*/
                "([^\\s]+)\\s+" + /*kernel version*/
                "\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" + /*dev@hostname*/
                "\\([^)]+\\)\\s+" + /*compiler*/
                "([^\\s]+)\\s+" + /*#version*/
                "(?:PREEMPT\\s+)?" + /*PREEMPT maybe*/
                "(.+)"; /*date*/                
            	Pattern p = Pattern.compile(PROC_VERSION_REGEX);
            	Matcher m = p.matcher(procVersionStr);
            	String returnStr ="Unavailable";
            	// matches() needs the whole line to fit the pattern, so a line with an extra or
            	// missing block gives "Unavailable".
            	if (!m.matches()) {
                	Log.d("InnerVersion dsf", "Regex did not match on /proc/version: " + procVersionStr);
                	returnStr ="Unavailable";
            	} else if (m.groupCount() < 4) {
                	Log.d("InnerVersion dsf", "Regex match on /proc/version only returned " + m.groupCount()+ " groups");
                	returnStr ="Unavailable";
            	}else{
                	StringBuilder mstringBuilder = new StringBuilder(m.group(1));
                	mstringBuilder.append("\n");
                	mstringBuilder.append(m.group(4));
                	returnStr = mstringBuilder.toString();
           		}  
            	return returnStr;  
    		}catch (IOException e) {
            		Log.e("InnerVersion dsf","IO Exception when getting kernel version for Device Info screen" + e.getMessage());
            		return "Unavailable";
		}
	}
}
