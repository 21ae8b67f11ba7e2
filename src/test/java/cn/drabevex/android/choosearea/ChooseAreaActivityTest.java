/*
 * Walks the area picker through province, city and district. A refresh at the district level must
 * return it to provinces, so a second full walk ends the activity with the three chosen names as
 * result extras.
 */
package cn.drabevex.android.choosearea;

import static cn.drabevex.android.user.StandIn.row;
import static cn.drabevex.android.user.StandIn.tapRow;
import static cn.drabevex.android.user.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.drabevex.android.user.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseAreaActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void walksProvinceCityDistrictAndARefreshStartsAtProvinces() {
        ChooseAreaActivity choose = Robolectric.buildActivity(ChooseAreaActivity.class).setup().get();
        tapRow(choose, "浙江省");
        tapRow(choose, "杭州市");
        // A district row showing proves the city tap loaded its districts before the refresh is
        // triggered.
        waitUntil(() -> row(choose, "西湖区") != null);
        // Called straight from the district level; the next taps can only find their rows if
        // provinces are listed again.
        choose.onRefresh();
        tapRow(choose, "广东省");
        tapRow(choose, "深圳市");
        tapRow(choose, "南山区");
        waitUntil(choose::isFinishing);
        Intent result = shadowOf(choose).getResultIntent();
        // The three extras are joined with spaces and checked in one assertion.
        assertEquals("广东省 深圳市 南山区", result.getStringExtra("province") + " " + result.getStringExtra("city") + " " + result.getStringExtra("district"));
    }
}
