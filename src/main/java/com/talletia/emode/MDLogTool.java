/*
 * Activity whose Start and Stop buttons drive the diag_mdlog command-line tool. Start runs the
 * tool on a background thread, but only when a Diag.cfg exists under /data/local/tmp/diag_logs.
 * Stop runs the tool with -k, copies that directory to the card with busybox cp -r, and then shows
 * a dialog on the UI thread that closes the activity on OK. Both paths go through do_exec, which
 * runs a command and gathers its standard output. The cmdline field is written by both threads.
 */
package com.talletia.emode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class MDLogTool extends Activity
{

    private Button startBtn, stopBtn;
    /**
     * Holds the latest command from either button thread; it is read back only for logging and for
     * the do_exec argument.
     */
    private String cmdline;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_mdlog);

        startBtn = findViewById(R.id.startbutton);
        stopBtn = findViewById(R.id.stopbutton);

        TextView title = findViewById(R.id.MDLogTitle);
        title.setText("MD LOG");

        startBtn.setText("Start");

        startBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {

                // Nothing enables the button again, so Start works once per opening of the
                // activity, even when no command ran.
                startBtn.setEnabled(false);
                new Thread(new Runnable() {
                    public void run()
                    {
                        File desFile = new File("/data/local/tmp/diag_logs/Diag.cfg");
                        // Without Diag.cfg the thread ends silently and no message is shown.
                        if (desFile.exists())
                        {
                            cmdline = "diag_mdlog";
                            try
                            {
                                // do_exec reads output until the process closes it and then waits,
                                // so this thread stays blocked for as long as diag_mdlog runs.
                                do_exec(cmdline);
                            }
                            catch (Exception e)
                            {
                                 Log.d("MainActivity", e.getMessage());
                            }
                        }
                    }
                }).start();
            }
        });

        stopBtn.setText("Stop");
        stopBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // The tools run off the main thread; the dialog comes back on it.
                new Thread(new Runnable() {
                    public void run()
                    {
                        cmdline = "diag_mdlog -k";
                        // do_exec waits for the stop command to exit, so the copy below starts
                        // only after it has finished.
                        do_exec(cmdline);

                        File direct = new File("/storage/sdcard0/diag_logs/");

                        if (!direct.exists())
                        {

                            CreateDir("/storage/sdcard0/diag_logs/");

                        }
                        String srcDir = "/data/local/tmp/diag_logs";
                        String desDir = "/storage/sdcard0/diag_logs/";
                        // Because the destination directory exists, cp -r places the copy at
                        // /storage/sdcard0/diag_logs/diag_logs.
                        cmdline = "busybox cp -r " + srcDir + " " + desDir;
                        Log.d("MainActivity", cmdline);
                        do_exec(cmdline);

                        // The dialog appears even when a command failed, because do_exec only logs
                        // its errors.
                        runOnUiThread(new Runnable() {
                            public void run()
                            {
                                new AlertDialog.Builder(MDLogTool.this).setTitle("Info").setMessage("saved to /sdcard/diag_logs/")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton)
                                            {
                                                MDLogTool.this.finish();
                                            }
                                        }).show();
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * A plain file at path is deleted and replaced by a directory. mkdir creates only the last
     * path level, and its result is ignored.
     */
    private void CreateDir(String path)
    {

        File tmpfile = new File(path);
        if (tmpfile.isFile())
        {
            tmpfile.delete();
        }

        if (!tmpfile.isDirectory())
        {
            tmpfile.mkdir();
        }
    }

    /**
     * Runtime.exec splits the string on whitespace with no shell, so quoting, pipes and
     * redirection do not work. Only stdout is read. After an IOException or an interrupt, whatever
     * output was gathered so far is returned, possibly "".
     */
    private String do_exec(String cmd)
    {
        String s = "";
        try
        {

            Process p = Runtime.getRuntime().exec(cmd);
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = null;
            while ((line = in.readLine()) != null)
            {
                s += line + "\n";
            }
            in.close();
            p.waitFor();
        }
        catch (IOException | InterruptedException e)
        {
            e.printStackTrace();
        }
        Log.i("MainActivity", s);
        return s;
    }

}
