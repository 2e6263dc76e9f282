/*
 * Client event for sign-in actions: the caller gives the action, and the method is email for any
 * action except log-out, which sends an empty method.
 */
package com.zenleria.android.data;

import com.google.gson.annotations.SerializedName;

public class LsLogin extends LsEndpoint {

    @SerializedName("method")
    private String method;


    public LsLogin(String action) {

        super();
        logType = "clientevent";

        setAction(action);
        // The action must not be null, since equals is called on it.
        method = action.equals("log-out") ? "" : "email";

    }

    public String getMethod() {

        return method;
    }

    public void setMethod(String method) {

        this.method = method;
    }
}
