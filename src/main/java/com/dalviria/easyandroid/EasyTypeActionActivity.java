/*
 * Hands a request carried in intent extras to EasyTypeAction, then finishes at once with
 * RESULT_OK. Nothing is dispatched unless both the type and action extras exist; title and args
 * default to empty.
 */
package com.dalviria.easyandroid;

import android.os.Bundle;

public class EasyTypeActionActivity extends EasyActivity {
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        if (getIntent().hasExtra("type")&&getIntent().hasExtra("action")) {
            EasyTypeAction.startAction(this,
                    getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : "",
                    getIntent().hasExtra("type") ? getIntent().getStringExtra("type") : "",
                    getIntent().hasExtra("action") ? getIntent().getStringExtra("action") : "",
                    getIntent().hasExtra("args") ? getIntent().getStringExtra("args") : "");
        }
        // The result and the finish happen whether or not the dispatch started anything.
        setResult(RESULT_OK);
        finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
    }
}
