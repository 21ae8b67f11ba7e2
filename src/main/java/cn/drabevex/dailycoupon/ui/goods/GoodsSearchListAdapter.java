/*
 * A search-results version of GoodsListAdapter. It replaces two of the parent's item delegates
 * with a list-row delegate and a grid delegate chosen by layoutMode, where "1" selects the grid.
 * bindItem adds a mark title on one item, the first bound one whose id equals markedItemId and
 * whose source is "alimama". The total page count is only stored here for callers.
 */
package cn.drabevex.dailycoupon.ui.goods;

import android.text.TextUtils;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.delegate.ItemViewDelegate;

public class GoodsSearchListAdapter extends GoodsListAdapter<Goods> {
    /**
     * markedIndex is -1 until a matching item has been bound, and then holds that item's position.
     */
    private int totalPage, markedIndex = -1;
    private String markedItemId;

    public GoodsSearchListAdapter(final EasyActivity activity, final String layoutMode) {
        super(activity, layoutMode);
        this.uniqueItems = false;
        this.layoutMode = layoutMode;
        this.delegateManager.removeDelegate(0);
        this.delegateManager.removeDelegate(1);

        this.addItemViewDelegate(new ItemViewDelegate<Goods>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.goods_search_list_item;
            }

            @Override
            public boolean isForViewType(Goods goods, int position) {
                // The choice depends on the adapter's layoutMode, not on the item, so for any mode
                // exactly one of the two delegates matches every item.
                return !TextUtils.equals(GoodsSearchListAdapter.this.layoutMode, "1");
            }

            @Override
            public void convert(ViewHolder holder, Goods goods, int position) {
                bindItem(holder, goods, position);
            }
        });
        this.addItemViewDelegate(new ItemViewDelegate<Goods>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.goods_list_item_grid;
            }

            @Override
            public boolean isForViewType(Goods goods, int position) {
                return TextUtils.equals(GoodsSearchListAdapter.this.layoutMode, "1");
            }

            @Override
            public void convert(ViewHolder holder, Goods goods, int position) {
                bindItem(holder, goods, position);
            }
        });
    }

    @Override
    public void bindItem(ViewHolder holder, Goods item, int position) {
        super.bindItem(holder, item, position);
        if (item != null) {
            // Only the first matching position bound is recorded. If the item at position 4
            // matches, markedIndex becomes 4 and later matches are ignored.
            if (markedIndex == -1 && TextUtils.equals(item.getItemId(), this.markedItemId) && TextUtils.equals(item.getItemFrom(), "alimama")) {
                markedIndex = position;
            }
            // Every other row hides the mark explicitly, because recycled holders may still show
            // it from position 4.
            holder.setVisible(R.id.goods_search_list_mark_title, markedIndex == position);
        }
    }

    /**
     * Resetting the index lets the next bind find the new item's position.
     */
    public void setMarkedItemId(String markedItemId) {
        this.markedItemId = markedItemId;
        this.markedIndex = -1;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalPage() {
        return this.totalPage;
    }
}
