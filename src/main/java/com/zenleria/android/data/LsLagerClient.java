/*
 * Singleton that gathers analytics events into one pending payload and sends it to the log service
 * through Retrofit. log adds an event, stamping the signed-in user's identifier, and sends
 * everything when asked to flush. flush detaches the pending payload, so events logged during the
 * request start a new one. When a request fails, the sent payload becomes pending again with any
 * newer events merged in, so the next flush retries them.
 */
package com.zenleria.android.data;

import com.zenleria.android.ZenleriaTVApplication;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.List;

public class LsLagerClient {

    /**
     * Retrofit needs the trailing slash on a base URL; the service's ./ path resolves to this
     * address itself.
     */
    private static final String LAGER_URL = "https://logs.example/";
    private static final String STAGING_LAGER_URL = "https://logs-staging.example/";
    private static final LsLagerClient INSTANCE = new LsLagerClient();
    /**
     * Built on the first flush and reused afterwards.
     */
    private static Retrofit retrofit = null;
    private LsPayload mPayload;

    private LsLagerClient() {

    }

    public static LsLagerClient getInstance() {

        return INSTANCE;
    }


    private static Retrofit getRetrofitInstance() {

        if (retrofit == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(interceptor);
            // Logs full request and response bodies, including every event sent.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            retrofit = new Retrofit.Builder()
                    .baseUrl(LAGER_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())
                    .build();
        }
        return retrofit;
    }


    public LsLagerClient log(LsEndpoint endpoint) {
        // Queues without sending; the event waits for a later flush.
        return log(endpoint, false);
    }


    public LsLagerClient log(LsEndpoint endpoint, boolean flush) {


        if (endpoint != null) {

            if (mPayload == null) {
                mPayload = new LsPayload();
            }

            // The user identifier is attached when the event is logged, not when it is built, so
            // an event created before sign-in still carries it if logged afterwards.
            if(ZenleriaTVApplication.getInstance().getLoggedInUser() != null) {
                endpoint.setUserLrn(ZenleriaTVApplication.getInstance().getLoggedInUser().getUserLRN());
            }
            mPayload.addEndpoint(endpoint);

            // Flushing on one event also sends everything queued before it.
            if (flush) {
                flush();
            }
        }
        return this;
    }

    public void flush() {

        // Detaching before the call means events logged while the request runs go into a new
        // payload instead of the one in flight.
        final LsPayload sent = mPayload;
        mPayload = null;
        LsDataService service = getRetrofitInstance().create(LsDataService.class);
        Call<ResponseBody> call = service.Log(sent);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The payload was detached when sent and is dropped on any response, whatever the
                // HTTP status. On failure it is kept, with the events queued since, and sent again
                // with the next flush.
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Restores the unsent payload and appends the events logged since, e.g. 3 failed
                // events plus 2 newer ones leave 5 pending in that order.
                LsPayload newer = mPayload;
                mPayload = sent;
                if (newer != null) {
                    for (List<LsEndpoint> events : newer.getPayload().values()) {
                        for (LsEndpoint endpoint : events) {
                            sent.addEndpoint(endpoint);
                        }
                    }
                }
            }
        });
    }
}
