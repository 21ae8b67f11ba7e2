/*
 * A screen for adding, editing or deleting one address of one of two kinds. Type 1 has receiver,
 * phone, area and detail fields; any other type keeps only a title and a detail text. An address
 * passed as JSON in the intent puts the screen in edit mode and adds a delete action; without one,
 * the type is read from a String extra. Area picking goes out to a chooser activity and comes back
 * through onActivityResult as "province city district" text, which the confirm step splits into
 * three parts. Create, update and delete each show a loading dialog and report back through
 * handleSubmitResult.
 */
package cn.drabevex.android.user.address;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.drabevex.android.R;
import cn.drabevex.android.sharetoken.ShareTokenActivity;

import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.result.BaseResult;
import com.dalviria.easyandroid.helper.AppLog;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.helper.textcodec.PhoneUtils;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

public class AddressEditActivity extends ShareTokenActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private EditText titleEdit;
    private EditText receiverEdit;
    private EditText phoneEdit;
    private TextView areaText;
    private TextView addressTitleText;
    private EditText addressDetailEdit;
    private View receiverLayout;
    private View phoneLayout;
    private View areaLayout;

    /**
     * Null when adding. When editing, it is parsed from the intent, and its address id decides
     * between update and create.
     */
    private Address address;
    /**
     * Type 1 shows and validates the receiver, phone and area fields. Any other value hides them
     * and sends them as empty strings.
     */
    private int addressType;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20022 is the request code used by onChooseAreaClick, so only the area chooser's result
        // is applied here. The three extras are joined with single spaces, the format that
        // onConfirmClick splits.
        if (requestCode == 20022 && resultCode == RESULT_OK) {
            areaText.setText(data.getStringExtra("province") + " " + data.getStringExtra("city") + " " + data.getStringExtra("district"));
        }
    }

    public void onChooseAreaClick(View view) {
        UmengAnalytics.logEventWithLabel(this, "ADDRESS_EDIT", "ADDRESS_EDIT_CHOOSE_AREA");
        EasyTypeAction.startAction(this, "", "class", "cn.drabevex.android.choosearea.ChooseAreaActivity", "", 20022);
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are dropped before the view id is used to pick a handler.
        if (ExitHelper.isFastClick()) return;
        if (v.getId() == R.id.address_edit_confirm) {
            onConfirmClick(v);
        } else if (v.getId() == R.id.address_edit_choose_area) {
            onChooseAreaClick(v);
        }
    }

    public void onConfirmClick(View view) {
        UmengAnalytics.logEventWithLabel(this, "ADDRESS_EDIT", "ADDRESS_EDIT_CONFIRM");
        String addressTitle = titleEdit.getText().toString();
        String receiver = receiverEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String area = areaText.getText().toString();
        String addressDetail = addressDetailEdit.getText().toString();
        // Checks run in field order and stop at the first problem, putting the error and the focus
        // on that field. The phone format is checked last, only after every required field is
        // filled.
        if (addressType == 1) {
            if (TextUtils.isEmpty(receiver)) {
                receiverEdit.setError(getString(R.string.address_edit_tips_input_recevier));
                receiverEdit.requestFocus();
            } else if (TextUtils.isEmpty(phone)) {
                phoneEdit.setError(getString(R.string.address_edit_tips_input_phone));
                phoneEdit.requestFocus();
            } else if (TextUtils.isEmpty(area)) {
                areaText.setError(getString(R.string.address_edit_tips_input_choose_area));
                areaText.requestFocus();
            } else if (TextUtils.isEmpty(addressDetail)) {
                addressDetailEdit.setError(getString(R.string.address_edit_address_detail_hint));
                addressDetailEdit.requestFocus();
            } else if (!PhoneUtils.isPhoneNumber(phone)) {
                phoneEdit.setError(getString(R.string.address_edit_tips_input_phone_match));
                phoneEdit.requestFocus();
            } else {
                // Expects three space-separated parts, as written by onActivityResult and
                // onCreate; the limit -1 keeps an empty district.
                String[] areas = area.split(" ", -1);
                LoadingDialogFragment.newInstance().setTextId(R.string.tips_submitting).showIn(this);
                // An existing address id means update. Otherwise a new address of the current type
                // is created.
                if (address != null && !TextUtils.isEmpty(address.getAddressId())) {
                    AddressApi.updateAddress(AddressEditActivity.this, address.getAddressId(), addressTitle, receiver, phone, areas[0], areas[1], areas[2], addressDetail).observeToEasyBase().subscribe(new Consumer<BaseResult>() {
                        @Override
                        public void accept(@NonNull BaseResult result) throws Throwable {
                            handleSubmitResult(result);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Throwable {
                            // A stream error is turned into a failed result with code -1, so one
                            // handler covers both outcomes.
                            handleSubmitResult(new BaseResult(-1, throwable.getMessage()));
                        }
                    });
                } else {
                    AddressApi.createAddress(AddressEditActivity.this, addressType, addressTitle, receiver, phone, areas[0], areas[1], areas[2], addressDetail).observeToEasyBase().subscribe(new Consumer<BaseResult>() {
                        @Override
                        public void accept(@NonNull BaseResult result) throws Throwable {
                            handleSubmitResult(result);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Throwable {
                            handleSubmitResult(new BaseResult(-1, throwable.getMessage()));
                        }
                    });
                }
            }
        } else {
            // Addresses of other types need only the detail text, and a missing one is reported by
            // a toast rather than a field error.
            if (TextUtils.isEmpty(addressDetail)) {
                ToastUtils.show(this, R.string.address_edit_address_detail_virual_hint);
                return;
            }
            LoadingDialogFragment.newInstance().setTextId(R.string.tips_submitting).showIn(this);
            if (address != null && !TextUtils.isEmpty(address.getAddressId())) {
                // For this type, receiver, phone and the three area parts are sent as empty
                // strings.
                AddressApi.updateAddress(AddressEditActivity.this, address.getAddressId(), addressTitle, "", "", "", "", "", addressDetail).observeToEasyBase().subscribe(new Consumer<BaseResult>() {
                    @Override
                    public void accept(@NonNull BaseResult result) throws Throwable {
                        handleSubmitResult(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        handleSubmitResult(new BaseResult(-1, throwable.getMessage()));
                    }
                });
            } else {
                AddressApi.createAddress(AddressEditActivity.this, addressType, addressTitle, "", "", "", "", "", addressDetail).observeToEasyBase().subscribe(new Consumer<BaseResult>() {
                    @Override
                    public void accept(@NonNull BaseResult result) throws Throwable {
                        handleSubmitResult(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        handleSubmitResult(new BaseResult(-1, throwable.getMessage()));
                    }
                });
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The address extra is parsed before the type and field setup below, because both read it.
        String addressStr = getIntent().getStringExtra("address");
        if (!TextUtils.isEmpty(addressStr)) {
            address = GsonUtils.fromJson(addressStr, Address.class);
        }

        setContentView(R.layout.address_edit_activity);

        titleBar = ViewBinder.findView(this, R.id.titlebar);
        titleEdit = ViewBinder.findView(this, R.id.address_edit_title);
        receiverEdit = ViewBinder.findView(this, R.id.address_edit_receiver);
        phoneEdit = ViewBinder.findView(this, R.id.address_edit_phone);
        areaText = ViewBinder.findView(this, R.id.address_edit_choose_area);
        addressTitleText = ViewBinder.findView(this, R.id.address_edit_address_title);
        addressDetailEdit = ViewBinder.findView(this, R.id.address_edit_address_detail);
        receiverLayout = ViewBinder.findView(this, R.id.address_edit_receiver_layout);
        phoneLayout = ViewBinder.findView(this, R.id.address_edit_phone_layout);
        areaLayout = ViewBinder.findView(this, R.id.address_edit_choose_area_layout);
        ViewBinder.setOnClickListener(this, R.id.address_edit_choose_area, this);
        ViewBinder.setOnClickListener(this, R.id.address_edit_confirm, this);

        if (address != null) {
            addressType = address.getAddressType();
            titleBar.setTitle(R.string.address_edit_update_title);
            // The fields are filled for both kinds. For addresses of other types they are hidden
            // further down.
            receiverEdit.setText("" + address.getName());
            phoneEdit.setText("" + address.getPhone());
            areaText.setText(address.getProvince() + " " + address.getCity() + " " + address.getDistrict());
            addressDetailEdit.setText("" + address.getAddress());
            // An empty stored title falls back to a fixed default text chosen by the type.
            if (addressType == 1) {
                titleEdit.setText(!TextUtils.isEmpty(address.getTitle()) ? ("" + address.getTitle()) : "实物地址");
            } else {
                titleEdit.setText(!TextUtils.isEmpty(address.getTitle()) ? ("" + address.getTitle()) : "虚拟账号");
            }

            // Only an existing address gets a delete action. It uses the same loading dialog and
            // result handler as submit, so a successful delete also closes the screen with
            // RESULT_OK.
            titleBar.addRightItem(new TitleBar.BaseItem(getString(R.string.button_delete)) {
                @Override
                public void onItemClick(View item) {
                    LoadingDialogFragment.newInstance().setTextId(R.string.tips_deleting).showIn(AddressEditActivity.this);
                    AddressApi.deleteAddress(AddressEditActivity.this, address.getAddressId()).observeToEasyBase().subscribe(new Consumer<BaseResult>() {
                        @Override
                        public void accept(@NonNull BaseResult result) throws Throwable {
                            handleSubmitResult(result);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Throwable {
                            handleSubmitResult(new BaseResult(-1, throwable.getMessage()));
                        }
                    });
                }
            });
        } else {
            // A new address defaults to type 1. The list passes the type as a String extra.
            String typeExtra = getIntent().getStringExtra("addressType");
            // A non-numeric extra makes parseInt throw NumberFormatException.
            addressType = TextUtils.isEmpty(typeExtra) ? 1 : Integer.parseInt(typeExtra);
            titleBar.setTitle(R.string.address_edit_add_title);
            if (addressType == 1) {
                titleEdit.setText("实物地址");
            } else {
                titleEdit.setText("虚拟账号");
            }
        }

        // The detail label, the hint and the field visibility follow the final type, for both new
        // and existing addresses.
        if (addressType == 1) {
            addressTitleText.setText(R.string.address_edit_address_detail);
            addressDetailEdit.setHint(R.string.address_edit_address_detail_hint);
            receiverLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.VISIBLE);
        } else {
            addressTitleText.setText(R.string.address_edit_address_detail_virual);
            addressDetailEdit.setHint(R.string.address_edit_address_detail_virual_hint);
            receiverLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);
        }

        titleBar.addLeftItem(new TitleBar.BackItem(this));
    }

    /**
     * Shared by create, update and delete. A reply that arrives after the activity is finished is
     * ignored. Success shows the message, sets RESULT_OK and closes the screen. Failure
     * dismisses the dialog, shows and logs the message, so the user can retry.
     */
    public void handleSubmitResult(BaseResult result) {
        if (ActivityUtils.isActivityFinished(AddressEditActivity.this)) {
            return;
        }
        LoadingDialogFragment.dismissIfShowing(this);
        if (result.code == 0) {
            ToastUtils.show(AddressEditActivity.this, "" + result.message);
            setResult(RESULT_OK);
            finish();
        } else {
            AppLog.debug("" + result.message);
            ToastUtils.show(AddressEditActivity.this, "" + result.message);
        }
    }
}
