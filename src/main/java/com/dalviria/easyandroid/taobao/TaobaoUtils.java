/*
 * Recognises shopping links by host and opens them in a client app instead of a browser, gated by
 * preferences. isTaobaoLink accepts only http(s) URLs whose host contains one of the TAOBAO_HOSTS
 * entries. openTaobao rewrites the link with a pid found in preferences or resources. It then
 * tries up to two intents in order: a deep link that wraps the encoded link, then the link itself.
 * It returns true as soon as one of them starts.
 */
package com.dalviria.easyandroid.taobao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.device.PackageUtils;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.textcodec.UrlEncoder;
import com.dalviria.easyandroid.util.res.ResourceLookup;

public class TaobaoUtils {
    public static final String[] TAOBAO_HOSTS={"", "tmall.com", "tmall.hk"};
    public static final int REQUEST_CODE_TAOBAO=10081;
    /**
     * Empty or non-http(s) input returns false before parsing. The host check is a substring test,
     * so a host with extra labels around an entry still matches.
     */
    public static boolean isTaobaoLink(String url){
        if(TextUtils.isEmpty(url)||!URLUtil.isNetworkUrl(url)){
            return false;
        }
        Uri link=Uri.parse(url);
        for(String host:TAOBAO_HOSTS){
            if(null!=link&&null!=link.getHost()&&link.getHost().contains(host)){
                return true;
            }
        }
        return false;
    }
    public static boolean openTaobao(Context context, String url){
        // All three gates must pass, otherwise the method returns false: the open_taobao_client
        // preference ("1" by default), a recognised link, and a launch intent for the package.
        if(TextUtils.equals(SharedPrefs.getString2(context,"open_taobao_client","1"),"1")&&isTaobaoLink(url)&& PackageUtils.hasLaunchIntent(context,"")){
            // The pid comes from daogou_partner_pid, falling back to the ali_mama_pid preference
            // and then to the string resource of that name.
            String pidUrl=url.replaceAll("",SharedPrefs.getString2(context,"daogou_partner_pid",SharedPrefs.getString2(context,"ali_mama_pid",context.getString(ResourceLookup.stringId(context,"ali_mama_pid")))));
            Intent intent=new Intent();
            intent.setPackage("");
            intent.setAction("android.intent.action.VIEW");
            // first try the tbopen scheme, if enabled, then the plain link
            intent.setData(Uri.parse("tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&h5Url="+UrlEncoder.encode(pidUrl,"UTF-8")));
            // The deep link is tried only when open_taobao_by_tbopen_link is "1" (its default is
            // "0") and some activity resolves it. The inner link is URL-encoded as UTF-8 so that
            // its own query stays inside one parameter.
            if(TextUtils.equals(SharedPrefs.getString2(context,"open_taobao_by_tbopen_link","0"),"1")&&ActivityUtils.isIntentAvailable(context,intent)){
                ToastUtils.show(context, R.string.tips_entering_taobao);
                // An Activity receives the result in onActivityResult under REQUEST_CODE_TAOBAO.
                // Any other context needs FLAG_ACTIVITY_NEW_TASK to start an activity and gets no
                // result back.
                if(context instanceof Activity){
                    ((Activity) context).startActivityForResult(intent,REQUEST_CODE_TAOBAO);
                }else {
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return true;
            }
            // The fallback reuses the same intent, package and action, swapping only the data for
            // the rewritten link.
            intent.setData(Uri.parse(pidUrl));
            if(ActivityUtils.isIntentAvailable(context,intent)){
                ToastUtils.show(context, R.string.tips_entering_taobao);
                if(context instanceof Activity){
                    ((Activity) context).startActivityForResult(intent,REQUEST_CODE_TAOBAO);
                }else {
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return true;
            }
        }
        return false;
    }
}
