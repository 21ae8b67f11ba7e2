/*
 * Starts another app's launcher activity through EasyTypeAction.startAction, passing the class
 * name and a query-style string holding the package, an extra and the intent flags.
 */
package com.dalviria.easyandroid.shortcut;

import android.content.Context;

import com.dalviria.easyandroid.EasyTypeAction;

public class WeChatScanShortcut {
    public static void launchWeChatScanner(Context context){
        EasyTypeAction.startAction(context,"","class",
                "com.tencent.mm.ui.LauncherUI","pkgname=com.tencent.mm&LauncherUI.From.Scaner.Shortcut=true&_boolean=LauncherUI.From.Scaner.Shortcut&_flags=335544320");
    }
}
