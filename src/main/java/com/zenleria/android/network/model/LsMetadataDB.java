package com.zenleria.android.network.model;

import java.util.HashMap;

/**
 * An in-memory database of LsItem
 * objects and their corresponding meta data blocks.
 */
public class LsMetadataDB extends HashMap<String, LsItem.Metadata> {

    private static final long serialVersionUID = 1761653402930740998L;

    /**
     * First write wins. For an existing key, the stored value is kept and returned, so callers
     * cannot overwrite it.
     */
    @Override
    public LsItem.Metadata put(String key, LsItem.Metadata value) {
        LsItem.Metadata prev = null;

        if (!containsKey(key)) {
            prev = super.put(key, value);
        } else {
            prev = this.get(key);
        }

        return prev;
    }

}
