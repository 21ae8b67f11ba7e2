/*
 * Renders a post's attached business items into a LinearLayout. For each goods item it inflates a
 * card, loads the image, sets the title and a styled description, and stores the BizInfo as the
 * view's tag. The click handler reads that tag to start the item's type action. A null container,
 * a null list or items of any other type add no views.
 */
package cn.drabevex.android.circle.biz;

import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.drabevex.android.R;
import cn.drabevex.dailycoupon.ui.goods.GoodsTextFormatter;

import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.textcodec.ShareTextBuilder;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;

import java.util.List;

public class BizViewBinder {

    public static void bindBizList(final LinearLayout container, List<BizInfo> bizList){
        if(container != null) {
            // The null check sits in the loop condition, so a null list simply skips the loop.
            for (int i = 0; bizList != null && i < bizList.size(); i++) {
                BizInfo biz = bizList.get(i);

                // TextUtils.equals treats a null bizType as a non-match, so such items are
                // skipped.
                if (TextUtils.equals(biz.getBizType(), BizInfo.BIZ_TYPE_GOODS)) {        // 商品
                    View bizView = LayoutInflater.from(container.getContext()).inflate(R.layout.circle_post_biz_goods_layout, container, false);
                    ImageLoader.with(container.getContext()).load(biz.getBizImg()).loadInto(ViewBinder.findView(bizView, R.id.circle_post_biz_img));
                    // Concatenation shows the text "null" when the title is missing.
                    ViewBinder.setText(bizView, R.id.circle_post_biz_title, biz.getBizTitle() + "");
                    ShareTextBuilder descBuilder = new ShareTextBuilder();
                    // A price is shown only when the extras hold both salePrice and couponValue;
                    // otherwise the description is just the view link text.
                    if (GsonUtils.hasKey(biz.getBizExtra(), "salePrice") && GsonUtils.hasKey(biz.getBizExtra(), "couponValue")) {
                        // Example: salePrice 59.9 and couponValue 10 give 49.9. A coupon of 60
                        // gives a result of zero or less, so salePrice 59.9 is shown instead.
                        double afterCouponPrice = biz.getBizExtra().get("salePrice").getAsDouble() - biz.getBizExtra().get("couponValue").getAsDouble();
                        // The currency sign and the price use the coupon background color, and the
                        // price is sized at 18dp. The couponed-price label and padding spaces
                        // follow, then the link text.
                        descBuilder.appendStyled("￥", new ForegroundColorSpan(ContextCompat.getColor(container.getContext(), R.color.goods_list_item_coupon_background)))
                                .appendStyled(GoodsTextFormatter.formatPrice(afterCouponPrice > 0 ? afterCouponPrice : biz.getBizExtra().get("salePrice").getAsDouble()), new AbsoluteSizeSpan(18, true), new ForegroundColorSpan(ContextCompat.getColor(container.getContext(), R.color.goods_list_item_coupon_background)))
                                .append(container.getContext().getString(R.string.goods_detail_couponed_price))
                                .append("        ");
                    }
                    descBuilder.append("立即查看>>");
                    ViewBinder.setText(bizView, R.id.circle_post_biz_desc, descBuilder);
                    // R.string.app_name serves only as the tag key. The listener reads the item
                    // back from the clicked view.
                    bizView.setTag(R.string.app_name, biz);
                    bizView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Repeated rapid clicks are ignored.
                            if (ExitHelper.isRapidClick()) {
                                return;
                            }
                            EasyTypeAction.TypeActionArgs bizTypeAction = (BizInfo) v.getTag(R.string.app_name);
                            // Only an item with a non-empty action logs the analytics event and
                            // then starts the action with its type, action and args.
                            if( bizTypeAction != null && !TextUtils.isEmpty(bizTypeAction.getAction()) ) {
                                UmengAnalytics.logEventWithLabel(container.getContext(), "CIRCLE_POST_DETAIL_BIZ_CLICK", "CIRCLE_POST_DETAIL_BIZ_CLICK");
                                EasyTypeAction.startAction(container.getContext(), "", bizTypeAction.getType(), bizTypeAction.getAction(), bizTypeAction.getArgs());
                            }
                        }
                    });
                    container.addView(bizView);
                }
            }
        }
    }
}
