/*
 * Wraps one QcNvItems instance, created from the context in the constructor, for reading and
 * writing NV items. Read failures of the info list and band become fallback values. Failures of
 * the proximity calibration and log setters are rethrown as unchecked RuntimeException, which
 * callers must be ready to catch.
 */
package com.talletia.emode.external;

import android.content.Context;
import android.util.Log;

import com.qualcomm.qcnvitems.QcNvItems;

import java.io.IOException;

public class ZteQcNvItemsInterface {
	private String TAG = "ZteQcNvItemsInterface mjv";
	private QcNvItems mQcNvItems;
	public ZteQcNvItemsInterface(Context context) {
		mQcNvItems = new QcNvItems(context);
	}
	public String[] getEmInfo() {
		String[] emInfo;
		try {
			emInfo = mQcNvItems.GetEmInfo();
		} catch (IOException excep) { 
			// On failure the result is a two-element array: unknow and the exception message.
			emInfo = new String[]{"unknow",excep.getMessage()};
		}
		return emInfo;
	}
	public String getBand() {
		String band = "unknow";
		try {
			band = mQcNvItems.getBand();
		} catch (IOException excep) { 
		}
		return band;
	}
	
	public void set_nv_proximity_cal_data(short far,short near){
		try {
			 mQcNvItems.set_nv_proximity_cal_data(far,near);
		} catch (IOException ex) {
			Log.d(TAG, ex.getMessage());
			throw new RuntimeException("set_nv_proximity_cal_data IOException error!");
		}
		
	}
	
	public byte[] get_nv_proximity_cal_data(){
		try {
			return mQcNvItems.get_nv_proximity_cal_data();
		} catch (IOException ex) {
			Log.d(TAG, ex.getMessage());
			throw new RuntimeException("get_nv_proximity_cal_data  error!");
		}
	}
	
	/**
	 * Writes the four items in order. If one throws, the earlier writes stay applied, the rest are
	 * skipped, and the RuntimeException carries no cause.
	 */
	public void set_log(short nv_err_fatal_options_log,short nv_diag_debug_control_log,
			short nv_diag_debug_detail_log,short nv_detect_hw_reset){
		try {
			mQcNvItems.set_nv_err_fatal_options(nv_err_fatal_options_log);
			mQcNvItems.set_nv_diag_debug_control(nv_diag_debug_control_log);
			mQcNvItems.set_nv_diag_debug_detail(nv_diag_debug_detail_log);
			mQcNvItems.set_nv_detect_hw_reset(nv_detect_hw_reset);
		}catch (Exception ex) {
			throw new RuntimeException("set_log error!");
		}
	}
}
