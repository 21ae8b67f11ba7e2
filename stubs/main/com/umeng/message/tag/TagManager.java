// Stand-in for the Umeng push SDK's TagManager (com.umeng.message): the served package needs
// native libraries and Umeng's servers. Tags are kept here and reported as set.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class TagManager {
    public final Set<String> tags = new HashSet<>();
    public final Map<String, Integer> weightedTags = new HashMap<>();

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public void addTags(TCallBack callBack, String... tags) {
        this.tags.addAll(Arrays.asList(tags));
        // The callback runs at once on the calling thread with status ok, while Umeng's push SDK
        // answers only after its servers reply and can report failure.
        callBack.onMessage(true, new ITagManager.Result());
    }

    public void deleteTags(TCallBack callBack, String... tags) {
        this.tags.removeAll(Arrays.asList(tags));
        callBack.onMessage(true, new ITagManager.Result());
    }

    public void addWeightedTags(TCallBack callBack, Hashtable<String, Integer> tags) {
        weightedTags.putAll(tags);
        callBack.onMessage(true, new ITagManager.Result());
    }

    public void deleteWeightedTags(TCallBack callBack, String... tags) {
        weightedTags.keySet().removeAll(Arrays.asList(tags));
        callBack.onMessage(true, new ITagManager.Result());
    }
}
