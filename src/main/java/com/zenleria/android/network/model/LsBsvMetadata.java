package com.zenleria.android.network.model;

/**
 * Playable built from the BSV metadata's image, title (name), short summary (description) and
 * content URL; the twin of LsEthMetadata. It has no duration, no channel and no program-guide
 * entry.
 */
public class LsBsvMetadata extends LsPlayable {

  private static final long serialVersionUID = 4170925396411286587L;

  /**
   * Reports the same content type string as LsFeature.
   */
  private String contentType = "feature";

  private String name;
  private String image;
  private String description;
  private String contentUrl;

  public LsBsvMetadata() {

  }

  @Override
  public String getContentType() { return contentType; }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    // Also sets the inherited title, so title-based display shows the name.
    this.title = name;
    this.name = name;
  }

  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setContentUrl(String contentUrl) {
    this.contentUrl = contentUrl;
  }

  /**
   * The content URL doubles as the playable link.
   */
  @Override
  public String getLink(){
    return this.contentUrl;
  }

  @Override
  public String getProgramGuideLrn(){
    return null;
  }

  @Override
  public String getHint() {
    return "";
  }

  @Override
  public boolean isProgramGuideItem() {
    return false;
  }

  @Override
  public double getDuration(){
    return 0;
  }

  @Override
  public String getAssociatedChannel(){
    return null;
  }
}
