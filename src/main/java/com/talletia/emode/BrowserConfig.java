/*
 * Edits the HTTP proxy host and port and writes them to the HTTP_PROXY secure setting as
 * "host:port". The current proxy values seed both the hints and the pending values. Each field is
 * validated when it loses focus, and the Save button validates again before saving. After saving,
 * it opens a dialog that leads to MMS configuration screens. The options menu saves or cancels and
 * then finishes the activity.
 */
package com.talletia.emode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Proxy;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class BrowserConfig extends EmodeActivity{
    final String TAG = "BrowserConfig";
    
    final int MENU_DATA_BROWSER_SAVE = 30;
    final int MENU_DATA_BROWSER_CANCEL = 31;
    private TextView mGatewayIP,mPort;
    private EditText GatewayEdit,PortEdit;
    private Editable GatewayEditable,PortEditable;
    private Button   mSave;
    private Context mContext = this;
    /**
     * Pending host and port written by saveBrowser; they start as the current proxy host and port.
     */
    private String mNewGatewayIP = "";
    private int    mNewPort = 0;
    /**
     * Set once a field passes validation. Nothing in this class clears them, so a later invalid
     * entry leaves the last valid value in place.
     */
    private boolean gatewayIP_OK = false, port_OK = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_browser_edit);

        mGatewayIP = findViewById(R.id.gatewaytag);
        mPort = findViewById(R.id.porttag);
        GatewayEdit = findViewById(R.id.gatewayedit);
        PortEdit = findViewById(R.id.portedit);
        mSave = findViewById(R.id.save);
        
        init();

    }
   
    void init(){    
         String gatewayIP = Proxy.getHost(this);
         mNewGatewayIP = gatewayIP;
         GatewayEdit.setHint(gatewayIP);



    	 GatewayEdit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
    	 	@Override
    	 	public void onFocusChange(View v, boolean hasFocus){
    	 		// Validation runs only when focus leaves the field. Invalid text shows a toast and
    	 		// leaves the flag and the pending address unchanged.
    	 		if (! GatewayEdit.hasFocus()){
    	 			String temp = GatewayEdit.getText().toString();
    	 			if (isIpAddress(temp)){
    	 				mNewGatewayIP = temp;
    	 				gatewayIP_OK = true;
    	 			}
    	 			else {
    	 				Toast.makeText(mContext, R.string.datd_input_ip_invalid, Toast.LENGTH_SHORT).show();
    	 			}
    	 		}
    	 	}
    	 });
    	 GatewayEditable = GatewayEdit.getText();
    	 int gatewayPort = Proxy.getPort(this);
         mNewPort = gatewayPort;
         PortEdit.setHint(String.valueOf(gatewayPort));
         PortEdit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
    	 	@Override
    	 	public void onFocusChange(View v, boolean hasFocus){
    	 		if (! PortEdit.hasFocus()){
    	 			String temp = PortEdit.getText().toString();
    	 			try {
    	 				// Any text Integer.valueOf accepts is taken, e.g. "8080"; empty or
    	 				// non-numeric text throws and shows the error toast.
    	 				mNewPort = Integer.valueOf(temp);
    	 				port_OK = true;
    	 			}catch (NumberFormatException e){
    	 				Toast.makeText(mContext, R.string.datd_input_port_error, Toast.LENGTH_SHORT).show();
    	 			}
    	 		}
    	 	}
    	 });

    	 PortEditable = PortEdit.getText();

    	 mSave.setOnClickListener(new Button.OnClickListener() { 
			public void onClick(View v) {
				Log.d(TAG, "gatewayIP_OK = " + gatewayIP_OK + " port_OK = " + port_OK);
				// Dialog 1 is shown only after the checks pass and the values are saved.
				if (checkIPandPort()){
					saveBrowser();
					showDialog(1);
				}
			}   	
		 }); 
    	
    }
    
    
    /**
     * Re-checks only the fields not yet marked valid, which covers text typed without a focus
     * change. It shows one toast per failing field and returns true only when both flags are set.
     */
    private boolean checkIPandPort(){
    	if (!gatewayIP_OK){
    		String str = GatewayEdit.getText().toString();
    		if (isIpAddress(str)){
    			mNewGatewayIP = str;
    			gatewayIP_OK = true;
    		}else {
    			Toast.makeText(mContext, R.string.datd_input_ip_invalid, Toast.LENGTH_SHORT).show();
    		}
    	}
    	if (!port_OK){
    		try {
    			mNewPort = Integer.valueOf(PortEdit.getText().toString());
    			port_OK = true;
    		}catch (NumberFormatException e){
    			Toast.makeText(mContext, R.string.datd_input_port_error, Toast.LENGTH_LONG).show();
    		}
    	}
    	if (!gatewayIP_OK || !port_OK)
    		return false;
    	else 
    		return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_DATA_BROWSER_SAVE, MENU_DATA_BROWSER_SAVE,"Save");
        menu.add(0, MENU_DATA_BROWSER_CANCEL, MENU_DATA_BROWSER_CANCEL, "Cancel");
        return true;
     }
    
     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
          switch (item.getItemId()) {
          
          case MENU_DATA_BROWSER_SAVE:
               // Saves the pending values as they stand, without calling checkIPandPort.
               saveBrowser();
               break;

          case MENU_DATA_BROWSER_CANCEL :
          default:
               break;
          }  
          
          // Every menu item, including Cancel and unknown ids, finishes the activity.
          this.finish();
          return super.onOptionsItemSelected(item);
     }
     
     void saveBrowser() {  	 
    	 // E.g. a host and port 8080 are stored as "<host>:8080".
    	 String mBrowserValue = mNewGatewayIP + ":" + mNewPort;
    	 Settings.Secure.putString(getContentResolver(), Settings.Secure.HTTP_PROXY, 
                  mBrowserValue);   	                      
    }


    public static boolean isIpAddress(String value) {  
    	int start = 0; 
    	int end = value.indexOf('.');  
    	int numBlocks = 0;  
  
    	while (start < value.length()) {  
      
        	if (end == -1) {  
          	end = value.length();  
        	}  
      
        	try {  
          	int block = Integer.parseInt(value.substring(start, end));  
          	if ( (block > 255) || (block < 0)) {  
            	return false;  
          	}  
          
        	} catch (NumberFormatException e) {  
          	return false;  
        	}  
      
        	numBlocks++;  
        	start = end+1;  
        	end = value.indexOf('.', start);  
    	}  
    	// a trailing dot is not a valid address
    	int strLength = value.length();
    	// A trailing dot ends the loop, with start equal to the length, before any empty block is
    	// parsed, so "1.2.3.4." would otherwise count four blocks and pass.
    	if (strLength > 0 && value.charAt(strLength - 1) == '.') {
    		return false;
    	}
    	return numBlocks == 4;  
    } 
    
    
    @Override
    protected Dialog onCreateDialog(final int id) {
         // The id is not used, so every showDialog id builds this same dialog; Activity caches it
         // per id after the first creation.
         final AlertDialog.Builder b = new AlertDialog.Builder(this);
         b.setTitle("MMSC");
         b.setPositiveButton("View", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
            	 Intent i = new Intent();
                 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 // Both buttons open an MMS activity in a new task by explicit component;
                 // startActivity throws ActivityNotFoundException if that component is not
                 // installed.
                 i.setComponent(new ComponentName("com.android.mms", "com.android.mms.ui.ViewMmscActivity"));
                 startActivity(i);
             }
         });
         b.setNegativeButton("Edit", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
            	 Intent i = new Intent();
                 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 i.setComponent(new ComponentName("com.android.mms", "com.android.mms.ui.EditMmsConfigPreferenceActivity"));
                 startActivity(i);
             }
         });
         
         return b.create();
    }
}
