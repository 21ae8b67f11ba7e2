/*
 * Hosts the main screen: a view pager driven by a four-item bottom navigation bar, with one page
 * fragment per tab. onCreate must bind the annotated pager field before the bar is wired to it,
 * because setupWithViewPager reads that field. Activity results go to the pager first and then to
 * the share helper, so both the pages and any share flow get them.
 */
package cn.drabevex.dailycoupon.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.drabevex.android.user.UserMineFragment;
import cn.drabevex.dailycoupon.R;
import cn.drabevex.dailycoupon.ui.category.CategoryHomeFragment;
import cn.drabevex.dailycoupon.ui.category.CategoryIndexFragment;
import cn.drabevex.dailycoupon.ui.haodanku.HaoDanKuHomeFragment;

import com.dalviria.easyandroid.bind.annotation.Bind;
import com.dalviria.easyandroid.bind.AnnotationBinder;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.ui.EasyMainActivity;
import com.dalviria.easyandroid.util.umeng.SocialShareHelper;
import com.dalviria.easyandroid.view.bottomnavbar.BottomNavBar;
import com.dalviria.easyandroid.view.viewpager.EasyViewPager;
import com.dalviria.easyandroid.view.viewpager.EasyViewPagerFragmentAdapter;

public class MainActivity extends EasyMainActivity {
    @Bind(R.id.main_viewpager)
    private EasyViewPager mainViewPager;

    /**
     * Lets pages or other callers switch tabs by index. Positions follow the order in which
     * onCreate adds the bar items, 0 to 3.
     */
    public void setCurrentPage(int position) {
        mainViewPager.setCurrentItem(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to the pager so that the page which started the request can react to its
        // result.
        mainViewPager.dispatchActivityResult(this, requestCode, resultCode, data);
        SocialShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Fills mainViewPager from its @Bind annotation. Without this call the field stays null
        // and setupWithViewPager below fails.
        AnnotationBinder.bind(this);

        BottomNavBar bottomNavBar = ViewBinder.findView(this, R.id.main_bottomnavbar);
        bottomNavBar.addItem(bottomNavBar.newItem().title(R.string.main_radio_item_0).icon(R.drawable.tab_0_selector));
        bottomNavBar.addItem(bottomNavBar.newItem().title(R.string.main_radio_item_1).icon(R.drawable.tab_1_selector));
        bottomNavBar.addItem(bottomNavBar.newItem().title(R.string.main_radio_item_2).icon(R.drawable.tab_2_selector));
        bottomNavBar.addItem(bottomNavBar.newItem().title(R.string.main_radio_item_3).icon(R.drawable.tab_3_selector));

        // How to: 切换或添加首页子模块在这里增删改查
        bottomNavBar.setupWithViewPager(mainViewPager, new EasyViewPagerFragmentAdapter<BottomNavBar.Item>(getSupportFragmentManager()) {
            @Override
            public Fragment createFragment(int position) {
                // Positions 0, 1 and 2 get fixed fragments, and any other position falls through
                // to UserMineFragment. Here that is only position 3, but a fifth bar item would
                // also get that page unless this chain is extended.
                return position == 0 ? new CategoryHomeFragment() : (position == 1 ? new CategoryIndexFragment() : (position == 2 ? new HaoDanKuHomeFragment() : new UserMineFragment()));
            }
        });
    }
}
