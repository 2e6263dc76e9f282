/*
 * Represents one entry of a feed: a link, a channel id, an image, a category and an optional
 * parent item, set through chained setters. The image also serves as the banner through the
 * getBanner override.
 */
package com.zenleria.android.network.model;

import java.io.Serializable;

public class LsFeedItem extends LsItem implements Serializable{

  static final long serialVersionUID = 727566175075960381L;
  private String link;
  private String channelId;
  private String image;
  private String category;
  private LsItem parent;
  
  public LsFeedItem(){
    super();
  }

  /**
   * Copies title, link, summary, banner image, category, channel id and premium flag from the
   * source. The parent reference is not copied, so the copy starts without one.
   */
  public LsFeedItem(LsFeedItem feedItem){
    this.title = feedItem.getTitle();
    this.link = feedItem.getLink();
    this.summary = feedItem.getSummary();
    this.image = feedItem.getBanner();
    this.category = feedItem.getCategory();
    this.channelId = feedItem.getChannelId();
    this.premium = feedItem.getPremium();
  }

  public LsFeedItem setLink(String link){
    this.link = link;
    return this;
  }

  public String getLink(){
    return link;
  }

  /**
   * Stores the reference as given; nothing here links the parent back to this item.
   */
  public LsFeedItem setParent(LsItem parent){
    this.parent = parent;
    return this;
  }

  public LsItem getParent(){
    return parent;
  }

  public LsFeedItem setCategory(String category){
    this.category = category;
    return this;
  }
  
  public String getCategory(){
    return category;
  }
  
  public LsFeedItem setImage(String image){
    this.image = image;
    return this;
  }
  
  /**
   * Overrides the inherited banner so that setImage controls what getBanner returns.
   */
  @Override
  public String getBanner(){
    return image;
  }
  
  public LsFeedItem setChannelId(String channelId){
    this.channelId = channelId;
    return this;
  }

  public String getChannelId(){
    return channelId;
  }

  @Override
  public String toString(){
    String str = "";
    str += "\t\tLsFeedItem {\n";
    str += "\t\t\t title: "+title+"\n";
    str += "\t\t\t link: "+link+"\n";
    str += "\t\t\t channel: "+channelId+"\n";
    str += "\t\t\t}";
    return str;
  }
}
