package com.zenleria.android.utils;

/**
 * One &lt;item&gt; of a feed read by RSSParserUtil. The enclosure URL is the item's media or a
 * nested feed; the banner is its ls:image.
 */
public class RSSItem {

    private String title;
    private String description;
    private String enclosureUrl;
    private String banner;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEnclosureUrl() {
        return enclosureUrl;
    }

    public void setEnclosureUrl(String enclosureUrl) {
        this.enclosureUrl = enclosureUrl;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}
