// Stand-in for the Umeng push SDK's Meizu channel registrar (MeizuRegister, org.android.agoo), which no
// registry serves: registering with the vendor's push service does nothing here.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
