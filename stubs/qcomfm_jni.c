/*
 * Stand-in: the vendor's FM radio native library, which FmTest loads in its static block. The
 * receiver stand-in (qcom.fmradio.FmReceiver) does its work in Java, so the library holds only
 * its name.
 */
const char qcomfm_jni_name[] = "qcomfm_jni";
