/*
 * An Android screen for writing a circle post: a required title, optional text, up to nine local
 * images and goods items, all sent through CircleApi.addPost. Picking images or goods launches
 * another activity, and onActivityResult then updates imagePaths or the goods adapter.
 * refreshImageList rebuilds the three-column image grid from imagePaths. submitPost compresses and
 * uploads each image, builds the content and biz lists, and posts them on an io thread, then
 * closes the loading dialog and shows the server message on the main thread. onCreate must bind
 * the views and adapters before refreshImageList or submitPost can use them.
 */
package cn.drabevex.android.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.android.circle.biz.BizInfo;
import cn.drabevex.android.circle.content.ContentInfo;
import cn.drabevex.android.oss.OssUpload;
import cn.drabevex.android.oss.OssUploadUrl;
import cn.drabevex.android.sharetoken.ShareTokenActivity;
import cn.drabevex.android.user.UserManager;
import cn.drabevex.dailycoupon.ui.goods.Goods;
import cn.drabevex.dailycoupon.ui.goods.GoodsTextFormatter;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.compress.ImageCompressor;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.textcodec.ShareTextBuilder;
import com.dalviria.easyandroid.result.DataResult;
import com.dalviria.easyandroid.result.BaseResult;
import com.dalviria.easyandroid.imageselector.ImageSelectorBuilder;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so onCreate can register the activity itself as the click
 * handler for the bottom image and goods buttons.
 */
public class CirclePostAddActivity extends ShareTokenActivity implements View.OnClickListener {
    /**
     * Request code for launching the goods chooser, and the code onActivityResult checks to
     * recognise its result.
     */
    public static final int GOODS_REQUEST_CODE = 20031;

    private TitleBar titleBar;
    private EditText titleInput;
    private EditText contentInput;
    private RecyclerView imageRecyclerView;
    private ImageAdapter imageAdapter;
    private RecyclerView goodsRecyclerView;
    private GoodsAdapter goodsAdapter;

    /**
     * Local paths of the chosen images. It is the source for both the grid and the uploads, is
     * replaced as a whole by each selector result, and shrinks when ImageAdapter's delete button
     * removes a path.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();

    public void submitPost() {
        // An empty title stops here with a toast, before the loading dialog is shown or any upload
        // starts.
        if (TextUtils.isEmpty(titleInput.getText())) {
            ToastUtils.show(this, R.string.circle_post_add_title_tips_empty);
            return;
        }
        UmengAnalytics.logEventWithLabel(this, "CIRCLE_POST_ADD_CLICK", "CIRCLE_POST_ADD_CONFIRM");

        LoadingDialogFragment.newInstance().setTextId(R.string.tips_submitting).showIn(this);
        // defer runs the supplier only when the chain is subscribed, so with subscribeOn(io) the
        // compression, both upload requests and the addPost call all run on an io thread.
        Observable.defer(new Supplier<ObservableSource<BaseResult>>() {
            @Override
            public ObservableSource<BaseResult> get() throws Throwable {
                ArrayList<ContentInfo> datas = new ArrayList<>();
                // Text goes first in the content list and only when non-empty. With text and two
                // images, datas ends as text, image, image in selection order.
                if(!TextUtils.isEmpty(contentInput.getText())) {
                    ContentInfo contentInfo = new ContentInfo();
                    contentInfo.setDataContent(contentInput.getText().toString());
                    contentInfo.setDataType("text");
                    datas.add(contentInfo);
                }
                // compress and upload each selected image, then reference the uploaded url
                for(int i=0; imagePaths!=null && i<imagePaths.size(); i++) {
                    // Each image is compressed at quality 70 first. If the compressed file does
                    // not exist, that image is skipped with no message.
                    File file = ImageCompressor.with(CirclePostAddActivity.this).quality(70).compress(new File(imagePaths.get(i)));
                    if(file.exists()) {
                        String filePath = file.getAbsolutePath();
                        DataResult dataResult = OssUpload.createUploadAuth(CirclePostAddActivity.this, "circle", filePath).executeToEasyObject(OssUploadUrl.class);
                        // Each upload takes two steps: createUploadAuth returns an OssUploadUrl
                        // holding an upload URL and a file URL, then the file is PUT to the upload
                        // URL. The file URL becomes an image entry only when the auth code is 0
                        // and the PUT returns an empty string. Otherwise the image is dropped and
                        // the post is still submitted without it.
                        if (dataResult != null && dataResult.code == 0) {
                            String uploadResult = OssUpload.createPutRequest(CirclePostAddActivity.this, ((OssUploadUrl) dataResult.data).getUploadUrl(), filePath).executeToString();
                            if (TextUtils.isEmpty(uploadResult)) {
                                ContentInfo contentInfo = new ContentInfo();
                                contentInfo.setDataContent(((OssUploadUrl) dataResult.data).getFileUrl());
                                contentInfo.setDataType("image");
                                datas.add(contentInfo);
                            }
                        }
                    }
                }
                // Each goods item in the adapter becomes one BizInfo of type "goods", with its
                // item id turned into a string.
                List<BizInfo> bizInfos = new ArrayList<>();
                for(int i=0; i<goodsAdapter.getItems().size(); i++) {
                    BizInfo bizInfo = new BizInfo();
                    bizInfo.setBizType("goods");
                    bizInfo.setBizId(goodsAdapter.getItem(i).getItemId() + "");
                    bizInfos.add(bizInfo);
                }
                // addPost runs synchronously inside the supplier, and its result is wrapped with
                // just so the chain emits a single BaseResult.
                return Observable.just(CircleApi.addPost(CirclePostAddActivity.this, "10001", titleInput.getText().toString(), datas, bizInfos, "", "", "").executeToEasyBase());
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<BaseResult>() {
            @Override
            public void accept(@NonNull BaseResult b) throws Throwable {
                LoadingDialogFragment.dismissIfShowing(CirclePostAddActivity.this);
                // Code 0 returns RESULT_OK to the caller and finishes the activity. The server
                // message is shown as a toast whether or not the code is 0.
                if(b.code == 0) {
                    setResult(RESULT_OK);
                    finish();
                }
                ToastUtils.show(CirclePostAddActivity.this, b.message);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Throwable {
                // Any exception thrown in the supplier, such as one from compression or a request,
                // ends up here. It closes the dialog and shows the exception message.
                LoadingDialogFragment.dismissIfShowing(CirclePostAddActivity.this);
                ToastUtils.show(CirclePostAddActivity.this, throwable.getMessage());
            }
        });
    }

    public void refreshImageList() {
        // onActivityResult replaces imagePaths with the selector result, so a null list is reset
        // to an empty one here.
        if(imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        // The adapter gets a copy, so the empty add-tile entry never goes into imagePaths or the
        // uploads. With 3 paths the grid shows 4 tiles, the last one empty. With 9 paths it shows
        // 9 tiles and no add tile. With 0 paths it shows only the add tile.
        ArrayList<String> paths = new ArrayList<>();
        paths.addAll(imagePaths);
        // an empty entry is shown as the add-image tile
        if(imagePaths.size() < 9) {
            paths.add("");
        }
        imageAdapter.setItems(paths, 9);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both result branches are checked on every call, and each needs RESULT_OK and non-null
        // data.
        if(requestCode == ImageSelectorBuilder.REQUEST_CODE && resultCode == RESULT_OK && data!= null) {
            // The selector was started with the current paths preselected, so its result is the
            // whole new selection, not an addition to the old one.
            imagePaths = ImageSelectorBuilder.getResultPaths(data);
            refreshImageList();
        }
        // The chosen goods arrive as JSON in the "goods" extra. Empty JSON, or JSON that parses to
        // null, leaves the goods list as it was.
        if (requestCode == GOODS_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.hasExtra("goods")) {
            String goodsJson = data.getStringExtra("goods");
            if (!TextUtils.isEmpty(goodsJson)) {
                Goods goods = GsonUtils.fromJson(goodsJson, Goods.class);
                if (goods != null) {
                    goodsAdapter.setSingleItem(goods);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are ignored so the selector or chooser is not launched twice.
        if(ExitHelper.isRapidClick()) {
            return;
        }
        if(v.getId() == R.id.circle_post_add_bottom_image) {
            UmengAnalytics.logEventWithLabel(this, "CIRCLE_POST_ADD_CLICK", "CIRCLE_POST_ADD_BOTTOM_IMAGE");
            // The maximum of 9 matches the nine-tile limit in refreshImageList. Passing imagePaths
            // lets the user edit the current selection.
            ImageSelectorBuilder.create()
                    .setMultiMode(true)
                    .setMaxCount(9)
                    .setShowCamera(true)
                    .setSelectedPaths(imagePaths)
                    .start(this);
        }
        if(v.getId() == R.id.circle_post_add_bottom_goods) {
            UmengAnalytics.logEventWithLabel(this, "CIRCLE_POST_ADD_CLICK", "CIRCLE_POST_ADD_BOTTOM_GOODS");
            // The goods chooser is started by its class name through EasyTypeAction, with
            // GOODS_REQUEST_CODE so its result reaches the goods branch of onActivityResult.
            EasyTypeAction.startAction(this, "", "class", "cn.drabevex.android.circle.CircleGoodsChooseActivity", "", GOODS_REQUEST_CODE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_post_add_activity);

        ViewBinder.setOnClickListener(this, R.id.circle_post_add_bottom_image, this);
        ViewBinder.setOnClickListener(this, R.id.circle_post_add_bottom_goods, this);
        ViewBinder.setOnClickListener(this, R.id.titlebar, this);
        titleBar = ViewBinder.findView(this, R.id.titlebar);
        titleInput = ViewBinder.findView(this, R.id.circle_post_add_title);
        contentInput = ViewBinder.findView(this, R.id.circle_post_add_content);
        goodsRecyclerView = ViewBinder.findView(this, R.id.circle_post_add_goods_recyclerview);
        imageRecyclerView = ViewBinder.findView(this, R.id.circle_post_add_img_recyclerview);

        // goodsAdapter and imageAdapter must exist before the submit item and refreshImageList are
        // used, because submitPost reads goodsAdapter and refreshImageList writes to imageAdapter.
        goodsAdapter = new GoodsAdapter(this);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsRecyclerView.setNestedScrollingEnabled(false);
        goodsRecyclerView.setAdapter(goodsAdapter);
        imageAdapter = new ImageAdapter(this);
        // With three columns, the full nine images fill exactly three rows.
        imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        imageRecyclerView.setNestedScrollingEnabled(false);
        imageRecyclerView.setAdapter(imageAdapter);

        titleBar.setTitle(R.string.circle_post_add_title);
        titleBar.addLeftItem(new TitleBar.BackItem(this));
        titleBar.addRightItem(new TitleBar.BaseItem(getString(R.string.button_submit)) {
            @Override
            public void onItemClick(View v) {
                submitPost();
            }
        });

        // Only a logged-in user gets the grid, which starts with just the add tile. Otherwise the
        // screen closes at once through onBackPressed.
        if(UserManager.getLoginUser(this) != null) {
            refreshImageList();
        } else {
            LoadingDialogFragment.dismissIfShowing(this);
            onBackPressed();
        }
    }

    /**
     * Shows one tile per entry of the list built by refreshImageList. Tapping any tile, the add
     * tile included, reopens the selector with the current imagePaths.
     */
    class ImageAdapter extends CommonAdapter<String> {

        public ImageAdapter(EasyActivity activity) {
            super(activity, R.layout.circle_post_add_image_item);
        }

        @Override
        public void convert(ViewHolder holder, final String item, int position) {
            if(item != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ExitHelper.isRapidClick()) {
                            return;
                        }
                        UmengAnalytics.logEventWithLabel(activity, "CIRCLE_POST_ADD_CLICK", "IMAGE_CHOOSE_CLICK");
                        ImageSelectorBuilder.create()
                                .setMultiMode(true)
                                .setMaxCount(9)
                                .setShowCamera(true)
                                .setSelectedPaths(imagePaths)
                                .start(activity);
                    }
                });
                // The empty string marks the add tile: it shows the placeholder drawable and hides
                // the delete button.
                if(TextUtils.isEmpty(item)) {
                    ((ImageView)holder.getView(R.id.circle_post_add_image_item)).setImageResource(R.drawable.circle_post_add_image);
                    holder.setVisible(R.id.circle_post_add_image_item_delete, false);
                } else {
                    ImageLoader.with(activity).load(item).into((ImageView)holder.getView(R.id.circle_post_add_image_item));
                    holder.setVisible(R.id.circle_post_add_image_item_delete, true);
                    holder.setClickListener(R.id.circle_post_add_image_item_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(ExitHelper.isRapidClick()) {
                                return;
                            }
                            // remove(item) takes out the first path equal to this tile's path. The
                            // rebuild then brings the add tile back if the count drops below nine.
                            imagePaths.remove(item);
                            refreshImageList();
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the chosen goods. The items it holds are the ones submitPost sends as BizInfo entries,
     * so removing a row here also removes it from the post.
     */
    class GoodsAdapter extends CommonAdapter<Goods> {

        public GoodsAdapter(EasyActivity activity) {
            super(activity, R.layout.circle_post_biz_goods_layout);
        }

        @Override
        public void convert(ViewHolder holder, final Goods item, int position) {
            if(item != null) {
                // Uses the first entry of getImg() as the thumbnail, so each goods item needs at
                // least one image.
                ImageLoader.with(activity).load(item.getImg().get(0)).into((ImageView)holder.getView(R.id.circle_post_biz_img));
                // The title is built from the market-type, presale and activity-type spans from
                // GoodsTextFormatter, followed by the goods name.
                holder.setText(R.id.circle_post_biz_title, GoodsTextFormatter.buildMarketTypeSpan(activity, item));
                holder.appendText(R.id.circle_post_biz_title, GoodsTextFormatter.buildPresaleSpan(activity, item));
                holder.appendText(R.id.circle_post_biz_title, GoodsTextFormatter.buildActivityTypeSpan(activity, item));
                holder.appendText(R.id.circle_post_biz_title, item.getGoodsName());

                // The description line is the price label, then "￥" and the final price in the
                // coupon colour, with the price at 18dp, then a space and the formatted coupon
                // text in the same colour.
                holder.setText(R.id.circle_post_biz_desc,
                        new ShareTextBuilder(GoodsTextFormatter.getPriceLabel(activity, item))
                                .appendWithSpans("￥", new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.goods_list_item_coupon_background)))
                                .appendWithSpans(GoodsTextFormatter.getFinalPriceText(item), new AbsoluteSizeSpan(18, true), new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.goods_list_item_coupon_background)))
                                .append(" ")
                                .appendWithSpans(String.format(activity.getString(R.string.goods_list_item_tips_coupon_info), GoodsTextFormatter.formatCouponValue(item)), new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.goods_list_item_coupon_background)))
                );

                holder.setVisibility(R.id.circle_post_biz_delete, View.VISIBLE);
                holder.setClickListener(R.id.circle_post_biz_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ExitHelper.isRapidClick()) {
                            return;
                        }
                        // Removes this goods from the adapter, so it is left out of the next
                        // submitPost.
                        removeItem(item);
                    }
                });
            }
        }
    }
}
