/*
 * Models a user in three roles: a credentials body for sign-in or sign-up, a holder for an OAuth
 * or other token, and a profile filled from the server's "data" payload by getData. Subscription
 * and Purchase are built from Gson JsonObjects, with absent keys becoming empty strings. Premium
 * and employee status are derived from the subscription when one exists. Transactions, owned items
 * and follows are created lazily on the first add, and two of their getters return a fresh empty
 * container until then.
 */
package com.zenleria.android.network.model;

import com.auth0.android.jwt.JWT;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class User extends BaseModel {

    /**
     * getData appends the numeric id to this prefix to form userLRN.
     */
    public static final String RAILS_USER_PREFIX = "lrn:zenleria:rails:user:";

    /**
     * Set only by the two credential constructors or setFields; getPassword reads through it, so
     * it must be non-null before that call.
     */
    @SerializedName("user")
    private Fields fields;

    /**
     * Gson fills this with a generic structure, and getData converts it back to a JSON tree before
     * reading any keys.
     */
    @SerializedName("data")
    private Object data;

    private String email;
    private String slug;
    private String username;
    private String firstName;
    private String lastName;
    private int id;
    private int profileId;
    private long legacyId;
    private String apiKey;
    private String avatarUrl;
    /**
     * Null when the payload has no subscription and the user is not an employee; the subscription
     * getters below return "" in that case.
     */
    private Subscription subscription;
    private String userLRN;
    private boolean isEmployee;
    private List<String> ownedItems;
    /**
     * When Gson builds a User without running a constructor, this initializer is skipped, and
     * addPurchase covers that by checking for null.
     */
    private ArrayList<Purchase> purchases = new ArrayList<>();

    public static class Fields {
        @SerializedName("login")
        String login;
        @SerializedName("password")
        String password;
        @SerializedName("email")
        String email;
        @SerializedName("username")
        String username;
        @SerializedName("password_confirmation")
        String password_confirmation;

        /**
         * Sign-in form: the email goes under the "login" key, and email, username and confirmation
         * stay null, which Gson leaves out of the JSON by default.
         */
        Fields(String email, String password) {
            this.login = email;
            this.password = password;
        }

        /**
         * Sign-up form: the confirmation copies the password, so the two always match.
         */
        Fields(String email, String username, String password) {
            this.email = email;
            this.username = username;
            this.password = password;
            password_confirmation = password;
        }
    }

    public static class Subscription {
        String name = "";
        String status;
        String interval;
        String ends;
        boolean ended;

        /**
         * A null object leaves name as "" and the other strings null. Otherwise each absent key
         * gives "", premium_level becomes the plan name, and ended stays false.
         */
        Subscription(JsonObject subscription) {
            if (subscription == null) return;
            this.status = subscription.get("status") != null ? subscription.get("status").getAsString() : "";
            this.interval = subscription.get("interval") != null ? subscription.get("interval").getAsString() : "";
            this.name = subscription.get("premium_level") != null ? subscription.get("premium_level").getAsString() : "";
            this.ends = subscription.get("ends_at") != null ? subscription.get("ends_at").getAsString() : "";
        }

        /**
         * The plan name keeps its default "".
         */
        Subscription(String status, String interval, String ends, boolean ended) {
            this.status = status;
            this.interval = interval;
            this.ends = ends;
            this.ended = ended;
        }

        /**
         * Lets getData treat an employee with no subscription as an active plan named "employee".
         */
        void setIsEmployee() {
            this.status = "active";
            this.name = "employee";
        }

        /**
         * Only a name of exactly "employee" counts.
         */
        boolean isEmployee() {
            return name.equals("employee");
        }
    }

    public static class Purchase {

        String id;
        String name;
        String imageUrl;
        String summary = "";
        String metaDataLrn;

        /**
         * Each key missing from the object becomes "". A null object leaves every field null
         * except summary, which stays "".
         */
        Purchase(JsonObject subscription) {
            if (subscription == null) return;
            this.name = subscription.get("name") != null ? subscription.get("name").getAsString() : "";
            this.imageUrl = subscription.get("image_url") != null ? subscription.get("image_url").getAsString() : "";
            this.summary = subscription.get("summary") != null ? subscription.get("summary").getAsString() : "";
            this.metaDataLrn = subscription.get("metadata_lrn") != null ? subscription.get("metadata_lrn").getAsString() : "";
            this.id = subscription.get("id") != null ? subscription.get("id").getAsString() : "";
        }

        public Purchase(String id, String name, String summary, String imageUrl, String metaDataLrn) {
            this.name = name;
            this.summary = summary;
            this.imageUrl = imageUrl;
            this.metaDataLrn = metaDataLrn;
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getMetaDataLrn() {
            return metaDataLrn;
        }

        public String getName() {
            return name;
        }

        public String getSummary() {
            return summary;
        }
    }

    private String radToken;
    private OAuthToken token;

    /**
     * Reads given_name and family_name from the JWT in the token's id token. The rest of the
     * profile stays unset until getData or the setters fill it.
     */
    public User(OAuthToken token) {
        this.token = token;
        JWT jwt = new JWT(this.token.getIdToken());
        this.firstName = jwt.getClaim("given_name").asString();
        this.lastName = jwt.getClaim("family_name").asString();
    }

    public User(String radToken) {
        this.radToken = radToken;
    }

    public User(String email, String password) {
        this.fields = new Fields(email, password);
    }

    public User(String email, String username, String password) {
        this.fields = new Fields(email, username, password);
        this.email = email;
        this.username = username;
    }

    /**
     * Fills this object from data and returns it for chaining. id, email, username, slug, apikey
     * and avatar_url must be present, because get returns null for a missing key and the next call
     * throws. first_name, last_name and subscription may be absent.
     */
    public User getData() {
        // getAsJsonObject throws if data is not a JSON object.
        JsonObject jsonObject = new Gson().toJsonTree(this.data).getAsJsonObject();
        this.id = jsonObject.get("id").getAsInt();
        // Built from the numeric id just parsed, so id 42 gives "lrn:zenleria:rails:user:42".
        this.userLRN = RAILS_USER_PREFIX + id;
        this.email = jsonObject.get("email").getAsString();
        this.username = jsonObject.get("username").getAsString();
        this.slug = jsonObject.get("slug").getAsString();
        this.apiKey = jsonObject.get("apikey").getAsString();
        this.firstName = jsonObject.get("first_name") == null ? "" : jsonObject.get("first_name").getAsString();
        this.lastName = jsonObject.get("last_name") != null ? jsonObject.get("last_name").getAsString() : "";
        this.avatarUrl = jsonObject.get("avatar_url").getAsString();
        this.subscription = (jsonObject.get("subscription") != null) ? new Subscription(jsonObject.get("subscription").getAsJsonObject()) : null;
        // The employee key is read only when there is no subscription. Example: no subscription
        // and employee true gives name "employee" and status "active", so getPremiumStatus and
        // isEmployee both return true.
        if (this.subscription == null && jsonObject.get("employee").getAsBoolean()) {
            this.subscription = new Subscription(null);
            this.subscription.setIsEmployee();
        }
        return this;
    }

    public void setFields(Fields fields) {
        this.fields = fields;
    }

    public Fields getFields() {
        return fields;
    }

    public OAuthToken getToken() {
        return token;
    }

    public String getRadToken() {
        return radToken;
    }

    public User setId(int id) {
        this.id = id;
        return this;
    }

    public int getId() {
        return id;
    }

    public User setLegacyId(long legacyId) {
        this.legacyId = legacyId;
        return this;
    }

    public long getLegacyId() {
        return legacyId;
    }

    public User setProfileId(int profileId) {
        this.profileId = profileId;
        return this;
    }

    public int getProfileId() {
        return profileId;
    }

    public User setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Throws a NullPointerException when the User was not built with credentials and setFields was
     * never called.
     */
    public String getPassword() {
        return this.fields.password;
    }

    public User setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public String getSlug() {
        return slug;
    }

    public String getApiKey() {
        return apiKey;
    }

    public User setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public String getFirstName() {
        return firstName;
    }

    public User setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public String getLastName() {
        return lastName;
    }

    public User setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Replaces any existing subscription. The plan name becomes "".
     */
    public User setSubscription(String status, String interval, String ends, boolean ended) {
        this.subscription = new Subscription(status, interval, ends, ended);
        return this;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    /**
     * True if the status is "active" or ended is false. A subscription parsed from JSON never sets
     * ended, so its result is true whatever the status. Built through setSubscription("canceled",
     * ..., true), it is false.
     */
    public boolean getPremiumStatus() {
        return subscription != null && (subscription.status.equals("active") || !subscription.ended);
    }

    public String getPremiumPlanName() {
        return (subscription == null) ? "" : subscription.name;
    }

    public String getSubscriptionInterval() {
        return (subscription == null) ? "" : subscription.interval;
    }

    public String getSubscriptionEnd() {
        return (subscription == null) ? "" : subscription.ends;
    }

    public User setUserLRN(String userLRN) {
        this.userLRN = userLRN;
        return this;
    }

    public String getUserLRN() {
        return userLRN;
    }

    public User setIsEmployee(boolean isEmployee) {
        this.isEmployee = isEmployee;
        return this;
    }

    /**
     * The explicit flag and the subscription name are independent sources, and either one is
     * enough.
     */
    public boolean isEmployee() {
        return isEmployee || (subscription != null && subscription.isEmployee());
    }

    /**
     * Keyed by each transaction's lrn. LinkedHashMap keeps the order in which keys were first
     * added.
     */
    private Map<String, Transaction> transactions;

    public static class Transaction {
        private String lrn;
        private String relatedLrn;
        private String state;

        public Transaction(String lrn, String relatedLrn, String state) {
            this.lrn = lrn;
            this.relatedLrn = relatedLrn;
            this.state = state;
        }

        public String getLrn() {
            return lrn;
        }

        public String getRelatedLrn() {
            return relatedLrn;
        }

        public String getState() {
            return state;
        }
    }

    /**
     * A second transaction with the same lrn replaces the first but keeps the first one's place in
     * iteration order.
     */
    public User addTransaction(Transaction transaction) {
        if (this.transactions == null)
            transactions = new LinkedHashMap<>();
        this.transactions.put(transaction.lrn, transaction);
        return this;
    }

    /**
     * Adds to the end, and duplicates are kept.
     */
    public User addPurchase(Purchase purchase) {
        if (this.purchases == null)
            purchases = new ArrayList<>();
        this.purchases.add(purchase);
        return this;
    }

    public ArrayList<Purchase> getPurchases() {
        return purchases;
    }

    public Map<String, Transaction> getTransactions() {
        return transactions;
    }

    /**
     * Returns a copy in insertion order, so changes to the list leave the map untouched.
     */
    public List<Transaction> getTransactionsList() {
        return transactions == null ? new ArrayList<>() : new ArrayList<>(transactions.values());
    }

    public User addOwnedItem(String item) {
        if (this.ownedItems == null)
            ownedItems = new ArrayList<>();
        this.ownedItems.add(item);
        return this;
    }

    /**
     * Before the first addOwnedItem this returns a new list that is not stored, so items added to
     * it are lost. Afterwards it returns the live list.
     */
    public List<String> getOwnedItems() {
        return ownedItems == null ? new ArrayList<>() : ownedItems;
    }

    /**
     * Maps each followed lrn id to its type.
     */
    private Map<String, String> following;

    /**
     * Following the same id again overwrites its stored type.
     */
    public User addFollow(String lrnId, String lrnType) {
        if (this.following == null)
            this.following = new HashMap<>();
        this.following.put(lrnId, lrnType);
        return this;
    }

    /**
     * Does nothing if nothing was ever followed or the id is absent.
     */
    public User removeFollow(String lrnId) {
        if (this.following == null)
            return this;
        this.following.remove(lrnId);
        return this;
    }

    /**
     * Same rule as getOwnedItems: the empty map is not stored, so writes to it are lost.
     */
    public Map<String, String> getFollowing() {
        return this.following == null ? new HashMap<>() : this.following;
    }
}
