/*
 * Copies a device log directory to external storage by running a busybox copy, and reports the
 * result in dialogs. BackupLog2SD picks the source and a time-stamped destination and checks that
 * storage is mounted. It then calls copyDir, which creates the destination with AutoCreateDir and
 * runs the command through do_exec. copyDir reports success once both directories exist and the
 * command has been started, because do_exec only returns the command's text output and copyDir
 * does not use it.
 */
package com.talletia.emode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogUtil {
	/**
	 * Copies a log directory to external storage. type 1 selects /cache/logs and 2 the dropbox
	 * directory; any other value leaves both paths empty, so the copy fails and the failure dialog
	 * appears.
	 */
	static void BackupLog2SD(Context context,int type) {
		String srcdir = "";
		if (type == 1)
		{
			srcdir = "/cache/logs";
		} else if (type == 2)
		{
			srcdir = "/data/system/dropbox";
		};
		Time   t=new   Time();  
		t.setToNow();  
		// Time.month is zero-based, hence the +1, and no field is zero-padded, so month index 2,
		// day 5, hour 14 gives "...-3-5_14". Two backups in the same hour get the same directory
		// name.
		String   timestr   =   t.year+"-"+(t.month+1)+"-"+t.monthDay + "_"+t.hour;  
		String sdcardpath = GetSDPath();
	    // The mount state is checked before any destination path is built, so nothing is created
	    // when storage is absent.
	    if (!Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED )) 
	    {
	    	 new AlertDialog.Builder(context).setTitle("Sd Card not found!")
	       	 .setMessage("Please insert sdcard!")
	       	 .setPositiveButton("ok", new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int whichButton){}}).show();
	    } else
	    {
	    	String dstdir = "";
			if (type == 1)
			{
				dstdir = sdcardpath + "/ztelogcatlog_" + timestr;
			} else if (type == 2)
			{
				dstdir = sdcardpath + "/zteeventlog_" + timestr;
			}
			if(copyDir(srcdir,dstdir))
		    {
				String prompt = context.getResources().getString(R.string.log2sd_success_prompt) + dstdir;
				 new AlertDialog.Builder(context).setTitle(R.string.log2sd_success_title)
					 .setMessage(prompt)
					 .setPositiveButton("ok", new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int whichButton){}}).show();
		    } else
		    {
		    	// An event-log (type 2) copy that fails shows no dialog at all, while the other
		    	// types show the failure dialog.
		    	if (type != 2)
		    	{
			       new AlertDialog.Builder(context).setTitle(R.string.log2sd_fail_title)
			       	 .setMessage(R.string.log2sd_fail_prompt)
			       	 .setPositiveButton("ok", new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int whichButton){}}).show();
		    	}
		    };
	    }
	}
	
    /**
     * Runs the command without a shell, reads only standard output line by line and joins each
     * line with a trailing newline, then waits for the process to exit. On an I/O error or
     * interruption it prints the trace and returns whatever text was read, possibly the empty
     * string.
     */
    static String do_exec(String cmd) {
        String s = "";
        try {
            Process p = Runtime.getRuntime().exec(cmd);
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(p.getInputStream()));
            String line = null;
            while ((line = in.readLine()) != null) {
                s +=line+"\n";
            }
            in.close();
            p.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        Log.i("zteuilog",s);
        return s;
    }
    
    /**
     * Returns false only when the source is missing or the destination still does not exist after
     * the creation attempt. Otherwise it returns true whatever the copy command did.
     */
    public static boolean copyDir(String srcDir,String desDir)
    {
    	boolean mret = false;
	    File ds = new File(srcDir);
	    if (!ds.exists()) {
	    	Log.e("zteuilog","source "+srcDir+" does not exits!");
	    } else {
	    	File dd = new File(desDir);
	    	if(!dd.exists()) {
	    		AutoCreateDir(desDir);
	    	}
	    	// Checks again after AutoCreateDir, which reports nothing when mkdir fails.
	    	File dd1 = new File(desDir);
		    if (!dd1.exists()) {
		    	Log.e("zteuilog","dstdir "+desDir+" is not availiable for write!");
		    } else {  
		        // The destination already exists here, so cp -r puts the source inside it:
		        // /cache/logs ends up as <dst>/logs.
		        String cmdline = "busybox cp -r " + srcDir + " " + desDir;
		        Log.e("zteuilog",cmdline);
		        do_exec(cmdline);
		        mret = true;		        
		    }
	    }
    	return mret;
    }

    public static String GetSDPath()
    {
	    File SDpath = Environment.getExternalStorageDirectory(); // 取得路径
	    return (SDpath.getPath());//String的路径
	}

    /**
     * A plain file at the path is deleted first so that a directory can take its place. mkdir
     * creates one level only, so the parent must already exist, and any failure is silent.
     */
    public static void AutoCreateDir(String path)
    {
    	File tmpfile = new File(path);
    	if(tmpfile.isFile())
    	{
    		tmpfile.delete();
    	}
    	if(tmpfile.isDirectory())
    	{ 
    	}
    	else
    	{    
    		tmpfile.mkdir();
    	}
        
    }
}
