/*
 * Batch of events sent to the log service as one payload object that maps each event's log type to
 * the list of events of that type.
 */
package com.zenleria.android.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class LsPayload {
    @SerializedName("payload")
    private ConcurrentHashMap<String, List<LsEndpoint>> data = new ConcurrentHashMap<>();

    public ConcurrentHashMap<String, List<LsEndpoint>> getPayload() {

        return data;
    }

    public void addEndpoint(LsEndpoint endpoint) {

        // Each event must carry a log type, since ConcurrentHashMap throws on a null key.
        String logType = endpoint.getLogType();
        List<LsEndpoint> list = data.get(logType);


        if (list == null) {

            // Creates the list the first time a type appears; the list is synchronized so adds
            // from different threads do not corrupt it.
            list = Collections.synchronizedList(new ArrayList<LsEndpoint>());
            data.put(logType, list);
        }


        data.get(logType).add(endpoint);

    }


}
