/*
 * Filled through its setters after the no-argument constructor. Only lrn and url have getters, so
 * id and owner_lrn are held only to be serialized with the rest of the object.
 */
package com.zenleria.android.network.model;

import java.io.Serializable;

/**
 * A viewer's RSS feed document, as WebUserFeeds returns it. Serializable because LsContentDB
 * keeps it.
 */
public class LsRssFeed implements Serializable {

    /**
     * Kept fixed so that stored feeds still deserialize after compatible changes to the class.
     */
    private static final long serialVersionUID = -2718046150362949527L;

    private String id;
    private String lrn;
    private String owner_lrn;
    private String url;

    public LsRssFeed() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLrn() {
        return lrn;
    }

    public void setLrn(String lrn) {
        this.lrn = lrn;
    }

    public void setOwner_lrn(String owner_lrn) {
        this.owner_lrn = owner_lrn;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
