/*
 * Checks the clipboard for a share code and turns it into a dialog. A match is looked up on the
 * server and shown as a dialog that runs the token's action. Codes that fail the lookup, or whose
 * target activity is missing, are cached so they are not requested again while the cache entry is
 * fresh. When no new code is found, clipboard text of 50 characters or less can instead be offered
 * as a goods search, depending on a settings flag.
 */
package cn.drabevex.android.sharetoken;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.drabevex.android.R;
import cn.drabevex.dailycoupon.ui.goods.SearchHistory;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.dialog.EasyTypeDialogFragment;
import com.dalviria.easyandroid.result.DataResult;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.device.ClipboardUtils;
import com.dalviria.easyandroid.storage.FileCache;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareTokenClipboard {

    /**
     * Nothing happens when the clipboard is null or empty.
     */
    public static void checkClipboard(EasyActivity activity) {
        CharSequence cs = ClipboardUtils.getClipText(activity);
        if (cs != null && !TextUtils.isEmpty(cs)) {

            // The pattern can be replaced through the "share_token_regex" preference; the default
            // matches a run of letters and digits enclosed by '&' or '∞' on each side.
            Pattern regex = Pattern.compile(SharedPrefs.getString2(activity,"share_token_regex","(&|∞)[0-9a-z-A-Z]+(&|∞)"));
            Matcher m = regex.matcher(cs);
            // Three checks: a regex match, the same delimiter at both ends ("&ab1&" passes,
            // "&ab1∞" fails), and no cache entry for the code within the 86400 limit. If any check
            // fails, including a code seen recently, the search branch below runs instead.
            if (m.find() && TextUtils.equals(m.group().substring(0, 1), m.group().substring(m.group().length() - 1)) && TextUtils.isEmpty(FileCache.readCacheWithin(activity, m.group(), 86400))) {
                String shareToken = m.group();
                ShareTokenRequests.getShareToken(activity, shareToken).observeToEasyObject(ShareToken.class).subscribe(new Consumer<DataResult<ShareToken>>() {
                    @Override
                    public void accept(@NonNull DataResult<ShareToken> result) throws Throwable {
                        if(result.code == 0 && result.data != null){
                            // A "class" token whose action names an activity not found in this app
                            // is cached and dropped with no dialog.
                            if(TextUtils.equals(result.data.getType(),"class") && !ActivityUtils.isActivityAvailable(activity, activity.getPackageName(),result.data.getAction())){
                                FileCache.writeCache(activity, shareToken, shareToken);
                                return;
                            }
                            // Clearing the clipboard stops the same text from opening the dialog
                            // again on the next check.
                            ClipboardUtils.copyText(activity, "");
                            String img = "";
                            // Only the first image is shown; an empty or null list leaves the
                            // image URL empty.
                            if (result.data.getImg() != null && result.data.getImg().size() > 0) {
                                img = result.data.getImg().get(0);
                            }
                            EasyTypeDialogFragment.newInstance().setTitleId(R.string.share_token_dialog_title).setContent(result.data.getTitle()).setImageUrl(img).setType(result.data.getType()).setAction(result.data.getAction()).setArgs(result.data.getArgs()).setPositiveTextIdAndListener(R.string.dialog_look, null).setNegativeTextIdAndListener(R.string.dialog_cancel, null).setCancelableFlag(false).showIn(activity);
                        }else{
                            // A failed lookup (nonzero code or no data) is cached too, so the same
                            // code is not sent to the server again within the cache window.
                            FileCache.writeCache(activity, shareToken, shareToken);
                        }
                    }
                });
            } else {
                // The "goods_search_clipboard_dialog_enable" preference overrides the resource
                // default, and only the value "1" turns the search dialog on.
                if (TextUtils.equals(SharedPrefs.getString2(activity, "goods_search_clipboard_dialog_enable", activity.getString(R.string.goods_search_clipboard_dialog_enable)),"1")) {
                    String searchText = cs.toString();
                    // Longer text is skipped and left in the clipboard; only short text is treated
                    // as a search query.
                    if (!TextUtils.isEmpty(searchText) && searchText.length() <= 50) {
                        ClipboardUtils.copyText(activity, "");
                        EasyTypeDialogFragment.newInstance().setTitleId(R.string.goods_search_clipboard_dialog_title).setContent(searchText).setPositiveTextIdAndListener(R.string.goods_search_clipboard_dialog_ok, new EasyTypeDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(EasyTypeDialogFragment fragment, int which) {
                                // On confirm, the text is saved to search history and the goods
                                // list screen opens with it passed as "searchInfo".
                                SearchHistory.addSearchHistory(activity, "" + searchText);
                                EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.dailycoupon.ui.goods.GoodsListActivity", "searchInfo="+searchText);
                            }
                        }).setNegativeTextIdAndListener(R.string.dialog_cancel, null).setCancelableFlag(false).showIn(activity);
                    }
                }
            }
        }
    }
}
