/*
 * Fills a vertical container with a post's body, one inflated child per content entry: "image"
 * entries become an image view loaded from the entry's content, and "text" entries become a text
 * view showing it. The container is padded and made visible only when there is something to
 * render. A container that already has children is left untouched, so calling this again on a
 * reused view does not duplicate the items.
 */
package cn.drabevex.android.circle.content;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.util.res.DimenUtils;

import java.util.List;

public class ContentRenderer {
    public static void renderContent(LinearLayout circle_post_content, List<ContentInfo> contentList){
        // All four conditions must hold; a null or empty list leaves the container's padding and
        // visibility as they were.
        if(circle_post_content!=null && circle_post_content.getChildCount()<=0 && contentList!=null && contentList.size()>0){
            int padding = DimenUtils.dpToPx(circle_post_content.getContext(), 12.0F);
            circle_post_content.setPadding(padding, padding, padding, padding);
            circle_post_content.setVisibility(View.VISIBLE);

            for(int i=0;i<contentList.size();i++){
                ContentInfo contentInfo = contentList.get(i);
                // An entry of any other data type adds no child.
                if(TextUtils.equals(contentInfo.getDataType(), "image")){
                    LayoutInflater.from(circle_post_content.getContext()).inflate(R.layout.circle_post_content_data_image_layout, circle_post_content);
                    // inflate() returns the container itself, so look inside the item that was just added
                    View view = circle_post_content.getChildAt(circle_post_content.getChildCount() - 1);
                    ImageLoader.with(circle_post_content.getContext()).load(contentInfo.getDataContent()).into(ViewBinder.findView(view, R.id.circle_post_content_data_image));
                }

                if(TextUtils.equals(contentInfo.getDataType(), "text")){
                    LayoutInflater.from(circle_post_content.getContext()).inflate(R.layout.circle_post_content_data_text_layout, circle_post_content);
                    View view = circle_post_content.getChildAt(circle_post_content.getChildCount() - 1);
                    // Appending "" turns a null content into the text "null" instead of passing
                    // null.
                    ViewBinder.setText(view, R.id.circle_post_content_data_text, contentInfo.getDataContent()+"");
                }
            }
        }
    }
}
