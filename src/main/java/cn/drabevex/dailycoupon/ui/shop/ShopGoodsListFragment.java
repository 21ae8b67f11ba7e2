/*
 * Puts a shop header above the inherited goods list. After the base view is created, the "shop"
 * argument is URL-decoded and parsed as a Shop. If that gives a shop, a layout with its name,
 * type, logo and three score lines is inflated and added as the adapter's header. The layout's
 * open button is hidden.
 */
package cn.drabevex.dailycoupon.ui.shop;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.drabevex.android.R;
import cn.drabevex.dailycoupon.ui.goods.GoodsListFragment;
import cn.drabevex.dailycoupon.ui.goods.GoodsTextFormatter;

import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.helper.json.GsonUtils;

/**
 * The goods of one shop: the goods list request carries the activity's shopId arg. The shop of
 * the "shop" argument (url-encoded JSON) heads the list with its scores.
 */
public class ShopGoodsListFragment extends GoodsListFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on the arguments bundle being present. If parsing gives null, no header is added
        // and the list shows alone.
        Shop shop = GsonUtils.fromJson(Uri.decode(getArguments().getString("shop")), Shop.class);
        if (shop != null) {
            // Inflated against recyclerView with attachToRoot false, so it gets the list's layout
            // params but is attached only by addHeaderView.
            View shopLayout = LayoutInflater.from(activity).inflate(R.layout.goods_detail_shop_layout, recyclerView, false);
            ViewBinder.setText(shopLayout, R.id.goods_detail_shop_name, shop.getShopName());
            ViewBinder.setText(shopLayout, R.id.goods_detail_shop_type, GoodsTextFormatter.buildShopTypeSpan(activity, shop));
            ImageLoader.with(activity).load(shop.getShopLogo()).fallback(R.drawable.image_default).loadInto((ImageView) ViewBinder.findView(shopLayout, R.id.goods_detail_shop_icon));
            // Types 1, 2 and 3 select description, service and shipping in ShopScoreFormatter.
            ViewBinder.setText(shopLayout, R.id.goods_detail_shop_score_dsr, ShopScoreFormatter.getScoreText(activity, shop, 1));
            ViewBinder.setText(shopLayout, R.id.goods_detail_shop_score_service, ShopScoreFormatter.getScoreText(activity, shop, 2));
            ViewBinder.setText(shopLayout, R.id.goods_detail_shop_score_ship, ShopScoreFormatter.getScoreText(activity, shop, 3));
            ViewBinder.setVisibility(shopLayout, R.id.goods_detail_shop_open_btn, View.GONE);
            adapter.addHeaderView(shopLayout);
        }
    }
}
