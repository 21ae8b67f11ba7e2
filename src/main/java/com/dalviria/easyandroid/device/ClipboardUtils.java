/*
 * Copies text, URIs and intents to the system clipboard and reads them back. Every getter goes
 * through getClip and looks only at the first item of the primary clip, returning an empty string
 * or null when the clipboard holds nothing.
 */
package com.dalviria.easyandroid.device;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ClipboardUtils {

    // ---- 文本 ---------

    public static void copyText(final Context context, String text) {
        // "text" is the clip label, not content; the new clip replaces whatever was on the
        // clipboard.
        setClip(context, ClipData.newPlainText("text", text));
    }

    public static CharSequence getClipText(final Context context) {
        ClipData clip = getClip(context);
        CharSequence text;
        if (clip != null && clip.getItemCount() > 0) {
            // coerceToText also turns URI or intent items into text, so this returns something
            // even when the first item is not plain text.
            text = clip.getItemAt(0).coerceToText(context);
            return text;
        } else {
            return "";
        }
    }

    // --- Uri -----

    public static void copyUri(final Context context, Uri uri) {
        setClip(context, ClipData.newRawUri("rawuri", uri));
    }

    public static Uri getClipUri(final Context context) {
        ClipData clip = getClip(context);
        Uri uri;
        if (clip != null && clip.getItemCount() > 0) {
            // getUri is null for items that hold text or an intent.
            if (clip.getItemAt(0).getUri() != null) {
                uri = clip.getItemAt(0).getUri();
            } else {
                uri = null;
            }
            return uri;
        } else {
            return null;
        }
    }


    // --- Intent -----


    public static void copyIntent(final Context context, Intent intent) {
        setClip(context, ClipData.newIntent("intent", intent));
    }

    public static Intent getClipIntent(final Context context) {
        ClipData clip = getClip(context);
        Intent intent;
        if (clip != null && clip.getItemCount() > 0) {
            if (clip.getItemAt(0).getIntent() != null) {
                intent = clip.getItemAt(0).getIntent();
            } else {
                intent = null;
            }
            return intent;
        } else {
            return null;
        }
    }

    public static void setClip(Context context, ClipData clipData) {
        ClipboardManager clipboard = (ClipboardManager) context.
                getSystemService(Context.CLIPBOARD_SERVICE);
        // The primary clip is system-wide, so this replaces the previous clip for other apps as
        // well.
        clipboard.setPrimaryClip(clipData);
    }

    public static ClipData getClip(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // hasPrimaryClip is checked first so the getters can treat null as an empty clipboard.
        if (clipboard.hasPrimaryClip()) {
            return clipboard.getPrimaryClip();
        } else {
            return null;
        }
    }
}
