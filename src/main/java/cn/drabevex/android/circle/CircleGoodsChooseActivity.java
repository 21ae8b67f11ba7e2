/*
 * Opens a goods list for picking one item and returns that item to the caller. onCreate hosts a
 * ChooseFragment in the blank layout. The fragment swaps in an adapter whose row taps set
 * RESULT_OK with the goods as JSON and finish the activity.
 */
package cn.drabevex.android.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.drabevex.android.R;
import cn.drabevex.android.sharetoken.ShareTokenActivity;
import cn.drabevex.dailycoupon.ui.goods.Goods;
import cn.drabevex.dailycoupon.ui.goods.GoodsListAdapter;
import cn.drabevex.dailycoupon.ui.goods.GoodsListFragment;

import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;

/**
 * The goods list, where a tap chooses the goods: it goes back as JSON in the "goods" extra.
 */
public class CircleGoodsChooseActivity extends ShareTokenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_activity);
        // Passes the inherited themeColor, the chooser title and an empty rightAction to the
        // fragment. commitNowAllowingStateLoss runs the transaction at once, so the fragment
        // exists when onCreate returns, and it does not throw if state was already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.blank_activity, new ChooseFragment()
                        .putArgument("themeColor", themeColor)
                        .putArgument("title", getString(R.string.circle_goods_choose_title))
                        .putArgument("rightAction", ""))
                .commitNowAllowingStateLoss();
    }

    public static class ChooseFragment extends GoodsListFragment {

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Set after super.onViewCreated, so this adapter replaces whatever adapter the list
            // had and rows pick instead of opening anything.
            adapter = new GoodsListAdapter<Goods>(activity, getArguments().getString("goodsListMode")) {
                @Override
                public void bindItem(ViewHolder viewHolder, final Goods goods, int position) {
                    super.bindItem(viewHolder, goods, position);
                    // Setting the listener on every bind replaces the one left on a recycled view,
                    // so a tap always returns the goods now shown in that row.
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The whole Goods goes back as Gson JSON under "goods", so the caller
                            // must parse it with the same class.
                            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("goods", GsonUtils.toJson(goods)));
                            activity.finish();
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
        }
    }
}
