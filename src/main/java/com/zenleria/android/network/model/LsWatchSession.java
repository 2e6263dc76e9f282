/*
 * Holds one watch session: its id, LRN, the LRN of the content watched, a playback state and the
 * session's messages. The state is converted from the API's generated enum into the local STATE
 * enum, and messages are stored by their own LRN.
 */
package com.zenleria.android.network.model;

import com.zenleria.api_staging.type.ENUM_WATCHSESSION_STATE;

import java.util.LinkedHashMap;

public class LsWatchSession {

    private static final long serialVersionUID = -3003239279957200020L;
    /**
     * Insertion order is kept; adding a message whose LRN is already present replaces it but keeps
     * its original position.
     */
    private LinkedHashMap<String, LsMessage> messages = new LinkedHashMap<String, LsMessage>();
    private String id;
    private String lrn;
    private String contentLrn;
    private STATE state;

    public enum STATE {
        ENDED,
        ERROR,
        INITIAL,
        PAUSED,
        PLAYING,
        SEEKING,
        WAITING
    }

    /**
     * The state stays null until setState is called.
     */
    public LsWatchSession(String id, String lrn, String contentLrn) {
        this.id = id;
        this.lrn = lrn;
        this.contentLrn = contentLrn;
    }

    public String getId() {
        return this.id;
    }

    public String getLrn() {
        return this.lrn;
    }

    public String getContentLrn() { return this.contentLrn; }

    /**
     * Each API value maps to the STATE constant of the same name; a value outside the listed cases
     * leaves the state unchanged, and a null argument throws NullPointerException.
     */
    public void setState(ENUM_WATCHSESSION_STATE state) {
        switch(state) {
            case ENDED:         this.state = STATE.ENDED; break;
            case ERROR:         this.state = STATE.ERROR; break;
            case INITIAL:       this.state = STATE.INITIAL; break;
            case PAUSED:        this.state = STATE.PAUSED; break;
            case PLAYING:       this.state = STATE.PLAYING; break;
            case SEEKING:       this.state = STATE.SEEKING; break;
            case WAITING:       this.state = STATE.WAITING; break;
        }
    }

    public STATE getState() {
        return this.state;
    }

    /**
     * Returns this, so several messages can be added in one chain.
     */
    public LsWatchSession addMessage(LsMessage msg) {
        messages.put(msg.getLrn(), msg);
        return this;
    }

    /**
     * Returns the live map, so changes made by callers affect the session.
     */
    public LinkedHashMap<String, LsMessage> getMessages() {
        return messages;
    }
}
