/*
 * Channel model with an id, slug, username, masthead, feed map, four deduplicated content lists, a
 * playlist map, a one-way focus flag and a lazily loaded logo. The list methods follow the same
 * add-if-absent, null-tolerant rules as LsCategory. getContentStoreList looks up each feature id
 * through LsAPI and keeps those that have a price or royalty. getAllContent flattens the feed
 * items and all the lists into one mixed list. getLogoDrawable hands out one placeholder drawable
 * that Glide fills in after the image loads.
 */
package com.zenleria.android.network.model;

import android.graphics.drawable.Drawable;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.network.LsAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Summary of data about a LsChannel
 */

public class LsChannel extends LsItem {
  private static final long serialVersionUID = 5536710178079982984L;

  private String id;

  private String slug;

  /**
   * Defaults to an empty string rather than null.
   */
  private String username = "";

  private String masthead;

  /**
   * Set separately through setFeedsCount and not derived from the size of feeds.
   */
  private int feedsCount;

  /**
   * Keyed by each feed's getLRN value; LinkedHashMap keeps insertion order, and re-adding a known
   * LRN replaces the feed but keeps its original position.
   */
  private Map<String, LsFeed> feeds;

  private List<String> miniseries = new ArrayList<>();

  private List<String> series = new ArrayList<>();

  private List<String> features = new ArrayList<>();

  private List<String> streams = new ArrayList<>();

  /**
   * Maps playlist LRN to playlist name; HashMap keeps no order.
   */
  private HashMap<String, String> playlists = new HashMap<>();

  /**
   * Starts false and is only ever set to true, by setFollowFocused.
   */
  private boolean hasFocusedFollow = false;

  /**
   * Transient, so Java serialization and Gson both skip it and it is rebuilt on first use.
   */
  private transient InsetDrawable logoDrawable;

  public LsChannel setId(String id) {
    this.id = id;
    return this;
  }

  public String getId() {
    return this.id;
  }

  public LsChannel setSlug(String slug) {
    this.slug = slug;
    return this;
  }

  public String getSlug() {
    return this.slug;
  }

  public LsChannel setUsername(String username) {
    this.username = username;
    return this;
  }

  public String getUsername() {
    return this.username;
  }

  public LsChannel setMastHead(String masterHead) {
    this.masthead = masterHead;
    return this;
  }

  public String getMasthead() {
    return this.masthead;
  }

  public LsChannel setFeedsCount(int count) {
    this.feedsCount = count;
    return this;
  }

  public int getFeedsCount() {
    return this.feedsCount;
  }

  public LsChannel addFeed(LsFeed feed) {
    if(feeds == null) {
      feeds = new LinkedHashMap<>();
    }

    feeds.put(feed.getLRN(), feed);
    return this;
  }

  public Map<String, LsFeed> getFeeds() {
    return this.feeds;
  }

  public LsChannel addMiniseries(String miniSeriesLUP) {
    if(miniseries == null) {
      miniseries = new ArrayList<>();
    }

    if(!miniseries.contains(miniSeriesLUP)) {
      miniseries.add(miniSeriesLUP);
    }

    return this;
  }

  /**
   * An LRN that is already present keeps its first name, and later names for it are ignored.
   */
  public LsChannel addPlaylist(String playListLRN, String playListName) {
    if(playlists == null) {
      playlists = new HashMap<>();
    }

    if(! playlists.containsKey(playListLRN)) {
      playlists.put(playListLRN, playListName);
    }

    return this;
  }

  public List<String> getMiniseries() {
    return this.miniseries;
  }

  public LsChannel addSeries(String seriesLUP) {
    if(series == null) {
      series = new ArrayList<>();
    }

    if(!series.contains(seriesLUP)) {
      series.add(seriesLUP);
    }

    return this;
  }

  public List<String> getSeries() {
    return this.series;
  }

  public HashMap<String, String> getPlaylists() { return this.playlists; }

  /**
   * For each feature id, fetches the feature from LsAPI and keeps the id when either getEthPrice
   * or getBsvRoyalty is non-empty; ids keep their order in features.
   */
  public List<String> getContentStoreList() {
    return features.stream()
        .filter(s -> !LsAPI.getInstance().getFeature(s).getEthPrice().isEmpty() || !LsAPI.getInstance().getFeature(s).getBsvRoyalty().isEmpty())
        .collect(Collectors.toList());

  }

  /**
   * Order is series, miniseries, streams, features, in a new list that keeps cross-list
   * duplicates.
   */
  public List<String> getCombinedList() {
    List<String> combinedList = new ArrayList<>();
    if(series != null) combinedList.addAll(series);
    if(miniseries != null) combinedList.addAll(miniseries);
    if(streams != null) combinedList.addAll(streams);
    if(features != null) combinedList.addAll(features);

    return combinedList;
  }

  public List<String> getTvShowsList() {
    List<String> combinedList = new ArrayList<>();
    if(series != null) combinedList.addAll(series);
    if(miniseries != null) combinedList.addAll(miniseries);

    return combinedList;
  }

  public LsChannel addFeature(String featureLUP) {
    if(features == null) {
      features = new ArrayList<>();
    }

    if(!features.contains(featureLUP)) {
      features.add(featureLUP);
    }

    return this;
  }

  public void removeFeature(String featureLUP) {
    if(features != null) {
      features.remove(featureLUP);
    }
  }

  public List<String> getFeatures() {
    return this.features;
  }

  public LsChannel addStream(String streamLUP) {
    if(streams == null) {
      streams = new ArrayList<>();
    }

    if(!streams.contains(streamLUP)) {
      streams.add(streamLUP);
    }

    return this;
  }

  public void removeStream(String streamLUP) {
    streams.remove(streamLUP);
  }

  public List<String> getStreams() {
    return this.streams;
  }

  /**
   * Unlike getCombinedList, this puts feed items first, in feed insertion order, then streams,
   * features, series and miniseries. The list mixes feed item objects with LUP strings.
   */
  public List<Object> getAllContent() {
    List<Object> contentList = new ArrayList<>();

    if(feeds != null) {
      for (LsFeed feed : feeds.values()) {
        contentList.addAll(feed.getFeedItems());
      }
    }

    if(streams != null) contentList.addAll(streams);
    if(features != null) contentList.addAll(features);
    if(series != null) contentList.addAll(series);
    if(miniseries != null) contentList.addAll(miniseries);

    return contentList;
  }

  /**
   * The id is removed from each of the four lists; feeds and playlists are left untouched.
   */
  public void removeContent(String contentLUP) {
    if(streams != null) {
      streams.remove(contentLUP);
    }

    if(features != null) {
      features.remove(contentLUP);
    }

    if(series != null) {
      series.remove(contentLUP);
    }

    if(miniseries != null) {
      miniseries.remove(contentLUP);
    }
  }

  public void removeContent(List<String> contentList) {
    for(String ItemId: contentList) {
      if(streams != null) {
        streams.remove(ItemId);
      }

      if(features != null) {
        features.remove(ItemId);
      }

      if(series != null) {
        series.remove(ItemId);
      }

      if(miniseries != null) {
        miniseries.remove(ItemId);
      }
    }
  }

  public boolean hasSeries() {
    return series != null && series.size() > 0;
  }

  public boolean hasMiniseries() {
    return miniseries != null && miniseries.size() > 0;
  }

  public boolean hasFeatures() {
    return features != null && features.size() > 0;
  }

  public boolean hasStreams() {
    return streams != null && streams.size() > 0;
  }

  public void setFollowFocused() {
    this.hasFocusedFollow = true;
  }

  /**
   * Returns true until setFollowFocused has been called once, then false for good, since nothing
   * resets the flag.
   */
  public boolean focusFollow() {
    return !this.hasFocusedFollow;
  }

  /**
   * Prints each feed through its own toString, then series, miniseries and features; streams and
   * playlists are not printed.
   */
  @Override
  public String toString() {
    String retVal =
        "LsChannel {\n" +
        "\t id: " + id + "\n" +
        "\t username: " + username + "\n" +
        "\t feeds count: " + feedsCount + "\n";

    if(feeds != null) {
      for (LsFeed feed : feeds.values()) {
        retVal = retVal.concat("\t" + feed.toString() + "\n" );
      }
    }

    if(series != null) {
      retVal = retVal + "\t series count: " + series.size() + "\n";
      for (String lup : series) {
        retVal = retVal.concat("\t" + lup + "\n");
      }
    }

    if(miniseries != null) {
      retVal = retVal + "\t miniseries count: " + miniseries.size() + "\n";
      for (String lup : miniseries) {
        retVal = retVal.concat("\t" + lup + "\n");
      }
    }

    if(features != null) {
      retVal = retVal + "\t features count: " + features.size() + "\n";
      for (String feature : features) {
        retVal = retVal.concat("\t" + feature + "\n");
      }
    }

    retVal = retVal + "\t}";

    return retVal;
  }

  /**
   * The channel's logo as one Drawable kept by the channel. It is transparent until Glide has
   * loaded the logo URL into it.
   */
  public Drawable getLogoDrawable() {
    // The first call creates a zero-inset InsetDrawable around a transparent ColorDrawable and
    // starts a Glide load of getLogo() with the application context. When the image arrives,
    // onResourceReady swaps it into that same wrapper, so callers keep one object whose content is
    // replaced in place. The empty onLoadCleared leaves the loaded image in place.
    if (logoDrawable == null) {
      logoDrawable = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 0);
      Glide.with(ZenleriaTVApplication.getInstance()).load(getLogo()).into(new CustomTarget<Drawable>() {
        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
          logoDrawable.setDrawable(resource);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }
      });
    }
    return logoDrawable;
  }

}
