// Stand-in for the Umeng push SDK's OPPO channel registrar (OppoRegister, org.android.agoo), which no
// registry serves: registering with the vendor's push service does nothing here.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
