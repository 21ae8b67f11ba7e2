/*
 * Drives the address list and editor for the signed-in seeded user. Robolectric does not run
 * started activities, so the test builds each editor or area chooser from the captured intent and
 * hands results back with receiveResult. The first test adds a postal address, with the area
 * picked in ChooseAreaActivity and a phone number that must pass validation. It then picks the new
 * row and reads the JSON the list returns. The second test adds an address of the second type,
 * which hides the receiver fields, then opens it again and deletes it until the list is empty.
 */
package cn.drabevex.android.user.address;

import static cn.drabevex.android.user.StandIn.alert;
import static cn.drabevex.android.user.StandIn.rowCount;
import static cn.drabevex.android.user.StandIn.tap;
import static cn.drabevex.android.user.StandIn.tapRow;
import static cn.drabevex.android.user.StandIn.tapTitleItem;
import static cn.drabevex.android.user.StandIn.type;
import static cn.drabevex.android.user.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.drabevex.android.R;
import cn.drabevex.android.choosearea.ChooseAreaActivity;
import cn.drabevex.android.user.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** Taps the title bar's add item, picks the address type and opens the editor it starts. */
    private AddressEditActivity add(AddressListActivity list, int typeItem, ShadowActivity.IntentForResult[] started) {
        tapTitleItem(list);
        alert(list).getListView().performItemClick(null, typeItem, typeItem);
        started[0] = shadowOf(list).getNextStartedActivityForResult();
        // Building the editor from the captured intent gives it whatever extras the list put for
        // the chosen type.
        return Robolectric.buildActivity(AddressEditActivity.class, started[0].intent).setup().get();
    }

    @Test
    public void addsAnAddressWithItsAreaAndPicksIt() {
        standIn.signIn();
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        AddressEditActivity edit = add(list, 0, started);
        type(edit, R.id.address_edit_receiver, "张三");
        // Ten digits, so the first confirm below fails the phone check.
        type(edit, R.id.address_edit_phone, "1380013800");

        tap(edit, R.id.address_edit_choose_area);
        Intent chooseIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        ChooseAreaActivity choose = Robolectric.buildActivity(ChooseAreaActivity.class, chooseIntent).setup().get();
        // Picking the province and then the city finishes the chooser.
        tapRow(choose, "广东省");
        tapRow(choose, "东莞市");
        waitUntil(choose::isFinishing);
        // The chooser's own result intent is handed to the editor, as the system would do.
        shadowOf(edit).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        // a city without districts leaves the district empty
        assertEquals("广东省 东莞市 ", ((TextView) edit.findViewById(R.id.address_edit_choose_area)).getText().toString());

        type(edit, R.id.address_edit_address_detail, "科技园1号");
        tap(edit, R.id.address_edit_confirm);
        // The error is set on the phone field, and the editor stays open.
        assertEquals("手机号格式不正确", ((EditText) edit.findViewById(R.id.address_edit_phone)).getError().toString());
        type(edit, R.id.address_edit_phone, "13800138000");
        tap(edit, R.id.address_edit_confirm);
        waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // RESULT_OK tells the list to load again, so the new row appears.
        shadowOf(list).receiveResult(started[0].intent, Activity.RESULT_OK, null);
        // The row has three lines. The double space before the detail comes from the empty
        // district.
        tapRow(list, "姓名：张三\n手机：13800138000\n地址：广东省 东莞市  科技园1号");
        waitUntil(list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The list returns the picked address as JSON in the address extra, with the district
        // empty.
        assertTrue(shadowOf(list).getResultIntent().getStringExtra("address").contains("\"city\":\"东莞市\",\"district\":\"\""));
    }

    @Test
    public void aVirtualAccountStaysVirtualAndIsDeleted() {
        standIn.signIn();
        // With choose set to 0, tapping a row opens the editor for it instead of returning it, as
        // the steps below show.
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, new Intent().putExtra("choose", 0)).setup().get();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        AddressEditActivity edit = add(list, 1, started);
        // The second type hides the receiver layout, so only the account text is needed.
        assertEquals(View.GONE, edit.findViewById(R.id.address_edit_receiver_layout).getVisibility());
        type(edit, R.id.address_edit_address_detail, "coupon@example.com");
        tap(edit, R.id.address_edit_confirm);
        waitUntil(edit::isFinishing);

        shadowOf(list).receiveResult(started[0].intent, Activity.RESULT_OK, null);
        tapRow(list, "账号：coupon@example.com");
        Intent editIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        edit = Robolectric.buildActivity(AddressEditActivity.class, editIntent).setup().get();
        // In the editor for an existing address, the title item deletes it and finishes the
        // screen.
        tapTitleItem(edit);
        waitUntil(edit::isFinishing);

        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, null);
        // After the list reloads it has no rows.
        waitUntil(() -> rowCount(list) == 0);
    }
}
