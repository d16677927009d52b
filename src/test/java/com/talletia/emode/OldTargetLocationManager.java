/*
 * Shadows LocationManager to keep the GpsStatus calls working. Listeners are kept in a list,
 * simulateGpsStatus stores the latest GnssStatus and notifies each listener with
 * GPS_EVENT_SATELLITE_STATUS, and getGpsStatus then builds a GpsStatus from that stored value. A
 * listener therefore reads the new satellites when it calls getGpsStatus from its callback.
 */
package com.talletia.emode;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Host side: a device keeps the GpsStatus calls for apps that target Android 11 or older, as this
 * one does; Robolectric's stand-in refuses them on SDK 35 whatever the target.
 */
@Implements(LocationManager.class)
public class OldTargetLocationManager extends ShadowLocationManager {
    /**
     * The list keeps duplicates: a listener added twice is notified twice and needs two removals
     * to stop.
     */
    private final List<GpsStatus.Listener> gpsListeners = new ArrayList<>();
    private GnssStatus gnssStatus;

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return gpsListeners.add(listener);
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        gpsListeners.remove(listener);
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        // Each call creates a new GpsStatus instead of filling the one passed in. Before any
        // simulation an empty built GnssStatus is used, so no satellites are reported.
        return GpsStatus.create(gnssStatus == null ? new GnssStatus.Builder().build() : gnssStatus, 0);
    }

    /** The satellites in view change: each GpsStatus listener hears of it. */
    public void simulateGpsStatus(GnssStatus status) {
        gnssStatus = status;
        // Looping over a copy lets a listener remove itself inside onGpsStatusChanged without a
        // ConcurrentModificationException.
        for (GpsStatus.Listener listener : new ArrayList<>(gpsListeners)) {
            listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        }
    }
}
