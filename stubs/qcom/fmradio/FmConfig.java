/*
 * Stand-in: the vendor FM radio's configuration, which FmTest fills before enabling the receiver.
 */
package qcom.fmradio;

public class FmConfig {
    private int radioBand;
    private int chSpacing;
    private int emphasis;
    private int rdsStd;
    private int lowerLimit;
    private int upperLimit;

    public void setRadioBand(int band) {
        radioBand = band;
    }

    public void setChSpacing(int spacing) {
        chSpacing = spacing;
    }

    public void setEmphasis(int emphasis) {
        this.emphasis = emphasis;
    }

    public void setRdsStd(int rdsStd) {
        this.rdsStd = rdsStd;
    }

    public void setLowerLimit(int kHz) {
        lowerLimit = kHz;
    }

    public void setUpperLimit(int kHz) {
        upperLimit = kHz;
    }

    public int getLowerLimit() {
        return lowerLimit;
    }

    public int getUpperLimit() {
        return upperLimit;
    }
}
