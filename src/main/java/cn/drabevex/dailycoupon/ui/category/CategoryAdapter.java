/*
 * Shows each category as a cell with its name and logo. Tapping a cell opens the goods list for
 * that category. The theme colour given to the constructor is passed to the opened screen, along
 * with the category id, as a query-style parameter string.
 */
package cn.drabevex.dailycoupon.ui.category;

import android.view.View;
import android.widget.ImageView;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.wrapper.CommonHeaderFooterAdapter;

public class CategoryAdapter extends CommonHeaderFooterAdapter<Category> {
    private String themeColor;
    public CategoryAdapter(EasyActivity activity, String themeColor) {
        // Default cell layout. The second constructor accepts another layout, which must contain
        // the same two view ids.
        this(activity, themeColor, R.layout.goods_category_item);
    }

    public CategoryAdapter(EasyActivity activity, String themeColor, int layoutResId) {
        super(activity, layoutResId);
        this.themeColor = themeColor;
    }

    @Override
    public void convert(ViewHolder viewHolder, final Category category, int position) {
        // A null item leaves the recycled holder as it was, including any earlier click listener.
        if (category != null) {
            viewHolder.setHtmlText(R.id.goods_category_item_text, category.getCategoryName());
            // Animation is turned off, so a reused cell does not fade in its new logo.
            ImageLoader.with(activity).load(category.getLogo()).dontAnimate().loadInto((ImageView) viewHolder.findView(R.id.goods_category_item_logo));

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores a tap that follows the previous one too quickly, so a double tap
                    // opens the list only once.
                    if (ExitHelper.isRapidClick()) {
                        return;
                    }
                    // Appending "" turns a null name into the text "null" instead of passing null
                    // as the label.
                    UmengAnalytics.logEventWithLabel(activity, "GOODS_LIST_CATEGORY_CLICK", category.getCategoryName() + "");
                    // Opens GoodsListActivity by class name. For example, themeColor "#f00" and id
                    // "12" give "themeColor=#f00&categoryId=12&categoryType=2".
                    EasyTypeAction.startAction(activity, category.getCategoryName(), "class", "cn.drabevex.dailycoupon.ui.goods.GoodsListActivity", "themeColor=" + themeColor + "&categoryId=" + category.getCategoryId() + "&categoryType=2");
                }
            });
        }
    }
}
