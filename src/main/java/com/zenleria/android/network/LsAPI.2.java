package com.zenleria.android.network;

import android.os.Handler;
import android.util.Log;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.request.RequestHeaders;
import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.network.model.LsPlayhead;
import com.zenleria.android.network.model.OAuthToken;
import com.zenleria.android.network.model.RadAuth;
import com.zenleria.android.network.model.User;
import com.zenleria.api.CreateSubscriptionATVMutation;
import com.zenleria.api.DeleteSubscriptionATVMutation;
import com.zenleria.api.GetTokenATVQuery;
import com.zenleria.api.MeATVQuery;
import com.zenleria.api.RefreshTokenATVMutation;
import com.zenleria.mhq_asset.AssetsQuery;

import io.opentracing.Span;
import io.opentracing.util.GlobalTracer;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Wraps two Apollo clients and keeps the current jwt, the rad auth state and playheads keyed by
 * source lrn.
 */
public class LsAPI {

    /**
     * Used only for asset queries. All other requests go through apiApolloClient.
     */
    private ApolloClient assetApolloClient;
    private ApolloClient apiApolloClient;

    //JWT related members
    private String jwt;

    //rad related members
    private RadAuth mRadAuth;
    /**
     * Once the rad token is claimed, every callback and message pending on this handler is
     * removed.
     */
    private Handler mRadAuthHandler;

    //playheads
    private Map<String, LsPlayhead> playheads;

    /**
     * Queries the token for mRadAuth's id. Once it is claimed, this stores the new jwt and the
     * user's playheads, builds the logged-in User, then hands the listener to
     * getCustomerTransactions.
     */
    private void getRadToken(final LsNetworkListener listener) {
        GetTokenATVQuery query = GetTokenATVQuery.builder()
                .id(mRadAuth.getId())
                .build();

        HashMap<String, String> headers = new HashMap<>();
        // The bearer here is mRadAuth's jwt, not the jwt field, which is only assigned once the
        // token is claimed.
        headers.put("Authorization", "Bearer " + mRadAuth.getJwt());

        final Span span = GlobalTracer.get().buildSpan("getRadToken").start();
        apiApolloClient.query(query).toBuilder()
                .requestHeaders(RequestHeaders.builder()
                        .addHeaders(headers)
                        .build())
                .build().enqueue(new ApolloCall.Callback<GetTokenATVQuery.Data>() {
            @Override
            public void onResponse(Response<GetTokenATVQuery.Data> response) {
                span.finish();
                if (response.getData() == null) {
                    if (listener != null) {
                        listener.onResponseError("");
                    }
                    return;
                }

                GetTokenATVQuery.Token token = response.getData().token();
                if (token == null) {
                    if (listener != null) {
                        // "expired" is reported only for a null token, unlike the empty message
                        // used for missing data.
                        listener.onResponseError("expired");
                    }
                    return;
                }

                // An unclaimed token returns without calling the listener and keeps mRadAuth.
                // Anything still scheduled on mRadAuthHandler therefore stays in place.
                if (!token.claimed()) {
                    return;
                }

                //rad auth is done, cancel pending callbacks
                mRadAuth = null;
                // Passing null removes every pending callback and message on the handler, not only
                // those posted by this class.
                if (mRadAuthHandler != null) {
                    mRadAuthHandler.removeCallbacksAndMessages(null);
                }

                // clear() runs before jwt and the playheads are written, so whatever it resets
                // cannot drop the values stored below.
                clear();

                jwt = token.jwt();
                Log.d("RadAuth", "Authenticated with token");

                GetTokenATVQuery.For_user for_user = token.for_user();

                // Integer.parseInt throws NumberFormatException if the id is not a decimal int.
                int userId = Integer.parseInt(for_user.id());

                List<GetTokenATVQuery.Profile> profiles = for_user.profiles();
                // Stays -1 when no profile is marked default. If several are marked default, the
                // last one in the list wins.
                int profileId = -1;
                for (GetTokenATVQuery.Profile profile : profiles) {
                    if (profile.default_()) {
                        profileId = Integer.parseInt(profile.id());
                    }

                    // Playheads from every profile go into one map, not just from the default
                    // profile. They are keyed by source lrn, so a later profile's playhead for the
                    // same lrn replaces an earlier one.
                    List<GetTokenATVQuery.Playhead> playheads = profile.playheads();
                    for (GetTokenATVQuery.Playhead playhead : playheads) {
                        String id = playhead.id();
                        String lrn = playhead.source_lrn();
                        double start_time = playhead.start_time();
                        double duration = playhead.duration();
                        String updated_at_str = playhead.updated_at().toString();
                        // The pattern needs exactly three millisecond digits and a literal Z. A
                        // timestamp without milliseconds throws ParseException and leaves
                        // updated_at at 0. Because Z is matched as text rather than as a zone, the
                        // UTC setting on the next line is what makes the value read as UTC.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        long updated_at = 0;
                        try {
                            updated_at = simpleDateFormat.parse(updated_at_str).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        LsPlayhead lsPlayhead = new LsPlayhead(id, lrn, start_time, duration);
                        lsPlayhead.setUpdatedTime(updated_at);
                        LsAPI.this.playheads.put(lrn, lsPlayhead);
                    }
                }

                if (for_user == null) {
                    if (listener != null) {
                        listener.onResponseError("");
                    }
                    return;
                }

                String username = for_user.username();
                String firstName = for_user.first_name();
                String lastName = for_user.last_name();
                String avatarUrl = for_user.default_avatar_url();
                // Lowercased so the employee check ignores the case of the role type.
                String role = for_user.role().type().toLowerCase();
                String email = for_user.email();
                boolean isEmployee = role.equals("employee");
                User user = new User(jwt);

                // legacy_id is cast to BigDecimal and truncated to long. A null legacy_id becomes
                // 0.
                user.setId(userId)
                        .setLegacyId(for_user.legacy_id() == null ? 0 : ((BigDecimal) for_user.legacy_id()).longValue())
                        .setProfileId(profileId)
                        .setUserLRN(for_user.lrn())
                        .setUsername(username)
                        .setAvatarUrl(avatarUrl)
                        .setFirstName(firstName)
                        .setLastName(lastName)
                        .setEmail(email)
                        .setIsEmployee(isEmployee);

                // Each subscription id is stored under its target lrn. unfollowResource looks it
                // up there to build the delete mutation.
                List<GetTokenATVQuery.Resource_subscription> followings = for_user.resource_subscriptions();
                for (GetTokenATVQuery.Resource_subscription following : followings) {
                    String target_lrn = following.target_lrn();
                    String subscription_id = following.id();
                    user.addFollow(target_lrn, subscription_id);
                }

                // The user is published before getCustomerTransactions. The listener is handed on
                // there instead of being notified here.
                ZenleriaTVApplication.getInstance().setLoggedInUser(user);

                getCustomerTransactions(listener);
            }

            @Override
            public void onFailure(ApolloException e) {

            }
        });
    }

    /**
     * After auth, fetches the assets owned by the logged-in user and uses the first image's url as
     * the avatar. Missing data and an empty result both still report success, keeping the current
     * avatar.
     */
    public void acquireUserAvatar(LsNetworkListener listener) {
        final LsNetworkListener externalListener = listener;

        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + jwt);

                // Read when auth succeeds. The same object is changed below and set again as the
                // logged-in user.
                final User user = ZenleriaTVApplication.getInstance().getLoggedInUser();
                AssetsQuery query = AssetsQuery.builder()
                        .where("{ owner_lrn_in: [\"" + user.getUserLRN() + "\"] }")
                        .build();

                assetApolloClient.query(query)
                        .requestHeaders(RequestHeaders.builder()
                                .addHeaders(headers)
                                .build())
                        .enqueue(new ApolloCall.Callback<AssetsQuery.Data>() {
                            @Override
                            public void onResponse(Response<AssetsQuery.Data> response) {
                                // A response without data is still reported as success, leaving
                                // the avatar unchanged.
                                if(response.getData() == null) {
                                    if (externalListener != null) {
                                        externalListener.onResponseSuccess();
                                    }
                                    return;
                                }

                                List<AssetsQuery.ImageEntry> imageEntries = response.data().imageEntries();
                                if(imageEntries == null) {
                                    // A null list is treated as empty so both cases take the same
                                    // success path.
                                    imageEntries = Collections.emptyList();
                                }
                                if(imageEntries.isEmpty()) {
                                    if (externalListener != null) {
                                        externalListener.onResponseSuccess();
                                    }
                                    return;
                                }
                                // Only the first entry is used, in whatever order the response
                                // lists them.
                                AssetsQuery.ImageEntry image = imageEntries.get(0);
                                user.setAvatarUrl(image.fragments().image().url());
                                ZenleriaTVApplication.getInstance().setLoggedInUser(user);
                                if (externalListener != null) {
                                    externalListener.onResponseSuccess();
                                }
                            }

                            @Override
                            public void onFailure(ApolloException e) {

                            }
                        });
            }

            @Override
            public void onResponseError(String message) {
            }
        });
    }

    /**
     * Clears local state and turns staging off before the application-level logout, watch-next
     * clearing and default channel setup.
     */
    public void logout() {
        clear();
        setUseStaging(false);
        ZenleriaTVApplication.getInstance().logout();
        ZenleriaTVApplication.getInstance().clearWatchNext();
        ZenleriaTVApplication.getInstance().setupDefaultChannel();
    }

    /**
     * Sends oldToken as the bearer and, on success, swaps in the returned jwt. It rebuilds the
     * user and playheads the same way getRadToken does.
     */
    public void refreshJWT(String oldToken, LsNetworkListener listener) {
        RefreshTokenATVMutation mutation = RefreshTokenATVMutation.builder()
                .build();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + oldToken);

        final Span span = GlobalTracer.get().buildSpan("refreshJWT").start();
        apiApolloClient.mutate(mutation).toBuilder()
                .requestHeaders(RequestHeaders.builder()
                        .addHeaders(headers)
                        .build())
                .build().enqueue(new ApolloCall.Callback<RefreshTokenATVMutation.Data>() {
            @Override
            public void onResponse(Response<RefreshTokenATVMutation.Data> response) {
                span.finish();
                if (response.getData() == null) {
                    if (listener != null) {
                        listener.onResponseError("");
                    }
                    return;
                }

                // Called only after data has arrived, so a response without data keeps the
                // previous session state.
                clear();

                jwt = response.getData().refreshJWT().jwt();
                Log.d("RadAuth", "Authenticated with token");

                RefreshTokenATVMutation.User user = response.getData().refreshJWT().user();

                int userId = Integer.parseInt(user.id());

                List<RefreshTokenATVMutation.Profile> profiles = user.profiles();
                int profileId = -1;
                for (RefreshTokenATVMutation.Profile profile : profiles) {
                    if (profile.default_()) {
                        profileId = Integer.parseInt(profile.id());
                    }

                    List<RefreshTokenATVMutation.Playhead> playheads = profile.playheads();
                    for (RefreshTokenATVMutation.Playhead playhead : playheads) {
                        String id = playhead.id();
                        String lrn = playhead.source_lrn();
                        double start_time = playhead.start_time();
                        double duration = playhead.duration();
                        String updated_at_str = playhead.updated_at().toString();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        long updated_at = 0;
                        try {
                            updated_at = simpleDateFormat.parse(updated_at_str).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        LsPlayhead lsPlayhead = new LsPlayhead(id, lrn, start_time, duration);
                        lsPlayhead.setUpdatedTime(updated_at);
                        LsAPI.this.playheads.put(lrn, lsPlayhead);
                    }
                }

                if (user == null) {
                    if (listener != null) {
                        listener.onResponseError("");
                    }
                    return;
                }

                String username = user.username();
                String firstName = user.first_name();
                String avatarUrl = user.default_avatar_url();
                String lastName = user.last_name();
                String role = user.role().type().toLowerCase();
                String email = user.email();
                boolean isEmployee = role.equals("employee");
                // Built from the refreshed jwt string.
                User localUser = new User(jwt);

                localUser.setId(userId)
                        .setLegacyId(user.legacy_id() == null ? 0 : ((BigDecimal) user.legacy_id()).longValue())
                        .setProfileId(profileId)
                        .setUserLRN(user.lrn())
                        .setUsername(username)
                        .setAvatarUrl(avatarUrl)
                        .setFirstName(firstName)
                        .setLastName(lastName)
                        .setEmail(email)
                        .setIsEmployee(isEmployee);

                List<RefreshTokenATVMutation.Resource_subscription> followings = user.resource_subscriptions();
                for (RefreshTokenATVMutation.Resource_subscription following : followings) {
                    String target_lrn = following.target_lrn();
                    String subscription_id = following.id();
                    localUser.addFollow(target_lrn, subscription_id);
                }

                ZenleriaTVApplication.getInstance().setLoggedInUser(localUser);

                getCustomerTransactions(listener);
            }

            @Override
            public void onFailure(ApolloException e) {

            }
        });
    }

    /**
     * Stores the OAuthToken's id token as jwt, then loads the user with a me query. The result is
     * passed on through getCustomerTransactions. A transport failure reports an empty error
     * message.
     */
    public void setJWT(OAuthToken oAuthToken, LsNetworkListener listener) {
        clear();
        // jwt is replaced with the id token at once, before the me query answers. It stays set
        // even if that query then fails.
        jwt = oAuthToken.getIdToken();

        MeATVQuery query = MeATVQuery.builder().build();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + jwt);

        final LsNetworkListener externalListener = listener;
        final OAuthToken oAuthToken2 =  oAuthToken;

        final Span span = GlobalTracer.get().buildSpan("meQuery").start();
        apiApolloClient.query(query).toBuilder()
                .requestHeaders(RequestHeaders.builder()
                        .addHeaders(headers)
                        .build())
                .build().enqueue(new ApolloCall.Callback<MeATVQuery.Data>() {

            @Override
            public void onResponse(Response<MeATVQuery.Data> response) {
                span.finish();
                if (response.getData() == null || response.getData().me() == null) {
                    if (externalListener != null) {
                        externalListener.onResponseError("");
                    }
                    return;
                }

                List<MeATVQuery.Profile> profiles = response.getData().me().profiles();
                MeATVQuery.Me user = response.getData().me();
                // A user with a null or empty profile list is rejected here. The getRadToken and
                // refreshJWT paths have no such check.
                if (user == null || profiles == null || profiles.size() == 0) {
                    if (externalListener != null) {
                        externalListener.onResponseError("");
                    }
                    return;
                }

                int userId = Integer.parseInt(user.id());

                int profileId = -1;
                for (MeATVQuery.Profile profile : profiles) {
                    if (profile.default_()) {
                        profileId = Integer.parseInt(profile.id());
                    }

                    List<MeATVQuery.Playhead> playheads = profile.playheads();
                    for (MeATVQuery.Playhead playhead : playheads) {
                        String id = playhead.id();
                        String lrn = playhead.source_lrn();
                        double start_time = playhead.start_time();
                        double duration = playhead.duration();
                        String updated_at_str = playhead.updated_at().toString();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        long updated_at = 0;
                        try {
                            updated_at = simpleDateFormat.parse(updated_at_str).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        LsPlayhead lsPlayhead = new LsPlayhead(id, lrn, start_time, duration);
                        lsPlayhead.setUpdatedTime(updated_at);
                        LsAPI.this.playheads.put(lrn, lsPlayhead);
                    }
                }

                if (user == null) {
                    if (externalListener != null) {
                        externalListener.onResponseError("");
                    }
                    return;
                }

                String username = user.username();
                String role = user.role().type().toLowerCase();
                String email = user.email();
                boolean isEmployee = role.equals("employee");
                // The User is built from the whole OAuthToken rather than the jwt string. First
                // name, last name and avatar are not set on this path.
                User userObj = new User(oAuthToken2);

                userObj.setId(userId)
                        .setLegacyId(user.legacy_id() == null ? 0 : ((BigDecimal) user.legacy_id()).longValue())
                        .setProfileId(profileId)
                        .setUserLRN(user.lrn())
                        .setUsername(username)
                        .setEmail(email)
                        .setIsEmployee(isEmployee);

                for (MeATVQuery.Resource_subscription resourceSubscription : user.resource_subscriptions()) {
                    String targetLrn = resourceSubscription.target_lrn();
                    String subscriptionId = resourceSubscription.id();
                    userObj.addFollow(targetLrn, subscriptionId);
                }

                ZenleriaTVApplication.getInstance().setLoggedInUser(userObj);

                getCustomerTransactions(listener);
            }

            @Override
            public void onFailure(ApolloException e) {
                if (externalListener != null) {
                    externalListener.onResponseError("");
                }
            }
        });
    }

    /**
     * Stores the given jwt, then loads the user, profiles, playheads and follows with a me query.
     * The result is passed on through getCustomerTransactions.
     */
    public void setJWT(String jwtTmp, LsNetworkListener listener) {
        clear();
        jwt = jwtTmp;

        Log.d("LsAPI", "Set jwt");

        MeATVQuery query = MeATVQuery.builder().build();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + jwt);

        final Span span = GlobalTracer.get().buildSpan("meQuery").start();
        apiApolloClient.query(query).toBuilder()
                .requestHeaders(RequestHeaders.builder()
                        .addHeaders(headers)
                        .build())
                .build().enqueue(new ApolloCall.Callback<MeATVQuery.Data>() {

            @Override
            public void onResponse(Response<MeATVQuery.Data> response) {
                span.finish();
                if (response.getData() == null || response.getData().me() == null) {
                    if (listener != null) {
                        listener.onResponseError("");
                    }
                    return;
                }

                List<MeATVQuery.Profile> profiles = response.getData().me().profiles();
                MeATVQuery.Me user = response.getData().me();
                if (user == null || profiles == null || profiles.size() == 0) {
                    if (listener != null) {
                        listener.onResponseError("");
                    }
                    return;
                }

                int userId = Integer.parseInt(user.id());

                int profileId = -1;
                for (MeATVQuery.Profile profile : profiles) {
                    if (profile.default_()) {
                        profileId = Integer.parseInt(profile.id());
                    }

                    List<MeATVQuery.Playhead> playheads = profile.playheads();
                    for (MeATVQuery.Playhead playhead : playheads) {
                        String id = playhead.id();
                        String lrn = playhead.source_lrn();
                        double start_time = playhead.start_time();
                        double duration = playhead.duration();
                        String updated_at_str = playhead.updated_at().toString();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        long updated_at = 0;
                        try {
                            updated_at = simpleDateFormat.parse(updated_at_str).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        LsPlayhead lsPlayhead = new LsPlayhead(id, lrn, start_time, duration);
                        lsPlayhead.setUpdatedTime(updated_at);
                        LsAPI.this.playheads.put(lrn, lsPlayhead);
                    }
                }

                if (user == null) {
                    if (listener != null) {
                        listener.onResponseError("");
                    }
                    return;
                }

                String username = user.username();
                String firstName = user.first_name();
                String lastName = user.last_name();
                String avatarUrl = user.default_avatar_url();
                String role = user.role().type().toLowerCase();
                String email = user.email();
                boolean isEmployee = role.equals("employee");
                // Built from the raw jwt string, unlike the OAuthToken overload.
                User userObj = new User(jwtTmp);

                userObj.setId(userId)
                        .setLegacyId(user.legacy_id() == null ? 0 : ((BigDecimal) user.legacy_id()).longValue())
                        .setProfileId(profileId)
                        .setUserLRN(user.lrn())
                        .setAvatarUrl(avatarUrl)
                        .setUsername(username)
                        .setFirstName(firstName)
                        .setLastName(lastName)
                        .setEmail(email)
                        .setIsEmployee(isEmployee);

                for (MeATVQuery.Resource_subscription resourceSubscription : user.resource_subscriptions()) {
                    String targetLrn = resourceSubscription.target_lrn();
                    String subscriptionId = resourceSubscription.id();
                    userObj.addFollow(targetLrn, subscriptionId);
                }

                ZenleriaTVApplication.getInstance().setLoggedInUser(userObj);

                getCustomerTransactions(listener);
            }

            @Override
            public void onFailure(ApolloException e) {
                if (listener != null) {
                    listener.onResponseError("");
                }
            }
        });
    }

    /**
     * Creates a subscription to resourceLrn after auth and records its id on the logged-in user.
     */
    public void followResource(final String resourceLrn, LsNetworkListener listener) {
        // Without a logged-in user this reports success and sends nothing.
        if (!ZenleriaTVApplication.getInstance().isLoggedIn()) {
            if (listener != null) {
                listener.onResponseSuccess();
            }
            return;
        }

        final LsNetworkListener externalListener = listener;
        final User loggedInUser = ZenleriaTVApplication.getInstance().getLoggedInUser();
        // The mutation is built before auth. The jwt is read only once auth succeeds, so the
        // request carries whatever token auth left in place.
        final CreateSubscriptionATVMutation mutation = CreateSubscriptionATVMutation.builder()
                .target_lrn(resourceLrn)
                .build();
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + jwt);

                final Span span = GlobalTracer.get().buildSpan("createSubscription").start();
                apiApolloClient.mutate(mutation).toBuilder()
                        .requestHeaders(RequestHeaders.builder()
                                .addHeaders(headers)
                                .build())
                        .build().enqueue(new ApolloCall.Callback<CreateSubscriptionATVMutation.Data>() {

                    @Override
                    public void onResponse(Response<CreateSubscriptionATVMutation.Data> response) {
                        span.finish();
                        if (response.getData() == null || response.getData().createResourceSubscription() == null) {
                            if (externalListener != null) {
                                externalListener.onResponseError("");
                            }
                            return;
                        }

                        String id = response.getData().createResourceSubscription().resourceSubscription().id();
                        // Recording the returned id lets unfollowResource delete this subscription
                        // later.
                        loggedInUser.addFollow(resourceLrn, id);

                        if (externalListener != null) {
                            externalListener.onResponseSuccess();
                        }
                    }

                    @Override
                    public void onFailure(ApolloException e) {
                        if (externalListener != null) {
                            externalListener.onResponseError("");
                        }
                    }
                });
            }

            // Any auth error is reported to the caller with an empty message.
            @Override
            public void onResponseError(String message) {
                if (externalListener != null) {
                    externalListener.onResponseError("");
                }
            }
        });
    }

    /**
     * Deletes the subscription recorded for resourceLrn and removes it from the logged-in user's
     * follows.
     */
    public void unfollowResource(final String resourceLrn, LsNetworkListener listener) {
        if (!ZenleriaTVApplication.getInstance().isLoggedIn()) {
            if (listener != null) {
                listener.onResponseSuccess();
            }
            return;
        }

        final LsNetworkListener externalListener = listener;
        final User loggedInUser = ZenleriaTVApplication.getInstance().getLoggedInUser();
        // The subscription id comes only from the local follow map filled at login or by
        // followResource.
        String subscriptionId = loggedInUser.getFollowing().get(resourceLrn);
        // Nothing to delete for an lrn with no recorded subscription, so this counts as success
        // without a request.
        if (subscriptionId == null || subscriptionId.isEmpty()) {
            if (listener != null) {
                listener.onResponseSuccess();
            }
            return;
        }
        final DeleteSubscriptionATVMutation mutation = DeleteSubscriptionATVMutation.builder()
                .resource_subscription_id(subscriptionId)
                .build();
        auth(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + jwt);

                final Span span = GlobalTracer.get().buildSpan("deleteSubscription").start();
                apiApolloClient.mutate(mutation).toBuilder()
                        .requestHeaders(RequestHeaders.builder()
                                .addHeaders(headers)
                                .build())
                        .build().enqueue(new ApolloCall.Callback<DeleteSubscriptionATVMutation.Data>() {

                    @Override
                    public void onResponse(Response<DeleteSubscriptionATVMutation.Data> response) {
                        span.finish();
                        // The follow is removed on any response, whether or not the response
                        // carries data.
                        loggedInUser.removeFollow(resourceLrn);

                        if (externalListener != null) {
                            externalListener.onResponseSuccess();
                        }
                    }

                    @Override
                    public void onFailure(ApolloException e) {
                        if (externalListener != null) {
                            externalListener.onResponseError("");
                        }
                    }
                });
            }

            @Override
            public void onResponseError(String message) {
                if (externalListener != null) {
                    externalListener.onResponseError("");
                }
            }
        });
    }

    /**
     * Returns true when lastUpdate is negative, when more than 1000 * 60 * 5 = 300000 ms (5
     * minutes) have passed since it, or when there are no playlists.
     */
    public boolean isDirty() {
        Date date = Calendar.getInstance().getTime();
        long currentTime = date.getTime();
        long lastUpdate = ZenleriaTVApplication.getInstance().getLastUpdate();
        return lastUpdate < 0 || currentTime - lastUpdate > 1000 * 60 * 5 || getPlaylists().isEmpty();
    }

    /**
     * Delegates to the application, which holds the lastUpdate that isDirty reads.
     */
    public void setLastUpdate() {
        ZenleriaTVApplication.getInstance().setLastUpdate();
    }
}
