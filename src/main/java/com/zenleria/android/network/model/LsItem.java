/*
 * Holds the display fields shared by feed items, most of them strings that start empty and are set
 * through setters that return the item for chaining. Channel LRNs from several query result types
 * are merged into one ordered list, with duplicates skipped. Categories go into a key-to-name map
 * capped at three entries. An optional Presentation supplies open and close dates that the avails
 * methods compare against the current time in epoch milliseconds. The nested Metadata type carries
 * a name, LRN and header and body text, plus a background that can be changed.
 */
package com.zenleria.android.network.model;

import com.zenleria.mhq_content.fragment.DeepFeature;
import com.zenleria.mhq_content.fragment.DeepMiniSeries;
import com.zenleria.mhq_content.fragment.DeepSeries;
import com.zenleria.mhq_content.fragment.DeepStream;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Base class for LsFeed items.
 */
public abstract class LsItem implements Serializable {

    /**
     * Fixed serialization id for this class; each subclass declares its own.
     */
    static final long serialVersionUID = 727566175075960653L;

    /**
     * addCategory refuses any put once the map already holds this many entries; setCategories does
     * not apply the limit.
     */
    static final int CATEGORIES_LIMIT = 3;

    /**
     * getPremium and isPremium both read this flag.
     */
    boolean premium = false;

    /**
     * getBackground falls back to this value when no background is set.
     */
    String banner = "";

    /**
     * Must not be set to null, because getBackground calls isEmpty on it.
     */
    String background = "";

    String logo = "";

    String avatar = "";

    String title = "";

    String summary = "";

    String shortSummary = "";

    /**
     * Read and written by both the getLrn/setLrn and getLRN/setLRN pairs.
     */
    String lrn = "";

    /**
     * Backs getMetadata/setMetadata and getMetadataLRN/setMetadataLRN alike.
     */
    String metadata = "";

    /**
     * Backs both getAcl/setAcl and getACL/setACL.
     */
    String acl = "";

    /**
     * Ordered channel LRNs; getAssociatedChannel returns the first one, so insertion order decides
     * the primary channel.
     */
    private List<String> associatedChannels = new ArrayList<>();

    /**
     * Maps a category key to its display name; a put with an existing key replaces the name
     * without adding an entry.
     */
    HashMap<String, String> categories = new HashMap<>();

    // Optional video avails data
    Presentation presentation;

    public LsItem setPremium(final boolean premium) {
        this.premium = premium;
        return this;
    }

    public boolean getPremium() {
        return this.premium;
    }

    public LsItem setBanner(final String banner) {
        this.banner = banner;
        return this;
    }

    public String getBanner() {
        return this.banner;
    }

    public LsItem setBackground(final String background) {
        this.background = background;

        return this;
    }

    public String getBackground() {
        // An empty background falls back to the banner: with background "" and banner "b.png" this
        // returns "b.png".
        return (this.background.isEmpty() ? this.banner : this.background);
    }

    public LsItem setLogo(final String logo) {
        this.logo = logo;
        return this;
    }

    public LsItem setAvatar(final String avatar) {
        this.avatar = avatar;
        return this;
    }

    public boolean isPremium() {
        return this.premium;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getShortSummary() { return this.shortSummary; }

    public String getLrn() {
        return lrn;
    }

    public void setLrn(String lrn) {
        this.lrn = lrn;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getAcl() {
        return acl;
    }

    public void setAcl(String acl) {
        this.acl = acl;
    }

    public void setCategories(HashMap<String, String> map) {
        this.categories = map;
    }

    public String getLogo() {
        return this.logo;
    }

    public LsItem setTitle(final String title) {
        // A null title keeps the current title, whereas setSummary turns null into "".
        if (title != null) {
            this.title = title.trim();
        }

        return this;
    }

    public String getTitle() {
        return this.title;
    }

    public LsItem setSummary(final String summary) {
        // Null becomes "" so getSummary never returns null; other values are trimmed.
        this.summary = (summary == null) ? "" : summary.trim();
        return this;
    }

    /**
     * Adds each channel's LRN unless the list already holds it, keeping first-seen order; a null
     * list adds nothing.
     */
    public LsItem addAssociatedChannels(final List<DeepFeature.Associated_channel> channels) {
        if (this.associatedChannels == null) {
            this.associatedChannels = new ArrayList<>();
        }
        if (channels == null) {
            return this;
        }

        for (DeepFeature.Associated_channel channel : channels) {
            String lrn = channel.lrn();

            // contains is a linear scan, so each added channel costs time in proportion to the
            // current list size.
            if (!this.associatedChannels.contains(lrn)) {
                this.associatedChannels.add(lrn);
            }
        }

        return this;
    }

    /**
     * Unlike the list overloads, this does not check for duplicates; it only skips null.
     */
    public LsItem addAssociatedChannel(final String channel) {
        if (this.associatedChannels == null) {
            this.associatedChannels = new ArrayList<>();
        }

        if (channel != null) {
            this.associatedChannels.add(channel);
        }

        return this;
    }

    /**
     * The extra parameter only gives this overload a signature distinct from the other List
     * overloads, which all erase to the same List type.
     */
    public LsItem addAssociatedChannels(List<DeepMiniSeries.Associated_channel> channels, boolean miniSeries) {
        if (this.associatedChannels == null) {
            this.associatedChannels = new ArrayList<>();
        }
        if (channels == null) {
            return this;
        }

        for (DeepMiniSeries.Associated_channel channel : channels) {
            String lrn = channel.lrn();

            if (!this.associatedChannels.contains(lrn)) {
                this.associatedChannels.add(lrn);
            }
        }

        return this;
    }

    /**
     * Same merge as the other overloads; the String parameter only makes the signature distinct.
     */
    public LsItem addAssociatedChannels(List<DeepStream.Associated_channel> channels, String stream) {
        if (this.associatedChannels == null) {
            this.associatedChannels = new ArrayList<>();
        }
        if (channels == null) {
            return this;
        }

        for (DeepStream.Associated_channel channel : channels) {
            String lrn = channel.lrn();

            if (!this.associatedChannels.contains(lrn)) {
                this.associatedChannels.add(lrn);
            }
        }

        return this;
    }

    /**
     * Same merge again; the int parameter only makes the signature distinct.
     */
    public LsItem addAssociatedChannels(List<DeepSeries.Associated_channel> channels, int series) {
        if (this.associatedChannels == null) {
            this.associatedChannels = new ArrayList<>();
        }
        if (channels == null) {
            return this;
        }

        for (DeepSeries.Associated_channel channel : channels) {
            String lrn = channel.lrn();

            if (!this.associatedChannels.contains(lrn)) {
                this.associatedChannels.add(lrn);
            }
        }

        return this;
    }

    public String getAssociatedChannel() {
        // Returns null when no channel has been added.
        return (this.associatedChannels != null && !this.associatedChannels.isEmpty() ? this.associatedChannels.get(0) : null);
    }

    public List<String> getAssociatedChannels() {
        // Returns the list itself, so callers' changes alter this item.
        return this.associatedChannels;
    }

    public LsItem setShortSummary(final String shortSummary) {
        this.shortSummary = (shortSummary == null) ? "" : shortSummary.trim();
        return this;
    }

    public String getSummary() {
        return this.summary;
    }

    public LsItem setLRN(final String lrn) {
        this.lrn = lrn;
        return this;
    }

    public String getLRN() {
        return this.lrn;
    }

    public LsItem setACL(final String acl) {
        this.acl = acl;
        return this;
    }

    public String getACL() {
        return this.acl;
    }

    public LsItem addCategory(final String key, final String name) {
        // Only the size is checked: with keys a, b and c present, addCategory("a", "x") is ignored
        // instead of renaming a.
        if (categories.size() < CATEGORIES_LIMIT) {
            this.categories.put(key, name);
        }

        return this;
    }

    public List<String> getCategories() {
        // A fresh list of the names in HashMap iteration order, which is not insertion order.
        return new ArrayList<>(this.categories.values());
    }

    public HashMap<String, String> getCategoriesMap() {
        // Returns the live map, not a copy.
        return this.categories;
    }

    public LsItem setMetadataLRN(final String metadataLrn) {
        this.metadata = metadataLrn;
        return this;
    }

    public String getMetadataLRN() {
        return this.metadata;
    }

    public LsItem setPresentation(final Presentation presentation) {
        this.presentation = presentation;
        return this;
    }

    public Presentation getPresentation() {
        return this.presentation;
    }

    /**
     * True only when a Presentation exists and its open date is strictly later than now; the
     * default open date of -1 gives false.
     */
    public boolean beforeAvails() {
        boolean beforeAvails = false;
        if (presentation != null && presentation.getAvailsOpenDate() > Calendar.getInstance().getTime().getTime()) {
            beforeAvails = true;
        }

        return beforeAvails;
    }

    /**
     * True only when the close date has passed and is positive, so the default of -1 and a value
     * of 0 never count as closed.
     */
    public boolean afterAvails() {
        boolean afterAvails = false;
        if (presentation != null && presentation.getAvailsCloseDate() < Calendar.getInstance().getTime().getTime()
                && presentation.getAvailsCloseDate() > 0) {
            afterAvails = true;
        }
        return afterAvails;
    }

    /**
     * True when the item is inside its window or has no Presentation. Example: open -1 and close
     * -1 give true, and an open date one hour ahead gives false. A negative close date counts as
     * never closing.
     */
    public boolean availsCheck() {
        boolean notBeforeAvails = false;
        boolean notAfterAvails = false;
        if (presentation != null) {
            if (presentation.getAvailsOpenDate() <= Calendar.getInstance().getTime().getTime() || presentation.getAvailsOpenDate() < 0) {
                notBeforeAvails = true;
            }
            if (presentation.getAvailsCloseDate() >= Calendar.getInstance().getTime().getTime() || presentation.getAvailsCloseDate() < 0) {
                notAfterAvails = true;
            }
        } else {
            notBeforeAvails = true;
            notAfterAvails = true;
        }

        return notBeforeAvails && notAfterAvails;
    }

    /**
     * Condition and LRN are fixed by the constructor; the avails dates use -1 until set.
     */
    public static class Presentation implements Serializable {

        private static final long serialVersionUID = -6776715168103641222L;

        private String condition;

        private String lrn;

        /**
         * -1 means no open date; availsCheck treats any negative value as already open.
         */
        private long availsOpenDate = -1;

        /**
         * -1 means no close date; afterAvails and availsCheck both treat it as never closing.
         */
        private long availsCloseDate = -1;

        public Presentation() { }

        public Presentation(final String condition, final String lrn) {
            this.condition = condition;
            this.lrn = lrn;
        }

        public String getCondition() {
            return this.condition;
        }

        public String getLrn() {
            return this.lrn;
        }

        public Presentation setAvailsOpenDate(long availsOpenDate) {
            this.availsOpenDate = availsOpenDate;
            return this;
        }

        public long getAvailsOpenDate() {
            return this.availsOpenDate;
        }

        public Presentation setAvailsCloseDate(long availsCloseDate) {
            this.availsCloseDate = availsCloseDate;
            return this;
        }

        public long getAvailsCloseDate() {
            return this.availsCloseDate;
        }

    }

    /**
     * Every field except background is final and set in the constructor.
     */
    public static class Metadata implements Serializable {

        private static final long serialVersionUID = -2763313174786035406L;

        private final String name;

        private final String lrn;

        private final String headerText;

        private final String bodyText;

        private String background;

        public Metadata(final String name, final String lrn,
                        final String headerText, final String bodyText) {
            this.name = name;
            this.lrn = lrn;
            this.headerText = headerText;
            this.bodyText = bodyText;
        }

        public String getName() {
            return this.name;
        }

        public String getLrn() {
            return this.lrn;
        }

        public String getHeaderText() {
            return this.headerText;
        }

        public String getBodyText() {
            return this.bodyText;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getBackground() {
            return this.background;
        }

    }

}
