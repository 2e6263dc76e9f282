package com.zenleria.android.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed read by RSSParserUtil: its title, its image and its items in document order.
 */
public class RSSFeed {

    private String title;
    private String imageUrl;
    private final List<RSSItem> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<RSSItem> getItems() {
        return items;
    }

    public void addItem(RSSItem item) {
        items.add(item);
    }
}
