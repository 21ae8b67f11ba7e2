package cn.drabevex.android.circle.content;

import java.util.List;

public class ContentTextUtils {

    /**
     * The body as one line of text: the text blocks in order, each image as "[图片]".
     */
    public static String formatContent(List<ContentInfo> contentList) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; contentList != null && i < contentList.size(); i++) {
            if ("text".equalsIgnoreCase(contentList.get(i).getDataType())) {
                builder.append(contentList.get(i).getDataContent());
            }
            if ("image".equalsIgnoreCase(contentList.get(i).getDataType())) {
                builder.append("[图片]");
            }
        }
        return builder.toString();
    }
}
