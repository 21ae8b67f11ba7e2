/*
 * Builds the common pieces used by the HTTP request classes: factories for GET, POST, PUT and URL
 * builders, the page size, and the parameter pipeline for signed requests. getRequestFullParams
 * copies the caller's params and can add a timestamp and a nonce. It then signs the result through
 * getSign and may wrap everything in one encrypted field. When encryption fails, getSign runs a
 * second time. Settings come from SharedPrefs, and the signing key comes from a decrypted string
 * resource.
 */
package com.dalviria.easyandroid.http;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.easyjni.EasyJinUtils;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.util.encryption.Md5Utils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class EasyHttp {

    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * Adds the https: prefix only to scheme-relative input that starts with //. Null and every
     * other string come back as given.
     */
    public static String checkHttpStart(String url){
        if(null!=url&&url.startsWith("//")){
            return "https:"+url;
        }
        return url;
    }

    public static EasyHttpGet get(Context context){
        return new EasyHttpGet(context);
    }

    /**
     * Reads the page_size preference, which defaults to 20. A stored value that is not an integer
     * makes parseInt throw NumberFormatException.
     */
    public static int getPageSize(Context context){
        return Integer.parseInt(SharedPrefs.getString2(context,"page_size","20"));
    }

    /**
     * Works on a copy, so the caller's map is never changed, and null params just give an empty
     * starting map. The order of steps matters: the timestamp and nonce are added before signing,
     * so the sign covers them.
     */
    public static ArrayMap<String,String> getRequestFullParams(Context context, boolean needSign, boolean needTimestamp, boolean needNonce, boolean encrypt, ArrayMap<String,String> params){
        ArrayMap<String, String> map = new ArrayMap<>();
        for (int i = 0; null != params && i < params.size(); i++) {
            map.put(params.keyAt(i),params.get(params.keyAt(i)));
        }
        if(needTimestamp){
            // This is the current milliseconds plus the timestamp_offset preference. For example,
            // a clock of 1000000 and an offset of -500 give "999500". A non-numeric offset throws.
            map.put("timestamp",System.currentTimeMillis()+Long.parseLong(SharedPrefs.getString2(context,"timestamp_offset","0"))+"");
        }
        if(needNonce){
            map.put("nonce",""+ NONCE_RANDOM.nextDouble());
        }

        if(needSign){
            String sign=getSign(context,map);
            if(!TextUtils.isEmpty(sign)){
                map.put("sign",sign);
            }
        }
        if(encrypt){
            ArrayMap<String, String> requestParams = new ArrayMap<>();
            // The JSON includes the sign. On success, the returned map holds only the encryption
            // entry.
            String aesRequest=EasyJinUtils.aesEncrypt(GsonUtils.toJson(map));
            if(!TextUtils.isEmpty(aesRequest)){
                requestParams.put("encryption",aesRequest);
                return requestParams;
            }
            // encryption failed: send the plain params, flagged and signed again
            map.put("encryptionFlag","0");

            // getSign first removes the old sign, so the new sign also covers encryptionFlag.
            String sign=getSign(context,map);
            if(!TextUtils.isEmpty(sign)){
                map.put("sign",sign);
            }
        }

        return map;
    }

    // sorted "key=value" pairs plus key0, joined with '&' and hashed
    public static String getSign(Context context,ArrayMap<String, String> params){
        // Changes params in place by removing any sign entry before hashing, which is what allows
        // a map that is already signed to be signed again. Null or empty params return an empty
        // string, and callers treat that as no sign. Example: {b=2, a=1} plus the decrypted key0
        // resource K gives the entries a=1, b=2 and key0=K. These are sorted with String.compareTo
        // (uppercase sorts before lowercase), joined as a=1&b=2&key0=K and hashed.
        if(null!=params){
            if(params.containsKey("sign")){
                params.remove("sign");
            }
            if(params.size()>0){
                List<String> keys=new ArrayList<>(params.keySet());
                String[] strings=new String[keys.size()+1];
                for (int i = 0; i < strings.length; i++) {
                    if(i==strings.length-1){
                        strings[i]="key0="+ EasyJinUtils.aesDecrypt(context.getString(R.string.key0));
                    }else {
                        strings[i]=keys.get(i)+"="+params.get(keys.get(i));
                    }
                }
                Arrays.sort(strings, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareTo(o2);
                    }
                });
                StringBuilder sb=new StringBuilder();
                for (int i=0;i< strings.length; i++) {
                    sb.append(strings[i]);
                    sb.append("&");
                }
                // The substring drops the trailing '&' that the loop leaves.
                return Md5Utils.md5(sb.substring(0,sb.length()-1));
            }
        }
        return "";
    }

    public static EasyHttpUrl getUrl(Context context,String url){
        return new EasyHttpUrl(context, url);
    }

    public static EasyHttpPost post(Context context){
        return new EasyHttpPost(context);
    }

    public static EasyHttpPut put(Context context){
        return new EasyHttpPut(context);
    }
}
