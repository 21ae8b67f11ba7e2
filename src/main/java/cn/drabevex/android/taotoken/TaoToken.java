/*
 * Serializable holder for a short URL, token text, original URL and item id. Equality and hash
 * code depend only on the original URL, so two instances with the same original URL are treated as
 * the same entry whatever their other fields hold.
 */
package cn.drabevex.android.taotoken;

import java.io.Serializable;

public class TaoToken implements Serializable {
    private static final long serialVersionUID = 1L;

    private String shortUrl;
    private String taoToken;
    private String originalUrl;
    private String itemId;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || TaoToken.class != o.getClass()) {
            return false;
        }

        // Compares only originalUrl; shortUrl, taoToken and itemId are ignored, and two null
        // originalUrls are equal.
        return originalUrl != null ? originalUrl.equals(((TaoToken) o).originalUrl) : ((TaoToken) o).originalUrl == null;
    }

    @Override
    public int hashCode() {
        // Hashes originalUrl alone so that hashing agrees with equals.
        return this.originalUrl != null ? this.originalUrl.hashCode() : 0;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public String getTaoToken() {
        return taoToken;
    }

    public void setTaoToken(String taoToken) {
        this.taoToken = taoToken;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
