// Stand-in for the Umeng push SDK's UmengNotifyClickActivity (com.umeng.message): the served
// package needs native libraries. A vendor-channel notification tap starts the subclass with the
// message in its intent, which is handed to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
