/*
 * Holds the code, errors and message from a response's meta block. getMeta copies them out of the
 * raw meta object.
 */
package com.zenleria.android.network.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class Meta extends BaseModel {

    private int code;
    private String errors;
    private String message;
    @SerializedName("meta")
    private Object meta;

    public int getCode() {
        return code;
    }

    public String getErrors() {
        return errors;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The raw meta object is converted to a JSON tree so its fields can be read by name. A missing
     * "errors" or "message" becomes an empty string. A missing "code" throws NullPointerException,
     * and a meta that is not a JSON object fails at getAsJsonObject. The method returns this.
     */
    public Meta getMeta() {
        Gson gson = new Gson();
        JsonObject object = gson.toJsonTree(meta).getAsJsonObject();
        code = object.get("code").getAsInt();
        errors = object.get("errors") == null ? "" : object.get("errors").getAsString();
        message = object.get("message") == null ? "" : object.get("message").getAsString();
        return this;
    }
}
