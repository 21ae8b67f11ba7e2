/*
 * Binds specials to looping banner slides. The static bind is shared with SpecialButtonAdapter, so
 * the same image, title and tap handling serve several item layouts. A layout without the image or
 * title view skips that part. A tap is ignored if it comes within the rapid-click interval of the
 * last one. Otherwise it logs an analytics event labelled with the title and starts the special's
 * action.
 */
package cn.drabevex.dailycoupon.ui.special;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.wrapper.CommonLoopAdapter;

/**
 * Banner slides of specials. A tap runs the special's type/action/args.
 */
public class SpecialBannerAdapter extends CommonLoopAdapter<Special> {

    public SpecialBannerAdapter(EasyActivity activity) {
        this(activity, R.layout.special_banner_item);
    }

    /**
     * Protected so subclasses reuse convert and bind with their own item layout.
     */
    protected SpecialBannerAdapter(EasyActivity activity, int layoutId) {
        super(activity, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, Special special, int position) {
        bind(activity, holder, special);
    }

    /**
     * Shows the special's image and title in the views of those ids that the item layout has.
     */
    static void bind(final EasyActivity activity, ViewHolder holder, final Special special) {
        // A null special leaves the holder's views and click listener as they were.
        if (special == null) {
            return;
        }
        ImageView image = holder.findView(R.id.special_item_img);
        if (image != null) {
            ImageLoader.with(activity).load(special.getBanner()).placeholder(R.drawable.banner_default).loadInto(image);
        }
        TextView title = holder.findView(R.id.special_item_title);
        if (title != null) {
            title.setText(special.getTitle());
        }
        // Set on every bind, replacing the listener left from the view's earlier special, so a
        // recycled item opens its current special.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExitHelper.isRapidClick()) {
                    return;
                }
                // The + "" makes a null title into the text "null" instead of passing null.
                UmengAnalytics.logEventWithLabel(activity, "SPECIAL_ITEM_CLICK", special.getTitle() + "");
                EasyTypeAction.startAction(activity, "", special.getType(), special.getAction(), special.getArgs());
            }
        });
    }
}
