/*
 * Extends the inherited user screen so that, once its view exists, it requests a view through a
 * loader and shows it in the user_mine_ad_layout container. The platform string drives the id and
 * size lookups and the loader call; of the callbacks, only e and g act, e showing the delivered
 * view and g hiding the container.
 */
package cn.drabevex.dailycoupon.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.drabevex.adplus.g;
import cn.drabevex.adplus.h;
import cn.drabevex.android.user.UserMineFragment;
import cn.drabevex.dailycoupon.R;

public class UserFragment extends UserMineFragment {

    @Override
    public void onViewCreated(@NonNull final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        g adLoader = new g();
        // One string feeds both lookups and the loader call, keeping them matched.
        final String adPlatform = "ADMOB";
        String adId = h.f(a, adPlatform);
        String adSize = h.j(a, "", adPlatform);
        adLoader.D(false).t(a, "", adPlatform, adId, adSize, new g.g_2() {
            @Override
            public void a(String adKey) {

            }

            @Override
            public void b(String adKey) {

            }

            @Override
            public void c(String adKey) {

            }

            @Override
            public void d(String adKey, int errorCode, String errorMsg) {

            }

            @Override
            public void e(String adKey, View adView) {
                LinearLayout adLayout = com.dalviria.easyandroid.bind.g.c(rootView, R.id.user_mine_ad_layout);
                // A missing container is skipped rather than throwing.
                if(adLayout != null) {
                    adLayout.setVisibility(View.VISIBLE);
                    // Clearing first keeps only the newest view when several arrive.
                    adLayout.removeAllViews();
                    adLayout.addView(adView);
                }
            }

            @Override
            public void f(String adKey) {

            }

            @Override
            public void g(String adKey) {
                LinearLayout adLayout = com.dalviria.easyandroid.bind.g.c(rootView, R.id.user_mine_ad_layout);
                if(adLayout != null) {
                    // Undoes what e did, leaving no empty gap.
                    adLayout.setVisibility(View.GONE);
                    adLayout.removeAllViews();
                }
            }
        });
    }
}
