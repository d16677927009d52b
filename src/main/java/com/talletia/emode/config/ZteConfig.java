package com.talletia.emode.config;

import android.content.Context;

import com.talletia.emode.R;

public class ZteConfig {
	private Context context;
	
	public ZteConfig(Context c){
		context = c;
	}
	
	/**
	 * The key is a string resource id. An unknown id makes getString throw
	 * Resources.NotFoundException.
	 */
	public String getTestContent(int key){
		return context.getString(key);
	}

    public String getKeyTestContent() {
        return(context.getString(R.string.config_key_test_content));
    }
}
