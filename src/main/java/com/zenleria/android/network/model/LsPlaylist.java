package com.zenleria.android.network.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A playlist of content LRNs.
 */
public class LsPlaylist extends LsItem {

    private static final long serialVersionUID = -1276952233456851772L;

    private String id;
    /**
     * Ordered list that allows the same LRN more than once.
     */
    private ArrayList<String> content = new ArrayList<>();

    public LsPlaylist setId(final String id) {
        this.id = id;
        return this;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Adds a content LRN to the playlist.
     *
     * @param lrn
     */
    public LsPlaylist addContent(final String lrn) {
        content.add(lrn);
        return this;
    }

    /**
     * Inserts the specified content LRN at the specified position
     * in this playlist.  Shifts the element currently at that position
     * (if any) and any subsequent elements to the right (adds one to their
     * indices).
     */
    public LsPlaylist addContent(final int index, final String lrn)  {
        // index must be between 0 and the current size, or ArrayList throws
        // IndexOutOfBoundsException.
        content.add(index, lrn);
        return this;
    }

    /**
     * Remove a LRN content item from the playlist.
     *
     * @param lrn
     */
    public void removeContent(final String lrn) {
        // Removes only the first matching LRN.
        content.remove(lrn);
    }

    /**
     * Returns the content as a List.
     *
     * @return List
     */
    public List<String> getContent() {
        // Returns a copy, so edits by the caller do not change the playlist.
        return new ArrayList<>(content);

    }

}
