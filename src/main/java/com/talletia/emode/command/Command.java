/*
 * Maps an input string or a numeric index to one of the commands below, and carries out that
 * command through the runner object stored with it. Each constant holds a stored MD5 string, an
 * index, a description, its own runner and a Strategy tag. getCommandByNumber hashes its argument
 * and compares the result with the stored strings, while getCommandByIndex compares indexes, and
 * both fall back to NONE when nothing matches. The constructor passes each constant to its
 * runner's init, so the runner knows which command it serves before run or runAuto delegate to it.
 */
package com.talletia.emode.command;

import android.content.Context;
import android.util.Log;

public enum Command {
	/**
	 * Fallback returned by both lookups when nothing matches; its runner only finishes the calling
	 * Activity.
	 */
	NONE                  (""              ,  0,          "Error Command"         , new NoneCommandRun                 (),  Strategy.NONE),
    //start activity
    MAIN_MENU             ("BF1F64B41A16C143",  1,        "Sub Menu"              , new StartActivityCommandRun       ("com.talletia.emode","EmodeSubmenu"),  Strategy.NONE),
    /**
     * The four menu constants open the same submenu activity and differ only in their index, which
     * getIntent sends as the CommandIndex extra (for example 2 here).
     */
    PRODUCE_MENU          ("844DDCDA7B2FFE00",  2,        "Produce Menu"          , new StartActivityCommandRun       ("com.talletia.emode","EmodeSubmenu"),  Strategy.NONE),
    COMPONENT_MENU        ("0C37F6623CCECC84",  3,        "Component Menu"        , new StartActivityCommandRun       ("com.talletia.emode","EmodeSubmenu"),  Strategy.NONE),
    MANUFACTURE_MENU      ("0336780B8BDF25C4",  4,        "Manufacture Menu"        , new StartActivityCommandRun       ("com.talletia.emode","EmodeSubmenu"),  Strategy.NONE),
    IMSI                  ("7FBF10D2A8EC2F5B",  5,        "IMSI"                  , new StartActivityCommandRun       ("com.talletia.emode","IMSI"           ),  Strategy.ONLY_ALWAYS_SINGLE),
    /**
     * This target lies in another package, so StartActivityCommandRun.checkIntent suppresses the
     * launch when no installed activity resolves to it.
     */
    BATTERY               ("63D9681AADC099B5",  6,        "Battery Test"          , new StartActivityCommandRun       ("com.android.settings","BatteryInfo"  ),    Strategy.NONE),
    LCD_COLOR             ("1B5BBBB5CC87ABC3",  7,        "Lcd Color Test"        , new StartActivityCommandRun       ("com.talletia.emode","LCDColorTest"   ),  Strategy.ONLY_DELAY),
    BACKLIGHT             ("F24031EF080CDD61",  8,        "Backlight"       , new StartActivityCommandRun       ("com.talletia.emode","BacklightTest"       ),      Strategy.NONE),
    VIBRATOR              ("32BF45409BBCAB22",  9,        "Vibrator"              , new StartActivityCommandRun       ("com.talletia.emode","VibratorTest"   ),  Strategy.ONLY_ALWAYS),
    RINGTONE              ("99EE316E986DC311",  10,        "Ringtone"              , new StartActivityCommandRun       ("com.talletia.emode","RingtoneTest"   ),  Strategy.ONLY_ALWAYS),
    HEADSET               ("1F2BC232875C4322",  11,        "Headset"               , new StartActivityCommandRun       ("com.talletia.emode","HeadsetTest"   ),  Strategy.ONLY_ALWAYS),
    KEY                   ("5BD71E5CA1EA269F",  12,        "Key"                   , new StartActivityCommandRun       ("com.talletia.emode","KeyTest"       ),      Strategy.SMART_ALWAYS),
    LCD_CLOSE             ("DE80DE3F582A1531",  13,        "Lcd Close Test"        , new StartActivityCommandRun       ("com.talletia.emode","LCDCloseTest"   ),  Strategy.NONE),
    SDTEST                ("228B2AAC6EAC7612",  14,        "SD Test"               , new StartActivityCommandRun       ("com.talletia.emode","SDTest"       ),      Strategy.ONLY_ALWAYS),
    /**
     * Indexes are not contiguous: 15 is skipped, so getCommandByIndex(15) finds no constant and
     * returns NONE, while getCommandByIndex(16) returns IMEI.
     */
    IMEI                  ("128E0F40B63E75E2",  16,        "IMEI"                  , new StartActivityCommandRun       ("com.talletia.emode","IMEI"           ),  Strategy.ONLY_ALWAYS_SINGLE),
    INNER_VERSION         ("C2BD4CEE23D79C00",  17,        "Inner Version"         , new StartActivityCommandRun       ("com.talletia.emode","InnerVersion"           ),  Strategy.ONLY_ALWAYS_SINGLE),
    RADIOINFO             ("8FB070BFB3B994E6",  19,        "RadioInfo Test"        , new StartActivityCommandRun ("com.android.settings","RadioInfo"      ),Strategy.NONE),
    BTSERVICETEST 	      ("448220CAD9A1665C",  21,        "Bluetooth ServiceTest" , new StartActivityCommandRun ("com.talletia.emode","BluetoothServiceTest"),          Strategy.ONLY_ALWAYS_SINGLE),
    BT                    ("ABBA7CDCC6B1B2C1",  22,        "BT Address"            , new StartActivityCommandRun ("com.talletia.emode","BluetoothInfoTest"),          Strategy.ONLY_ALWAYS_SINGLE),
    MEMORY                ("E53C2AC0A555D89D",  23,        "Memory"                , new StartActivityCommandRun ("com.talletia.emode","MemoryTest"     ),            Strategy.ONLY_ALWAYS_SINGLE),
    GPS                   ("11CCF1B01A11A579",  24,        "GPS"                   , new StartActivityCommandRun ("com.talletia.emode","GPSTest"        ),            Strategy.ONLY_ALWAYS_SINGLE),
    AUDIOLOOP             ("73C9BBAF7C9A00BB",  25,        "Audio Loop"            , new StartActivityCommandRun ("com.talletia.emode","AudioLoopTest"  ),            Strategy.ONLY_ALWAYS),
    LED                   ("998C5AF494B6E2C4",  26,        "Led"                   , new StartActivityCommandRun ("com.talletia.emode","LEDColorTest"   ),            Strategy.ONLY_ALWAYS_SINGLE),
    TOUCH_PAINT           ("48DABA63BD97CB4B",  27,        "Touch Paint"           , new StartActivityCommandRun ("com.talletia.emode","TouchPaintTest" ),            Strategy.NONE),
    FM                    ("2D2127FA77A3AEC5",  28,        "FM Test"               , new StartActivityCommandRun ("com.talletia.emode","FmTest"         ),            Strategy.ONLY_ALWAYS),
    /**
     * This stored string is the same as FUNCTION_COMPONENT_LIST's. getCommandByNumber stops at the
     * first match in declaration order, so a matching hash resolves to this constant, and
     * FUNCTION_COMPONENT_LIST is reached only through getCommandByIndex(90).
     */
    MASTERCLEARSD         ("0000000000000000",  30,        "Master Clear"          , new StartActivityCommandRun ("com.talletia.emode","ShutdownMC"     ),            Strategy.NONE),
    PRODUCE_INFORMATION   ("E9B2C4FA740D8EAD",  37,        "Produce Information"   , new StartActivityCommandRun ("com.talletia.emode","ProduceInfo"     ),            Strategy.NONE),
    CHIPER                ("378D5B187FEDCDA6",  38,        "Chiper"                , new StartActivityCommandRun ("com.talletia.emode","ChiperTest"     ),            Strategy.ONLY_ALWAYS_SINGLE),
    USBSWITCH             ("BA01EA8D8C14CAC3",  39,        "UsbSwitch"             , new StartActivityCommandRun ("com.talletia.emode","UsbSwitch"      ),            Strategy.ONLY_ALWAYS_SINGLE),
    WIFI_MAC       	      ("8F612999DFDA7083",  40,        "Wifi Mac Address"      , new StartActivityCommandRun ("com.talletia.emode","WifiMACTest"    ),            Strategy.ONLY_ALWAYS_SINGLE),
    TESTFLAG              ("10B6352AAE05F7A8",  41,        "Test Flag"             , new StartActivityCommandRun ("com.talletia.emode","TestFlag"       ),            Strategy.ONLY_ALWAYS_SINGLE),
    SENSOR                ("F3B2CD30B9807FE8",  42,        "Sensor"                , new StartActivityCommandRun ("com.talletia.emode","SensorTest"     ),            Strategy.SMART_ALWAYS),
    FUNCTION_AUTODETECT   ("2EDD86EDA2C94993",  43,        "Function AutoDetect"   , new StartActivityCommandRun ("com.talletia.emode","AutoDetect"     ),            Strategy.NONE),
    //specific function
    REBOOT                ("67854041B754D096",  45,        "Reboot Mobile"             , new SpecificCommandRun (),     Strategy.NONE),
    LOGSET                ("C0E4C63251419BAF",  46,        "Logset"                , new StartActivityCommandRun ("com.talletia.emode","Logset"         ),            Strategy.ONLY_ALWAYS_SINGLE),
    /**
     * SpecificCommandRun switches on the constant itself, so a new constant using it needs its own
     * case there; without one, run has no effect.
     */
    AIRPLANE_MODE_ON      ("0D2B8622F630EA8F",  47,        "Open Airplane Mode"        , new SpecificCommandRun (),     Strategy.NONE),
    AIRPLANE_MODE_OFF     ("F3541EA5E2F27F16",  48,        "Close Airplane Mode"       , new SpecificCommandRun (),     Strategy.NONE),
    ENABLEEMODE           ("4701DA9372B93D18",  49,        "enableEmode"             , new SpecificCommandRun (),     Strategy.NONE),
    DISABLEEMODE          ("B70BF1A6C322E539",  50,        "disableEmode"            , new SpecificCommandRun (),     Strategy.NONE),
    FLASHLAMP             ("674559E9FF7EA38B",  54,        "Flash Lamp"            , new StartActivityCommandRun ("com.talletia.emode","FlashLampTest"  ),          Strategy.ONLY_ALWAYS_SINGLE),
    SAVEQXDM              ("A2DCD467921DE6D6",  58,        "QXDM Log"      , new StartActivityCommandRun("com.talletia.emode","MDLogTool"),  Strategy.ONLY_ALWAYS_SINGLE),
    RADIOFREQUENCY        ("9E5ECA393538EF34",  63,        "RadioFrequency"      , new StartActivityCommandRun("com.talletia.emode","RadioFrequency"),  Strategy.ONLY_ALWAYS_SINGLE),
    SWITCH_SHUTDOWN_ON    ("8747495748B66BC8",  64,        "SwitchShutdown On"   , new SpecificCommandRun(),     Strategy.NONE),
    SWITCH_SHUTDOWN_OFF   ("0D4F504CB5DF6CF5",  65,        "SwitchShutdown Off"  , new SpecificCommandRun(),     Strategy.NONE),
    SWITCH_USB_ON         ("7EAD70AE48466E7E",  66,        "SwitchUSBCharge On"  , new SpecificCommandRun(),     Strategy.NONE),
    SWITCH_USB_OFF        ("8C47B67E03FCB827",  67,        "SwitchUSBCharge Off" , new SpecificCommandRun(),     Strategy.NONE),
    BROWSERCONFIG         ("4A9CE619CE802275",  68,        "Browser Config"  , new StartActivityCommandRun ("com.talletia.emode","BrowserConfig"),   Strategy.ONLY_ALWAYS),

    LIGHT                 ("AD8A5108504D8802",  85,        "Light Test"  , new StartActivityCommandRun ("com.talletia.emode","LightTest"),   Strategy.ONLY_ALWAYS),
    
    WIFIFCC               ("0B313AD9A63BC0A4",  86,        "Fcc Test"      , new StartActivityCommandRun("com.android.fcctest","FccTest"),  Strategy.NONE),
    MAINCAMERA            ("525DFC8C0309A2C9",  87,        "Main Camera"      , new StartActivityCommandRun("com.talletia.emode","MainCamera"),  Strategy.ONLY_DELAY),
    FONTCAMERA            ("B5BF1CF60AD6A01F",  88,        "Font Camera"      , new StartActivityCommandRun("com.talletia.emode","FontCamera"),  Strategy.ONLY_DELAY),
    LOGUP                 ("8E7BE90DBD91083C",  89,        "Logset Catcher"      , new StartActivityCommandRun("com.talletia.emode","LogsetCatcher"),  Strategy.ONLY_ALWAYS_SINGLE),
    FUNCTION_COMPONENT_LIST             ("0000000000000000",  90,        "Produce List Menu"          , new StartActivityCommandRun("com.talletia.emode","EmodeSubmenu"),  Strategy.NONE),
    UNSIMLOCK             ("73EFE34DC5F575BD",  247,        "UnSIMlock" , new StartActivityCommandRun ("com.android.phone","DepersoPanel"),   Strategy.NONE),
    MASTERCLEAR           ("AE813A6455ECE5F7",  249,        "Master Clear & Reboot" , new StartActivityCommandRun ("com.talletia.emode","RebootMC"),   Strategy.NONE)
    ;

    /**
     * Every constant constructs a new runner, so no runner is shared. init(this) runs while the
     * constant is being built, which lets SpecificCommandRun switch on its owner and
     * StartActivityCommandRun read its index later.
     */
    private Command(String md5, int index,String desc,CommandRunInterface cmdRun, Strategy strategy) {
        this.md5 = md5;
        this.index = index;
        this.desc = desc;
        this.cmdRun = cmdRun;
        this.cmdRun.init(this);
        this.strategy = strategy;
    }



    /**
     * Hashes the input with Md5Util.getMD5Str, then scans the constants in declaration order with
     * a case-sensitive equals against each stored string. The first match is returned; if none
     * matches, the result is NONE. The chosen description is logged on every call.
     */
    public static Command getCommandByNumber(String number) {
    	Command ret = NONE;
    	String numberMd5 = Md5Util.getMD5Str(number);
        for(Command cmd : Command.values()) {
            if(cmd.md5.equals(numberMd5)) {
                ret = cmd;
                break;
            }
        }
        Log.v("Command dsf",ret.desc);
    	return ret;
    }


    /**
     * Linear scan on index, first match wins. For example 42 returns SENSOR, 15 or 18 returns
     * NONE, and 0 returns NONE because that is NONE's own index.
     */
    public static Command getCommandByIndex(int index) {
    	Command ret = NONE;
        for(Command cmd : Command.values()) {
            if(cmd.index==index) {
                ret = cmd;
                break;
            }
        }
        Log.v("Command dsf",ret.desc);
    	return ret;
    }

    /**
     * Set once by the constructor and bound to this constant through init.
     */
    private CommandRunInterface cmdRun;
    private String md5;
    private int index;
    private String desc;
    /**
     * Stored and returned by getStrategy; this enum does not act on it.
     */
    private Strategy strategy;



    public int getIndex() {
        return index;
    }

    public String getDesc() {
        return desc;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    /**
     * Tag attached to each command and read back through getStrategy.
     */
    public enum Strategy {
        NONE,
        NORMAL_ALWAYS,
        NORMAL_DELAY,
        ONLY_ALWAYS,
        ONLY_DELAY,
        SMART_ALWAYS,
        ONLY_ALWAYS_SINGLE
    }

    /**
     * For a StartActivityCommandRun this path checks the emode switch and the second-password gate
     * before launching.
     */
    public void run(Context context) {
    	cmdRun.run(context);
    }

    /**
     * For a StartActivityCommandRun this skips both gates and marks the intent with the Auto
     * extra.
     */
    public void runAuto(Context context) {
        cmdRun.runAuto(context);
    }

}
