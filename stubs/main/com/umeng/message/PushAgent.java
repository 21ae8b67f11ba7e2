// Stand-in for the Umeng push SDK's PushAgent (com.umeng.message): the served package needs native
// libraries and Umeng's servers to register. Registration succeeds with a device token made on
// this machine; enabling and disabling push is kept; aliases and tags are kept and reported as set;
// the handlers are kept for a test to hand messages to.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();
    /** alias type → alias */
    public final Map<String, String> aliases = new HashMap<>();
    private final TagManager tagManager = new TagManager();
    private String registrationId = "";
    private boolean enabled = true;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void register(IUmengRegisterCallback callback) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(registrationId);
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void enable(IUmengCallback callback) {
        enabled = true;
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        enabled = false;
        callback.onSuccess();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onAppStart() {
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        aliases.put(type, alias);
        callBack.onMessage(true, "ok");
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        aliases.remove(type, alias);
        callBack.onMessage(true, "ok");
    }
}
