/*
 * Fills the em_chiper layout with hardware details queried once in onCreate from the device-info
 * interface. The fuse data appears without a prefix, and the LCD, touch screen, Wi-Fi, Bluetooth,
 * camera and flash information each appear behind a label. Nothing refreshes later, so the values
 * are those read when the screen opened.
 */
package com.talletia.emode;

import android.os.Bundle;
import android.widget.TextView;

import com.talletia.emode.external.ZteDeviceInfoInterface;

public class ChiperTest extends EmodeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_chiper);
        // One interface instance answers every query below.
        ZteDeviceInfoInterface info = new ZteDeviceInfoInterface();
        TextView title = findViewById(R.id.ChiperTitle);
        title.setText("Chiper Test");
        TextView fin = findViewById(R.id.FuseInfor);
        fin.setText(info.getFuseInfo());
        TextView l = findViewById(R.id.LCDInfor);
        l.setText("LCD Information:"+info.getLcdInformation());
        TextView t = findViewById(R.id.TouchScreenInfor);
        t.setText("TouchScreen Information:"+info.getTouchScreenInformation());
        TextView w = findViewById(R.id.WIFIInfor);
        w.setText("WIFI Information: "+info.getWifiInformation());
        TextView b = findViewById(R.id.BTInfor);
        b.setText("BT Information:"+info.getBTInformation());
        TextView c = findViewById(R.id.CameraInfor);
        c.setText("Camera Information:"+info.getCameraInformation());
        TextView f = findViewById(R.id.FlashInfor);
        f.setText("Flash Information:"+info.getFlashInformation());
    }
}
