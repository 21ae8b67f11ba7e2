/*
 * Keeps a most-recent-first list of viewed goods in the app data directory. An index file under
 * HISTORY_KEY holds item ids, each followed by ";", and each goods object is saved as JSON in its
 * own file keyed by its item id. addGoods puts an id at the front and writes its JSON, removeGoods
 * and clear rewrite only the index, and getGoods walks the index in order and loads each id's
 * JSON.
 */
package cn.drabevex.dailycoupon.ui.goods;

import android.content.Context;
import android.text.TextUtils;

import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.storage.FileCache;
import com.dalviria.easyandroid.storage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowsingHistory {
    public static final String HISTORY_KEY = "BROWSING_HISTORY";

    /**
     * Moves or adds the id at the front. For index "a;b;c;" and id b: ";a;b;c;" contains ";b;",
     * the replace gives ";a;c;", substring(1) gives "a;c;", split gives [a, c], and the written
     * index is "b;a;c;".
     */
    public static void addGoods(Context context, Goods goods) {
        String historyString = FileUtils.readFileText(context, new File(FileCache.getDataDir(context) + File.separator + FileCache.encodeKey(HISTORY_KEY)));
        if (TextUtils.isEmpty(historyString)) {
            historyString = "";
        }
        String[] oldHistories;
        // The leading ";" lets the first id match the same ";id;" pattern as the rest and keeps an
        // id from matching the tail of a longer id.
        if ((";" + historyString).contains(";" + goods.getItemId() + ";")) {
            oldHistories = (";" + historyString).replace(";" + goods.getItemId() + ";", ";").substring(1).split(";");
        } else {
            oldHistories = historyString.split(";");
        }
        String[] newHistories;
        // Keeps at most 99 older ids, so with the new id in front the index holds at most 100.
        if (oldHistories == null || oldHistories.length <= 99) {
            newHistories = oldHistories;
        } else {
            // 只保留99条记录
            newHistories = Arrays.copyOfRange(oldHistories, 0, 99);
        }
        StringBuilder newHistoryBuilder = new StringBuilder();
        newHistoryBuilder.append(goods.getItemId()).append(";");
        for (String history : newHistories) {
            newHistoryBuilder.append(history).append(";");
        }
        FileUtils.writeText(context, newHistoryBuilder.toString(), new File(FileCache.getDataDir(context) + File.separator + FileCache.encodeKey(HISTORY_KEY)));
        FileUtils.writeText(context, GsonUtils.toJson(goods), new File(FileCache.getDataDir(context) + File.separator + FileCache.encodeKey(goods.getItemId())));
    }

    public static void removeGoods(Context context, Goods goods) {
        String historyString = FileUtils.readFileText(context, new File(FileCache.getDataDir(context) + File.separator + FileCache.encodeKey(HISTORY_KEY)));
        if (TextUtils.isEmpty(historyString)) {
            historyString = "";
        }
        // Only the index is rewritten; the item's JSON file stays on disk, and an index without
        // the id is written back unchanged.
        FileUtils.writeText(context, !TextUtils.isEmpty(historyString) && (";" + historyString).contains(";" + goods.getItemId() + ";") ? (";" + historyString).replace(";" + goods.getItemId() + ";", ";").substring(1) : historyString, new File(FileCache.getDataDir(context) + File.separator + FileCache.encodeKey(HISTORY_KEY)));
    }

    public static List<Goods> getGoods(Context context) {
        List<Goods> goods = new ArrayList<>();
        String historyString = FileUtils.readFileText(context, new File(FileCache.getDataDir(context) + File.separator + FileCache.encodeKey(HISTORY_KEY)));
        if (TextUtils.isEmpty(historyString)) {
            historyString = "";
        }
        String[] histories = historyString.split(";");
        // Ids with no readable file, unparsable JSON or an empty item id are skipped, so the list
        // can be shorter than the index.
        for (String history : histories) {
            String goodString = FileUtils.readFileText(context, new File(FileCache.getDataDir(context) + File.separator + FileCache.encodeKey(history)));
            if (!TextUtils.isEmpty(goodString)) {
                Goods good = GsonUtils.fromJson(goodString, Goods.class);
                if (good != null && !TextUtils.isEmpty(good.getItemId())) {
                    goods.add(good);
                }
            }
        }
        return goods;
    }

    public static void clear(Context context) {
        // Empties only the index; the per-item JSON files are left in place.
        FileUtils.writeText(context, "", new File(FileCache.getDataDir(context) + File.separator + FileCache.encodeKey(HISTORY_KEY)));
    }
}
