// Stand-in for the Umeng push SDK's Xiaomi channel registrar (MiPushRegistar, org.android.agoo), which no
// registry serves: registering with the vendor's push service does nothing here.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
