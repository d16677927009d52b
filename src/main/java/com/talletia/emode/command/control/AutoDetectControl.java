/*
 * Runs a fixed sequence of test commands one at a time, moving on only when the previous test
 * passed. The constructor picks the sequence from the command it is given. Only
 * FUNCTION_AUTODETECT gets the list, and any other command gets an empty one. Each call to next()
 * works out the following command from currentCmd and the shared pass/fail flag in GlobalData,
 * then starts it with runAuto.
 */
package com.talletia.emode.command.control;

import android.content.Context;

import com.talletia.emode.command.Command;
import com.talletia.emode.data.GlobalData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AutoDetectControl {

	
	
	public static List<Command> FUNCTION_AUTODETECT_LIST = Arrays.asList(
		Command.LCD_COLOR           /* 屏幕测试       */,
		Command.MAINCAMERA          /* 后摄像头测试    */,
		Command.FONTCAMERA          /* 前摄像头测试    */,
		Command.LIGHT               /* 光敏测试       */,
		Command.RINGTONE            /* 铃声测试        */,		
		Command.AUDIOLOOP           /* 声音环回测试     */,		
		Command.HEADSET             /* 耳机测试        */,
		Command.FM                  /* FM测试         */,
		Command.KEY                 /* 按键测试        */,		
		Command.VIBRATOR            /* 震动测试        */,
		Command.TOUCH_PAINT         /* touch paint测试 */,
		Command.SENSOR              /* 传感器测试        */	
		);	
	
	private Command autoDetectCmd;
	private List<Command> autoDetectList;
	/**
	 * NONE means no test has run yet. It also becomes NONE when the sequence ends or a test fails,
	 * so the next call to next() starts again from the first entry.
	 */
	private Command currentCmd = Command.NONE;
	
	public AutoDetectControl(Command cmd){
		autoDetectCmd = cmd;		
		switch(autoDetectCmd) {		
		case FUNCTION_AUTODETECT:
			autoDetectList = FUNCTION_AUTODETECT_LIST;
			break;			
		default:
			autoDetectList = new ArrayList<Command>();
		}
	}
	
	public void next(Context context){
		currentCmd = getNextCmd(currentCmd);		
		currentCmd.runAuto(context);
	}
	
	private Command getNextCmd(Command cmd) {
			
		Command ret = Command.NONE;

		// The first step clears the stored result and takes index 0. On an empty list, get(0)
		// throws IndexOutOfBoundsException.
		if(cmd == Command.NONE) {		
			GlobalData.cleanLastResult();
			ret = autoDetectList.get(0);
		} else if(GlobalData.getLastResult()) {				
			// The loop stops one short of the end, so the last entry has no successor and gives
			// NONE. For example, after LIGHT passes, this returns RINGTONE.
			for(int i = 0; i < autoDetectList.size() - 1; i++) {
				if(cmd == autoDetectList.get(i)){
					ret = autoDetectList.get(i+1);
					break;
				}
			}	
		}
		return ret;
	}
}
