/*
 * Represents a playable stream, which is either live or linear, with its link, associated
 * channels, a program guide LRN and a display hint. It reports a fixed duration of -1, and the
 * program guide manager maps streams to guides using their LRNs.
 */
package com.zenleria.android.network.model;

import java.util.ArrayList;
import java.util.List;

public class LsStream extends LsPlayable {

    private String id;
    private Type type;
    private List<String> associatedChannels;
    private String link;
    /**
     * An empty string is the default, and the program guide manager skips an empty guide LRN.
     */
    private String programGuideLrn = "";
    /**
     * No setter exists, so this stays "stream" for every instance.
     */
    private String contentType = "stream";
    private String hint = "";

    public enum Type {
        LIVE,
        LINEAR
    }
    private static final long serialVersionUID = 5897946172708066785L;

    public String getContentType(){
        return contentType;
    }

    public LsStream setId(String id) {
        this.id = id;
        return this;
    }

    public String getId() {
        return id;
    }

    /**
     * Only "linear" yields LINEAR, and any other string, including "live" and unknown values,
     * yields LIVE. A null argument throws NullPointerException because switch on a String
     * dereferences it.
     */
    public LsStream setType(String type) {
        switch(type)  {
            case "linear":
                this.type = Type.LINEAR;
                break;
            case "live":
            default:
                this.type = Type.LIVE;
        }
        return this;
    }

    public Type getType() {
        return type;
    }

    /**
     * Returns -1 for every stream.
     */
    public double getDuration() { return -1; }

    /**
     * The list is created on the first add; getAssociatedChannel returns the first channel added,
     * or null when none was added.
     */
    public LsStream addAssociatedChannel(String lrn) {
        if (associatedChannels == null)
            associatedChannels = new ArrayList<String>();
        associatedChannels.add(lrn);
        return this;
    }

    public String getAssociatedChannel() {
        return associatedChannels != null && !associatedChannels.isEmpty() ? associatedChannels.get(0) : null;
    }

    public LsStream setLink(String link) {
        this.link = link;
        return this;
    }

    public String getLink() {
        return this.link;
    }

    public LsStream setProgramGuideLrn(String guideLrn) {
        this.programGuideLrn = guideLrn;
        return this;
    }
    public String getProgramGuideLrn() {
        return this.programGuideLrn;
    }

    /**
     * Always false for this class.
     */
    public boolean isProgramGuideItem() {
        return false;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public String toString() {
        // The dump leaves out type, channels, guide LRN and hint.
        String toReturn = "LsStream {\n\t id: " + this.id + "\n" +
                "\t title: " + this.title + "\n" +
                "\t banner: " + this.banner + "\n" +
                "\t link: " + this.link + "\n" +
                "\t lrn: " + this.lrn + "\n";
        toReturn += "\t}";
        return toReturn;
    }

}
