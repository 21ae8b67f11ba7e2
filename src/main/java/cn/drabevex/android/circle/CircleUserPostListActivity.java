/*
 * Shows a two-tab screen under a title bar: tab 0 holds CircleUserPostListFragment and tab 1 holds
 * CircleUserPostCommentListFragment, both in one container. Each selection builds a new fragment
 * and swaps it in at once, so a tab's list state is not kept when the user switches away and comes
 * back.
 */
package cn.drabevex.android.circle;

import android.os.Bundle;

import cn.drabevex.android.R;
import cn.drabevex.android.sharetoken.ShareTokenActivity;

import com.google.android.material.tabs.TabLayout;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

public class CircleUserPostListActivity extends ShareTokenActivity implements TabLayout.OnTabSelectedListener {
    protected TitleBar titleBar;
    protected TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_user_post_list_activity);
        titleBar = ViewBinder.findView(this, R.id.titlebar);
        tabLayout = ViewBinder.findView(this, R.id.circle_user_post_list_tablayout);
        titleBar.setTitle(R.string.circle_user_post_list_title);
        titleBar.addLeftItem(new TitleBar.BackItem(this));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.circle_user_post_list_tab_post));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.circle_user_post_list_tab_comment));
        tabLayout.addOnTabSelectedListener(this);
        // The listener is added after the tabs, so the first tab's content is loaded here
        // directly.
        switchTab(0);
    }

    public void switchTab(int position) {
        if(ActivityUtils.isActivityFinished(this)) {
            return;
        }
        if(position == 0) {
            // Both fragments get the activity's themeColor argument. commitNowAllowingStateLoss
            // applies the swap at once and does not throw if state was already saved. Positions
            // other than 0 and 1 change nothing.
            getSupportFragmentManager().beginTransaction().replace(R.id.circle_user_post_list_fragment, new CircleUserPostListFragment().putArgument("themeColor", themeColor)).commitNowAllowingStateLoss();
        }
        if(position == 1) {
            getSupportFragmentManager().beginTransaction().replace(R.id.circle_user_post_list_fragment, new CircleUserPostCommentListFragment().putArgument("themeColor", themeColor)).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        switchTab(tab.getPosition());
    }

    /**
     * Unselect and reselect do nothing, so reselecting a tab keeps its current fragment.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
