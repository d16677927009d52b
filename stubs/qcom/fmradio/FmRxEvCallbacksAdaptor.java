/*
 * Stand-in: the vendor FM radio's event callbacks; FmTest hands the receiver a plain instance.
 */
package qcom.fmradio;

public class FmRxEvCallbacksAdaptor {
}
