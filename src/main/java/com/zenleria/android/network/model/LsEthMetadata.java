/*
 * Adapts token metadata to the LsPlayable interface. setName fills both name and the inherited
 * title, and getLink returns the content URL. The program guide, duration and channel accessors
 * return fixed values, since this type keeps none of them.
 */
package com.zenleria.android.network.model;

public class LsEthMetadata extends LsPlayable{

  private static final long serialVersionUID = -3748172188457190608L;

  /**
   * Reports the same content type string as LsFeature.
   */
  private String contentType = "feature";

  private String name;
  private String image;
  private String description;
  private String contentUrl;
  /**
   * Starts empty, so getHint returns a string unless setHint is given null.
   */
  private String hint = "";

  public LsEthMetadata() {

  }

  @Override
  public String getContentType() { return contentType; }

  public String getName() {
    return name;
  }

  /**
   * Also sets the inherited title, so toString and any code reading title see the name.
   */
  public void setName(String name) {
    this.title = name;
    this.name = name;
  }

  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getContentUrl() {
    return contentUrl;
  }

  public void setContentUrl(String contentUrl) {
    this.contentUrl = contentUrl;
  }

  @Override
  public String getLink(){
    return this.contentUrl;
  }

  @Override
  public String getProgramGuideLrn(){
    return null;
  }

  // Program guide LRNs are not kept for this type
  public LsEthMetadata setProgramGuideLrn(String value) {
    return this;
  }

  public void setHint(String hint) {
    this.hint = hint;
  }

  @Override
  public String getHint() {
    return hint;
  }

  @Override
  public boolean isProgramGuideItem() {
    return false;
  }

  /**
   * Always 0, since no duration is stored for this type.
   */
  @Override
  public double getDuration(){
    return 0;
  }

  @Override
  public String getAssociatedChannel(){
    return null;
  }

  @Override
  public String toString(){
    String str = "";
    str += "LsFeature {\n";
    str += "\t title: "+title+"\n";
    str += "\t image: "+image+"\n";
    str += "\t content-url: "+contentUrl+"\n";
    str += "\t link-url: "+getLink()+"\n";
    str += "\t}";
    return str;
  }

}
