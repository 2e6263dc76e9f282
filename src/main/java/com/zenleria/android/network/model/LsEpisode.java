/*
 * Models one episode as a playable item, built with chained setters that each return this. Its
 * seasons and miniseries are lists of ids created on first add. The first id of each, and the
 * first associated channel, is reported as the episode's main one. Program guide fields and the
 * hint are plain values read back through the LsPlayable overrides.
 */
package com.zenleria.android.network.model;

import java.util.ArrayList;
import java.util.List;

public class LsEpisode extends LsPlayable {
  private static final long serialVersionUID = 6489942630490977054L;
  private String programGuideLrn;

  private boolean isProgramGuideItem;

  /**
   * Fixed tag returned by getContentType; no setter changes it.
   */
  private String contentType = "episode";

  private String id;
  private int number;
  private double duration;
  private String link;
  private List<String> associatedSeasons;
  private List<String> associatedMiniseries;

  /**
   * Starts empty rather than null, so getHint returns a string even when setHint is never called.
   */
  private String hint = "";

  public LsEpisode(){

  }

  @Override
  public String getContentType() { return contentType; }

  public LsEpisode setId(String id){
    this.id = id;
    return this;
  }

  public String getId(){
    return id;
  }

  public LsEpisode setNumber(int number){
    this.number = number;
    return this;
  }

  public int getNumber(){
    return number;
  }

  public LsEpisode setLink(String link){
    this.link = link;
    return this;
  }

  /**
   * Picks the first channel from the inherited list, or null when that list is empty.
   */
  @Override
  public String getAssociatedChannel(){
    if(getAssociatedChannels().isEmpty()) return null;
    else return getAssociatedChannels().get(0);
  }

  @Override
  public String getLink(){
    return link;
  }
  
  /**
   * Unboxes the argument, so a null Double throws NullPointerException.
   */
  public LsEpisode setDuration(Double duration){
    this.duration = duration.doubleValue();
    return this;
  }

  @Override
  public double getDuration(){
    return duration;
  }

  /**
   * The list is created on the first call, so getAssociatedSeasons returns null until a season has
   * been added. Ids are appended in call order and duplicates are kept.
   */
  public LsEpisode addAssociatedSeason(String id){
    if(associatedSeasons == null)
      associatedSeasons = new ArrayList<String>();

    associatedSeasons.add(id);

    return this;
  }

  public List<String> getAssociatedSeasons(){
    return associatedSeasons;
  }

  public String getAssociatedSeason(){
    if(associatedSeasons == null || associatedSeasons.isEmpty())
      return null;

    return associatedSeasons.get(0);
  }
  
  public LsEpisode addAssociatedMiniseries(String id){
    if(associatedMiniseries == null)
      associatedMiniseries = new ArrayList<String>();

    associatedMiniseries.add(id);

    return this;
  }
  
  public List<String> getAssociatedMiniseries(){
    return associatedMiniseries;
  }
  
  public String getAssociatedMiniserie(){
    if(associatedMiniseries == null || associatedMiniseries.isEmpty())
      return null;

    return associatedMiniseries.get(0);
  }

  /**
   * True once addAssociatedSeason has run at least once, since only that method creates the list;
   * a list emptied since then still counts.
   */
  public boolean isSeasonEpisode(){
    return associatedSeasons != null;
  }

  public boolean isMiniseriesEpisode(){
    return associatedMiniseries != null;
  }

  public LsEpisode setIsProgramGuideItem(boolean value){
    this.isProgramGuideItem = value;
    return this;
  }

  @Override
  public boolean isProgramGuideItem() {
    return isProgramGuideItem;
  }

  public LsEpisode setProgramGuideLrn(String value) {
    this.programGuideLrn = value;
    return this;
  }

  @Override
  public String getHint() {
    return hint;
  }

  public void setHint(String hint) {
    this.hint = hint;
  }

  @Override
  public String getProgramGuideLrn(){
    return programGuideLrn;
  }

  @Override
  public String toString(){
    String str = "";
    str += "LsEpisode {\n";
    str += "\t id: "+id+"\n";
    str += "\t number: "+number+"\n";
    str += "\t title: "+title+"\n";
    str += "\t banner: "+banner+"\n";
    str += "\t lrn: "+lrn+"\n";
    str += "\t}";
    return str;
  }
}
