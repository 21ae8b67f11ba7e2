package cn.drabevex.android.circle.content;

/**
 * One block of a post or comment body: dataType "text" holds the text, "image" the image url.
 */
public class ContentInfo {
    private String dataType;
    private String dataContent;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataContent() {
        return dataContent;
    }

    public void setDataContent(String dataContent) {
        this.dataContent = dataContent;
    }
}
