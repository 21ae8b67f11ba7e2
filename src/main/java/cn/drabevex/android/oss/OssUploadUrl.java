package cn.drabevex.android.oss;

/**
 * The file is PUT to uploadUrl; fileUrl is where it can be read afterwards.
 */
public class OssUploadUrl {
    private String uploadUrl;
    private String fileUrl;

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
