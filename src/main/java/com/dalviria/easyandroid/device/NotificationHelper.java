package com.dalviria.easyandroid.device;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.util.res.ResourceLookup;

public class NotificationHelper {

    /**
     * 获取下一个PendingIntent的requestCode（自增，取值范围0~65535）
     */
    public static int nextPendingIntentRequestCode(Context context) {
        // The stored counter keeps growing and only the returned value wraps, so 65535 gives 65535
        // and 65536 gives 0.
        int requestCode = SharedPrefs.getInt(context, "pending_intent_request_code", 0);
        SharedPrefs.putInt(context, "pending_intent_request_code", requestCode + 1);
        return requestCode % 65536;
    }

    /**
     * 绑定Id
     *
     * @param id 通知 id
     */
    public static void notifyById(Context context, int id, Notification notification) {
        // The int id becomes a decimal string tag, and the real notification id is that string's
        // hash. For example, 5 becomes tag "5" with id 53, so a matching cancel must go through
        // cancelById or cancelByTag.
        notifyByTag(context, id + "", notification);
    }

    /**
     * 绑定Id
     *
     * @param id 通知 id
     */
    public static void cancelById(Context context, int id) {
        // Uses the same id-to-string conversion as notifyById, so it removes exactly what
        // notifyById(context, id, …) posted.
        cancelByTag(context, id + "");
    }

    /**
     * 绑定tag
     *
     * @param tag 通知 tag
     */
    public static void cancelByTag(Context context, String tag) {
        // The tag must be non-null. The id passed to the manager is derived from tag.hashCode(),
        // the same way notifyByTag does it.
        final NotificationManager nm = getNotificationManager(context);
        if (nm != null) {
            nm.cancel(tag, tag.hashCode());
        }
    }

    /**
     * 获取通知管理器。
     */
    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Creates a builder for creating notifications.
     *
     * @param context Context
     * @return NotificationBuilder 一个通知构建器。用于构建Notification incrementally
     */
    public static NotificationBuilder createBuilder(Context context) {
        return new NotificationBuilder(context);
    }

    /**
     * 绑定tag
     *
     * @param tag 通知 tag
     */
    public static void notifyByTag(Context context, String tag, Notification notification) {
        // The tag also supplies the numeric id through hashCode(). Equal tags replace each other's
        // notification, and cancelByTag with the same string removes it. The tag must be non-null.
        final NotificationManager nm = getNotificationManager(context);
        if (nm != null) {
            nm.notify(tag, tag.hashCode(), notification);
        }
    }

    /**
     * A builder for creating notifications.
     * 一个通知构建器。用于构建Notification incrementally
     *
     * @see android.app.Notification
     */
    public static class NotificationBuilder {
        private NotificationCompat.Builder builder;
        private String tag;
        /**
         * Set by the two-argument constructor or by setChannelId. While it is null, build()
         * creates the default channel.
         */
        private String channelId;// sdk大于等于26的 channelId


        public NotificationBuilder(Context context) {
            this(context, null);
        }

        public NotificationBuilder(Context context, String channelId) {
            // These defaults are applied before any setter runs, so a later setter call overrides
            // them.
            builder = new NotificationCompat.Builder(context, channelId);
            this.channelId = channelId;
            //设置通知的时间戳
            builder.setWhen(System.currentTimeMillis());
            //指定可见性
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            //使用全部默认提示（声音、振动、闪光）
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            //仅第一次提示
            builder.setOnlyAlertOnce(true);
            //点击通知栏图标后，该通知自动删除
            builder.setAutoCancel(true);
            //非常驻通知，可被用户清除
            builder.setOngoing(false);
            //设置通知栏的小图标，优先使用友盟推送的默认小图标资源
            if (ResourceLookup.drawableId(context, "umeng_push_notification_default_small_icon") > 0) {
                builder.setSmallIcon(ResourceLookup.drawableId(context, "umeng_push_notification_default_small_icon"));
            } else {
                builder.setSmallIcon(R.mipmap.ic_launcher);
            }

        }

        /**
         * 绑定tag
         *
         * @param id 通知 id
         */
        public NotificationBuilder setTagFromId(int id) {
            // Same decimal conversion as notifyById. Calling show() after setTagFromId(5) posts
            // under the same tag and id as notifyById(context, 5, …).
            tag = id + "";
            return this;
        }

        /**
         * 在Notification上绑定一个tag
         *
         * @param tag tag
         */
        public NotificationBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * 设置通知的正文文本
         *
         * @param value 用于通知的文本
         * @return NotificationBuilder
         */
        public NotificationBuilder setContentText(CharSequence value) {
            builder.setContentText(value);
            return this;
        }

        /**
         * 在Notification上添加一个长标题
         *
         * @param value 用于通知的标题
         * @return NotificationBuilder
         */
        public NotificationBuilder setContentTitle(CharSequence value) {
            builder.setContentTitle(value);
            return this;
        }

        /**
         * 在Notification上添加一个额外的文本通知。在消息中，额外的文本被写在文本行或内容信息下面, 在视觉上类似于子文本
         *
         * @param value the extra text
         * @return NotificationBuilder
         */
        public NotificationBuilder setSubText(CharSequence value) {
            builder.setSubText(value);
            return this;
        }

        /**
         * @param resource 小图片
         * @return NotificationBuilder
         */
        public NotificationBuilder setSmallIcon(int resource) {
            builder.setSmallIcon(resource);
            return this;
        }

        /**
         * @param resource 一般不使用,可以使用setSmallIcon
         * @param level    The level to use for the image
         * @return NotificationBuilder
         */
        public NotificationBuilder setSmallIconWithLevel(int resource, int level) {
            builder.setSmallIcon(resource, level);
            return this;
        }

        /**
         * @param ticker ticker 当通知发生后，出现的滚动提示文字。<br>
         *               notification.tickerText = "通知";
         * @return NotificationBuilder
         */
        public NotificationBuilder setTicker(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        public NotificationBuilder setTickerWithView(CharSequence tickerText, RemoteViews views) {
            builder.setTicker(tickerText, views);
            return this;
        }

        /**
         * @param priority to specify the priority of a notification example{@link NotificationCompat#PRIORITY_MAX} {@link NotificationCompat#PRIORITY_HIGH} {@link NotificationCompat#PRIORITY_DEFAULT} {@link NotificationCompat#PRIORITY_LOW}
         * @return NotificationBuilder
         */
        public NotificationBuilder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }


        /**
         * @param intent contentIntent 通知一旦发布，点击后的意图指向。<br>
         *               PendingIntent pt = PendingIntent.getActivity(MainActivity.this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);<br>
         *               notification.contentIntent=pt;
         * @return NotificationBuilder
         */
        public NotificationBuilder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /**
         * @param intent 一次性无效的意图时执行通知，例如用户点击通知的“清除全部”按钮。<br>
         *               PendingIntent pt = PendingIntent.getActivity(MainActivity.this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);<br>
         *               notification.deleteintent=pt;<br>
         *               messageBuilder.setContentIntent(pt);
         * @return NotificationBuilder
         */
        public NotificationBuilder setDeleteIntent(PendingIntent intent) {
            builder.setDeleteIntent(intent);
            return this;
        }

        /**
         * @param intent 状态栏上突出显示，则执行的意图。
         * @return NotificationBuilder
         */
        public NotificationBuilder setFullScreenIntent(PendingIntent intent, boolean highPriority) {
            builder.setFullScreenIntent(intent, highPriority);
            return this;
        }

        /**
         * @param icon 大图标
         * @return NotificationBuilder
         */
        public NotificationBuilder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /**
         * @param number 通知所代表的数量
         * @return NotificationBuilder
         */
        public NotificationBuilder setNumber(int number) {
            builder.setNumber(number);
            return this;
        }

        /**
         * 设置通知的提示音及其音频流类型
         */
        public NotificationBuilder setSoundWithStream(Uri sound, int streamType) {
            builder.setSound(sound, streamType);
            return this;
        }

        /**
         * @param sound 当通知发生后，通知的提示音。<br>
         */
        public NotificationBuilder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        /**
         * 设置手机的指示灯，不一定有效；具体看设备。<br>
         *
         * @param argb     一般设置Color.GREEN默认表示绿色灯<br>
         * @param onMs     亮屏时间<br>
         * @param offMs    灭屏时间<br>
         * @return NotificationBuilder<br>
         */
        public NotificationBuilder setLights(int argb, int onMs, int offMs) {
            builder.setLights(argb, onMs, offMs);
            return this;
        }

        /**
         * Add a rich notification style to be applied at build time.
         *
         * @param style Object responsible for modifying the notification style
         */
        public NotificationBuilder setStyle(NotificationCompat.Style style) {
            builder.setStyle(style);
            return this;
        }

        /**
         * 设置在隐藏通知内容（如锁屏）时显示的公开版本
         *
         * @param publicVersion Notification to show when the notification is hidden
         */
        public NotificationBuilder setPublicVersion(Notification publicVersion) {
            builder.setPublicVersion(publicVersion);
            return this;
        }

        /**
         * 设置通知是否仅在本设备显示
         */
        @SuppressWarnings("unused")
        public NotificationBuilder setLocalOnly(boolean localOnly) {
            builder.setLocalOnly(localOnly);
            return this;
        }

        /**
         * @param defaults 设置使用默认的通知提示 <br>
         *                 DEFAULT_ALL 使用所有默认值，例如声音，震动，闪屏等等<br>
         *                 DEFAULT_VIBRATE 使用默认手机震动，必须加入震动权限。<br>
         *                 DEFAULT_SOUND 使用默认提示声音。<br>
         *                 DEFAULT_LIGHTS 使用默认闪光提示
         * @return NotificationBuilder
         */
        public NotificationBuilder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        /**
         * 仅第一次提示
         *
         * @return NotificationBuilder
         */
        public NotificationBuilder setOnlyAlertOnce(boolean onlyAlertOnce) {
            builder.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        /**
         * 点击通知栏图标后，该通知自动删除
         *
         * @return NotificationBuilder
         */
        public NotificationBuilder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /**
         * 设置是否为常驻通知
         *
         * @return NotificationBuilder
         */
        public NotificationBuilder setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /**
         * 设置通知的时间戳
         *
         * @return NotificationBuilder
         */
        public NotificationBuilder setWhen(long when) {
            builder.setWhen(when);
            return this;
        }

        /**
         * 设置是否显示通知的时间
         *
         * @return NotificationBuilder
         */
        public NotificationBuilder setShowWhen(boolean show) {
            builder.setShowWhen(show);
            return this;
        }

        /**
         * 设置一个通知LargeView时的文本
         *
         * @return NotificationBuilder
         */
        public NotificationBuilder setContentInfo(CharSequence info) {
            builder.setContentInfo(info);
            return this;
        }

        /**
         * 设置是否将通知的时间戳显示为计时器。
         *
         * @param show true if notification timestamps should be shown as chronometers.
         * @return this object for method chaining
         */
        @SuppressWarnings("unused")
        public NotificationBuilder setUsesChronometer(boolean show) {
            builder.setUsesChronometer(show);
            return this;
        }

        /**
         * set to display a timeout for the notification, example long timeout
         */
        @SuppressWarnings("unused")
        public NotificationBuilder setTimeoutAfter(long timeout) {
            builder.setTimeoutAfter(timeout);
            return this;
        }

        /**
         * @param valueColor 覆盖 small icon的颜色. see integer.
         * @return NotificationBuilder
         */
        public NotificationBuilder setColor(int valueColor) {
            builder.setColor(valueColor);
            return this;
        }

        /**
         * 持续时间内显示指定进度
         *
         * @param maxProgress 最大进度值
         * @param progress    进度值
         * @param indet       true表示不确定状态
         * @return NotificationBuilder
         */
        public NotificationBuilder setProgress(int maxProgress, int progress, boolean indet) {
            builder.setProgress(maxProgress, progress, indet);
            return this;
        }

        /**
         * 显示进度，进度值小于等于0时显示为不确定状态
         *
         * @param maxProgress 最大进度值
         * @param progress    进度值
         * @return NotificationBuilder
         */
        public NotificationBuilder setProgressIndeterminate(int maxProgress, int progress) {
            // Progress of 0 or below is shown as indeterminate. For example, (100, 0) gives a
            // spinning bar and (100, 30) gives 30 of 100.
            builder.setProgress(maxProgress, progress, progress <= 0);
            return this;
        }

        /**
         * @param visibility 设置消息可见性 如 {@link NotificationCompat#VISIBILITY_PRIVATE}隐藏隐私信息
         * @return NotificationBuilder
         */
        public NotificationBuilder setVisibility(int visibility) {
            builder.setVisibility(visibility);
            return this;
        }

        /**
         * 添加通知分组
         *
         * @param groupKey String to identify this notification among groups.
         * @return NotificationBuilder
         */
        public NotificationBuilder setGroup(String groupKey) {
            builder.setGroup(groupKey);
            return this;
        }

        /**
         * 当notification作为group的一部分时，
         * 此通知是否是代表整体
         *
         * @param isGroupSummary true 则这个通知是摘要
         * @return NotificationBuilder
         */
        public NotificationBuilder setGroupSummary(boolean isGroupSummary) {
            builder.setGroupSummary(isGroupSummary);
            return this;
        }

        /**
         * 通知排序key 用来排序这个notification的position在一个group
         *
         * @param sortKey string 用来排序这个position notifications
         * @return NotificationBuilder
         */
        public NotificationBuilder setSortKey(String sortKey) {
            builder.setSortKey(sortKey);
            return this;
        }

        /**
         * @param category 通知的分类
         * @return NotificationBuilder
         */
        public NotificationBuilder setCategory(String category) {
            builder.setCategory(category);
            return this;
        }

        /**
         * 设置桌面角标所使用的图标类型。
         *
         * @param iconType 角标图标类型
         * @return NotificationBuilder
         */
        public NotificationBuilder setBadgeIconType(int iconType) {
            builder.setBadgeIconType(iconType);
            return this;
        }

        /**
         * 对与快捷方式的唯一标识
         *
         * @param shortcutId our id set on the shortcut.
         * @return NotificationBuilder
         */
        public NotificationBuilder setShortcutId(String shortcutId) {
            builder.setShortcutId(shortcutId);
            return this;
        }

        /**
         * 添加任何扩展元数据。{@link NotificationCompat.Builder#getExtras()}
         *
         * @param extras Bundle of metadata
         * @return NotificationBuilder
         */
        public NotificationBuilder setExtras(Bundle extras) {
            builder.setExtras(extras);
            return this;
        }

        /**
         * @param remoteInputHistory 直接回复（RemoteInput）的历史记录，最新的在前
         * @return {@code this} object for method chaining
         */
        public NotificationBuilder setRemoteInputHistory(CharSequence[] remoteInputHistory) {
            builder.setRemoteInputHistory(remoteInputHistory);
            return this;
        }

        /**
         * @param colorized 是否使用背景色为通知着色
         * @return {@code this} object for method chaining
         */
        public NotificationBuilder setColorized(boolean colorized) {
            builder.setColorized(colorized);
            return this;
        }

        /**
         * 设置自定义的{@link RemoteViews}作为通知内容
         */
        public NotificationBuilder setContent(RemoteViews views) {
            builder.setContent(views);
            return this;
        }

        /**
         * @param views setCustomContentView 额外的自定义的{@link RemoteViews}
         * @return NotificationBuilder
         */
        public NotificationBuilder setCustomContentView(RemoteViews views) {
            builder.setCustomContentView(views);
            return this;
        }

        /**
         * @param views setCustomBigContentView  额外的自定义的{@link RemoteViews} to use instead of the default big
         *              view
         * @return NotificationBuilder
         */
        public NotificationBuilder setCustomBigContentView(RemoteViews views) {
            builder.setCustomBigContentView(views);
            return this;
        }

        /**
         * @param views setCustomHeadsUpContentView 额外的自定义的{@link RemoteViews} to use instead of the default
         *              heads-up view
         * @return NotificationBuilder
         */
        public NotificationBuilder setCustomHeadsUpContentView(RemoteViews views) {
            builder.setCustomHeadsUpContentView(views);
            return this;
        }

        /**
         * @param groupAlertBehavior The new group alert behavior
         * @return {@code this} object for chaining.
         */
        public NotificationBuilder setGroupAlertBehavior(int groupAlertBehavior) {
            builder.setGroupAlertBehavior(groupAlertBehavior);
            return this;
        }

        /**
         * Adds an action to this notification. Action buttons appear
         * alongside the notification's content.
         *
         * @param icon        Resource ID of a drawable that represents the action.
         * @param title       Text describing the action.
         * @param pendingIntent Intention to launch when the user performs the action.
         * @return this object for method chaining.
         */
        public NotificationBuilder addActionWithIcon(int icon, CharSequence title, PendingIntent pendingIntent) {
            builder.addAction(icon, title, pendingIntent);
            return this;
        }

        /**
         * Adds an action to this notification. Action buttons appear
         * alongside the notification's content.
         *
         * @return this object for method chaining.
         */
        public NotificationBuilder addAction(NotificationCompat.Action action) {
            builder.addAction(action);
            return this;
        }

        public NotificationBuilder addActions(NotificationCompat.Action... actions) {
            // A null or empty array adds nothing and leaves the builder unchanged.
            if (actions != null && actions.length > 0) {
                for (NotificationCompat.Action action : actions) {
                    builder.addAction(action);
                }
            }
            return this;
        }

        /**
         * 以绑定的tag发送通知
         */
        @SuppressWarnings("unused")
        public void show() {
            // Posts under the tag set by setTag or setTagFromId, using the context the wrapped
            // builder was created with. The tag must be set first.
            notifyByTag(builder.mContext, tag, build());
        }

        /**
         * 设置震动模式
         *
         * @param patternMs 震动间隔时间数组
         * @return NotificationBuilder
         */
        public NotificationBuilder setVibrate(long[] patternMs) {
            builder.setVibrate(patternMs);
            return this;
        }

        /**
         * Create the notification
         *
         * @return Notification
         */
        public Notification build() {
            // This block is skipped below API 26, and also skipped if setChannelId was called.
            // Otherwise the notification goes to a default channel whose id is the package name.
            if (Build.VERSION.SDK_INT >= 26 && channelId == null) {
                String channelId = builder.mContext.getPackageName();
                CharSequence channelName = builder.mContext.getString(R.string.notification_channel_default);
                NotificationManager notificationManager = getNotificationManager(builder.mContext);
                // createNotificationChannel does not change the importance of a channel that
                // already exists. A channel turned off (IMPORTANCE_NONE) is therefore deleted
                // first, so that it is recreated at IMPORTANCE_DEFAULT.
                NotificationChannel existNotificationChannel = notificationManager.getNotificationChannel(channelId);
                if (existNotificationChannel != null && existNotificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    notificationManager.deleteNotificationChannel(channelId);
                }
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
                // Records the id, so the channel is only set up again by a new builder, not by a
                // second build() on this one.
                setChannelId(channelId);
            }
            return builder.build();
        }

        /**
         * Also stores the id in this wrapper so that build() skips creating the default channel.
         */
        public NotificationBuilder setChannelId(@NonNull String channelId) {
            builder.setChannelId(channelId);
            this.channelId = channelId;
            return this;
        }
    }

    /**
     * Checks if the user has enabled notifications for the app from notifications center (i.e. if notifications are
     * enabled under app notifications settings or not).
     *
     * @param channelId 通道id
     * @return true if notifications is enabled, otherwise false
     */
    @SuppressWarnings("SameParameterValue")
    public static boolean areChannelNotificationsEnabled(Context context, String channelId) {
        // The app-wide switch is checked first. If it is off, the channel is never looked up.
        boolean result = NotificationManagerCompat.from(context).areNotificationsEnabled();
        // An empty channelId, or an API level below 26, leaves only the app-wide result.
        if (result && !TextUtils.isEmpty(channelId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nMgr = getNotificationManager(context);
            NotificationChannel channel = nMgr.getNotificationChannel(channelId);
            // A channel that does not exist yet counts as disabled, just like one set to
            // IMPORTANCE_NONE.
            if (channel == null || (channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE)) {
                result = false;
            }
        }
        return result;
    }

    @SuppressWarnings("unused")
    public static void createNotificationChannel(Context context, String channelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getNotificationManager(context);
            if (notificationManager != null) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
}
