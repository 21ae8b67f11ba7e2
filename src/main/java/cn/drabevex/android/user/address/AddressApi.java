/*
 * Builds POST requests for the address service. Each method starts from the arguments the activity
 * was launched with, as returned by IntentArgsParser.getActivityArgs. It then adds its own fields
 * as strings and points an EasyHttp post at a URL read from string resources. Requests are
 * returned unsent, so the caller decides how to observe the reply; AddressListActivity maps
 * listAddresses to a list of Address objects.
 */
package cn.drabevex.android.user.address;

import androidx.collection.ArrayMap;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpPost;

public class AddressApi {

    public static EasyHttpPost createAddress(EasyActivity activity, int addressType,
                                             String title, String name,
                                             String phone, String province,
                                             String city, String district, String address) {
        // The launch arguments go in first so that the explicit fields below replace any key of
        // the same name, since ArrayMap.put overwrites.
        ArrayMap<String, String> args = IntentArgsParser.getActivityArgs(activity);
        // Concatenating with "" turns the int into text; for String parameters, a null value
        // becomes the text "null" and is sent as such.
        args.put("addressType", "" + addressType);
        args.put("title", "" + title);
        args.put("name", "" + name);
        args.put("phone", "" + phone);
        args.put("province", "" + province);
        args.put("city", "" + city);
        args.put("district", "" + district);
        args.put("address", "" + address);

        // Nothing is sent here; the builder is returned for the caller to subscribe to.
        return EasyHttp.post(activity).url(activity.getString(R.string.api_address_add)).params(args);
    }


    public static EasyHttpPost updateAddress(EasyActivity activity, String addressId, String title, String name,
                                             String phone, String province, String city, String district, String address) {
        ArrayMap<String, String> args = IntentArgsParser.getActivityArgs(activity);
        // An update identifies the record by addressId and, unlike createAddress, sends no
        // addressType.
        args.put("addressId", "" + addressId);
        args.put("title", "" + title);
        args.put("name", "" + name);
        args.put("phone", "" + phone);
        args.put("province", "" + province);
        args.put("city", "" + city);
        args.put("district", "" + district);
        args.put("address", "" + address);

        return EasyHttp.post(activity).url(activity.getString(R.string.api_address_update)).params(args);
    }


    public static EasyHttpPost deleteAddress(EasyActivity activity, String addressId) {
        ArrayMap<String, String> args = IntentArgsParser.getActivityArgs(activity);
        args.put("addressId", "" + addressId);

        return EasyHttp.post(activity).url(activity.getString(R.string.api_address_delete)).params(args);
    }

    /**
     * AddressListActivity passes its own addressType extra here, which defaults to 0 when the
     * launching intent has none.
     */
    public static EasyHttpPost listAddresses(EasyActivity activity, int addressType) {
        ArrayMap<String, String> args = IntentArgsParser.getActivityArgs(activity);
        args.put("addressType", "" + addressType);

        return EasyHttp.post(activity).url(activity.getString(R.string.api_address_list)).params(args);
    }

}
