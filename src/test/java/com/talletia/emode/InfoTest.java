/*
 * Tests of the information screens on a fresh Host. Each test sets what the device would report,
 * such as telephony ids, system properties, NV files in host.nvDir, Wi-Fi scan results, the
 * Bluetooth service, memory, GNSS status or location. It then opens a command and checks the text
 * shown. Some screens fill in their text from their own threads, so those checks poll with await.
 */
package com.talletia.emode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talletia.emode.command.Command;
import com.talletia.emode.external.ZteDeviceInfoInterface;
import com.talletia.emode.external.ZteInterface;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The information screens. */
public class InfoTest extends HostTest {
    /**
     * Writes an NV item as a file named after the item in the Host's NV folder; the UTF-8 contents
     * replace any earlier value.
     */
    private void nv(String item, String value) throws Exception {
        Files.write(new File(host.nvDir, item).toPath(), value.getBytes("UTF-8"));
    }

    private TelephonyManager telephony() {
        return host.app.getSystemService(TelephonyManager.class);
    }

    @Test
    public void imsiShowsTheSubscriberIdOrUnknown() {
        // Without a subscriber id the screen shows UNKNOWN; an id set afterwards shows
        // upper-cased, so 310260abc becomes 310260ABC.
        assertEquals("IMSI:UNKNOWN", text(open(Command.IMSI), R.id.content));
        shadowOf(telephony()).setSubscriberId("310260abc");
        assertEquals("IMSI:310260ABC", text(open(Command.IMSI), R.id.content));
    }

    @Test
    public void imeiShowsTheDeviceIdOrUnknown() {
        assertEquals("IMEI:UNKNOWN", text(open(Command.IMEI), R.id.content));
        shadowOf(telephony()).setDeviceId("356938035643809");
        Activity imei = open(Command.IMEI);
        assertEquals("IMEI", text(imei, R.id.title));
        assertEquals("IMEI:356938035643809", text(imei, R.id.content));
    }

    @Test
    public void imeiImsiShowsBoth() {
        shadowOf(telephony()).setDeviceId("356938035643809");
        // IMEI_IMSI is started by an explicit intent, not by a command; NEW_TASK is needed to
        // start it from the application context.
        host.app.startActivity(new Intent(host.app, IMEI_IMSI.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Activity both = host.settle();
        assertEquals("IMEI:356938035643809", text(both, R.id.m0_t1));
        assertEquals("IMSI:UNKNOWN", text(both, R.id.m0_t2));
    }

    @Test
    public void innerVersionShowsTheBuild() {
        // The model number comes from Robolectric's build, and with no software version property
        // the line falls back to unknown.
        SystemProperties.set("ro.build.baseband_version", "MPSS.1.2");
        Activity version = open(Command.INNER_VERSION);
        assertEquals("Model Number:  robolectric", text(version, R.id.m0_tt));
        assertEquals("Baseband Version:  MPSS.1.2", text(version, R.id.m0_t1));
        assertTrue(text(version, R.id.m0_t2).startsWith("Kernel Version:  "));
        assertEquals("Software Version:  unknown", text(version, R.id.m0_t4));
    }

    /**
     * Reads only the rows the list has laid out as children, so a preference scrolled out of view
     * is missing; a row without a summary view adds null.
     */
    private static List<String> shownSummaries(Activity activity) {
        ListView list = ((PreferenceActivity) activity).getListView();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView summary = list.getChildAt(i).findViewById(android.R.id.summary);
            shown.add(summary == null ? null : summary.getText().toString());
        }
        return shown;
    }

    private static Preference preference(Activity activity, String key) {
        return ((PreferenceActivity) activity).findPreference(key);
    }

    @Test
    public void produceInfoShowsSummariesAndItsEntriesOpenTheirScreens() throws Exception {
        // With this USB config the first entry reads enable; with no subscriber id the fourth
        // reads UNKNOWN.
        SystemProperties.set("persist.sys.usb.config", "mass_storage,cdrom");
        Activity info = open(Command.PRODUCE_INFORMATION);
        assertEquals("enable", preference(info, "p_info0").getSummary());
        assertEquals("UNKNOWN", preference(info, "p_info3").getSummary());
        ((PreferenceActivity) info).getListView().setSelection(6);
        await(() -> shownSummaries(info).contains("unknown"));
        // back on the list, the serial now in NV shows in its row
        nv("em_info", "SN0123456789XYZ\nPASS\n");
        // Going through IMSI is what makes the info screen resume. settle returns it to the top,
        // and await then sees the first 12 characters of the NV line, not the whole line.
        open(Command.IMSI).findViewById(R.id.buttonYes).performClick();
        assertEquals(info, host.settle());
        await(() -> shownSummaries(info).contains("SN0123456789"));

        // Parallel arrays: clicking keys[i] must open screens[i]. The listener is called directly,
        // and the opened screen is then finished and settled away, so each click starts from the
        // info screen.
        String[] keys = {"p_info1", "p_info4", "p_info7", "p_info8", "p_info10"};
        Class<?>[] screens = {InnerVersion.class, TestFlag.class, BluetoothInfoTest.class, WifiMACTest.class, ChiperTest.class};
        for (int i = 0; i < keys.length; i++) {
            Preference entry = preference(info, keys[i]);
            entry.getOnPreferenceClickListener().onPreferenceClick(entry);
            assertEquals(screens[i], host.settle().getClass());
            host.settle().finish();
            host.settle();
        }
    }

    @Test
    public void chiperShowsWhatTheDeviceFilesAndPropertiesGive() {
        // With this chip type the Wi-Fi text carries the vendor line checked below; the fuse and
        // LCD sources are absent here, so their fallback messages are checked.
        SystemProperties.set("wifi.chip.type", "WCN3660");
        Activity chiper = open(Command.CHIPER);
        assertEquals("Fuse info cannot read, please check it.", text(chiper, R.id.FuseInfor));
        assertTrue(text(chiper, R.id.WIFIInfor).contains("Device manufacturing:Qualcomm"));
        assertTrue(text(chiper, R.id.LCDInfor).endsWith("isn't exsit  or you has't the read authority!\n"));
    }

    @Test
    public void chipVendorRules() throws Exception {
        ZteDeviceInfoInterface info = new ZteDeviceInfoInterface();
        // The Wi-Fi check matches a single vendor line; for Bluetooth, a type with two tags yields
        // both vendor names joined, as the expected string shows.
        SystemProperties.set("wifi.chip.type", "AR6003-WCN");
        assertTrue(info.getWifiInformation().contains("manufacturing:Qualcomm\n"));
        SystemProperties.set("bt.chip.type", "QCM-BCM");
        assertEquals("\n               QualcommBroadcom\n", info.getBTInformation());

        // Made relative to the working directory, where getFuseInfo finds it in this setup. mkdirs
        // must return true, so a tree left over from an earlier run fails here, and finally
        // removes the whole sys tree even when an assert fails.
        File dir = new File("sys/devices/system/zte_ftm/zte_ftm0");
        assertTrue(dir.mkdirs());
        try {
            Files.write(new File(dir, "simlock_status").toPath(), "1\n".getBytes());
            Files.write(new File(dir, "secboot_status").toPath(), "0".getBytes());
            // The trailing newline in the first file is dropped, so 1\n shows as "is 1".
            assertEquals("Fuse Information:\n simlock_status is 1\n secboot_status is 0", info.getFuseInfo());
        } finally {
            Host.deleteTree(new File("sys"));
        }
    }

    @Test
    public void testFlagReadsTheBoardSerialAndFlagFromNv() throws Exception {
        Activity flag = open(Command.TESTFLAG);
        // Without NV data the serial reads unknown. With a first line of at least 12 characters,
        // the first 12 show. A shorter line such as SN01234 gives unknown again, and a missing
        // second line makes the flag unknown.
        assertEquals("Board Serial:  \nunknown", text(flag, R.id.m0_t1));
        nv("em_info", "SN0123456789XYZ\nPASS\n");
        flag = open(Command.TESTFLAG);
        assertEquals("Board Serial:  \nSN0123456789", text(flag, R.id.m0_t1));
        assertEquals("Test Flag:  PASS", text(flag, R.id.m0_t2));
        nv("em_info", "SN01234\nPASS\n");
        assertEquals("Board Serial:  \nunknown", text(open(Command.TESTFLAG), R.id.m0_t1));
        nv("em_info", "SN0123456789XYZ\n");
        assertEquals("Test Flag:  unknown", text(open(Command.TESTFLAG), R.id.m0_t2));
    }

    @Test
    public void radioFrequencyShowsTheNvBand() throws Exception {
        // With no band file the screen shows the literal unknow; with one, it shows the first line
        // without its newline.
        assertEquals("unknow", text(open(Command.RADIOFREQUENCY), R.id.content));
        nv("band", "GSM850/WCDMA2100\n");
        assertEquals("GSM850/WCDMA2100", text(open(Command.RADIOFREQUENCY), R.id.content));
    }

    /**
     * Builds a scan result from an SSID, a BSSID, a signal level in dBm and a frequency in MHz;
     * every result gets the same capabilities string.
     */
    private static ScanResult scan(String ssid, String bssid, int level, int frequency) {
        ScanResult result = new ScanResult();
        result.setWifiSsid(WifiSsid.fromBytes(ssid.getBytes()));
        result.BSSID = bssid;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        result.level = level;
        result.frequency = frequency;
        return result;
    }

    private static List<String> rows(Activity activity) {
        TableLayout table = activity.findViewById(R.id.test_table);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            rows.add(((TextView) ((TableRow) table.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return rows;
    }

    @Test
    public void wifiListsEachScanResultWithItsChannelAndRefreshRebuilds() {
        WifiManager wifi = host.app.getSystemService(WifiManager.class);
        shadowOf(wifi).setScanResults(Arrays.asList(scan("home", "00:11:22:33:44:55", -50, 2437),
                scan("five", "66:77:88:99:aa:bb", -70, 5180)));
        Activity screen = open(Command.WIFI_MAC);
        assertEquals("WIFIMAC:unknown", text(screen, R.id.mac_add));
        // 2437 MHz shows as channel 6, while 5180 MHz, a 5 GHz frequency, shows channel 0; each
        // SSID is shown quoted.
        assertEquals(Arrays.asList(
                "SSID:\"home\" BSSID:00:11:22:33:44:55 Capabilities:[WPA2-PSK-CCMP][ESS] Strength:-50 Frequency:2437 Channel:6\n",
                "SSID:\"five\" BSSID:66:77:88:99:aa:bb Capabilities:[WPA2-PSK-CCMP][ESS] Strength:-70 Frequency:5180 Channel:0\n"),
                rows(screen));
        // 2484 MHz gives channel 14, and an SSID with a comma and a space is shown whole.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Cafe, Guest", "00:00:00:00:00:01", -80, 2484)));
        // Refresh rebuilds the table from the current scan list, so the two old rows are replaced
        // by one.
        screen.findViewById(R.id.Refresh).performClick();
        assertEquals(1, rows(screen).size());
        assertTrue(rows(screen).get(0).startsWith("SSID:\"Cafe, Guest\" BSSID:00:00:00:00:00:01 "));
        assertTrue(rows(screen).get(0).endsWith("Channel:14\n"));
    }

    @Test
    public void bluetoothIsTurnedOnForTheTestAndOffAgain() throws Exception {
        Activity bt = open(Command.BT);
        // the spinner waited for the service's STATE_ON
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("BT status:on", text(bt, R.id.m0_t1));
        assertEquals(Host.BT_ADDRESS, text(bt, R.id.m0_t2));
        bt.findViewById(R.id.buttonYes).performClick();
        host.settle();
        // Bluetooth was off before the screen opened, so Yes turns it off again.
        assertFalse(host.bluetooth.isEnabled());
    }

    @Test
    public void bluetoothAlreadyOnStaysOn() throws Exception {
        // Enabled before the screen opens: the status then reads with a space, "BT status: on",
        // and Yes leaves Bluetooth on.
        host.bluetooth.enable("settings");
        Activity bt = open(Command.BT);
        assertEquals("BT status: on", text(bt, R.id.m0_t1));
        bt.findViewById(R.id.buttonYes).performClick();
        host.settle();
        assertTrue(host.bluetooth.isEnabled());
    }

    @Test
    public void bluetoothServiceTestStartsAndStopsTheServices() {
        Activity bt = open(Command.BTSERVICETEST);
        // The test reads the last value written to each init control property: start names
        // bttestmode, and stop names hciattach.
        assertEquals("bttestmode", SystemProperties.get("ctl.start"));
        bt.findViewById(R.id.buttonYes).performClick();
        host.settle();
        assertEquals("hciattach", SystemProperties.get("ctl.stop"));
    }

    @Test
    public void memoryEntryOfTheMainMenuShowsTheFigures() {
        Activity menu = open(Command.MAIN_MENU);
        // Row 11 of the main menu opens the memory screen, which shows the 2 GiB total and 768 MiB
        // available that Host set.
        shadowOf((ListView) menu.findViewById(R.id.ListView)).performItemClick(11);
        Activity memory = host.settle();
        assertTrue(memory instanceof MemoryTest);
        assertEquals("Total:2,048M\nAvailable:768M", text(memory, R.id.content));
    }

    @Test
    public void formatSizeRule() {
        // Under 1024 the count prints as a grouped number, so 1023 becomes 1,023; 1024 becomes 1K.
        assertEquals("0", ZteInterface.formatSize(0));
        assertEquals("1,023", ZteInterface.formatSize(1023));
        assertEquals("1K", ZteInterface.formatSize(1024));
    }

    @Test
    public void gpsShowsSatellitesAndPosition() {
        Activity gps = open(Command.GPS);
        // Shadow.extract returns the LocationManager's shadow, used as OldTargetLocationManager to
        // push a GNSS status to the screen.
        OldTargetLocationManager location = Shadow.extract(host.app.getSystemService(LocationManager.class));
        // The builder's arguments map to the shown (svid;cn0;elevation;azimuth): svid 5, 30 dB-Hz,
        // elevation 45 and azimuth 90 print as (5;30.0;45.0;90.0).
        location.simulateGpsStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 30f, 45f, 90f, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 12, 20f, 10f, 180f, true, true, false, false, 0, false, 0)
                .build());
        assertEquals("Satellites Count:2", text(gps, R.id.m0_t3));
        assertEquals("(5;30.0;45.0;90.0) (12;20.0;10.0;180.0) ", text(gps, R.id.m0_t2));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(121.25);
        shadowOf(host.app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // The location update reaches the screen through the main looper, so the looper is idled
        // before the text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Latitude/Longitude:31.5,121.25", text(gps, R.id.m0_t4));
    }
}
