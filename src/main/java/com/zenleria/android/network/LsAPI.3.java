package com.zenleria.android.network;
import android.util.Log;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.internal.subscription.SubscriptionManager;
import com.apollographql.apollo.request.RequestHeaders;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.network.model.LsCategory;
import com.zenleria.android.network.model.LsContentDB;
import com.zenleria.android.network.model.LsFeature;
import com.zenleria.android.network.model.LsItem;
import com.zenleria.android.network.model.LsMetadataDB;
import com.zenleria.android.network.model.LsRssFeed;
import com.zenleria.android.network.model.User;
import com.zenleria.api.ATVDefaultAuthMutation;
import com.zenleria.cream.CustomersATVQuery;
import com.zenleria.cream.ProductsATVQuery;
import com.zenleria.cream.fragment.Customer;
import com.zenleria.cream.fragment.Product;
import com.zenleria.cream.fragment.Purchase;
import com.zenleria.cream.fragment.Subscription;
import com.zenleria.cream.fragment.Transaction;
import com.zenleria.mhq_asset.WebUserFeedsQuery;
import com.zenleria.mhq_asset.fragment.Document;
import com.zenleria.mhq_content.CategoriesATVQuery;
import com.zenleria.mhq_content.CategoryATVQuery;

import org.jetbrains.annotations.NotNull;

import io.opentracing.Span;
import io.opentracing.util.GlobalTracer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Wraps the GraphQL clients for the auth, content, asset and commerce endpoints. Results are
 * loaded into the in-memory content and metadata stores and onto the logged-in user. Every request
 * is asynchronous and reports through a listener.
 */
public class LsAPI {
    private ApolloClient apiApolloClient;
    private ApolloClient contentApolloClient;
    private ApolloClient assetApolloClient;
    private ApolloClient creamApolloClient;
    /**
     * This is the bearer token sent on each request. Once it is set and non-empty, authFallback
     * keeps reusing it.
     */
    private String jwt;
    /**
     * These are the plan LRNs that count as a subscription when customer data is read.
     */
    private final String MONTHLY_PLAN;
    private final String ANNUAL_PLAN;
    private final String LEGACY_MONTHLY_PLAN;
    private final String LEGACY_ANNUAL_PLAN;
    private LsContentDB mItemDB;
    private LsMetadataDB mMetadataDB;
    private ArrayList<SubscriptionManager> subscriptions;


    /**
     * @param itemID id of the item
     * @return Metadata if found, otherwise a new Metadata holding only the id
     */
    public LsItem.Metadata getMetadata(String itemID) {
        // The result is never null. A missing entry yields a fresh Metadata holding only the id,
        // and that fallback is not stored in mMetadataDB.
        LsItem.Metadata meta = mMetadataDB.get(itemID);
        if (meta == null) {
            return new LsItem.Metadata(null, itemID, null, null);

        }
        return meta;
    }

    public void allContentQueries( LsNetworkListener networkListener){
        // The staging choice is applied before any query is started in this chain.
        setUseStaging(ZenleriaTVApplication.getInstance().getUseStaging());
        Log.d("LsAPI", "Starting all content queries");
        ArrayList<String> channelIds = new ArrayList<>();
        channelIds.add("lrn:12core:media:content:playlist:9b1d05d9-fe49-4a95-88f0-935f41e6d549");
        channelIds.add("lrn:12core:media:content:playlist:7e78a3a9-6df2-47c4-aa0a-352d60649091");
        channelIds.add("lrn:12core:media:content:playlist:466ea671-bdb8-429b-9041-0dc386011bea");
        channelIds.add("lrn:12core:media:content:playlist:eb8208c6-6dc7-419c-8698-331ea5e002cf");
        // Artwork loading is started on its own and is not waited on. Only the playlist chain
        // drives networkListener.
        queryArtwork(null);
        queryPlaylists(channelIds, new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                Log.d("LsAPI", "Playlists complete");
                // The default channel is set up only after playlists have loaded, and watch-next
                // is started only after that.
                ZenleriaTVApplication.getInstance().setupDefaultChannel();
                watchNextQuery(networkListener);
            }

            @Override
            public void onResponseError(String type) {
                Log.d("LsAPI", "All queries 12core channels error");
                // Errors are passed on with an empty type string, whatever the underlying failure
                // was.
                networkListener.onResponseError("");
            }
        });

    }

    private void watchNextQuery(LsNetworkListener networkListener){
        // Watch-next is added first. Followed channels are queried only once that completes, and
        // only for a logged-in user.
        ZenleriaTVApplication.getInstance().addToWatchNext(new LsNetworkListener() {
            @Override
            public void onResponseSuccess() {
                if (ZenleriaTVApplication.getInstance().getLoggedInUser() != null) {
                    StringBuilder lrnsIn = new StringBuilder("{ lrn_in: [");
                    for (String LRN : ZenleriaTVApplication.getInstance().getLoggedInUser().getFollowing().keySet()) {
                        // The length test against the 11-character prefix puts commas only between
                        // entries. Followed LRNs "a" and "b" give { lrn_in: ["a","b"] }.
                        if (lrnsIn.length() > 11)
                            lrnsIn.append(",");
                        lrnsIn.append("\"").append(LRN).append("\"");
                    }
                    if (lrnsIn.length() > 11)
                        lrnsIn.append("] }");
                    // With no followed channels the filter stays unterminated and unused. The
                    // listener is told of success without querying channels.
                    if (lrnsIn.length() > 11) {
                        queryManyChannels(lrnsIn.toString(), networkListener);
                    } else {
                        if (networkListener != null) {
                            networkListener.onResponseSuccess();
                        }
                    }
                }else{
                    if (networkListener != null) {
                        networkListener.onResponseSuccess();

                    }
                }
            }

            @Override
            public void onResponseError(String type) {
                Log.d("LsAPI", "All queries 12core channels error");
                networkListener.onResponseError("");
            }
        });
    }

    private void auth(LsNetworkListener listener) {
        // When the application says its session needs refreshing, that refresh is done before the
        // JWT check. authFallback runs only after a successful refresh.
        if ( ZenleriaTVApplication.getInstance().needsRefresh()) {
            Log.d("LsAPI", "Refreshing token");
            ZenleriaTVApplication.getInstance().refresh(new LsNetworkListener() {
                @Override
                public void onResponseSuccess() {
                    authFallback(listener);
                }

                @Override
                public void onResponseError(String s) {

                }
            });
        }else {

            authFallback(listener);
        }
    }

    private void authFallback(LsNetworkListener listener) {
        // A stored non-empty JWT is reused without contacting the server. A new one is fetched
        // only when none is held.
        if (jwt != null && !jwt.isEmpty()) {
            listener.onResponseSuccess();
        }else {
            Log.d("LsAPI", "Obtaining 12core JWT");
            ATVDefaultAuthMutation auth = ATVDefaultAuthMutation.builder().build();
            Span span = GlobalTracer.get().buildSpan("authFallback").start();
            apiApolloClient.mutate(auth).enqueue(new ApolloCall.Callback<ATVDefaultAuthMutation.Data>() {

                @Override
                public void onResponse(@NotNull Response<ATVDefaultAuthMutation.Data> response) {
                    // The span is closed on any response, including one without data.
                    span.finish();
                    if (response.getData() == null) {
                        return;
                    }
                    // The JWT is stored before the listener runs, so callers that build headers
                    // from jwt see the new value.
                    jwt = response.getData().login().jwt();
                    if (listener != null) {
                        listener.onResponseSuccess();
                    }
                }

                @Override
                public void onFailure(@NotNull ApolloException e) {
                    if (listener != null) {

                        listener.onResponseError("");
                    }
                }
            });
        }
    }

    /**
     * return loaded RssFeeds from the DB
     */
    public ArrayList<LsRssFeed> getRssFeedsFromDB() {
        // A new list is built on each call, in the order of the DB map's values, so callers may
        // modify it.
        ArrayList<LsRssFeed> feeds = new ArrayList<>();
        mItemDB.getRssFeeds().values().forEach(new Consumer<LsRssFeed>() {
            @Override
            public void accept(LsRssFeed lsRssFeed) {
                feeds.add(lsRssFeed);
            }
        });
        return feeds;
    }

        /**
         * return loaded artworks from the DB
         */
        public ArrayList<LsFeature> getArtworkFromDB() {
            ArrayList<LsFeature> artworks = new ArrayList<>();
            mItemDB.getArtworks().values().forEach(new Consumer<LsFeature>() {
                @Override
                public void accept(LsFeature lsFeature) {
                    // Each stored artwork is resolved again through getFeature by its LRN, rather
                    // than returning the stored object itself.
                    artworks.add(getFeature(lsFeature.getLRN()));
                }
            });
            return artworks;
        }

    /**
     * Get the following channels
     * @return the LRNs of the followed channels
     */
    public ArrayList<String> getFollowingsFromDB() {
        // Only the followed LRNs, the map keys, are returned. A new list is built on each call.
        ArrayList<String> following = new ArrayList<>();
        mItemDB.getFollowings().keySet().forEach(new Consumer<String>() {
            @Override
            public void accept(String key) {
                following.add(key);
            }
        });
        return following;
    }

    /**
     * Get a user's RSS feeds
     * @param listener a listener to know the request is done
     */
    public void getRssFeeds( LsNetworkListener listener){
        auth( new LsNetworkListener(){
            @Override
            public void onResponseSuccess() {
                HashMap<String, String> headersMap = new HashMap<>();
                headersMap.put("Authorization", "Bearer " + jwt);
                // This requires a logged-in user, because the feed filter is built from that
                // user's LRN.
                String queryString = "{owner_lrn:\"" + ZenleriaTVApplication.getInstance().getLoggedInUser().getUserLRN() + "\",hint:\"rss\"}";
                WebUserFeedsQuery mutation = WebUserFeedsQuery.builder().where(queryString).build();
                assetApolloClient.query(mutation).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headersMap).build()).build().enqueue(new ApolloCall.Callback<WebUserFeedsQuery.Data>() {
                    @Override
                    public void onResponse(@NotNull Response<WebUserFeedsQuery.Data> response) {
                        // The stored RSS feeds are cleared before the data is checked. A response
                        // without documents therefore leaves the store empty and still reports
                        // success.
                        mItemDB.clearRss();
                        if (response.getData() != null && response.getData().documents() != null) {
                            response.getData().documents().forEach(rss->{
                                Document doc = rss.fragments().document();
                                LsRssFeed rssFeed = new LsRssFeed();
                                rssFeed.setId(doc.id());
                                rssFeed.setLrn(doc.lrn());
                                rssFeed.setOwner_lrn(doc.owner_lrn());
                                rssFeed.setUrl(doc.url());
                                mItemDB.putRssFeed(rssFeed);
                            });
                        }
                        if (listener != null)listener.onResponseSuccess();
                    }

                    @Override
                    public void onFailure(@NotNull ApolloException e) {
                        e.printStackTrace();
                        if (listener != null) listener.onResponseError("");
                    }
                });
            }
            @Override
            public void onResponseError(String s) {

            }
        });
    }


    /**
     * Load the customer's subscriptions, purchases and transactions
     */
    public void getCustomerTransactions(LsNetworkListener listener) {
        auth( new LsNetworkListener(){

            @Override
            public void onResponseSuccess() {
                HashMap<String, String> headersMap = new HashMap<>();
                headersMap.put("Authorization", "Bearer " + jwt);
                User user = ZenleriaTVApplication.getInstance().getLoggedInUser();
                String queryString;
                // A positive legacy id adds the customer's older rails-style user LRN, so
                // purchases made under either identity are found. A legacy id of zero or less
                // queries only the current LRN.
                if (user.getLegacyId() > 0)
                    queryString = "{user_lrn:[\""+user.getUserLRN()+"\",\"lrn:zenleria:rails:user:"+user.getLegacyId()+"\"]}";
                else
                    queryString = "{user_lrn:[\""+user.getUserLRN()+"\"]}";
                CustomersATVQuery mutation = CustomersATVQuery.builder().where(queryString).build();
                Span span = GlobalTracer.get().buildSpan("customerTransactions").start();
                creamApolloClient.query(mutation).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headersMap).build()).build().enqueue(new ApolloCall.Callback<CustomersATVQuery.Data>() {
                    @Override
                    public void onResponse(@NotNull Response<CustomersATVQuery.Data> response) {
                        span.finish();
                        // No data at all is an error. A response with no customers is a success
                        // with nothing to load.
                        if (response.getData() == null) {
                            if (listener != null) {
                                listener.onResponseError("");
                            }
                            return;
                        }
                        if (response.getData().customers() == null || response.getData().customers().size() <= 0) {
                            if (listener != null) {
                                listener.onResponseSuccess();
                            }
                        }else{
                            // Only the first customer returned is read, even when both user LRNs
                            // match.
                            CustomersATVQuery.Customer customer = response.getData().customers().get(0);
                            List<Customer.Transaction> transactions = customer.fragments().customer().transactions();
                            List<Customer.Purchase> purchases = customer.fragments().customer().purchases();
                            List<Customer.Subscription> subscriptions = customer.fragments().customer().subscriptions();
                            if (subscriptions != null) {
                                for (Customer.Subscription st : subscriptions) {
                                    Subscription s = st.fragments().subscription();
                                    if (s.plan() == null) {
                                        continue;
                                    }
                                    String LRN = s.plan().lrn();
                                    // Only the four known plan LRNs update the user. Each match
                                    // calls setSubscription, so with several matches the last one
                                    // in the list is applied last.
                                    if (LRN.equals(LEGACY_ANNUAL_PLAN) || LRN.equals(LEGACY_MONTHLY_PLAN) || LRN.equals(MONTHLY_PLAN) || LRN.equals(ANNUAL_PLAN)) {
                                        String subscriptionState = s.state().rawValue().toLowerCase();
                                        String subscriptionInterval = s.plan().interval().rawValue().toLowerCase();
                                        // A subscription without an end date passes null as
                                        // endDate.
                                        String endDate = s.ends_at() == null ? null : s.ends_at().toString();
                                        // A null ended flag is treated as not ended.
                                        boolean ended = s.ended() != null && s.ended();
                                        user.setSubscription(subscriptionState, subscriptionInterval, endDate, ended);
                                    }
                                }
                            }
                            if (purchases != null && purchases.size() > 0) {
                                for (Customer.Purchase stripePurchase : purchases) {
                                    Purchase p = stripePurchase.fragments().purchase();
                                    String itemId = p.metadata_lrn();
                                    String name = p.product().name();
                                    String uid = p.id();
                                    User.Purchase purchase = new User.Purchase(uid, name, "", "", itemId);
                                    // replace any earlier purchase with the same id
                                    user.getPurchases().removeIf(new Predicate<User.Purchase>() {
                                        @Override
                                        public boolean test(User.Purchase purchase) {
                                            return Objects.equals(purchase.getId(), p.id());
                                        }
                                    });
                                    user.addPurchase(purchase);
                                }
                            }
                            if (transactions != null && transactions.size() > 0) {
                                for (Customer.Transaction t : transactions) {
                                    Transaction trans = t.fragments().transaction();
                                    String lrn = trans.lrn();
                                    String relatedLrn = trans.related_lrn();
                                    String state = trans.state().toString().toLowerCase();
                                    User.Transaction transaction = new User.Transaction(lrn, relatedLrn, state);
                                    user.addTransaction(transaction);
                                }
                                // When transactions exist, the listener is handed on to
                                // getProducts. Success is then reported only after owned items are
                                // loaded.
                                getProducts(listener);
                            }else{
                                if (listener != null) {
                                    listener.onResponseSuccess();
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(@NotNull ApolloException e) {
                        if (listener != null) {
                            listener.onResponseError("");
                        }
                    }
                });
            }
            @Override
            public void onResponseError(String s) {

            }
        });
    }

    /**
     * User can own items that are part of the products
     */
    private void getProducts(LsNetworkListener listener) {
        User user = ZenleriaTVApplication.getInstance().getLoggedInUser();
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("Authorization", "Bearer " + jwt);
        int count = 0;
        // Commas come from counting against the list size, not from the prefix length. With three
        // transactions, commas follow the first and second entries only. An empty list would give
        // { lrn_in: [] }.
        StringBuilder lrnsIn = new StringBuilder("{ lrn_in: [");
        for (User.Transaction lrn : user.getTransactionsList()) {
            count++;
            lrnsIn.append("\"").append(lrn.getRelatedLrn()).append("\"");
            if (count != user.getTransactionsList().size()) {
                lrnsIn.append(",");
            }
        }
        lrnsIn.append("] }");
        ProductsATVQuery productsQuery = ProductsATVQuery.builder().where(lrnsIn.toString()).build();
        Span span = GlobalTracer.get().buildSpan("getProducts").start();
        creamApolloClient.query(productsQuery).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headersMap).build()).build().enqueue(new ApolloCall.Callback<ProductsATVQuery.Data>() {
            @Override
            public void onResponse(@NotNull Response<ProductsATVQuery.Data> response) {
                span.finish();
                if (response.getData() == null) {
                    return;
                }
                // Both the product's own item LRN and every item inside it are recorded as owned.
                // So buying a bundle grants each contained item.
                for (ProductsATVQuery.Product lProduct : response.getData().products()) {
                    Product product = lProduct.fragments().product();
                    String prodId = product.item_lrn();
                    user.addOwnedItem(prodId);
                    for (Product.Item l : product.items()) {
                        String itemLrn = l.lrn();
                        user.addOwnedItem(itemLrn);
                    }
                }
                if (listener != null) {
                    listener.onResponseSuccess();
                }
            }

            @Override
            public void onFailure(@NotNull ApolloException e) {
                if (listener != null) {
                    listener.onResponseError("");
                }
            }
        });
    }

    /**
     * Get product details for an item
     */
    public void getProductDetails(String lrn, LsNetworkListenerWithResponse listener) {
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("Authorization", "Bearer " + jwt);
        StringBuilder itemLrn = new StringBuilder("{ item_lrn: \"" + lrn + "\" }");
        // Products are filtered by the item they belong to. Only the first matching product's LRN
        // is passed on.
        ProductsATVQuery productsQuery = ProductsATVQuery.builder().where(itemLrn.toString()).build();
        creamApolloClient.query(productsQuery).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headersMap).build()).build().enqueue(new ApolloCall.Callback<ProductsATVQuery.Data>() {
            @Override
            public void onResponse(@NotNull Response<ProductsATVQuery.Data> response) {
                if (response.getData().products() == null) {
                    return;
                }
                try {

                    // findFirst().get() throws on an empty product list. The catch below turns
                    // that into onResponseError.
                    Product product = response.getData().products().stream().findFirst().get().fragments().product();
                    if (listener != null) {
                        listener.onResponseSuccess(product.lrn());
                    }
                } catch (Exception e) {
                    listener.onResponseError("");

                }
            }

            @Override
            public void onFailure(@NotNull ApolloException e) {
                if (listener != null) {
                    listener.onResponseError("");
                }
            }
        });
    }
    /**
     * queries the content categories
     * @param listener for when the queries have finished loading
     */
    public void queryCategories(LsNetworkListener listener){
        auth( new LsNetworkListener(){
            @Override
            public void onResponseSuccess() {
                HashMap<String, String> headersMap = new HashMap<>();
                headersMap.put("Authorization", "Bearer " + jwt);
                CategoriesATVQuery categories = CategoriesATVQuery.builder().build();
                contentApolloClient.query(categories).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headersMap).build()).build().enqueue(new ApolloCall.Callback<CategoriesATVQuery.Data>() {
                    @Override
                    public void onResponse(@NotNull Response<CategoriesATVQuery.Data> response) {
                        if (response.getData().categories() != null) {
                            response.getData().categories().forEach(new Consumer<CategoriesATVQuery.Category>() {
                                @Override
                                public void accept(CategoriesATVQuery.Category category) {
                                    LsCategory cat = new LsCategory();
                                    // The category LRN serves as both its id and its key in
                                    // mItemDB.
                                    cat.setId(category.lrn());
                                    cat.setLRN(category.lrn());
                                    cat.setTitle(category.name());
                                    mItemDB.putCategory(category.lrn(), cat);
                                        if (category.assets() != null && !category.assets().isEmpty()) {
                                            // The assets text must be a JSON object. Gson's
                                            // getAsJsonObject throws if it parses to anything
                                            // else. A null or empty string is skipped.
                                            JsonObject object = JsonParser.parseString(category.assets()).getAsJsonObject();
                                            handleAssets(object);
                                        }
                                    }
                            });
                        }
                        listener.onResponseSuccess();
                    }
                    @Override
                    public void onFailure(@NotNull ApolloException e) {
                        listener.onResponseError(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponseError(String s) {

            }
        });

    }
    /**
     * queries the content lrn based on inclusion in category
     * @param categoryLrn lrn of the category
     * @param listener for when the queries have finished loading
     */
    public void queryCategory( String categoryLrn, LsNetworkListener listener) {
        auth( new LsNetworkListener(){

            @Override
            public void onResponseSuccess() {
                HashMap<String, String> headersMap = new HashMap<>();
                headersMap.put("Authorization", "Bearer " + jwt);
                CategoryATVQuery category = CategoryATVQuery.builder().id(categoryLrn).build();
                contentApolloClient.query(category).toBuilder().requestHeaders(RequestHeaders.builder().addHeaders(headersMap).build()).build().enqueue(new ApolloCall.Callback<CategoryATVQuery.Data>() {
                    @Override
                    public void onResponse(@NotNull Response<CategoryATVQuery.Data> response) {
                        // A missing category is reported as success with nothing loaded, not as an
                        // error.
                        if (response.getData() == null || response.getData().category() == null) {
                            listener.onResponseSuccess();
                            return;
                        }
                        if (response.getData().category().features() != null) {
                            StringBuilder lrnsIn = new StringBuilder("{ lrn_in: [");
                            for (CategoryATVQuery.Feature category : response.getData().category().features()) {
                                // The 11-character prefix is the test for "an LRN was already
                                // appended". The same pattern is repeated for miniseries, streams
                                // and series, each with its own builder.
                                if (lrnsIn.length() > 11)
                                    lrnsIn.append(",");
                                lrnsIn.append("\"").append(category.fragments().deepFeature().lrn()).append("\"");
                                // This adds to the category entry that queryCategories stored
                                // under the same LRN.
                                mItemDB.getCategory(categoryLrn).addFeature(category.fragments().deepFeature().lrn());
                            }
                            // A batch query is started only when the list held at least one
                            // feature. An empty list sends nothing.
                            if (lrnsIn.length() > 11) {
                                lrnsIn.append("] }");
                                queryManyFeatures(lrnsIn.toString(), listener);
                            }
                        }
                        if (response.getData().category().miniseries() != null) {
                            StringBuilder lrnsIn = new StringBuilder("{ lrn_in: [");
                            for (CategoryATVQuery.Miniseries category : response.getData().category().miniseries()) {
                                if (lrnsIn.length() > 11)
                                    lrnsIn.append(",");
                                lrnsIn.append("\"").append(category.fragments().deepMiniSeries().lrn()).append("\"");
                                mItemDB.getCategory(categoryLrn).addMiniseries(category.fragments().deepMiniSeries().lrn());
                            }
                            if (lrnsIn.length() > 11) {
                                lrnsIn.append("] }");
                                queryManyMiniseries(lrnsIn.toString(), listener);
                            }
                        }
                        if (response.getData().category().streams() != null) {
                            StringBuilder lrnsIn = new StringBuilder("{ lrn_in: [");
                            for (CategoryATVQuery.Stream category : response.getData().category().streams()) {
                                if (lrnsIn.length() > 11)
                                    lrnsIn.append(",");
                                lrnsIn.append("\"").append(category.fragments().deepStream().lrn()).append("\"");
                                mItemDB.getCategory(categoryLrn).addStream(category.fragments().deepStream().lrn());
                            }
                            if (lrnsIn.length() > 11) {
                                lrnsIn.append("] }");
                                queryManyStreams(lrnsIn.toString(), listener);
                            }
                        }
                        if (response.getData().category().series() != null) {
                            StringBuilder lrnsIn = new StringBuilder("{ lrn_in: [");
                            for (CategoryATVQuery.Series category : response.getData().category().series()) {
                                if (lrnsIn.length() > 11)
                                    lrnsIn.append(",");
                                lrnsIn.append("\"").append(category.fragments().deepSeries().lrn()).append("\"");
                                mItemDB.getCategory(categoryLrn).addStream(category.fragments().deepSeries().lrn());
                            }
                            if (lrnsIn.length() > 11) {
                                lrnsIn.append("] }");
                                queryManySeries(lrnsIn.toString(), listener);
                            }
                        }
                        // This is reached for every non-null category, whether or not any batch
                        // query was started above. It does not wait on those queries.
                        listener.onResponseSuccess();
                    }

                    @Override
                    public void onFailure(@NotNull ApolloException e) {
                        listener.onResponseError(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponseError(String s) {

            }
        });

    }
}
