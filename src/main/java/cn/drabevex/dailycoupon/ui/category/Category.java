package cn.drabevex.dailycoupon.ui.category;

/**
 * A goods category: its id, name and logo url.
 */
public class Category {
    private String categoryId;
    private String categoryName;
    private String logo;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getLogo() {
        return logo;
    }
}
