/*
 * Maps a menu command to the fixed list of commands that menu shows, and builds the matching
 * display texts. The constructor picks one of the static lists. COMPONENT_MENU reuses
 * AutoDetectControl's auto-test list, so the manual menu and the automatic run share one order. A
 * command with no case leaves the list null. In that case getCommandList returns null and
 * getCommandDescList throws NullPointerException.
 */
package com.talletia.emode.command.control;

import com.talletia.emode.command.Command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubmenuControl {
	
	/* for all */
	private static List<Command> MAIN_SUBMENU_LIST = Arrays.asList(
			Command.BATTERY 	,
			Command.LCD_COLOR          /* 屏幕测试       */,
			Command.BACKLIGHT	       /* 背光测试       */,
			Command.VIBRATOR           /* 震动测试        */,
			Command.RINGTONE           /* 铃声测试        */,	
			Command.LED		    	   /* 灯光测试      */, 
			Command.KEY                /* 按键测试        */,
			/* 其他 */
			Command.LCD_CLOSE		   /* 休眠测试        */,
			Command.SDTEST             /* SD测试        */,
			Command.BT 		           /* 测试蓝牙        */,
			Command.RADIOINFO		   /* 射频信息     */,
			Command.MEMORY		       /* 内存管理   */,
			Command.TOUCH_PAINT	       /* 手写测试     */,
			Command.AUDIOLOOP           /* 声音环回测试     */,	
			Command.FM                  /* FM测试         */,
			Command.FONTCAMERA          /* 前摄像头测试    */,
			Command.GPS                 /* GPS测试          */,
			Command.IMEI                /* 版本信息           */,
			Command.SENSOR				/*测试传感器          */,
			Command.WIFI_MAC            /* WiFi Mac */,
			Command.MAINCAMERA          /* 后摄像头测试    */
				);
	
	private static List<Command> PRODUCE_SUBMENU_LIST = Arrays.asList(
		Command.INNER_VERSION,
		Command.IMEI         /* 查看IMEI            */,
		Command.IMSI,
		Command.BT         	/* 试蓝牙            */
			);
	
	/**
	 * Chosen for MANUFACTURE_MENU. FUNCTION_COMPONENT_LIST is also a constructor case, so picking
	 * it leads on to COMPONENT_LIST.
	 */
	private static List<Command> FUNCTION_SUBMENU_LIST = Arrays.asList(			
			Command.PRODUCE_INFORMATION,						
			Command.FUNCTION_COMPONENT_LIST ,
			Command.MASTERCLEAR,
		    Command.BATTERY
			);
	
	/**
	 * Chosen for FUNCTION_COMPONENT_LIST. FUNCTION_AUTODETECT is the command AutoDetectControl
	 * maps to its sequence. COMPONENT_MENU shows that same sequence as a menu.
	 */
	public static List<Command> COMPONENT_LIST = Arrays.asList(
			Command.FUNCTION_AUTODETECT, //  自动测试
			Command.COMPONENT_MENU    
			);

	/**
	 * The constructor never selects this list. It is reachable only as the public field.
	 */
	public static List<Command> SECOND_PASSWORD_LIST = Arrays.asList(		
			Command.PRODUCE_MENU,
			Command.LCD_CLOSE,
			Command.SDTEST
			,Command.INNER_VERSION
			,Command.RADIOINFO
			,Command.BTSERVICETEST
			,Command.MEMORY
			,Command.GPS
			,Command.PRODUCE_INFORMATION
			,Command.CHIPER
			,Command.USBSWITCH
			,Command.TESTFLAG
			,Command.REBOOT
			,Command.LOGSET
			,Command.AIRPLANE_MODE_ON
			,Command.AIRPLANE_MODE_OFF
			,Command.RADIOFREQUENCY
			,Command.SWITCH_SHUTDOWN_ON
			,Command.SWITCH_SHUTDOWN_OFF
			,Command.SWITCH_USB_ON
			,Command.SWITCH_USB_OFF
			,Command.WIFIFCC
			,Command.LOGUP
			,Command.UNSIMLOCK
			
	);

	public static List<Command> EMODE_ENABLE_LIST = Arrays.asList(			
			Command.IMEI,
			Command.ENABLEEMODE,
			Command.DISABLEEMODE
			);
	
	/**
	 * Stays null unless the constructor matches a case.
	 */
	private List<Command> submenuList = null;
	private Command submenuCmd;
	public SubmenuControl(Command cmd){
		submenuCmd = cmd;
		// Switching on a null enum value throws NullPointerException.
		switch(submenuCmd) {
		case MAIN_MENU:
			submenuList = MAIN_SUBMENU_LIST;
			break;
		case MANUFACTURE_MENU:
			submenuList = FUNCTION_SUBMENU_LIST;
			break;
		case COMPONENT_MENU:
			submenuList = AutoDetectControl.FUNCTION_AUTODETECT_LIST;
			break;
		case PRODUCE_MENU:
			submenuList = PRODUCE_SUBMENU_LIST;
			break;					
		case FUNCTION_COMPONENT_LIST:
			submenuList = COMPONENT_LIST;
			break;			
		default:
			break;			
		}
	}
	/**
	 * Returns the shared static list itself. Arrays.asList lists are fixed-size, so add or remove
	 * throws UnsupportedOperationException, and set would change the menu for every instance.
	 */
	public List<Command> getCommandList(){
		return submenuList;
	}
	
	/**
	 * Texts are added in list order, so index i here matches getCommandList().get(i).
	 */
	public List<String> getCommandDescList(){
		List<String> commandDescList = new ArrayList<String>();	
		for(Command cmd: submenuList){
			commandDescList.add(cmd.getDesc());
		}
		return commandDescList;
	}
}
