package cn.drabevex.dailycoupon.ui.special;

import cn.drabevex.dailycoupon.ui.goods.GoodsListFragment;

/**
 * The goods of one special: the goods list request carries the activity's specialId arg, and the
 * server answers with that special's goods.
 */
public class SpecialGoodsListFragment extends GoodsListFragment {
}
