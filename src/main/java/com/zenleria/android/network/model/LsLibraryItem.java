/*
 * Library entry that adds a name and image URL to LsItem; the copy constructor carries over only
 * name, summary, image and metadata LRN.
 */
package com.zenleria.android.network.model;

import java.io.Serializable;

public class LsLibraryItem extends LsItem implements Serializable {

    static final long serialVersionUID = 727566175075960381L;

    String name;

    String imageUrl;

    /**
     * A separate field from LsItem's summary: getSummary reads the inherited one, while toString
     * prints this one, which only the copy constructor sets.
     */
    private String summary;

    private String metadataLrn;

    public LsLibraryItem() {}

    public LsLibraryItem(final LsLibraryItem source) {
        this.name = source.getName();
        this.summary = source.getSummary();
        // Also fills the inherited summary, so getSummary on the copy matches the source.
        setSummary(source.getSummary());
        this.imageUrl = source.getImageUrl();
        this.metadataLrn = source.getMetadataLRN();
        // getMetadataLRN reads the inherited field, so this makes the copy report the same LRN.
        super.metadata = source.getMetadataLRN();
    }

    public LsLibraryItem setImage(final String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return "\t\tLsFeedItem {" +
                "\n\t\t\t" +
                " title: " +
                title +
                "\n\t\t\t" +
                " summary: " +
                summary +
                "\n\t\t\t" +
                " metadataLrn: " +
                metadataLrn +
                "\n\t\t\t" +
                "}";
    }

}
