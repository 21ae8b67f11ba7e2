/*
 * Screen that renders invite posters and lets the user share one. onCreate binds the views and a
 * looping pager adapter. loadData builds the share URL on an IO thread, tries to shorten it, and
 * renders one poster file per template stored in preferences through DaogouPartnerPosterUtils. It
 * then hands the file paths to the adapter on the main thread. The share button copies the title
 * and URL and opens a share board with the poster on screen. shareUrl is the state shared by
 * loading and sharing: it stays null until the background work assigns it.
 */
package cn.drabevex.dailycoupon.partner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.drabevex.android.R;
import cn.drabevex.android.sharetoken.ShareTokenActivity;
import cn.drabevex.android.shorturl.ShortUrl;
import cn.drabevex.android.shorturl.ShortUrlRequests;

import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.result.DataResult;
import com.dalviria.easyandroid.result.ListResult;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.device.ClipboardUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.share.SocialShare;
import com.dalviria.easyandroid.storage.FileCache;
import com.dalviria.easyandroid.util.umeng.SocialShareHelper;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;
import com.dalviria.easyandroid.view.titlebar.TitleBar;
import com.dalviria.easyandroid.view.viewpager.EasyViewPager;
import com.dalviria.easyandroid.view.viewpager.EasyViewPagerLoopAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DaogouPartnerInviteActivity extends ShareTokenActivity implements View.OnClickListener {

    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    private TextView savePathText;
    private EasyViewPager viewPager;

    /**
     * Written on the IO thread in loadData and read on the main thread in onClick.
     */
    private String shareUrl;

    /**
     * Holds the poster file paths; onClick also reads the shared image from it.
     */
    private EasyViewPagerLoopAdapter<String> pagerAdapter;

    @Override
    public void loadData() {
        // Without a connection no background work starts; an error with a retry action is shown
        // instead.
        if (NetworkUtils.isNetworkConnected(this)) {
            loadingLayout.showLoading("");
            // defer runs the supplier only when subscribed, so the network calls and bitmap
            // rendering inside it all run on the IO scheduler set below.
            Observable.defer(new Supplier<ObservableSource<ListResult<String>>>() {
                @Override
                public ObservableSource<ListResult<String>> get() throws Throwable {
                    // The long URL stays as the fallback if shortening fails.
                    shareUrl = SocialShareHelper.buildShareUrl(DaogouPartnerInviteActivity.this);
                    DataResult<ShortUrl> shortUrlResult = ShortUrlRequests.createShortUrlRequest(DaogouPartnerInviteActivity.this, shareUrl).executeToEasyObject(ShortUrl.class);
                    // Only code 0 swaps in the short URL; any other code keeps the long one.
                    if (shortUrlResult.code == 0) {
                        shareUrl = shortUrlResult.data.getShortUrl();
                    }

                    List<String> templateImageList = new ArrayList<>();
                    // Template string format: entries separated by ';', each entry
                    // 'imageUrl,startX_startY,endX_endY'; for example "img.png,300_900,600_1200"
                    // gives the image "img.png", start {"300","900"} and end {"600","1200"}.
                    String templateDataStr = DaogouPartnerPosterUtils.getInviteTemplateList(DaogouPartnerInviteActivity.this);
                    if (!TextUtils.isEmpty(templateDataStr)) {
                        String[] templateDatas = templateDataStr.split(";");
                        if (templateDatas.length > 0) {
                            for (int i = 0; i < templateDatas.length; i++) {
                                String templateData = templateDatas[i];
                                if (!TextUtils.isEmpty(templateData)) {
                                    DaogouPartnerInviteTemplate template = new DaogouPartnerInviteTemplate();
                                    String[] templateValues = templateData.split(",");
                                    // Entries with fewer than three comma parts are skipped
                                    // silently, and parts beyond the third are ignored.
                                    if (templateValues.length >= 3) {
                                        template.setImageUrl(templateValues[0]);
                                        template.setPointStart(templateValues[1].split("_"));
                                        template.setPointEnd(templateValues[2].split("_"));
                                        // 720 is the target poster width. createPosterImage
                                        // returns an empty string when storage permission is
                                        // missing or rendering fails, so that template simply
                                        // drops out of the list.
                                        String imagePath = DaogouPartnerPosterUtils.createPosterImage(DaogouPartnerInviteActivity.this, template, shareUrl, 720);
                                        if (!TextUtils.isEmpty(imagePath)) {
                                            templateImageList.add(imagePath);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The result always has code 0, even when no poster was produced; an empty
                    // list is left for showLoadResult to present.
                    return Observable.just(new ListResult<String>(0, "", templateImageList, null));
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ListResult<String>>() {
                @Override
                public void accept(ListResult<String> result) throws Throwable {
                    loadingLayout.hide();
                    if (result.code == 0) {
                        // Keeps every poster page alive, so with three posters the limit is 3.
                        viewPager.setOffscreenPageLimit(result.items != null ? result.items.size() : 1);
                    }
                    // showLoadResult presents the items or an empty state, and its retry listener
                    // reruns loadData.
                    pagerAdapter.showLoadResult(DaogouPartnerInviteActivity.this, loadingLayout, viewPager, result.code, result.message, result.items, 1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData();
                        }
                    });
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Throwable {
                    // Exceptions thrown in the supplier, such as network or file errors, end up
                    // here.
                    loadingLayout.showError(throwable.getMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DaogouPartnerInviteActivity.this.loadData();
                        }
                    });
                }
            });
        } else {
            loadingLayout.showError(getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DaogouPartnerInviteActivity.this.loadData();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores repeated taps that come in quick succession.
        if (ExitHelper.isRapidClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.daogou_partner_invite_bottom_share) {
            ToastUtils.show(this, getString(R.string.social_copy_text_success));
            // Puts the share title followed directly by the URL on the clipboard.
            ClipboardUtils.copyText(this, SocialShareHelper.getShareTitle(this) + "" + shareUrl);
            String shareTitle = SocialShareHelper.getShareTitle(this);
            List<String> shareImages = new ArrayList<>();
            // Shares the poster on the page currently shown.
            shareImages.add(pagerAdapter.getItem(viewPager.getCurrentItem()));
            SocialShare.showShareBoard(this, shareTitle, shareUrl, shareImages);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daogou_partner_invite_activity);

        loadingLayout = ViewBinder.findView(this, R.id.loading_layout);
        titleBar = ViewBinder.findView(this, R.id.titlebar);
        savePathText = ViewBinder.findView(this, R.id.daogou_partner_invite_bottom_save_path);
        viewPager = ViewBinder.findView(this, R.id.daogou_partner_invite_view_pager);
        ViewBinder.setOnClickListener(this, R.id.daogou_partner_invite_bottom_share, this);

        titleBar.setTitle(R.string.daogou_partner_info_invite);
        titleBar.addLeftItem(new TitleBar.BackItem(this));

        // Shows the image cache directory, which is where createPosterImage writes the poster
        // files.
        savePathText.setText(getString(R.string.daogou_partner_invite_bottom_save_path) + FileCache.getImgDir(this));

        pagerAdapter = new EasyViewPagerLoopAdapter<String>(this, R.layout.daogou_partner_invite_item_layout) {
            @Override
            public void bindView(View itemView, String s, int position) {
                // Null entries are left unbound; otherwise the file path is loaded, with a default
                // image as the fallback.
                if (s != null) {
                    ImageLoader.with(activity).load(s).fallback(R.drawable.image_default).loadInto((ImageView) ViewBinder.findView(itemView, R.id.daogou_partner_invite_item_image));
                }
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }
}
