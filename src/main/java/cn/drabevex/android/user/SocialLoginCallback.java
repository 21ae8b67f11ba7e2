/*
 * Receives the server's JSON reply to a social login, parses it with the listener's platform name
 * as the login type, and hands the result to the listener's activity.
 */
package cn.drabevex.android.user;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

class SocialLoginCallback implements Consumer<JsonObject> {
    final SocialAuthListener listener;

    public SocialLoginCallback(SocialAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(@NonNull JsonObject o) throws Throwable {
        listener.activity.onLoginResult(UserManager.parseResponse(listener.activity, o, listener.platform.name(), true));
    }
}
