/*
 * Models a playable feature built with chained setters that return this, holding a link, a
 * duration, program guide fields, a hint and two price strings. getAssociatedChannel reports the
 * first channel from the inherited list as the feature's channel.
 */
package com.zenleria.android.network.model;

public class LsFeature extends LsPlayable {

  private static final long serialVersionUID = -3748172188457190608L;
  private String programGuideLrn;

  private String contentType = "feature";
  private String id;
  private double duration;
  private boolean isProgramGuideItem;

  private String link;
  /**
   * The price strings and the hint start empty, so their getters return a string even when no
   * setter has run.
   */
  private String bsvRoyalty = "";
  private String ethPrice = "";
  private String hint = "";

  public LsFeature(){

  }

  @Override
  public String getContentType() { return contentType; }

  public LsFeature setId(String id){
    this.id = id;
    return this;
  }

  public String getId(){
    return id;
  }

  public LsFeature setLink(String link){
    this.link = link;
    return this;
  }

  /**
   * The value is stored as ethPrice and read back by getEthPrice.
   */
  public LsFeature setEthMetadatum(String eth) {
    this.ethPrice = eth;
    return this;
  }

  /**
   * The value is stored as bsvRoyalty and read back by getBsvRoyalty.
   */
  public LsFeature setBsvMetadatum(String bsv) {
    this.bsvRoyalty = bsv;
    return this;
  }

  public void setHint(String hint) {
    this.hint = hint;
  }

  @Override
  public String getHint() {
    return hint;
  }

  public String getEthPrice(){
    return this.ethPrice;
  }

  public String getBsvRoyalty(){
    return this.bsvRoyalty;
  }

  /**
   * Returns null when the inherited channel list is empty.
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
  public LsFeature setDuration(Double duration){
    this.duration = duration.doubleValue();
    return this;
  }

  @Override
  public double getDuration(){
    return duration;
  }
  
  public LsFeature setIsProgramGuideItem(boolean value){
    this.isProgramGuideItem = value;
    return this;
  }

  @Override
  public boolean isProgramGuideItem() {
    return isProgramGuideItem;
  }

  public LsFeature setProgramGuideLrn(String value) {
    this.programGuideLrn = value;
    return this;
  }

  @Override
  public String getProgramGuideLrn(){
    return programGuideLrn;
  }

  @Override
  public String toString(){
    String str = "";
    str += "LsFeature {\n";
    str += "\t id: "+id+"\n";
    str += "\t title: "+title+"\n";
    str += "\t banner: "+banner+"\n";
    str += "\t lrn: "+lrn+"\n";
    str += "\t}";
    return str;
  }
}
