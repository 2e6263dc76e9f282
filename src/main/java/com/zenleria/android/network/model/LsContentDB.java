/*
 * Holds every loaded content item in one map keyed by LRN, and copies each entry into a per-type
 * map chosen by LsAPI.convertLrnToType, so callers can list channels, series, episodes and so on
 * without filtering. put and remove keep the base map and the typed maps in step. RSS feeds,
 * artwork, followings and categories live in separate maps that only their own put methods fill.
 * The typed lookups such as getChannel check the LRN's type, then the typed map, then the base
 * map, and fall back to a new empty object instead of null.
 */
package com.zenleria.android.network.model;

import com.zenleria.android.network.LsAPI;
import com.zenleria.api.FollowingsATVQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;

public class LsContentDB extends HashMap<String, LsItem> {

  private static final long serialVersionUID = 486232492619476411L;
  // Maps {FEED-LRN - FEED}
  private HashMap<String, LsRssFeed> rssFeeds;
  /**
   * Keyed by the subscription's target_lrn, so a later subscription for the same target replaces
   * the earlier one.
   */
  private HashMap<String, FollowingsATVQuery.ResourceSubscription> followings;
  // Maps {LRN - FEATURE}
  private HashMap<String, LsFeature> artworks;

  /**
   * Keyed by whatever link putCategory is given rather than by LRN, which is why getCategory does
   * no type check on its key.
   */
  private final HashMap<String, LsCategory> categories;
  
  /**
   * Each typed map below holds a subset of the base map's entries under the same LRN. put and
   * remove update both, so writing straight into a map returned by a getter changes only the typed
   * view.
   */
  private HashMap<String, LsChannel> channels;
  private HashMap<String, LsSeries> series;
  private HashMap<String, LsMiniSeries> miniseries;
  private HashMap<String, LsSeason> seasons;
  private HashMap<String, LsFeature> features;
  private HashMap<String, LsStream> streams;
  private HashMap<String, LsEpisode> episodes;
  private HashMap<String, LsEthMetadata> ethMetadatas;
  private HashMap<String, LsBsvMetadata> bsvMetadatas;
  private HashMap<String, LsPlaylist> playlists;

  public LsContentDB(){
      channels = new HashMap<String, LsChannel>();
      rssFeeds = new HashMap<String, LsRssFeed>();
      followings = new HashMap<String, FollowingsATVQuery.ResourceSubscription>();
      artworks = new HashMap<String, LsFeature>();
      categories = new HashMap<String, LsCategory>();
      series = new HashMap<String, LsSeries>();
      miniseries = new HashMap<String, LsMiniSeries>();
      seasons = new HashMap<String, LsSeason>();
      features = new HashMap<String, LsFeature>();
      streams = new HashMap<String, LsStream>();
      episodes = new HashMap<String, LsEpisode>();
      ethMetadatas = new HashMap<String, LsEthMetadata>();
      bsvMetadatas = new HashMap<String, LsBsvMetadata>();
      playlists = new HashMap<String, LsPlaylist>();
  }

  public void clearRss(){
    rssFeeds.clear();
  }

  public void clearArtwork() {
    artworks.clear();
  }

  /**
   * Empties the base map and the typed item maps together so they stay in step. rssFeeds and
   * artworks are emptied only through clearRss and clearArtwork, and categories and followings are
   * left as they are.
   */
  @Override
  public void clear (){
    super.clear();
    channels.clear();
    series.clear();
    miniseries.clear();
    seasons.clear();
    features.clear();
    streams.clear();
    episodes.clear();
    ethMetadatas.clear();
    bsvMetadatas.clear();
    playlists.clear();
  }

  /**
   * Stores the item under its LRN in the base map and also in the typed map that matches the LRN's
   * type. The key chooses the cast, not the item, so an item whose class does not match its LRN's
   * type throws ClassCastException before anything is stored.
   */
  @Override
  public LsItem put (String lrn, LsItem item){

    switch (LsAPI.convertLrnToType(lrn)) {
      case CHANNEL:
        channels.put(lrn, (LsChannel)item);
        break;
      case SERIES:
        series.put(lrn, (LsSeries)item);
        break;
      case MINISERIES:
        miniseries.put(lrn, (LsMiniSeries)item);
        break;
      case FEATURE:
        features.put(lrn, (LsFeature)item);
        break;
      case STREAM:
        streams.put(lrn, (LsStream)item);
        break;
      case SEASON:
        seasons.put(lrn, (LsSeason)item);
        break;
      case EPISODE:
        episodes.put(lrn, (LsEpisode)item);
        break;
      case ETH_METADATA:
        ethMetadatas.put(lrn, (LsEthMetadata)item);
        break;
      case BSV_METADATA:
        bsvMetadatas.put(lrn, (LsBsvMetadata)item);
        break;
      case PLAYLIST:
        playlists.put(lrn, (LsPlaylist)item);
        break;
      // Types without a typed map here, such as RSS feeds, end up only in the base map.
      default:
        break;

    }

    // Returns the value the base map held before for this LRN, or null if there was none.
    return super.put(lrn, item);
  }

  public void putRssFeed(LsRssFeed feed){
    rssFeeds.put(feed.getLrn(), feed);
  }

  public void putArtwork(String lrn, LsFeature artwork) {
    artworks.put(lrn, artwork);
  }

  public void putResourceSubscriptions(FollowingsATVQuery.ResourceSubscription resSub){
    followings.put(resSub.target_lrn(), resSub);
  }
  
  /**
   * Non-String keys skip the type lookup and are removed from the base map only.
   */
  @Override
  public LsItem remove(Object key){
    // Remove from the fixed categories if this is another type

    if(key instanceof String){
      LsAPI.CONTENT_TYPE type = LsAPI.convertLrnToType((String)key);
      switch(type){
        // RSS feed LRNs are also dropped from rssFeeds, the map that putRssFeed fills.
        case RSS_FEED:
          rssFeeds.remove(key);
          break;
        default:
          switch(type){
            case CHANNEL:
              channels.remove(key);
              break;
            case SERIES:
              series.remove(key);
              break;
            case MINISERIES:
              miniseries.remove(key);
              break;
            case FEATURE:
              features.remove(key);
              break;
            case SEASON:
              seasons.remove(key);
              break;
            case STREAM:
              streams.remove(key);
              break;
            case EPISODE:
              episodes.remove(key);
              break;
            case ETH_METADATA:
              ethMetadatas.remove(key);
              break;
            case BSV_METADATA:
              bsvMetadatas.remove(key);
              break;
            case PLAYLIST:
              playlists.remove(key);
              break;
            default:
              break;
          }
      }
    }
    
    // Runs for every key whatever its type, so the entry also leaves the base map and its old
    // value is returned.
    return super.remove(key);
  }

  public void putCategory(String link, LsCategory cat){
    categories.put(link, cat);
  }

  /**
   * These getters hand out the live maps, not copies, so callers see later puts and this object
   * sees any change callers make.
   */
  public HashMap<String, LsChannel> getChannels() {
    return channels;
  }
  public HashMap<String, LsRssFeed> getRssFeeds() {
    return rssFeeds;
  }
  public HashMap<String, FollowingsATVQuery.ResourceSubscription> getFollowings() {
    return followings;
  }
  public HashMap<String, LsFeature> getArtworks() {
    return artworks;
  }
  public HashMap<String, LsSeries> getSeries() {
    return series;
  }
  public HashMap<String, LsMiniSeries> getMiniseries() {
    return miniseries;
  }
  public HashMap<String, LsSeason> getSeasons() {
    return seasons;
  }
  public HashMap<String, LsFeature> getFeatures() {
    return features;
  }
  public HashMap<String, LsStream> getStreams() {
    return streams;
  }
  public HashMap<String, LsEpisode> getEpisodes() {
    return episodes;
  }

  public HashMap<String, LsPlaylist> getPlaylists() {
    return playlists;
  }


  /**
   * Every typed lookup below follows this pattern: a null key, an LRN of another type, or an LRN
   * found in neither map each yield a new empty object, so a miss gives a blank item rather than
   * null.
   */
  public LsChannel getChannel(String lrn){

    if(lrn == null || LsAPI.convertLrnToType(lrn) != LsAPI.CONTENT_TYPE.CHANNEL)
      return new LsChannel();

    // The typed map is tried first. The base map covers an entry that is present there but missing
    // from channels, and its cast throws ClassCastException if that entry has another class.
    if(channels.containsKey(lrn))
      return channels.get(lrn);
    else if (containsKey(lrn))
      return (LsChannel)get(lrn);

    return new LsChannel();
  }
  
  public LsSeries getSeries(String lrn){
    
    if(lrn == null || LsAPI.convertLrnToType(lrn) != LsAPI.CONTENT_TYPE.SERIES)
      return new LsSeries();

    if(series.containsKey(lrn))
      return series.get(lrn);
    else if (containsKey(lrn))
      return (LsSeries)get(lrn);

    return new LsSeries();
  }

  /**
   * Copies the category values into a new list, so changing the list does not change the stored
   * categories; the order follows HashMap iteration and is not fixed.
   */
  public List<LsCategory> getCategories() {
    final List<LsCategory> categoriesList = new ArrayList<>();
    categories.forEach(new BiConsumer<String, LsCategory>() {
      @Override
      public void accept(String s, LsCategory category) {
          categoriesList.add(category);
      }
    });
    return categoriesList;
  }

  public LsMiniSeries getMiniseries(String lrn){
    
    if(lrn == null || LsAPI.convertLrnToType(lrn) != LsAPI.CONTENT_TYPE.MINISERIES)
      return new LsMiniSeries();

    if(miniseries.containsKey(lrn))
      return miniseries.get(lrn);
    else if (containsKey(lrn))
      return (LsMiniSeries)get(lrn);

    return new LsMiniSeries();
  }
  
  public LsSeason getSeason(String lrn){
    
    if(lrn == null || LsAPI.convertLrnToType(lrn) != LsAPI.CONTENT_TYPE.SEASON)
      return new LsSeason();

    if(seasons.containsKey(lrn))
      return seasons.get(lrn);
    else if (containsKey(lrn))
      return (LsSeason)get(lrn);

    return new LsSeason();
  }
  
  public LsFeature getFeature(String lrn){
    
    if(lrn == null || LsAPI.convertLrnToType(lrn) != LsAPI.CONTENT_TYPE.FEATURE)
      return new LsFeature();

    if(features.containsKey(lrn))
      return features.get(lrn);
    else if(containsKey(lrn))
        return (LsFeature)get(lrn);

    return new LsFeature();
  }

  public LsStream getStream(String lrn){
    
    if(lrn == null || LsAPI.convertLrnToType(lrn) != LsAPI.CONTENT_TYPE.STREAM)
      return new LsStream();

    if(streams.containsKey(lrn))
      return streams.get(lrn);
    else if (containsKey(lrn))
      return (LsStream)get(lrn);

    return new LsStream();
  }
  
  public LsEpisode getEpisode(String lrn){
    
    if(lrn == null || LsAPI.convertLrnToType(lrn) != LsAPI.CONTENT_TYPE.EPISODE)
      return new LsEpisode();

    if(episodes.containsKey(lrn))
      return episodes.get(lrn);
    else if (containsKey(lrn))
      return (LsEpisode)get(lrn);

    return new LsEpisode();
  }

  public LsEthMetadata getEthMetadata(String lrn){

    if(lrn == null || LsAPI.convertLrnToType(lrn) != LsAPI.CONTENT_TYPE.ETH_METADATA)
      return new LsEthMetadata();

    if(ethMetadatas.containsKey(lrn))
      return ethMetadatas.get(lrn);
    else if (containsKey(lrn))
      return (LsEthMetadata)get(lrn);

    return new LsEthMetadata();
  }

  /**
   * Looks the key up directly, with no null or type check; an unknown key gives a new empty
   * LsCategory.
   */
  public LsCategory getCategory(String lrn){
    if(categories.containsKey(lrn)){
      return categories.get(lrn);
    }
    return new LsCategory();
  }

  public LsBsvMetadata getBsvMetadata(String lrn){

    if(lrn == null || LsAPI.convertLrnToType(lrn) != LsAPI.CONTENT_TYPE.BSV_METADATA)
      return new LsBsvMetadata();

    if(bsvMetadatas.containsKey(lrn))
      return bsvMetadatas.get(lrn);
    else if (containsKey(lrn))
      return (LsBsvMetadata)get(lrn);

    return new LsBsvMetadata();
  }


  public LsPlaylist getPlaylist(String lrn){

    if(lrn == null || LsAPI.convertLrnToType(lrn) != LsAPI.CONTENT_TYPE.PLAYLIST)
      return new LsPlaylist();

    if(playlists.containsKey(lrn))
      return playlists.get(lrn);
    else if (containsKey(lrn))
      return (LsPlaylist)get(lrn);

    return new LsPlaylist();
  }
}
