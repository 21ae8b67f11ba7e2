/*
 * Fills the rows of a recycler adapter with header and footer support from goods items, choosing
 * between a list row and a grid row by a mode string. Two view delegates are registered, and both
 * hand off to bindItem. bindItem sets the image, title tags, activity text, shop, sales count,
 * commission, prices, coupon label and ranking badge. clickMode, rankingLimit and layoutMode are
 * mutable settings that are read at bind or click time. A change therefore affects rows only as
 * they are bound or clicked afterwards. A click either opens the coupon purchase flow or starts
 * the detail screen.
 */
package cn.drabevex.dailycoupon.ui.goods;

import android.graphics.Paint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.drabevex.android.R;
import cn.drabevex.android.alimama.AliMamaGoodsShare;
import cn.drabevex.android.user.UserManager;
import cn.drabevex.dailycoupon.partner.DaogouPartnerPosterUtils;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.textcodec.ShareTextBuilder;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.delegate.ItemViewDelegate;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.wrapper.MultiItemHeaderFooterAdapter;

import java.util.ArrayList;

/**
 * 商品列表Adapter
 */

public class GoodsListAdapter<T extends Goods> extends MultiItemHeaderFooterAdapter<T> {
    /**
     * A value of 1 sends clicks on items that have a network coupon URL into the coupon flow. Any
     * other value, including the default 0, always opens the detail page.
     */
    protected int clickMode;
    /**
     * The number of leading items that show a rank number. The default 0 hides every badge.
     */
    protected int rankingLimit;
    /**
     * "1" selects the grid row. null or any other string selects the list row, because the two
     * delegate checks compare against exactly this value.
     */
    protected String layoutMode;

    public GoodsListAdapter(EasyActivity context, String layoutMode) {
        // The adapter starts with an empty list of items.
        super(context, new ArrayList<T>());
        this.layoutMode = layoutMode;
        // The two isForViewType checks are exact opposites on layoutMode, so exactly one delegate
        // claims every item. Both rows are filled by the same bindItem, so the two layouts must
        // use the same view ids.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.goods_list_item;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return !TextUtils.equals(GoodsListAdapter.this.layoutMode, "1");
            }

            @Override
            public void convert(ViewHolder viewHolder, T goods, int position) {
                GoodsListAdapter.this.bindItem(viewHolder, goods, position);
            }
        });
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.goods_list_item_grid;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return TextUtils.equals(GoodsListAdapter.this.layoutMode, "1");
            }

            @Override
            public void convert(ViewHolder viewHolder, T goods, int position) {
                GoodsListAdapter.this.bindItem(viewHolder, goods, position);
            }
        });
    }

    public void setClickMode(int clickMode) {
        this.clickMode = clickMode;
    }

    public void setRankingLimit(int rankingLimit) {
        this.rankingLimit = rankingLimit;
    }

    public void setLayoutMode(String layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * Every branch sets both content and visibility because row views are recycled. A view left
     * untouched would keep the previous item's text or state. A null item leaves the row as it was
     * bound before.
     */
    public void bindItem(ViewHolder viewHolder, final T goods, int position) {
        if (goods != null) {
            // Only the first image is shown. A null or empty list shows the default image.
            if (goods.getImg() != null && goods.getImg().size() > 0) {
                ImageLoader.with(context)
                        .load(goods.getImg().get(0))
                        .fallback(R.drawable.image_default)
                        .loadInto(((ImageView) viewHolder.findView(R.id.goods_list_item_logo)));
            } else {
                ImageLoader.with(context).load(R.drawable.image_default).loadInto((ImageView) viewHolder.findView(R.id.goods_list_item_logo));
            }
            // setText goes first so the recycled title is cleared. The appends then build it in
            // order: market-type tag, presale tag, activity tag, and finally the name, with a null
            // name shown as empty.
            viewHolder.setText(R.id.goods_list_item_goodsname, GoodsTextFormatter.buildMarketTypeSpan(context, goods));
            viewHolder.appendText(R.id.goods_list_item_goodsname, GoodsTextFormatter.buildPresaleSpan(context, goods));
            viewHolder.appendText(R.id.goods_list_item_goodsname, GoodsTextFormatter.buildActivityTypeSpan(context, goods));
            viewHolder.appendText(R.id.goods_list_item_goodsname, goods.getGoodsName() == null ? "" : goods.getGoodsName());

            // The activity line shows when both the presale deposit and the presale discount are
            // positive, or when there is a positive activity type with a description. Both spans
            // are then written into it in that order.
            viewHolder.setVisible(R.id.goods_list_item_activity_desc, (goods.getPresale_deposit() > 0 && goods.getPresale_discount_fee() > 0) || (goods.getActivityType() > 0 && !TextUtils.isEmpty(goods.getActivityDesc())));
            viewHolder.setText(R.id.goods_list_item_activity_desc, GoodsTextFormatter.buildPresaleDiscountSpan(context, goods));
            viewHolder.appendText(R.id.goods_list_item_activity_desc, GoodsTextFormatter.buildActivityDescSpan(context, goods));

            viewHolder.setHtmlText(R.id.goods_list_item_shopname, TextUtils.isEmpty(goods.getShopName()) ? "" : goods.getShopName());
            // INVISIBLE rather than GONE keeps the shop name's space in the layout, so rows with
            // and without a shop keep the same shape.
            viewHolder.setVisibility(R.id.goods_list_item_shopname, TextUtils.isEmpty(goods.getShopName()) ? View.INVISIBLE : View.VISIBLE);
            viewHolder.setAlpha(R.id.goods_list_item_shopname, 0.6f);
            viewHolder.setText(R.id.goods_list_item_saleqty_info, String.format(context.getString(R.string.goods_list_item_tips_sale_qty_info), "" + GoodsTextFormatter.formatCount(context, goods.getSaleQty())));

            // URLUtil.isNetworkUrl is false for null, empty or non-http(s) values, so the play
            // icon shows only for http or https video links.
            viewHolder.setVisibility(R.id.goods_list_item_video_play, URLUtil.isNetworkUrl(goods.getVideoUrl()) ? View.VISIBLE : View.GONE);

            // The commission line has three cases. Formatted commission text wins. Failing that, a
            // logged-in user sees an estimate worked out from the final price and the rebate
            // percent. Otherwise the line is blanked and hidden while keeping its space.
            String formatCommission = DaogouPartnerPosterUtils.getCommissionText(context, goods);
            if (!TextUtils.isEmpty(formatCommission)) {
                viewHolder.setText(R.id.goods_list_item_commission_info, String.format(context.getString(R.string.goods_list_item_tips_share_commission), formatCommission));
                viewHolder.setVisibility(R.id.goods_list_item_commission_info, View.VISIBLE);
            } else if (UserManager.getCurrentUser(context, false) != null) {
                viewHolder.setText(R.id.goods_list_item_commission_info, String.format(context.getString(R.string.goods_list_item_tips_share_commission_update), DaogouPartnerPosterUtils.formatInviteCommission(context, Double.parseDouble(GoodsTextFormatter.getFinalPriceText(goods)), goods.getFanLiPercent())));
                viewHolder.setVisibility(R.id.goods_list_item_commission_info, View.VISIBLE);
            } else {
                viewHolder.setText(R.id.goods_list_item_commission_info, "");
                viewHolder.setVisibility(R.id.goods_list_item_commission_info, View.INVISIBLE);
            }

            // Both branches show the final price as a coupon-coloured "￥" followed by 16sp digits.
            // Only when the coupon value is positive does the row show the coupon label and a
            // struck-through sale price. Otherwise the old price text is cleared so a recycled row
            // loses it.
            if (goods.getCouponValue() > 0) {
                viewHolder.setVisibility(R.id.goods_list_item_coupon_info, View.VISIBLE);
                viewHolder.setText(R.id.goods_list_item_coupon_info, String.format(context.getString(R.string.goods_list_item_tips_coupon_info), GoodsTextFormatter.formatCouponValue(goods)));
                viewHolder.setText(R.id.goods_list_item_couponed_price, new ShareTextBuilder("￥", new ForegroundColorSpan(ContextCompat.getColor(context, R.color.goods_list_item_coupon_background)))
                        .append(GoodsTextFormatter.getFinalPriceText(goods), new AbsoluteSizeSpan(16, true), new ForegroundColorSpan(ContextCompat.getColor(context, R.color.goods_list_item_coupon_background))));
                TextView oldPriceView = viewHolder.findView(R.id.goods_list_item_sale_price);
                oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                oldPriceView.setText("￥" + GoodsTextFormatter.formatSalePrice(goods));
            } else {
                viewHolder.setVisibility(R.id.goods_list_item_coupon_info, View.GONE);
                viewHolder.setText(R.id.goods_list_item_coupon_info, "");
                viewHolder.setText(R.id.goods_list_item_couponed_price, new ShareTextBuilder("￥", new ForegroundColorSpan(ContextCompat.getColor(context, R.color.goods_list_item_coupon_background)))
                        .append(GoodsTextFormatter.getFinalPriceText(goods), new AbsoluteSizeSpan(16, true), new ForegroundColorSpan(ContextCompat.getColor(context, R.color.goods_list_item_coupon_background))));
                TextView oldPriceView = viewHolder.findView(R.id.goods_list_item_sale_price);
                oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                oldPriceView.setText("");
            }

            // The rank counts from 1 after the headers. For example, with one header and
            // rankingLimit 3, adapter positions 1, 2 and 3 show ranks 1, 2 and 3. Position 4 gives
            // rank 4, which is over the limit, so its badge is hidden.
            if (position - getHeaderCount() + 1 <= rankingLimit) {
                viewHolder.setVisibility(R.id.goods_list_item_ranking_num, View.VISIBLE);
                viewHolder.setText(R.id.goods_list_item_ranking_num, "" + (position - getHeaderCount() + 1));
            } else {
                viewHolder.setVisibility(R.id.goods_list_item_ranking_num, View.GONE);
            }

            // The listener is replaced on every bind so that it captures the item now in this row,
            // not one from an earlier use of the recycled view.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps that come too fast are dropped, so a double tap does not open two
                    // screens.
                    if (ExitHelper.isRapidClick()) {
                        return;
                    }
                    // The coupon flow needs clickMode 1 and a network coupon URL. If either is
                    // missing, the click falls back to the detail page.
                    if (clickMode == 1 && !TextUtils.isEmpty(goods.getCoupon_click_url()) && URLUtil.isNetworkUrl(goods.getCoupon_click_url())) {
                        // 走领券购买流程
                        UmengAnalytics.logEventWithLabel(context, "GOODS_LIST_ITEM_CLICK", "OPEN_COUPON_CLICK_URL");
                        AliMamaGoodsShare.openUland(activity, goods);
                    } else {
                        // 进入详情页
                        UmengAnalytics.logEventWithLabel(context, "GOODS_LIST_ITEM_CLICK", "GOODS_DETAIL");
                        // The detail screen is named by a class-name string and receives the item
                        // id as an "itemId=" parameter. Renaming or moving that activity would not
                        // fail to compile; only this launch would break.
                        EasyTypeAction.startAction(context, "", "class", "cn.drabevex.dailycoupon.ui.goods.GoodsDetailActivity", "itemId=" + goods.getItemId());
                    }
                }
            });
        }
    }
}
