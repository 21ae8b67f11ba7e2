/*
 * Picks a shop's score, percent and label by type, then appends a mark coloured by the sign of the
 * percent: red above 0, green below 0, grey at 0.
 */
package cn.drabevex.dailycoupon.ui.shop;

import android.content.Context;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import cn.drabevex.android.R;
import cn.drabevex.dailycoupon.ui.goods.GoodsTextFormatter;

import com.dalviria.easyandroid.textcodec.ShareTextBuilder;

/**
 * A shop score line such as "宝贝描述 4.8 高": type 1 description, 2 service, 3 shipping; the
 * mark says how the score compares with the shop's trade.
 */
public class ShopScoreFormatter {

    public static CharSequence getScoreText(Context context, Shop shop, int type) {
        // Any type other than 1 or 2 falls through to shipping, so type 0 or 4 gives the shipping
        // line.
        double score = type == 1 ? shop.getDsrScore() : (type == 2 ? shop.getServiceScore() : shop.getShipScore());
        double percent = type == 1 ? shop.getDsrPercent() : (type == 2 ? shop.getServicePercent() : shop.getShipPercent());
        String label = context.getString(type == 1 ? R.string.shop_score_dsr : (type == 2 ? R.string.shop_score_service : R.string.shop_score_ship));
        String mark = context.getString(percent > 0 ? R.string.shop_score_higher : (percent < 0 ? R.string.shop_score_lower : R.string.shop_score_equal));
        // Example: type 2, score 4.8 and percent -12.5 give the service label, formatPrice(4.8), a
        // space, then the lower mark in green.
        return new ShareTextBuilder(label + " " + GoodsTextFormatter.formatPrice(score) + " ")
                .append(mark, new ForegroundColorSpan(percent > 0 ? Color.RED : (percent < 0 ? Color.rgb(0, 150, 0) : Color.GRAY)));
    }
}
