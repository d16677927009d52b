/*
 * Stand-in: the modem's NV items, a device store that this host lacks. Each item is a file in the
 * folder named by the Java system property qcnvitems.dir; an item that was never written, or a
 * folder that is not there, fails with IOException as an unreadable NV item does.
 */
package com.qualcomm.qcnvitems;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class QcNvItems {
    private final File dir = new File(System.getProperty("qcnvitems.dir", "/persist/nv"));

    public QcNvItems(Context context) {
    }

    private byte[] read(String item) throws IOException {
        return Files.readAllBytes(new File(dir, item).toPath());
    }

    private void write(String item, byte[] value) throws IOException {
        Files.write(new File(dir, item).toPath(), value);
    }

    private void writeShort(String item, short value) throws IOException {
        write(item, Short.toString(value).getBytes(StandardCharsets.US_ASCII));
    }

    /** The engineering-mode info, one entry a line: the board serial first, then the test flag. */
    public String[] GetEmInfo() throws IOException {
        List<String> lines = Files.readAllLines(new File(dir, "em_info").toPath(), StandardCharsets.UTF_8);
        return lines.toArray(new String[0]);
    }

    public String getBand() throws IOException {
        return new String(read("band"), StandardCharsets.UTF_8).trim();
    }

    public void set_nv_proximity_cal_data(short far, short near) throws IOException {
        write("proximity_cal_data", new byte[] {(byte) far, (byte) near});
    }

    public byte[] get_nv_proximity_cal_data() throws IOException {
        return read("proximity_cal_data");
    }

    public void set_nv_err_fatal_options(short value) throws IOException {
        writeShort("err_fatal_options", value);
    }

    public void set_nv_diag_debug_control(short value) throws IOException {
        writeShort("diag_debug_control", value);
    }

    public void set_nv_diag_debug_detail(short value) throws IOException {
        writeShort("diag_debug_detail", value);
    }

    public void set_nv_detect_hw_reset(short value) throws IOException {
        writeShort("detect_hw_reset", value);
    }
}
