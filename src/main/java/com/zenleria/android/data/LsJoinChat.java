/*
 * Client event logged when a chat is joined, carrying the asset and context identifiers under the
 * action join-chat.
 */
package com.zenleria.android.data;

import com.google.gson.annotations.SerializedName;

public class LsJoinChat extends LsEndpoint {
    @SerializedName("asset_lrn")
    private String assetLrn;
    @SerializedName("context_lrn")
    private String contextLrn;


    public LsJoinChat(String assetLrn, String contextLrn) {

        super();
        // Puts the event in the clientevent group of the payload.
        logType = "clientevent";

        this.assetLrn = assetLrn;
        this.contextLrn = contextLrn;

        setAction("join-chat");


    }


}
