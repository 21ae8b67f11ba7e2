// Stand-in for the Umeng push SDK's Huawei channel registrar (HuaWeiRegister, org.android.agoo), which no
// registry serves: registering with the vendor's push service does nothing here.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
