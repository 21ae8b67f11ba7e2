/*
 * Builds the share text for a goods item by picking one of four format templates. The choice
 * depends on whether a short URL is given and whether the item has a coupon. Each template can be
 * overridden through a SharedPrefs entry, with the string resource of the same name as the
 * default.
 */
package cn.drabevex.android.taotoken;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.android.R;
import cn.drabevex.dailycoupon.ui.goods.Goods;
import cn.drabevex.dailycoupon.ui.goods.GoodsTextFormatter;

import com.dalviria.easyandroid.helper.SharedPrefs;

public class TaoTokenTemplates {
    public static String buildShareText(Context context, Goods goods, String shortUrl) {
        String shareString = "";
        // A null context or goods returns an empty string.
        if (context != null && goods != null) {
            if (!TextUtils.isEmpty(shortUrl)) {
                // With a short URL and a coupon, e.g. a coupon value of 5, the first template gets
                // five arguments in order: coupon text, name, sale price, final price and the
                // short URL.
                if (goods.getCouponValue() > 0) {
                    shareString = String.format(SharedPrefs.getString2(context, "taotoken_template_info1", context.getString(R.string.taotoken_template_info1)),
                            GoodsTextFormatter.formatCouponValue(goods), goods.getGoodsName(), GoodsTextFormatter.formatSalePrice(goods), GoodsTextFormatter.getFinalPriceText(goods), shortUrl);
                } else {
                    // No coupon: the template gets only name, sale price and the short URL, so the
                    // stored format must expect exactly those three.
                    shareString = String.format(SharedPrefs.getString2(context, "taotoken_template_info2", context.getString(R.string.taotoken_template_info2)),
                            goods.getGoodsName(), GoodsTextFormatter.formatSalePrice(goods), shortUrl);
                }
            } else {
                // No short URL: the third and fourth templates take the same arguments as the
                // first two, minus the URL.
                if (goods.getCouponValue() > 0) {
                    shareString = String.format(SharedPrefs.getString2(context, "taotoken_template_info3", context.getString(R.string.taotoken_template_info3)),
                            GoodsTextFormatter.formatCouponValue(goods), goods.getGoodsName(), GoodsTextFormatter.formatSalePrice(goods), GoodsTextFormatter.getFinalPriceText(goods));
                } else {
                    shareString = String.format(SharedPrefs.getString2(context, "taotoken_template_info4", context.getString(R.string.taotoken_template_info4)),
                            goods.getGoodsName(), GoodsTextFormatter.formatSalePrice(goods));
                }
            }
        }
        return shareString;
    }


}
