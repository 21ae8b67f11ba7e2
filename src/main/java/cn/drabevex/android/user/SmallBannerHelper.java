/*
 * Builds a one-slide, auto-playing banner inside a given container from four values kept in
 * SharedPrefs (image, type, action and args), then shows the container. It runs only when the
 * container is found and still empty, so calling it again on the same screen adds nothing. The
 * slide's image is loaded with a placeholder. A tap logs an analytics event and passes type,
 * action and args to EasyTypeAction.
 */
package cn.drabevex.android.user;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;
import com.dalviria.easyandroid.view.banner.EasyBanner;
import com.dalviria.easyandroid.view.banner.EasyBannerLayout;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.wrapper.CommonLoopAdapter;

import java.util.ArrayList;
import java.util.List;

public class SmallBannerHelper {
    public static void showSmallBanner(EasyActivity activity, int groupId) {
        ViewGroup smallBannerGroup = ViewBinder.findView(activity, groupId);
        // The child-count check stops repeat calls from stacking banners: once the banner view is
        // added, the container has a child and later calls skip everything.
        if (smallBannerGroup != null && smallBannerGroup.getChildCount() <= 0) {
            String smallBanner = SharedPrefs.getString(activity, "user_small_banner_banner", "");
            String smallBannerType = SharedPrefs.getString(activity, "user_small_banner_type", "");
            String smallBannerAction = SharedPrefs.getString(activity, "user_small_banner_action", "");
            String smallBannerArgs = SharedPrefs.getString(activity, "user_small_banner_args", "");
            // Args may be empty, but image, type and action must all be present. Otherwise nothing
            // is added and the container's visibility is left as it was.
            if (!TextUtils.isEmpty(smallBanner) && !TextUtils.isEmpty(smallBannerType) && !TextUtils.isEmpty(smallBannerAction)) {

                EasyBannerLayout easyBannerLayout = new EasyBannerLayout(activity);
                easyBannerLayout.setAspectRatio(9, 2);
                easyBannerLayout.setEasyBannerAdapter(new CommonLoopAdapter<EasyBanner>(activity, R.layout.easy_banner_item) {
                    @Override
                    public void convert(ViewHolder holder, EasyBanner item, int position) {
                        if (item != null) {
                            ImageView icon = holder.getView(R.id.easy_banner_item_img);
                            ImageLoader.with(activity).load(item.getBanner()).placeholder(R.drawable.banner_default).into(icon);

                            icon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Rapid repeated taps are dropped. The item is then
                                    // re-checked, because both type and action are needed to start
                                    // anything.
                                    if (ExitHelper.isFastClick()) return;
                                    if (item == null || TextUtils.isEmpty(item.getType()) || TextUtils.isEmpty(item.getAction())) return;
                                    UmengAnalytics.logEventWithLabel(activity, "USER_SMALL_BANNER_ITEM_CLICK", "" + item.getAction());
                                    EasyTypeAction.startAction(activity, "", "" + item.getType(), "" + item.getAction(), "" + item.getArgs());
                                }
                            });
                        }
                    }
                });

                EasyBanner banner = new EasyBanner();
                banner.setBanner(smallBanner);
                banner.setType(smallBannerType);
                banner.setAction(smallBannerAction);
                banner.setArgs(smallBannerArgs);

                List<EasyBanner> banners = new ArrayList<>();
                banners.add(banner);
                // The list holds only the single banner built from prefs. setItems followed by
                // notifyDataSetChanged is what gets the adapter to render it.
                easyBannerLayout.setItems(banners);
                easyBannerLayout.notifyDataSetChanged();
                easyBannerLayout.startAutoPlay(3000L);

                smallBannerGroup.addView(easyBannerLayout);
                // The container is made visible only here, after the banner view has been
                // attached.
                smallBannerGroup.setVisibility(View.VISIBLE);
            }
        }
    }
}
