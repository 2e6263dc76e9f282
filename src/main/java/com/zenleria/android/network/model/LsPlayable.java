package com.zenleria.android.network.model;

/**
 * Subclasses must supply their own associated channel, replacing LsItem's first-of-list lookup.
 */
public abstract class LsPlayable extends LsItem {

    private static final long serialVersionUID = -3715666393227945318L;

    /**
     * Returns the associated channel
     */
    @Override
    public abstract String getAssociatedChannel();

    /**
     * Returns the link of the playable's content.
     */
    public abstract String getLink();

    /**
     * Returns the hint of the playable.
     */
    public abstract String getHint();

    /**
     * Returns the duration of the playable's content.
     */
    public abstract double getDuration();

    /**
     * Returns the content type.
     */
    public abstract String getContentType();

    /**
     * Returns 'true' if the current playable item is a
     * program guide item.
     */
    public abstract boolean isProgramGuideItem();

    public abstract String getProgramGuideLrn();

}
