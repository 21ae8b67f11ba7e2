/*
 * Runs an intro pager that shows a sequence of layouts in a banner and then opens the app's main
 * screen. onCreate resolves the destination intent, loads the layout ids from the "layoutIds"
 * extra or a default set of four slides, and hands them to a looping adapter. The skip button
 * calls enterApp directly. The done button and the center, A and enter keys call onNextClick,
 * which moves one page forward or enters the app on the last page. A scroll listener shows the
 * done button only while the last page is fully in view.
 */
package com.dalviria.easyandroid.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.view.banner.EasyBannerLayout;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.delegate.ItemViewDelegate;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.wrapper.MultiItemLoopAdapter;

import java.util.ArrayList;
import java.util.List;

public class EasyIntroActivity extends EasyActivity implements View.OnClickListener {

    /**
     * Stays null when no destination could be resolved, and then enterApp only closes this screen.
     */
    private Intent targetIntent;
    private EasyBannerLayout bannerLayout;
    private IntroPageAdapter adapter;
    /**
     * Layout ids of the intro pages, in display order. They come from the "layoutIds" extra or the
     * built-in defaults.
     */
    private int[] layoutIds;

    /**
     * Both branches finish with the same fade animation. Only the start of the destination depends
     * on targetIntent.
     */
    public void enterApp() {
        if (targetIntent != null) {
            startActivity(targetIntent);
            finishWithAnimation(R.anim.easy_fade_in, R.anim.easy_fade_out);
        } else {
            finishWithAnimation(R.anim.easy_fade_in, R.anim.easy_fade_out);
        }
    }

    @Override
    public void onClick(View v) {
        if (ExitHelper.isRapidClick()) {
            return;
        }
        // Skip enters the app immediately, from any page.
        if (v.getId() == R.id.intro_jump) {
            enterApp();
        }
        if (v.getId() == R.id.intro_bottom_done) {
            onNextClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_layout);

        ViewBinder.setOnClickListener(this, R.id.intro_jump, this);
        ViewBinder.setOnClickListener(this, R.id.intro_bottom_done, this);

        bannerLayout = ViewBinder.findView(this, R.id.intro_easy_banner_layout);
        // The banner takes the screen's width-to-height ratio, so each page fills the display.
        bannerLayout.setAspectRatio(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

        bannerLayout.getEasyBannerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The listener is registered before the adapter is assigned below, so early scroll
                // events are ignored.
                if (adapter == null) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                    int firstCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                    // The done button shows when the first fully visible position is at or past
                    // getItemCount() - 1. When no item is fully visible, the position is -1 and
                    // the button stays hidden.
                    if (firstCompletelyVisibleItemPosition >= adapter.getItemCount() - 1) {
                        ViewBinder.setVisibility(EasyIntroActivity.this, R.id.intro_bottom_done, View.VISIBLE);
                    } else {
                        ViewBinder.setVisibility(EasyIntroActivity.this, R.id.intro_bottom_done, View.INVISIBLE);
                    }
                }
            }
        });
        adapter = new IntroPageAdapter(this);
        bannerLayout.setEasyBannerAdapter(adapter);

        // The target comes from the "activity" class-name extra, or else from whatever resolves
        // the "cn.drabevex.MAIN" action. If neither gives an available intent, targetIntent stays
        // null and enterApp only finishes.
        if (getIntent().hasExtra("activity")) {
            // CLEAR_TOP makes an existing instance of the destination come to the front instead of
            // stacking a new copy.
            Intent intent = new Intent().setClassName(this, getIntent().getStringExtra("activity")).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (ActivityUtils.isIntentAvailable(this, intent)) {
                targetIntent = intent;
            }
        } else {
            // Only activities that accept the default category can match the "cn.drabevex.MAIN"
            // action.
            ResolveInfo resolveInfo = getPackageManager().resolveActivity(new Intent("cn.drabevex.MAIN"), PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                Intent intent = new Intent().setClassName(this, resolveInfo.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (ActivityUtils.isIntentAvailable(this, intent)) {
                    targetIntent = intent;
                }
            }
        }

        if (getIntent().hasExtra("layoutIds")) {
            layoutIds = getIntent().getIntArrayExtra("layoutIds");
        } else {
            layoutIds = new int[]{R.layout.intro_silde1, R.layout.intro_silde2, R.layout.intro_silde3, R.layout.intro_silde4};
        }

        List<Integer> layouts = new ArrayList<>();
        // A null array from the extra leaves the list empty instead of throwing.
        for (int i = 0; layoutIds != null && i < layoutIds.length; i++) {
            layouts.add(layoutIds[i]);
        }

        bannerLayout.setItems(layouts);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // These keys advance the pager like the done button, and the event is not passed on to
        // super.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_ENTER) {
            onNextClick(null);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every page uses one delegate whose view layout is the page's own item value, so any layout
     * id can be a page.
     */
    class IntroPageAdapter extends MultiItemLoopAdapter<Integer> {

        public IntroPageAdapter(EasyActivity context) {
            super(context);
            // Each page's item value is its layout id; remember the matched position to return it
            addItemViewDelegate(new ItemViewDelegate<Integer>() {

                // isForViewType writes this position and getItemViewLayoutId reads it. The layout
                // returned therefore belongs to the item matched most recently.
                private int currentPosition;

                @Override
                public int getItemViewLayoutId() {
                    return getItem(currentPosition);
                }

                @Override
                public boolean isForViewType(Integer item, int position) {
                    // Each position matches only its own item, and that position is recorded for
                    // the layout lookup.
                    if (item == getItem(position)) {
                        currentPosition = position;
                        return true;
                    }
                    return false;
                }

                @Override
                public void convert(ViewHolder holder, Integer o, int position) {
                }
            });
        }
    }

    public void onNextClick(View view) {
        // On the last index the app is entered. With 4 items, position 3 enters the app and
        // position 1 scrolls to position 2.
        if (bannerLayout.getEasyBannerIndicatorAdapter().getCurrentPosition() == bannerLayout.getEasyBannerAdapter().getItems().size() - 1) {
            enterApp();
        } else {
            bannerLayout.getEasyBannerView().smoothScrollToPosition(bannerLayout.getEasyBannerIndicatorAdapter().getCurrentPosition() + 1);
        }
    }
}
