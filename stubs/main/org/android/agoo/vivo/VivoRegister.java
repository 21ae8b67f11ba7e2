// Stand-in for the Umeng push SDK's vivo channel registrar (VivoRegister, org.android.agoo), which no
// registry serves: registering with the vendor's push service does nothing here.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
