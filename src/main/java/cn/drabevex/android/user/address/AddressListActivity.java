/*
 * Shows the signed-in user's saved addresses in a pull-to-refresh list, either to pick one for the
 * caller or to edit them. onCreate reads the "choose" and "addressType" extras and wires the
 * views. loadData checks the network and calls onRefresh, which fetches through
 * AddressApi.listAddresses and passes success or failure to showAddresses, where the adapter fills
 * the list or shows an error state. Adding and editing open AddressEditActivity with
 * REQUEST_ADDRESS_EDIT, and a RESULT_OK reply triggers a fresh load.
 */
package cn.drabevex.android.user.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.android.sharetoken.ShareTokenActivity;
import cn.drabevex.android.user.UserManager;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.result.ListResult;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.swiperefreshlayout.RefreshLayout;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

public class AddressListActivity extends ShareTokenActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code that ties the editor's reply back to this screen in onActivityResult.
     */
    public static final int REQUEST_ADDRESS_EDIT = 20061;

    private LoadingLayout loadingLayout;
    private RefreshLayout refreshLayout;
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private AddressAdapter adapter;

    // 1: pick an address and return it to the caller; otherwise the list is for editing
    private int chooseMode;
    /**
     * Filters the list request and decides whether adding needs a type dialog. Values 1 and 2 are
     * the two concrete types; 0 is the default when the extra is absent.
     */
    private int addressType;

    @Override
    public void loadData() {
        // With no connection, no request is made and the error view's click calls loadData again,
        // so the check repeats on each retry.
        if (NetworkUtils.isNetworkConnected(this)) {
            // The full-screen loading state covers the first load; later refreshes use the
            // pull-to-refresh spinner instead.
            loadingLayout.showLoading("");
            onRefresh();
        } else {
            loadingLayout.showError(getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        }
    }

    public void showAddOptions() {
        // When the screen was opened for one type, 1 or 2, the editor opens directly with that
        // type. Any other value, such as the default 0, asks the user to choose first.
        if (addressType >= 1 && addressType <= 2) {
            UmengAnalytics.logEventWithLabel(this, "ADDRESS_LIST", "ADDRESS_LIST_ADD_" + addressType);
            EasyTypeAction.startAction(this,
                    "", "class", "cn.drabevex.android.user.address.AddressEditActivity",
                    "addressType=" + addressType, REQUEST_ADDRESS_EDIT);
        } else {
            String[] items = new String[]{
                    getString(R.string.tips_address_add_dialog_type_1),
                    getString(R.string.tips_address_add_dialog_type_2)
            };
            EasyAlertDialogFragment.newInstance()
                    .setTitleId(R.string.tips_address_add_dialog_title)
                    .setItems(items, new EasyAlertDialogFragment.ClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment alertDialogFragment, int which) {
                            // Dialog item 0 maps to type 1 and item 1 to type 2, matching the
                            // order of the items array above.
                            if (which == 0) {
                                UmengAnalytics.logEventWithLabel(AddressListActivity.this, "ADDRESS_LIST", "ADDRESS_LIST_ADD_1");
                                EasyTypeAction.startAction(AddressListActivity.this,
                                        "", "class", "cn.drabevex.android.user.address.AddressEditActivity",
                                        "addressType=1", REQUEST_ADDRESS_EDIT);
                            } else if (which == 1) {
                                UmengAnalytics.logEventWithLabel(AddressListActivity.this, "ADDRESS_LIST", "ADDRESS_LIST_ADD_2");
                                EasyTypeAction.startAction(AddressListActivity.this,
                                        "", "class", "cn.drabevex.android.user.address.AddressEditActivity",
                                        "addressType=2", REQUEST_ADDRESS_EDIT);
                            }
                        }
                    })
                    .showSafely(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only a successful edit reloads the list; a cancelled editor leaves the current rows
        // untouched. The spinner is turned on by hand because this refresh does not come from a
        // pull gesture.
        if (requestCode == REQUEST_ADDRESS_EDIT && resultCode == RESULT_OK) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default of 1 means an intent with no "choose" extra opens in pick mode.
        chooseMode = getIntent().getIntExtra("choose", 1);
        addressType = getIntent().getIntExtra("addressType", 0);

        setContentView(R.layout.common_list_recyclerview_activity);

        loadingLayout = ViewBinder.findView(this, R.id.loading_layout);
        refreshLayout = ViewBinder.findView(this, R.id.refresh_layout);
        titleBar = ViewBinder.findView(this, R.id.titlebar);
        recyclerView = ViewBinder.findView(this, R.id.swipe_target);

        if (chooseMode == 1) {
            titleBar.setTitle(R.string.address_list_choose_title);
        } else {
            titleBar.setTitle(R.string.address_list_title);
        }
        titleBar.addLeftItem(new TitleBar.BackItem(this));
        // The add button in the title bar leads to showAddOptions, which applies the type rule
        // described there.
        titleBar.addRightItem(new TitleBar.BaseItem(R.drawable.ic_action_add) {
            @Override
            public void onItemClick(View v) {
                showAddOptions();
            }
        });
        adapter = new AddressAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The activity itself is the refresh listener, so a pull gesture calls onRefresh directly.
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the spinner when leaving the screen so that it is not left running if no reply has
        // arrived yet.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Guards against refreshes started after the activity has finished, for example from a
        // retry click.
        if (ActivityUtils.isActivityFinished(this)) {
            return;
        }
        // Without a signed-in user, no request is sent and only the spinner is cleared.
        if (UserManager.getLoginUser(this) != null) {
            AddressApi.listAddresses(this, addressType).observeToEasyList(Address.class).subscribe(new Consumer<ListResult<Address>>() {
                @Override
                public void accept(@NonNull ListResult<Address> result) throws Throwable {
                    showAddresses(result);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Throwable {
                    // A failure is turned into a ListResult with code -1, the exception message
                    // and no items, so success and error both go through the same display path.
                    showAddresses(new ListResult<Address>(-1, throwable.getMessage(), null, null));
                }
            });
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    public void showAddresses(ListResult<Address> result) {
        // Replies can arrive after the user has left; updating views of a finished activity is
        // skipped.
        if (ActivityUtils.isActivityFinished(this)) {
            return;
        }

        // The adapter decides between list, empty and error states from the code, message and
        // items. The click listener is the retry action, which restarts from loadData.
        adapter.showLoadResult(this, loadingLayout, refreshLayout, recyclerView, result.code, result.message, result.items, 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * Inner class so that row clicks can read chooseMode and call setResult and finish on the
     * enclosing activity.
     */
    class AddressAdapter extends CommonAdapter<Address> {

        public AddressAdapter(EasyActivity context) {
            super(context, R.layout.address_list_item);
        }

        @Override
        public void convert(ViewHolder holder, final Address item, int position) {
            if (item != null) {
                // Type 1 rows show name, phone and the joined full address. Any other type shows
                // just the stored address field as an account. Each case has its own icon and a
                // fixed fallback title used when the title is empty.
                if (item.getAddressType() == 1) {
                    holder.setText(R.id.address_list_item_title, TextUtils.isEmpty(item.getTitle()) ? "实物地址" : "" + item.getTitle());
                    holder.setImageRes(R.id.address_list_item_img, R.drawable.address_type_1);
                    holder.setText(R.id.address_list_item_address_detail, "姓名：" + item.getName());
                    holder.appendText(R.id.address_list_item_address_detail, "\n手机：" + item.getPhone());
                    holder.appendText(R.id.address_list_item_address_detail, "\n地址：" + AddressFormatter.formatFullAddress(item));
                } else {
                    holder.setText(R.id.address_list_item_title, TextUtils.isEmpty(item.getTitle()) ? "虚拟账号" : "" + item.getTitle());
                    holder.setImageRes(R.id.address_list_item_img, R.drawable.address_type_2);
                    holder.setText(R.id.address_list_item_address_detail, "账号：" + item.getAddress());
                }

                // The separate edit button only shows in pick mode, because in edit mode tapping
                // the whole row already opens the editor.
                holder.setVisible(R.id.address_list_item_edit, chooseMode == 1);
                holder.setClickListener(R.id.address_list_item_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ExitHelper.isRapidClick drops repeated taps so that one tap cannot open
                        // the editor twice.
                        if (ExitHelper.isRapidClick()) {
                            return;
                        }
                        // The editor receives the whole item as JSON in the "address" argument,
                        // which tells it to edit rather than create.
                        if (chooseMode == 1) {
                            UmengAnalytics.logEventWithLabel(context, "ADDRESS_LIST_ITEM_CLICK", "ADDERSS_EDIT");
                            EasyTypeAction.startAction(AddressListActivity.this,
                                    "", "class", "cn.drabevex.android.user.address.AddressEditActivity",
                                    "address=" + GsonUtils.toJson(item), REQUEST_ADDRESS_EDIT);
                        }
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ExitHelper.isRapidClick()) {
                            return;
                        }
                        if (chooseMode == 1) {
                            UmengAnalytics.logEventWithLabel(context, "ADDRESS_LIST_ITEM_CLICK", "ADDERSS_CHOOSE");
                            // The chosen address goes back to the caller as JSON in the "address"
                            // extra, and the screen closes at once.
                            setResult(RESULT_OK, new Intent().putExtra("address", GsonUtils.toJson(item)));
                            finish();
                        } else {
                            UmengAnalytics.logEventWithLabel(context, "ADDRESS_LIST_ITEM_CLICK", "ADDERSS_EDIT");
                            EasyTypeAction.startAction(AddressListActivity.this,
                                    "", "class", "cn.drabevex.android.user.address.AddressEditActivity",
                                    "address=" + GsonUtils.toJson(item), REQUEST_ADDRESS_EDIT);
                        }
                    }
                });
            }
        }
    }
}
