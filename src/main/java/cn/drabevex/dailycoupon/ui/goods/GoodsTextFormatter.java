/*
 * Turns Goods and Shop fields into display text: prices without trailing zeros, a price label, a
 * final price after coupon and presale discount, rounded tag chips built with ShareTextBuilder,
 * and counts shortened to units of ten thousand. formatPrice is the number formatter that every
 * price path shares. getPriceLabel checks presale first and coupon second, the same order
 * getFinalPriceText applies, so the label matches the amount. Each chip builder returns an empty
 * ShareTextBuilder when its condition fails, and otherwise ends with a space so that chips can be
 * chained.
 */
package cn.drabevex.dailycoupon.ui.goods;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import androidx.core.content.ContextCompat;

import cn.drabevex.android.R;
import cn.drabevex.dailycoupon.ui.shop.Shop;

import com.dalviria.easyandroid.span.RoundedSpan;
import com.dalviria.easyandroid.span.RoundedStrokeSpan;
import com.dalviria.easyandroid.textcodec.ShareTextBuilder;
import com.dalviria.easyandroid.util.res.ResourceLookup;

import java.util.Locale;

public class GoodsTextFormatter {

    // Formats with two decimals, then strips trailing zeros and a trailing dot.
    public static String formatPrice(double price) {
        // Locale.CHINA keeps "." as the decimal separator, which the regexes below depend on; the
        // value is rounded to two places here.
        String s_price = String.format(Locale.CHINA, "%.2f", price);

        if (s_price.indexOf(".") > 0) {
            // Because the pattern is anchored at the end, it removes all trailing zeros: 12.50
            // becomes 12.5, and 3.00 becomes "3.", which the next line turns into 3. In 10.00 the
            // zeros before the dot survive because the dot stands between them and the end.
            s_price = s_price.replaceAll("0+?$", "");
            s_price = s_price.replaceAll("[.]$", "");
        }
        return s_price;
    }

    public static String formatSalePrice(Goods goods) {
        if (goods != null) {
            // A negative sale price is shown as 0, and a null goods gives an empty string.
            return formatPrice(goods.getSalePrice() > 0 ? goods.getSalePrice() : 0);
        }
        return "";
    }

    public static String formatPresaleDeposit(Goods goods) {
        return formatPrice(goods.getPresale_deposit());
    }

    public static String formatPresaleDiscountFee(Goods goods) {
        return formatPrice(goods.getPresale_discount_fee());
    }

    public static String formatCouponValue(Goods goods) {
        return formatPrice(goods.getCouponValue());
    }

    public static String getPriceLabel(Context context, Goods goods) {
        // Presale wins over coupon only when both the deposit and the discount fee are positive.
        if (goods != null && goods.getPresale_deposit() > 0 && goods.getPresale_discount_fee() > 0) {
            return context.getString(R.string.goods_detail_presale_price);
        } else if (goods != null && goods.getCouponValue() > 0) {
            return context.getString(R.string.goods_detail_couponed_price);
        } else {
            return context.getString(R.string.goods_detail_sale_price);
        }
    }

    public static String getFinalPriceText(Goods goods) {
        if (goods != null) {
            double price = goods.getSalePrice() > 0 ? goods.getSalePrice() : 0;
            // Example: a sale price of 100 with a coupon of 20 gives 80.
            price -= goods.getCouponValue() > 0 ? goods.getCouponValue() : 0;
            // When the coupon covers the whole price (sale 30, coupon 50 gives -20), the raw sale
            // price is used instead.
            if (!(price > 0)) {
                price = goods.getSalePrice();
            }

            // The presale discount is applied on top and clamped at 0: sale 100 with no coupon and
            // a fee of 30 gives 70.
            if (goods.getPresale_deposit() > 0 && goods.getPresale_discount_fee() > 0) {
                price -= goods.getPresale_discount_fee() > 0 ? goods.getPresale_discount_fee() : 0;
                price = price > 0 ? price : 0;
                return formatPrice(price);
            } else {
                return formatPrice(price);
            }
        }
        return "";
    }

    public static ShareTextBuilder buildMarketTypeSpan(Context context, Goods goods) {
        if (!TextUtils.isEmpty(goods.getItemMarketType())) {
            // The color resource is looked up by name: goods_detail_type_1 for one specific market
            // type string and goods_detail_type_0 for every other value. The text is scaled to 90%
            // inside a rounded filled background.
            return new ShareTextBuilder(goods.getItemMarketType(), new RelativeSizeSpan(0.9f),
                    new RoundedSpan(10, ContextCompat.getColor(context, ResourceLookup.colorId(context, "goods_detail_type_" + (TextUtils.equals(goods.getItemMarketType(), "天猫") ? "1" : "0"))))).append(" ");
        } else {
            return new ShareTextBuilder();
        }
    }

    public static ShareTextBuilder buildShopTypeSpan(Context context, Shop shop) {
        if (!TextUtils.isEmpty(shop.getShopType())) {
            // Uses the same chip and color lookup as buildMarketTypeSpan, keyed on the shop type.
            return new ShareTextBuilder(shop.getShopType(), new RelativeSizeSpan(0.9f),
                    new RoundedSpan(10, ContextCompat.getColor(context, ResourceLookup.colorId(context, "goods_detail_type_" + (TextUtils.equals(shop.getShopType(), "天猫") ? "1" : "0"))))).append(" ");
        } else {
            return new ShareTextBuilder();
        }
    }

    public static ShareTextBuilder buildPresaleSpan(Context context, Goods goods) {
        // Uses the same presale test as getPriceLabel, with a fixed color.
        if (goods.getPresale_deposit() > 0 && goods.getPresale_discount_fee() > 0) {
            return new ShareTextBuilder(context.getString(R.string.goods_list_item_presale), new RelativeSizeSpan(0.9f),
                    new RoundedSpan(10, Color.parseColor("#F63DFF"))).append(" ");
        } else {
            return new ShareTextBuilder();
        }
    }

    public static ShareTextBuilder buildPresaleDiscountSpan(Context context, Goods goods) {
        if (goods.getPresale_deposit() > 0 && goods.getPresale_discount_fee() > 0) {
            // Outlined chip whose label text has the formatted discount fee appended.
            ShareTextBuilder shareTextBuilder = new ShareTextBuilder(context.getString(R.string.goods_list_item_presale_discount) + formatPresaleDiscountFee(goods), new RelativeSizeSpan(0.9f),
                    new RoundedStrokeSpan(10, Color.parseColor("#F63DFF"))).append(" ");
            // A second outlined chip is added only when getYsyl_tlj_face is positive.
            if (goods.getYsyl_tlj_face() > 0) {
                return shareTextBuilder.appendStyled(context.getString(R.string.goods_list_item_presale_ysyl) + formatPrice(goods.getYsyl_tlj_face()), new RelativeSizeSpan(0.9f),
                        new RoundedStrokeSpan(10, Color.parseColor("#F63DFF"))).append(" ");
            }
            return shareTextBuilder;
        } else {
            return new ShareTextBuilder();
        }
    }

    public static ShareTextBuilder buildActivityTypeSpan(Context context, Goods goods) {
        // Only types 2 and 3 get a filled chip, and their colors match the outlined description
        // chips in buildActivityDescSpan.
        if (goods.getActivityType() == 2) {
            return new ShareTextBuilder(context.getString(R.string.goods_list_item_activity_type_2), new RelativeSizeSpan(0.9f),
                    new RoundedSpan(10, Color.parseColor("#FC353A"))).append(" ");
        } else if (goods.getActivityType() == 3) {
            return new ShareTextBuilder(context.getString(R.string.goods_list_item_activity_type_3), new RelativeSizeSpan(0.9f),
                    new RoundedSpan(10, Color.parseColor("#D41632"))).append(" ");
        } else {
            return new ShareTextBuilder();
        }
    }

    public static ShareTextBuilder buildActivityDescSpan(Context context, Goods goods) {
        if (goods.getActivityType() == 2 && !TextUtils.isEmpty(goods.getActivityDesc())) {
            return new ShareTextBuilder(goods.getActivityDesc(), new RelativeSizeSpan(0.9f),
                    new RoundedStrokeSpan(10, Color.parseColor("#FC353A"))).append(" ");
        } else if (goods.getActivityType() == 3 && !TextUtils.isEmpty(goods.getActivityDesc())) {
            return new ShareTextBuilder(goods.getActivityDesc(), new RelativeSizeSpan(0.9f),
                    new RoundedStrokeSpan(10, Color.parseColor("#D41632"))).append(" ");
        } else if (goods.getActivityType() == 4 && !TextUtils.isEmpty(goods.getActivityDesc())) {
            String[] activityDescList = null;

            // A type 4 description becomes one chip per piece. A split on spaces overwrites a
            // split on "|", so "a|b c" gives the chips a|b and c.
            if (goods.getActivityDesc().trim().contains("|")) {
                activityDescList = goods.getActivityDesc().trim().split("\\|");
            }
            if (goods.getActivityDesc().trim().contains(" ")) {
                activityDescList = goods.getActivityDesc().trim().split(" ");
            }
            if (activityDescList != null && activityDescList.length > 0) {
                ShareTextBuilder shareTextBuilder = new ShareTextBuilder();
                for (String text : activityDescList) {
                    shareTextBuilder.appendStyled(text, new RelativeSizeSpan(0.9f),
                            new RoundedStrokeSpan(10, ContextCompat.getColor(context, R.color.easy_action_color))).append(" ");
                }
                return shareTextBuilder;
            } else {
                // When no separator is found, the whole description becomes a single chip.
                return new ShareTextBuilder(goods.getActivityDesc(), new RelativeSizeSpan(0.9f),
                        new RoundedStrokeSpan(10, ContextCompat.getColor(context, R.color.easy_action_color))).append(" ");
            }
        } else {
            return new ShareTextBuilder();
        }
    }

    // Counts of 10000 and more are shown in units of ten thousand for Chinese locales.
    public static String formatCount(Context context, int num) {
        if (num >= 10000) {
            Locale locale = context.getResources().getConfiguration().locale;
            // toLanguageTag gives forms like zh-CN on API 21 and later, while older versions give
            // only the bare language, which reaches the zh branch.
            String language = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? locale.toLanguageTag() : locale.getLanguage();
            language = language.replace("_", "-");

            // Only these exact tags are shortened; a tag such as zh-Hans-CN falls through to the
            // plain number. Example: 15999 gives 1.5999, which formatPrice rounds to 1.6 before
            // the suffix is added.
            if (TextUtils.equals(language, "zh")) {
                return formatPrice((double) num / (double) 10000) + "万";
            } else if (TextUtils.equals(language, "zh-CN")) {
                return formatPrice((double) num / (double) 10000) + "万";
            } else if (TextUtils.equals(language, "zh-HK")) {
                return formatPrice((double) num / (double) 10000) + "萬";
            } else if (TextUtils.equals(language, "zh-TW")) {
                return formatPrice((double) num / (double) 10000) + "萬";
            }
        }
        return num + "";
    }
}
