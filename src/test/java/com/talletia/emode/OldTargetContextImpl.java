/*
 * Shadows ContextImpl so that service-intent validation runs only when the app's target SDK is 21
 * or higher; for older targets an implicit service intent is let through without the check.
 */
package com.talletia.emode;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host side: a device binds an implicit service intent for apps that target Android 4.4 or older,
 * as this one does; Robolectric's stand-in refuses it whatever the target.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class OldTargetContextImpl extends ShadowContextImpl {

    @Implementation
    @Override
    protected void validateServiceIntent(Intent service) {
        // The target is read from the running application on every call, so a test that changes
        // targetSdkVersion sees the change at once; 20 or below skips validation.
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
            super.validateServiceIntent(service);
        }
    }
}
