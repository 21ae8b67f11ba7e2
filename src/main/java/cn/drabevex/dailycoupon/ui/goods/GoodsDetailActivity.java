/*
 * Drives a product detail screen: it fetches a product by the item id passed in the intent,
 * renders it into a RecyclerView whose headers hold the product block, description, shop,
 * recommendations and an image title, and whose items are the long description images. Loading
 * runs in a fixed chain: loadData checks the network and calls onRefresh, onRefresh fetches or
 * reuses the product, onGoodsLoaded paints the first pass and calls loadGoodsDetail, and that
 * merges extra fields into the same product object, repaints, then loads shop info and description
 * images. The product, shop and title-bar state live in fields shared by all these steps. Buttons
 * for buying, sharing and copying a token act on that product, and the video player and image
 * banner follow the activity lifecycle.
 */
package cn.drabevex.dailycoupon.ui.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.android.alimama.AliMamaGoodsShare;
import cn.drabevex.android.sharetoken.ShareTokenActivity;
import cn.drabevex.dailycoupon.partner.DaogouPartnerPosterUtils;
import cn.drabevex.dailycoupon.ui.shop.Shop;
import cn.drabevex.dailycoupon.ui.shop.ShopScoreFormatter;

import com.google.gson.JsonObject;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.result.DataResult;
import com.dalviria.easyandroid.result.ListResult;
import com.dalviria.easyandroid.helper.EmptyTipsBuilder;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.device.ClipboardUtils;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.textcodec.ShareTextBuilder;
import com.dalviria.easyandroid.textcodec.StringUtils;
import com.dalviria.easyandroid.textcodec.TextHelper;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.screen.ScreenHelper;
import com.dalviria.easyandroid.util.res.DimenUtils;
import com.dalviria.easyandroid.util.umeng.SocialShareHelper;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;
import com.dalviria.easyandroid.video.VideoPlayView;
import com.dalviria.easyandroid.view.banner.EasyBannerLayout;
import com.dalviria.easyandroid.view.comment.CommentInviteLayout;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.wrapper.CommonHeaderFooterAdapter;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.wrapper.CommonLoopAdapter;
import com.dalviria.easyandroid.view.squareview.SquareImageView;
import com.dalviria.easyandroid.view.swiperefreshlayout.RefreshLayout;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Screen for one product; needs an "itemId" string extra, otherwise it finishes at once in
 * onCreate. It also serves as click, long-click and refresh listener for its own views, so every
 * handler dispatches on view ids.
 */
@SuppressLint("InflateParams")
public class GoodsDetailActivity extends ShareTokenActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnLongClickListener {
    /**
     * Text view inside descriptionLayout that shows the HTML-rendered description and copies it on
     * long click.
     */
    protected TextView descriptionText;

    /**
     * Invite header; it is added to the list only when its getInviteState() returns 1 at creation.
     */
    protected CommentInviteLayout inviteLayout;
    /**
     * Starts empty; showShopInfo adds a divider and shopLayout on first use, so the header takes
     * no space until shop data exists.
     */
    protected LinearLayout shopContainer;
    protected View shopLayout;
    protected ImageView shopIcon;
    protected TextView shopNameView;
    protected TextView shopTypeView;

    /**
     * Wrapper around the two-column recommendation grid; showRecommendGoods shows it when the list
     * has items and hides it when the loaded list is empty.
     */
    protected View recommendLayout;
    protected RecyclerView recommendRecyclerView;
    /**
     * Holds recommended products; showRecommendGoods fills it at most once, because it returns
     * early whenever the adapter already has items.
     */
    protected GoodsListAdapter<Goods> recommendAdapter;

    protected View picTitleLayout;

    /**
     * Product being shown; replaced on each successful load and then updated in place by
     * loadGoodsDetail, so all click handlers see the merged values. Null until the first
     * successful load, and every handler checks for that.
     */
    protected Goods goods;
    /**
     * Read from the intent in onCreate and overwritten with the loaded product's own item id, so
     * later requests use the id the server returned.
     */
    protected String itemId;
    /**
     * Set by showShopInfo; while it is null a click on the open-shop button does nothing.
     */
    protected Shop shop;

    protected int titleBarState;//标题栏状态,1-透明，2-纯色背景,0-还没设置过类型

    /**
     * Covers the list with a loading or error view; onGoodsLoaded hides it on every result before
     * it decides between content and error.
     */
    protected LoadingLayout loadingLayout;
    /**
     * Pull-to-refresh is disabled in onCreate; the refreshing and loading flags are still cleared
     * on each result and in onPause.
     */
    protected RefreshLayout refreshLayout;
    protected TitleBar titleBar;
    protected RecyclerView recyclerView;
    /**
     * Description images are the adapter's items and every other section is a header view, so
     * header order in onCreate sets the order on screen.
     */
    protected CommonHeaderFooterAdapter<JsonObject> headerAdapter;

    /**
     * Shown only when the product state is not 1, in place of the buy, share, back and copy-token
     * buttons.
     */
    protected TextView bottomTipsView;
    protected View bottomBackView;
    protected View copyTaoTokenView;
    protected TextView buyButton;
    protected TextView shareButton;

    /**
     * Header inflated once in onCreate holding the banner, video player, name, prices, coupon and
     * commission rows; most view fields below are looked up inside it.
     */
    protected View goodsLayout;
    /**
     * Its play, pause, host start, host stop and release are only forwarded once videoEnabled is
     * set.
     */
    protected VideoPlayView videoPlayView;
    /**
     * Set once a video is given to videoPlayView; until then the player is left alone.
     */
    protected boolean videoEnabled;
    /**
     * Visible only when the product has a coupon value above zero.
     */
    protected LinearLayout couponInfoLayout;
    protected TextView couponTipsView;
    protected TextView couponInfoView;
    /**
     * Its height is switched between match-parent and zero in showPriceInfo to show or collapse
     * the commission row by partner level.
     */
    protected View commissionLayout;
    protected TextView commissionInfoView;
    protected TextView commissionTipsView;
    protected TextView couponedPriceView;
    /**
     * Original price, drawn with strike-through; left blank when there is no coupon.
     */
    protected TextView salePriceView;
    protected TextView saleQtyView;
    /**
     * Image carousel; auto-play runs every 4000 ms and is stopped in onPause and restarted in
     * onResume.
     */
    protected EasyBannerLayout imageBanner;

    /**
     * Starts empty; showDescription adds a divider and descriptionLayout the first time a
     * non-empty description appears.
     */
    protected LinearLayout descriptionContainer;
    /**
     * Inflated in onCreate but attached to descriptionContainer only when there is a description
     * to show.
     */
    protected View descriptionLayout;

    /**
     * Switches the title bar between style 1 and style 2; any other value, or the style already in
     * titleBarState, changes nothing, so repeated calls with the same style are harmless.
     */
    public void setTitleBarStyle(int style) {
        // Transparent style for loaded content: a single-space title keeps the bar empty, and the
        // back item gets a 6 dp vertical offset so it sits over the banner under the translucent
        // status bar.
        if (style == 1 && titleBarState != style) {
            titleBarState = style;
            titleBar.setTitle(" ");
            titleBar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
            titleBar.addLeftItem(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), DimenUtils.dpToPx(this, 6.0F), new TitleBar.BackItem(this));
            // Status bar becomes translucent with light-mode icons, matching the transparent bar.
            ScreenHelper.setTranslucent(this, 0, null);
            ScreenHelper.setLightMode(this);
        }
        // Solid style used on error and no-network screens, where no banner is behind the bar: it
        // shows the screen title and tints the status bar in the title-bar color with dark-mode
        // icons.
        if (style == 2 && titleBarState != style) {
            titleBarState = style;
            titleBar.setTitle(R.string.goods_detail_title);
            titleBar.setBackgroundResource(R.color.titlebar_background);
            titleBar.addLeftItem(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), 0, new TitleBar.BackItem(this));
            ScreenHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.titlebar_background), 0);
            ScreenHelper.setDarkMode(this);
        }
    }

    /**
     * Fills the recommendation grid from the "recommendGoodsList" key of the result's extra JSON
     * object; it does nothing if the grid already has items, the result is null, or extra is not a
     * JsonObject.
     */
    public void showRecommendGoods(DataResult<Goods> goodsValue) {
        if (recommendAdapter.getItems().size() <= 0 && goodsValue != null) {
            Object extra = goodsValue.extra;
            if (extra instanceof JsonObject) {
                JsonObject object = (JsonObject) extra;
                // A missing key leaves the section as it was, and a list that fails to parse is
                // dropped by the empty catch.
                if (GsonUtils.hasKey(object, "recommendGoodsList")) {
                    try {
                        ArrayList<Goods> recommendGoodsList = GsonUtils.fromJsonList(object.get("recommendGoodsList"), Goods.class);
                        recommendAdapter.loadItems(recommendGoodsList, 4);
                        // Hides the section when the parsed list is empty, so an empty JSON array
                        // leaves no blank header.
                        recommendLayout.setVisibility(recommendAdapter.getItems().size() > 0 ? View.VISIBLE : View.GONE);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Entry point for loading and for both retry buttons; it chooses the title-bar style before
     * any content exists.
     */
    @Override
    public void loadData() {
        // Without a network it shows the error at once instead of firing a request that would
        // fail.
        if (NetworkUtils.isNetworkConnected(this)) {
            loadingLayout.showLoading("");
            // The transparent bar is set before the request because a successful load shows the
            // banner under it; the error path switches to style 2 later.
            setTitleBarStyle(1);
            onRefresh();
        } else {
            // INVISIBLE rather than GONE keeps the list's layout space while the error view covers
            // it.
            setTitleBarStyle(2);
            recyclerView.setVisibility(View.INVISIBLE);
            // The retry runs the whole of loadData again, so the network check is repeated before
            // the next request.
            loadingLayout.showError(getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadData();
                }
            });
        }
    }

    /**
     * Makes the status bar translucent for the default transparent title bar and moves the bar out
     * from under it.
     */
    @Override
    protected void initStatusBar() {
        // Only on KitKat and above is the status bar drawn over content, so only then is the bar's
        // top margin grown by the status-bar height; otherwise the back button would sit under the
        // status icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.titlebar).getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + ScreenHelper.getStatusBarHeight(this), layoutParams.rightMargin, layoutParams.bottomMargin);
        }
        ScreenHelper.setTranslucent(this, 0, null);
        ScreenHelper.setLightMode(this);
    }

    /**
     * Shows the product description when it is non-empty; with a null product or empty text it
     * leaves the section as it was.
     */
    public void showDescription() {
        if (goods != null && !TextUtils.isEmpty(goods.getDescription())) {
            // Adding the divider and layout only when the container has no children lets
            // loadGoodsDetail call this a second time without stacking duplicate views.
            if (descriptionContainer.getChildCount() <= 0) {
                descriptionContainer.addView(LayoutInflater.from(this).inflate(R.layout.common_list_divider_strip, recyclerView, false));
                descriptionContainer.addView(descriptionLayout);
            }
            descriptionLayout.setVisibility(View.VISIBLE);
            // The text is first passed to TextHelper.localize, then parsed as HTML, so markup in
            // the description renders as styling.
            descriptionText.setText(StringUtils.fromHtml(TextHelper.localize(this, goods.getDescription())));
            descriptionText.setOnLongClickListener(this);
        }
    }

    /**
     * Fills the price, coupon, commission and bottom-bar views from the product; it does nothing
     * while the product is null.
     */
    public void showPriceInfo() {
        if (goods != null) {
            // State 1 gets the full price and action UI; any other state hides the buy, share,
            // back and copy-token controls and shows the bottom tips instead.
            if (goods.getState() == 1) {
                //commission
                String forecast = DaogouPartnerPosterUtils.getCommissionText(this, goods);
                int partnerLevel = DaogouPartnerPosterUtils.getPartnerLevel(this);
                // Commission row by partner level: 21 and above shows the forecast share
                // commission; exactly 20 and 1 to 19 show an invite-commission figure worked out
                // from the final price and rebate percent, each with its own prompt; 0 or below
                // collapses the row to zero height. With level 5, for example, the third branch
                // runs.
                if (partnerLevel >= 21) {
                    // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, so the row shows at full
                    // height.
                    commissionLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
                    commissionInfoView.setText(String.format(getString(R.string.goods_detail_share_commission), forecast));
                    commissionTipsView.setText(R.string.goods_detail_share_commission_tips);
                } else if (partnerLevel == 20) {
                    commissionLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
                    // The final price is read back from its formatted text with Double.parseDouble
                    // to feed the commission formula.
                    commissionInfoView.setText(String.format(getString(R.string.goods_detail_share_commission_auth), DaogouPartnerPosterUtils.formatInviteCommission(this, Double.parseDouble(GoodsTextFormatter.getFinalPriceText(goods)), goods.getFanLiPercent())));
                    commissionTipsView.setText(R.string.goods_detail_share_commission_auth_now);
                } else if (partnerLevel > 0) {
                    commissionLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
                    commissionInfoView.setText(String.format(getString(R.string.goods_detail_share_commission_update), DaogouPartnerPosterUtils.formatInviteCommission(this, Double.parseDouble(GoodsTextFormatter.getFinalPriceText(goods)), goods.getFanLiPercent())));
                    commissionTipsView.setText(R.string.goods_detail_share_commission_update_now);
                } else {
                    // A height of 0 collapses the row, and the cleared texts keep stale values
                    // from showing if it is later expanded.
                    commissionLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, 0));
                    commissionInfoView.setText("");
                    commissionTipsView.setText("");
                }

                // These two bottom controls appear only on the state-1 path.
                bottomBackView.setVisibility(View.VISIBLE);
                copyTaoTokenView.setVisibility(View.VISIBLE);

                // A coupon value above zero selects the coupon layout and the coupon button text;
                // otherwise the buy-now text is used and the coupon row is hidden.
                if (goods.getCouponValue() > 0) {
                    couponInfoLayout.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                    buyButton.setVisibility(View.VISIBLE);
                    buyButton.setText(getString(R.string.goods_detail_coupon_now));
                    // Price line: the label, a colored "￥", then the final price at 20 dp in the
                    // same color.
                    couponedPriceView.setText(new ShareTextBuilder(GoodsTextFormatter.getPriceLabel(this, goods))
                            .append("￥", new ForegroundColorSpan(ContextCompat.getColor(this, R.color.goods_list_item_coupon_background)))
                            .append(GoodsTextFormatter.getFinalPriceText(goods), new AbsoluteSizeSpan(20, true), new ForegroundColorSpan(ContextCompat.getColor(this, R.color.goods_list_item_coupon_background))));
                    salePriceView.setText("￥" + GoodsTextFormatter.formatSalePrice(goods));
                    // Setting the flags replaces any existing paint flags with strike-through plus
                    // anti-alias.
                    salePriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    saleQtyView.setText(String.format(getString(R.string.goods_detail_sale_qty), GoodsTextFormatter.formatCount(this, goods.getSaleQty()) + ""));
                    couponInfoView.setText("￥" + String.format(getString(R.string.goods_list_item_tips_coupon_info, GoodsTextFormatter.formatCouponValue(goods))));
                    // The coupon end time must be in "yyyy-MM-dd HH:mm:ss" form; it is parsed and
                    // re-formatted to the date part only.
                    couponTipsView.setText(new ShareTextBuilder(String.format(getString(R.string.goods_detail_coupon_endtime), LocalDateTime.parse(goods.getCouponEndTime(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd")))));
                    // When the coupon value is larger than the sale price, the minimum-spend
                    // condition is appended so the user sees what the coupon needs.
                    if (goods.getCouponValue() > goods.getSalePrice()) {
                        couponTipsView.append("，");
                        couponTipsView.append(String.format(getString(R.string.goods_detail_coupon_condition), GoodsTextFormatter.formatPrice(goods.getCouponCondition())));
                    }
                } else {
                    // The no-coupon path still shows buy and share and keeps the strike-through
                    // flag on the empty sale price.
                    couponInfoLayout.setVisibility(View.GONE);
                    shareButton.setVisibility(View.VISIBLE);
                    buyButton.setVisibility(View.VISIBLE);
                    buyButton.setText(getString(R.string.goods_detail_buy_now));
                    couponedPriceView.setText(new ShareTextBuilder(GoodsTextFormatter.getPriceLabel(this, goods))
                            .append("￥", new ForegroundColorSpan(ContextCompat.getColor(this, R.color.goods_list_item_coupon_background)))
                            .append(GoodsTextFormatter.getFinalPriceText(goods), new AbsoluteSizeSpan(20, true), new ForegroundColorSpan(ContextCompat.getColor(this, R.color.goods_list_item_coupon_background))));
                    salePriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    salePriceView.setText("");
                    saleQtyView.setText(String.format(getString(R.string.goods_detail_sale_qty), GoodsTextFormatter.formatCount(this, goods.getSaleQty()) + ""));
                    couponInfoView.setText("");
                    couponTipsView.setText("");
                }
            } else {
                // Non-state-1 path: blanks every price and coupon text so values from an earlier
                // render do not remain.
                shareButton.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
                couponInfoView.setVisibility(View.GONE);
                couponTipsView.setVisibility(View.GONE);
                bottomBackView.setVisibility(View.GONE);
                copyTaoTokenView.setVisibility(View.GONE);
                bottomTipsView.setVisibility(View.VISIBLE);
                buyButton.setText("");
                couponedPriceView.setText("");
                salePriceView.setText("");
                saleQtyView.setText("");
                couponInfoView.setText("");
                couponTipsView.setText("");
            }
        }
    }

    /**
     * Loads the long description images once per screen; it is skipped if the product is null or
     * the adapter already has items.
     */
    public void loadDescriptionImages() {
        if (goods != null && headerAdapter.getItems().size() <= 0) {
            GoodsLoader.loadGoodsDetailImages(this, goods.getItemId(), new Consumer<ListResult<JsonObject>>() {
                @Override
                public void accept(ListResult<JsonObject> goodsImagesResult) throws Throwable {
                    // Only a zero code replaces the items; a failed result leaves the image list
                    // unchanged.
                    if (goodsImagesResult.code == 0) {
                        headerAdapter.setItems(goodsImagesResult.items);
                    }
                }
            });
        }
    }

    /**
     * Second-stage load that merges extra server fields into the existing product and repaints.
     * The goods field must be non-null; onGoodsLoaded only calls this after setting it.
     */
    public void loadGoodsDetail() {
        GoodsLoader.loadGoodsExtraInfo(this, goods.getItemId(), new Consumer<DataResult<Goods>>() {
            @Override
            public void accept(DataResult<Goods> goodsResult) throws Throwable {
                if (goodsResult.code == 0 && goodsResult.data != null) {
                    // Activity data is taken only when its type differs from the current one and
                    // is greater than 1, so a smaller incoming type never overwrites a shown
                    // activity.
                    if (goods.getActivityType() != goodsResult.data.getActivityType() && goodsResult.data.getActivityType() > 1) {
                        goods.setActivityDesc(goodsResult.data.getActivityDesc());
                        goods.setActivityEndTime(goodsResult.data.getActivityEndTime());
                        goods.setActivityStartTime(goodsResult.data.getActivityStartTime());
                        goods.setActivityType(goodsResult.data.getActivityType());
                    }
                    //如果描述为非空，并且和列表传过来的描述不一样，就替换
                    if (!TextUtils.equals(goods.getDescription(), goodsResult.data.getDescription()) && !TextUtils.isEmpty(goodsResult.data.getDescription())) {
                        goods.setDescription(goodsResult.data.getDescription());
                    }
                    //如果视频地址为空，就添加视频
                    if (TextUtils.isEmpty(goods.getVideoUrl()) && !TextUtils.isEmpty(goodsResult.data.getVideoUrl())) {
                        // A video is adopted only if the product has none yet; the player is set
                        // up but the image view stays selected, and the video/image toggle is
                        // revealed.
                        goods.setVideoUrl(goodsResult.data.getVideoUrl());
                        showVideoPlayer(false);
                        ViewBinder.setVisibility(GoodsDetailActivity.this, R.id.goods_detail_goods_video_type_layout, View.VISIBLE);
                        videoPlayView.setPlayState(0, false);
                        videoPlayView.setVideoUrl(goods.getVideoUrl());
                        videoEnabled = true;
                    }
                    //填充优惠券信息，原来没有券，或者有券，但新券金额更大时
                    if (goods.getCouponValue() <= 0 || (goods.getCouponValue() > 0 && goods.getCouponValue() < goodsResult.data.getCouponValue())) {
                        //如果填充后的券大于零，并且活动id不为空,并且券的链接为网络地址
                        if (goodsResult.data.getCouponValue() > 0 && !TextUtils.isEmpty(goodsResult.data.getCouponActivityId()) && !TextUtils.isEmpty(goods.getCoupon_click_url()) && URLUtil.isNetworkUrl(goods.getCoupon_click_url())) {
                            // Coupon merge: if there is no coupon, or the new value is larger (5
                            // now, 10 fetched), all coupon fields are replaced; 10 now and 5
                            // fetched keeps the old one. The new coupon also needs an activity id
                            // and a network coupon_click_url.
                            goods.setCouponValue(goodsResult.data.getCouponValue());
                            goods.setCouponCondition(goodsResult.data.getCouponCondition());
                            goods.setCouponStartTime(goodsResult.data.getCouponStartTime());
                            goods.setCouponEndTime(goodsResult.data.getCouponEndTime());
                            goods.setCouponActivityId(goodsResult.data.getCouponActivityId());
                            goods.setCouponRemainedQty(goodsResult.data.getCouponRemainedQty());
                            goods.setCouponReceiveQty(goodsResult.data.getCouponReceiveQty());
                            goods.setCouponUrl(goodsResult.data.getCouponUrl());
                            // Adds the new activity id as the "activityId" query parameter to the
                            // existing coupon click URL.
                            goods.setCoupon_click_url(EasyHttp.getUrl(GoodsDetailActivity.this, goods.getCoupon_click_url()).param("activityId", goodsResult.data.getCouponActivityId()).toString());
                        }
                    }
                    //商品基本信息
                    ViewBinder.setText(goodsLayout, R.id.goods_detail_goods_name, GoodsTextFormatter.buildMarketTypeSpan(GoodsDetailActivity.this, goods));
                    // Name line is rebuilt from market type, presale and activity spans followed
                    // by the name, since the merge may have changed activity fields.
                    ViewBinder.appendText(goodsLayout, R.id.goods_detail_goods_name, GoodsTextFormatter.buildPresaleSpan(GoodsDetailActivity.this, goods));
                    ViewBinder.appendText(goodsLayout, R.id.goods_detail_goods_name, GoodsTextFormatter.buildActivityTypeSpan(GoodsDetailActivity.this, goods));
                    ViewBinder.appendText(goodsLayout, R.id.goods_detail_goods_name, goods.getGoodsName());
                    // The activity line shows when both presale deposit and presale discount are
                    // positive, or when there is an activity type above zero with a non-empty
                    // description.
                    ViewBinder.setVisible(goodsLayout, R.id.goods_detail_activity_desc, (goods.getPresale_deposit() > 0 && goods.getPresale_discount_fee() > 0) || (goods.getActivityType() > 0 && !TextUtils.isEmpty(goods.getActivityDesc())));
                    ViewBinder.setText(goodsLayout, R.id.goods_detail_activity_desc, GoodsTextFormatter.buildPresaleDiscountSpan(GoodsDetailActivity.this, goods));
                    ViewBinder.appendText(goodsLayout, R.id.goods_detail_activity_desc, GoodsTextFormatter.buildActivityDescSpan(GoodsDetailActivity.this, goods));
                    // The banner is rebuilt from the merged product's image list and auto-play
                    // restarted.
                    imageBanner.setItems(goods.getImg());
                    imageBanner.startAutoPlay(4000L);

                    // The merged product is recorded in browsing history, which onGoodsLoaded has
                    // already done for the first-pass data.
                    BrowsingHistory.addGoods(GoodsDetailActivity.this, goods);

                    // The same render helpers as the first pass run again so the merged fields
                    // show; their guards keep sections that were already filled from being
                    // duplicated.
                    showDescription();
                    showPriceInfo();
                    showRecommendGoods(goodsResult);
                    // The result's extra is passed on; showShopInfo uses it only when it is a Shop
                    // and otherwise fetches shop data separately.
                    showShopInfo(goodsResult.extra);
                    // Description images load last, after the product is known to exist on the
                    // server.
                    loadDescriptionImages();
                }
            }
        });
    }

    /**
     * Action results are handled before the share helper gets the remaining results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each code from AliMamaGoodsShare is retried for the same product when the result is
        // RESULT_OK; a matching code with any other result falls through to the share helper.
        if (requestCode == AliMamaGoodsShare.CODE_TAOTOKEN_COPY && resultCode == Activity.RESULT_OK) {
            AliMamaGoodsShare.copyTaoToken(GoodsDetailActivity.this, goods);
        } else if (requestCode == AliMamaGoodsShare.CODE_ULAND_OPEN && resultCode == Activity.RESULT_OK) {
            AliMamaGoodsShare.openUland(GoodsDetailActivity.this, goods);
        } else if (requestCode == AliMamaGoodsShare.CODE_SHARE_GOODS && resultCode == Activity.RESULT_OK) {
            AliMamaGoodsShare.shareGoods(GoodsDetailActivity.this, goods);
        } else {
            SocialShareHelper.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Shared by the bottom buy button and the get-coupon button; it logs an analytics event, then
     * calls openUland for the product.
     */
    public void onBuyNowClick(View v) {
        if (goods != null) {
            UmengAnalytics.logEventWithLabel(this, "GOODS_DETAIIL", "GOODS_DETAIL_BUY_NOW");
            AliMamaGoodsShare.openUland(this, goods);
        }
    }

    /**
     * Single click handler for all views this activity registers; ids are checked one after
     * another, and each id matches at most one branch.
     */
    @Override
    public void onClick(View view) {
        // Taps that ExitHelper.isFastClick reports as too quick are dropped, which stops
        // double-tapping from starting actions twice.
        if (ExitHelper.isFastClick()) return;
        if (view.getId() == R.id.goods_detail_goods_video_type_video) {
            UmengAnalytics.logEventWithLabel(this, "GOODS_DETAIIL", "GOODS_DETAIL_VIDEO");
            showVideoPlayer(true);
            videoPlayView.play();
        }
        if (view.getId() == R.id.goods_detail_goods_video_type_image) {
            UmengAnalytics.logEventWithLabel(this, "GOODS_DETAIIL", "GOODS_DETAIL_IMAGE");
            showVideoPlayer(false);
            videoPlayView.pause();
        }
        // Ignored until showShopInfo has set the shop.
        if (view.getId() == R.id.goods_detail_shop_open_btn && shop != null) {
            UmengAnalytics.logEventWithLabel(this, "GOODS_DETAIIL", "GOODS_DETAIL_SHOP_OPEN");
            // The shop list screen is started by class name with a query-string payload: theme
            // color, shop id, and the shop and product as URI-encoded JSON.
            EasyTypeAction.startAction(this, shop.getShopName(), "class", "cn.drabevex.dailycoupon.ui.goods.GoodsListActivity", "themeColor=" + themeColor + "&shopId=" + shop.getShopId() + "&shop=" + Uri.encode(GsonUtils.toJson(shop)) + "&goods=" + Uri.encode(GsonUtils.toJson(goods)));
        }
        // Commission tips open a help page for partners at level 21 or above, and the partner
        // application page for everyone else.
        if (view.getId() == R.id.goods_detail_commission_tips) {
            UmengAnalytics.logEventWithLabel(this, "GOODS_DETAIIL", "GOODS_DETAIL_COMMISSION_TIPS");
            // The help URL is built by EasyHttp from the "/help" path with id 1001.
            if (DaogouPartnerPosterUtils.getPartnerLevel(this) >= 21) {
                EasyTypeAction.startAction(GoodsDetailActivity.this, "", "url", EasyHttp.getUrl(GoodsDetailActivity.this, "/help").param("id", "1001").toString());
            } else {
                EasyTypeAction.startAction(GoodsDetailActivity.this, getString(R.string.daogou_partner_info_apply), "url", "https://shop.example/daogou/partnerApply");
            }
        }
        // The bottom back button behaves like the system back key.
        if (view.getId() == R.id.goods_detail_bottom_back) {
            onBackPressed();
        }
        if (view.getId() == R.id.goods_detail_coupon_info_get_coupon) {
            onBuyNowClick(view);
        }
        if (view.getId() == R.id.goods_detail_bottom_copy_taokoken) {
            oncopyTaoTokenClick(view);
        }
        if (view.getId() == R.id.goods_detail_bottom_buy) {
            onBuyNowClick(view);
        }
        if (view.getId() == R.id.goods_detail_bottom_share) {
            onShareCommissionClick(view);
        }
    }

    /**
     * Builds the whole view tree before any data arrives; every section is created here and filled
     * later by the render methods.
     */
    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        // Leaves early when there is no item id, so no views or adapters are set up and no request
        // is made.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail_activity);

        itemId = getIntent().getStringExtra("itemId");
        if (TextUtils.isEmpty(itemId)) {
            finish();
            return;
        }

        // A non-empty "uid" extra is stored under the USER_TMP_MASTER_ID preference key before any
        // view work.
        if (getIntent().hasExtra("uid") && !TextUtils.isEmpty(getIntent().getStringExtra("uid"))) {
            SharedPrefs.putString(this, "USER_TMP_MASTER_ID", getIntent().getStringExtra("uid"));
        }

        //核心元素：加载视图容器、刷新器、标题栏、列表
        loadingLayout = ViewBinder.findView(this, R.id.loading_layout);
        refreshLayout = ViewBinder.findView(this, R.id.refresh_layout);
        titleBar = ViewBinder.findView(this, R.id.titlebar);
        recyclerView = ViewBinder.findView(this, R.id.swipe_target);
        // Pull-to-refresh is turned off; refreshing only happens through loadData and the retry
        // buttons.
        refreshLayout.setRefreshEnabled(false);
        //商品介绍图片列表
        headerAdapter = new CommonHeaderFooterAdapter<JsonObject>(this, R.layout.goods_detail_desc_image_item) {
            // Each description image JSON carries "img", "width" and "height", and the size
            // strings are parsed as integers.
            @Override
            public void convert(ViewHolder holder, JsonObject object, int position) {
                if (object != null) {
                    int width = Integer.parseInt(object.get("width").getAsString());
                    int height = Integer.parseInt(object.get("height").getAsString());
                    // The image is loaded at its stated size, and the same size is given to the
                    // SquareImageView so the row is laid out with the right proportions.
                    ImageLoader.with(context).load(object.get("img").getAsString()).override(width, height).loadInto((ImageView) holder.findView(R.id.goods_detail_desc_image_item_image));
                    ((SquareImageView) holder.findView(R.id.goods_detail_desc_image_item_image)).setImageSize(width, height);
                }
            }
        };
        // Keeps five offscreen image rows cached so scrolling back does not rebind and reload
        // them.
        recyclerView.setItemViewCacheSize(5);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(headerAdapter);

        //底部栏：提示、返回按钮、复制淘口令、分享按钮、购买按钮
        bottomTipsView = ViewBinder.findView(this, R.id.goods_detail_bottom_tips);
        // Bottom-bar views live in the activity layout rather than the list, so they stay fixed
        // while the list scrolls.
        bottomBackView = ViewBinder.findView(this, R.id.goods_detail_bottom_back);
        copyTaoTokenView = ViewBinder.findView(this, R.id.goods_detail_bottom_copy_taokoken);
        shareButton = ViewBinder.findView(this, R.id.goods_detail_bottom_share);
        buyButton = ViewBinder.findView(this, R.id.goods_detail_bottom_buy);
        ViewBinder.setOnClickListener(this, R.id.goods_detail_bottom_back, this);
        ViewBinder.setOnClickListener(this, R.id.goods_detail_bottom_copy_taokoken, this);
        ViewBinder.setOnClickListener(this, R.id.goods_detail_bottom_buy, this);
        ViewBinder.setOnClickListener(this, R.id.goods_detail_bottom_share, this);

        //商品基本信息视图容器，用于支撑可扩展样式
        goodsLayout = LayoutInflater.from(this).inflate(R.layout.goods_detail_goods_layout, recyclerView, false);
        // Views from here on are looked up inside goodsLayout, which is not yet attached to any
        // window.
        videoPlayView = ViewBinder.findView(goodsLayout, R.id.goods_detail_goods_video_play_view);
        couponInfoLayout = ViewBinder.findView(goodsLayout, R.id.goods_detail_coupon_info_layout);
        couponTipsView = ViewBinder.findView(goodsLayout, R.id.goods_detail_coupon_info_tips);
        couponInfoView = ViewBinder.findView(goodsLayout, R.id.goods_detail_coupon_info);
        commissionLayout = ViewBinder.findView(goodsLayout, R.id.goods_detail_commission_layout);
        commissionInfoView = ViewBinder.findView(goodsLayout, R.id.goods_detail_commission_info);
        commissionTipsView = ViewBinder.findView(goodsLayout, R.id.goods_detail_commission_tips);
        couponedPriceView = ViewBinder.findView(goodsLayout, R.id.goods_detail_couponed_price);
        salePriceView = ViewBinder.findView(goodsLayout, R.id.goods_detail_sale_price);
        saleQtyView = ViewBinder.findView(goodsLayout, R.id.goods_detail_saleqty_info);
        imageBanner = ViewBinder.findView(goodsLayout, R.id.goods_detail_goods_img_layout);
        // Banner pages load their image URL; tapping a page opens the full-screen image list at
        // that index with the whole URL list as JSON.
        imageBanner.setEasyBannerAdapter(new CommonLoopAdapter<String>(this, R.layout.goods_detail_image_item_layout) {
            @Override
            public void convert(ViewHolder holder, String object, int position) {
                if (object != null) {
                    ImageLoader.with(context).load(object).loadInto((ImageView) holder.getView(R.id.goods_detail_image_item_img));
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured here is the page's own index and is passed as
                        // "index" so the viewer opens on the tapped image.
                        EasyTypeAction.startAction(context, "", "class", "com.dalviria.easyandroid.imageselector.ImageDetailListActivity", "index=" + position + "&list=" + Uri.encode(GsonUtils.toJson(getItems())));
                    }
                });
            }
        });
        // Click and long-click listeners for the product header's buttons and name are set on
        // goodsLayout before it becomes the first header.
        ViewBinder.setOnClickListener(goodsLayout, R.id.goods_detail_commission_tips, this);
        ViewBinder.setOnClickListener(goodsLayout, R.id.goods_detail_coupon_info_get_coupon, this);
        ViewBinder.setOnClickListener(goodsLayout, R.id.goods_detail_goods_video_type_layout, this);
        ViewBinder.setOnClickListener(goodsLayout, R.id.goods_detail_goods_video_type_video, this);
        ViewBinder.setOnClickListener(goodsLayout, R.id.goods_detail_goods_video_type_image, this);
        ViewBinder.setOnLongClickListener(goodsLayout, R.id.goods_detail_goods_name, this);
        // Header order fixes screen order: product block, description, optional invite, any extra
        // headers, shop, recommendations, then the image title.
        headerAdapter.addHeaderView(goodsLayout);

        //商品描述视图容器，用于支撑可扩展样式
        descriptionContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.goods_detail_shop_parent_layout, recyclerView, false);
        // Kept detached until showDescription adds it to the container.
        descriptionLayout = LayoutInflater.from(this).inflate(R.layout.goods_detail_description_layout, recyclerView, false);
        descriptionText = ViewBinder.findView(descriptionLayout, R.id.goods_detail_description);
        headerAdapter.addHeaderView(descriptionContainer);

        // Inflated as a CommentInviteLayout, and its state decides whether it and its divider are
        // added at all.
        inviteLayout = (CommentInviteLayout) LayoutInflater.from(this).inflate(R.layout.goods_detail_invite_layout, recyclerView, false);
        if (inviteLayout.getInviteState() == 1) {
            headerAdapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.common_list_divider_strip, recyclerView, false));
            headerAdapter.addHeaderView(inviteLayout);
        }
        // Extra headers go after the invite block and before the shop section.
        initExtraHeaders();

        //店铺信息视图容器，用于支撑可扩展样式
        shopContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.goods_detail_shop_parent_layout, recyclerView, false);
        // Kept detached until showShopInfo adds it to shopContainer.
        shopLayout = LayoutInflater.from(this).inflate(R.layout.goods_detail_shop_layout, recyclerView, false);
        shopIcon = ViewBinder.findView(shopLayout, R.id.goods_detail_shop_icon);
        shopNameView = ViewBinder.findView(shopLayout, R.id.goods_detail_shop_name);
        shopTypeView = ViewBinder.findView(shopLayout, R.id.goods_detail_shop_type);
        ViewBinder.setOnClickListener(shopLayout, R.id.goods_detail_shop_open_btn, this);
        headerAdapter.addHeaderView(shopContainer);

        //相关推荐视图容器，用于支撑可扩展样式
        recommendLayout = LayoutInflater.from(this).inflate(R.layout.goods_detail_recommend_layout, recyclerView, false);
        recommendRecyclerView = ViewBinder.findView(recommendLayout, R.id.goods_detail_recommend_recyclerview);
        // The "1" is passed to GoodsListAdapter as given.
        recommendAdapter = new GoodsListAdapter<Goods>(this, "1");
        // Two-column grid with nested scrolling off, so the outer list does all the scrolling.
        recommendRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recommendRecyclerView.setNestedScrollingEnabled(false);
        recommendRecyclerView.setBackgroundResource(R.color.white);
        recommendRecyclerView.setAdapter(recommendAdapter);
        ViewBinder.setText(recommendLayout, R.id.goods_list_mark_title_title, getString(R.string.goods_detail_recommend));
        // The divider and recommendation section are always added; the section hides itself when
        // there is no data.
        headerAdapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.common_list_divider_strip, recyclerView, false));
        headerAdapter.addHeaderView(recommendLayout);

        //介绍图片头部容器
        picTitleLayout = LayoutInflater.from(this).inflate(R.layout.goods_list_mark_title_layout, recyclerView, false);
        // Title row placed just above the description images.
        ViewBinder.setText(picTitleLayout, R.id.goods_list_mark_title_title, getString(R.string.goods_detail_pic));
        headerAdapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.common_list_divider_strip, recyclerView, false));
        headerAdapter.addHeaderView(picTitleLayout);
    }

    /**
     * Frees the share helper, and the player only if a video was set up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SocialShareHelper.release(this);
        if (videoEnabled && videoPlayView != null) {
            videoPlayView.release();
        }
    }

    /**
     * Long press copies the name or description to the clipboard with a toast; returning true
     * consumes the press.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.goods_detail_goods_name && goods != null) {
            UmengAnalytics.logEventWithLabel(this, "GOODS_DETAIIL", "GOODS_DETAIL_COPY_GOODS_NAME");
            ToastUtils.show(this, R.string.goods_detail_copy_name_success);
            ClipboardUtils.copyText(this, goods.getGoodsName());
            return true;
        }
        if (view.getId() == R.id.goods_detail_description && goods != null) {
            UmengAnalytics.logEventWithLabel(this, "GOODS_DETAIIL", "GOODS_DETAIL_DESCRIPTION_CLICK");
            ToastUtils.show(this, R.string.goods_detail_copy_description_success);
            ClipboardUtils.copyText(this, goods.getDescription());
            return true;
        }
        // Other views, or a press before the product has loaded, are not consumed.
        return false;
    }

    /**
     * Clears refresh indicators and stops the banner and video while the screen is not in the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        refreshLayout.setRefreshing(false);
        // Null checks cover onCreate having finished early when the item id was missing, which
        // leaves these views unassigned.
        if (imageBanner != null) {
            imageBanner.stopAutoPlay();
        }
        if (videoEnabled && videoPlayView != null) {
            videoPlayView.pause();
        }
    }

    /**
     * Reuses the product already in memory as a synthetic success result (code 0); only the first
     * load, or one after a failure, goes to the network.
     */
    @Override
    public void onRefresh() {
        // Returns at once if the activity is already finishing, so no request starts for a dead
        // screen.
        if (ActivityUtils.isActivityFinished(this)) return;
        if (goods != null) {
            onGoodsLoaded(new DataResult<Goods>(0, "", goods, ""));
        } else {
            GoodsLoader.buildGoodsDetailRequest(this, itemId)
                    .observeToEasyObject(Goods.class)
                    .subscribe(new Consumer<DataResult<Goods>>() {
                        @Override
                        public void accept(@NonNull DataResult<Goods> goodsDataResult) throws Throwable {
                            onGoodsLoaded(goodsDataResult);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Throwable {
                            // A failed request becomes a code -1 result with the error message, so
                            // onGoodsLoaded shows the error view instead of the failure being
                            // lost.
                            onGoodsLoaded(new DataResult<Goods>(-1, throwable.getMessage(), null, null));
                        }
                    });
        }
    }

    /**
     * Restarts banner auto-play at 4000 ms and resumes the video if one was set up, undoing
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        //恢复轮播自动滚动
        if (imageBanner != null) {
            imageBanner.startAutoPlay(4000L);
        }
        if (videoEnabled && videoPlayView != null) {
            videoPlayView.play();
        }
    }

    /**
     * Logs an analytics event, then shares the loaded product; does nothing before it loads.
     */
    public void onShareCommissionClick(View v) {
        if (goods != null) {
            UmengAnalytics.logEventWithLabel(this, "GOODS_DETAIIL", "GOODS_DETAIL_SHARE_COMMISSION");
            AliMamaGoodsShare.shareGoods(GoodsDetailActivity.this, goods);
        }
    }

    /**
     * Forwards the host start to the player only when a video exists.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (videoEnabled && videoPlayView != null) {
            videoPlayView.onHostStart();
        }
    }

    /**
     * Forwards the host stop to the player only when a video exists.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (videoEnabled && videoPlayView != null) {
            videoPlayView.onHostStop();
        }
    }

    /**
     * Logs an analytics event, then copies the product token; does nothing before the product
     * loads.
     */
    public void oncopyTaoTokenClick(View v) {
        if (goods != null) {
            UmengAnalytics.logEventWithLabel(this, "GOODS_DETAIIL", "GOODS_DETAIL_COPY_TAOTOKEN");
            AliMamaGoodsShare.copyTaoToken(GoodsDetailActivity.this, goods);
        }
    }

    /**
     * Toggles between the video panel and the image banner: true shows the player and selects the
     * video tab, false hides it and selects the image tab.
     */
    public void showVideoPlayer(boolean show) {
        if (show) {
            ViewBinder.setVisibility(goodsLayout, R.id.goods_detail_goods_video_play_layout, View.VISIBLE);
            ViewBinder.findView(goodsLayout, R.id.goods_detail_goods_video_type_video).setSelected(true);
            ViewBinder.findView(goodsLayout, R.id.goods_detail_goods_video_type_image).setSelected(false);
        } else {
            ViewBinder.setVisibility(goodsLayout, R.id.goods_detail_goods_video_play_layout, View.GONE);
            ViewBinder.findView(goodsLayout, R.id.goods_detail_goods_video_type_video).setSelected(false);
            ViewBinder.findView(goodsLayout, R.id.goods_detail_goods_video_type_image).setSelected(true);
        }
    }

    /**
     * Single sink for load results from onRefresh, both success and failure; it also starts the
     * second-stage detail load.
     */
    public void onGoodsLoaded(DataResult<Goods> goodsResult) {
        // A result that arrives after the activity has finished is ignored, so no views of a dead
        // screen are touched.
        if (ActivityUtils.isActivityFinished(this))
            return;

        // Loading and refresh indicators are cleared before the branch, so both outcomes end with
        // them hidden.
        loadingLayout.hide();
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);

        // Success needs code 0 and non-null data; anything else goes to the error screen.
        if (goodsResult.code == 0 && goodsResult.data != null) {
            // The new product replaces the field before any render helper runs, because they all
            // read the field rather than the result.
            goods = goodsResult.data;
            itemId = goods.getItemId();
            // Undoes the INVISIBLE set by an earlier error or no-network screen.
            recyclerView.setVisibility(View.VISIBLE);
            ViewBinder.setText(goodsLayout, R.id.goods_detail_goods_name, GoodsTextFormatter.buildMarketTypeSpan(this, goods));
            ViewBinder.appendText(goodsLayout, R.id.goods_detail_goods_name, GoodsTextFormatter.buildPresaleSpan(this, goods));
            ViewBinder.appendText(goodsLayout, R.id.goods_detail_goods_name, GoodsTextFormatter.buildActivityTypeSpan(this, goods));
            ViewBinder.appendText(goodsLayout, R.id.goods_detail_goods_name, goods.getGoodsName());
            ViewBinder.setVisible(goodsLayout, R.id.goods_detail_activity_desc, (goods.getPresale_deposit() > 0 && goods.getPresale_discount_fee() > 0) || (goods.getActivityType() > 0 && !TextUtils.isEmpty(goods.getActivityDesc())));
            ViewBinder.setText(goodsLayout, R.id.goods_detail_activity_desc, GoodsTextFormatter.buildPresaleDiscountSpan(this, goods));
            ViewBinder.appendText(goodsLayout, R.id.goods_detail_activity_desc, GoodsTextFormatter.buildActivityDescSpan(this, goods));

            imageBanner.setItems(goods.getImg());
            imageBanner.startAutoPlay(4000L);

            BrowsingHistory.addGoods(GoodsDetailActivity.this, goods);

            showDescription();
            showPriceInfo();
            // Recommendations come from the first result's extra; loadGoodsDetail passes its own
            // result again, but only the first non-empty list is used.
            showRecommendGoods(goodsResult);

            // Started only after the first paint, so the user sees the product while the extra
            // fields load.
            loadGoodsDetail();
        } else {
            // Error path: solid title bar, list hidden, and a retry that reruns loadData; the
            // message falls back to the generic loading-error string.
            setTitleBarStyle(2);
            recyclerView.setVisibility(View.INVISIBLE);
            loadingLayout.showError(EmptyTipsBuilder.build(this, goodsResult.message, getString(R.string.tips_loading_error)), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadData();
                }
            });
        }
    }

    /**
     * Renders shop data when extra is a Shop; for anything else, null included, it requests the
     * shop by item id and calls itself again with the result.
     */
    public void showShopInfo(Object extra) {
        Shop s = null;
        if (extra != null && extra instanceof Shop) {
            s = (Shop) extra;
        }
        if (s != null) {
            shop = s;
            // The divider and shop layout are attached only on the first render, so later calls
            // just update the text.
            if (shopContainer.getChildCount() <= 0) {
                shopContainer.addView(LayoutInflater.from(this).inflate(R.layout.common_list_divider_strip, recyclerView, false));
                shopContainer.addView(shopLayout);
            }
            shopLayout.setVisibility(View.VISIBLE);

            TextHelper.setText(shopNameView, s.getShopName());
            // A trailing space is appended to the shop-type span.
            shopTypeView.setText(GoodsTextFormatter.buildShopTypeSpan(this, s).append(" "));

            // Falls back to the default image when no logo can be loaded.
            ImageLoader.with(this).load(s.getShopLogo()).fallback(R.drawable.image_default).loadInto(shopIcon);

            // Scores are rendered with kinds 1, 2 and 3 into their own views.
            ViewBinder.setText(shopLayout, R.id.goods_detail_shop_score_dsr, ShopScoreFormatter.getScoreText(this, s, 1));
            ViewBinder.setText(shopLayout, R.id.goods_detail_shop_score_service, ShopScoreFormatter.getScoreText(this, s, 2));
            ViewBinder.setText(shopLayout, R.id.goods_detail_shop_score_ship, ShopScoreFormatter.getScoreText(this, s, 3));
        } else {
            // This path needs a loaded product, since it reads its item id; callers reach it only
            // after goods is set.
            GoodsLoader.loadShopInfo(this, goods.getItemId(), new Consumer<DataResult<Shop>>() {
                @Override
                public void accept(DataResult<Shop> shopResult) throws Throwable {
                    if (shopResult.code == 0 && shopResult.data != null) {
                        // The recursive call stops here, because the fetched data is a non-null
                        // Shop and takes the render branch.
                        showShopInfo(shopResult.data);
                    }
                }
            });
        }
    }

    /**
     * Empty hook called from onCreate after the invite header and before the shop header; an
     * override can add headers to headerAdapter at that point.
     */
    public void initExtraHeaders() {

    }
}
