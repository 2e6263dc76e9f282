/*
 * Holds a category id and four lists of content LUP strings: series, miniseries, features and
 * streams. The add methods keep each list free of duplicates and recreate a list that is null,
 * while the readers skip a null list. Removal strips an id from the lists, and getCombinedList and
 * getTvShowsList return freshly built lists, so changing their results leaves the category
 * unchanged.
 */
package com.zenleria.android.network.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Summary of data about a LsCategory
 */

public class LsCategory extends LsItem {
  private static final long serialVersionUID = 5536710178079982984L;

  private String id;

  /**
   * Each list starts empty, yet every add method and most readers also handle a null list.
   */
  private List<String> miniseries = new ArrayList<>();

  private List<String> series = new ArrayList<>();

  private List<String> features = new ArrayList<>();

  private List<String> streams = new ArrayList<>();


  public LsCategory setId(String id) {
    this.id = id;
    return this;
  }

  public String getId() {
    return this.id;
  }

  /**
   * The contains check makes the list behave as an ordered set, so adding "a" twice leaves ["a"];
   * each add costs a linear scan.
   */
  public LsCategory addMiniseries(String miniSeriesLUP) {
    if(miniseries == null) {
      miniseries = new ArrayList<>();
    }

    if(!miniseries.contains(miniSeriesLUP)) {
      miniseries.add(miniSeriesLUP);
    }

    return this;
  }

  public List<String> getMiniseries() {
    return this.miniseries;
  }

  public LsCategory addSeries(String seriesLUP) {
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

  /**
   * Order is series, miniseries, streams, then features. Duplicates across lists are kept, so
   * series ["a"] and features ["a"] yield ["a", "a"].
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

  public LsCategory addFeature(String featureLUP) {
    if(features == null) {
      features = new ArrayList<>();
    }

    if(!features.contains(featureLUP)) {
      features.add(featureLUP);
    }

    return this;
  }

  /**
   * List.remove(Object) drops only the first match, which is every match here because addFeature
   * never stores duplicates.
   */
  public void removeFeature(String featureLUP) {
    if(features != null) {
      features.remove(featureLUP);
    }
  }

  public List<String> getFeatures() {
    return this.features;
  }

  public LsCategory addStream(String streamLUP) {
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
   * The id is removed from whichever of the four lists hold it; an absent id changes nothing.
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

  /**
   * Each id in contentList goes through the same four-list removal as removeContent(String).
   */
  public void removeContent(List<String> contentList) {
    for(String contentLUP: contentList) {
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
  }

  /**
   * Each has method returns false for a null list as well as an empty one.
   */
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

  /**
   * Prints the counts and entries of series, miniseries and features; streams are not printed.
   */
  @Override
  public String toString() {
    String retVal =
        "LsChannel {\n" +
            "\t id: " + id;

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

}
