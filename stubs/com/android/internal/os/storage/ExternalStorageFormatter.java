/*
 * Stand-in: the system's external-storage formatter service, which SDK 35 lacks. ZteInterface
 * only addresses it by its component name.
 */
package com.android.internal.os.storage;

import android.content.ComponentName;

public class ExternalStorageFormatter {
    /**
     * Only the component name is kept here; the platform class is also the Service that formats
     * the card.
     */
    public static final ComponentName COMPONENT_NAME =
            new ComponentName("android", ExternalStorageFormatter.class.getName());
}
