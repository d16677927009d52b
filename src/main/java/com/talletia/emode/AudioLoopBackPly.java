/*
 * Empty loopback player class: it keeps no state, and its only method, free, has an empty body.
 */
package com.talletia.emode;

/**
 * The loopback player that HeadsetTest keeps and frees when it pauses. It holds no audio
 * resource of its own, so freeing it releases nothing.
 */
public class AudioLoopBackPly {

    public void free() {
    }
}
