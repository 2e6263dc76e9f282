/*
 * Groups feed items under one feed. It reuses LsFeedItem's fields and adds an ordered child list,
 * a token and an active flag. Children may themselves be LsFeed objects, which toString prints
 * nested.
 */
package com.zenleria.android.network.model;

import java.util.ArrayList;
import java.util.List;

public class LsFeed extends LsFeedItem {

  private static final long serialVersionUID = 8625605215787304923L;
  private List<LsFeedItem> items;
  private String token;
  private boolean active;
  
  public LsFeed(){
    super();
    items = new ArrayList<LsFeedItem>();
  }

  /**
   * Copies the source item's fields through the LsFeedItem copy constructor but starts with an
   * empty child list, even when the source is a feed that has children.
   */
  public LsFeed(LsFeedItem feedItem){
    super(feedItem);
    items = new ArrayList<LsFeedItem>();
  }

  public LsFeed setToken(String token){
    this.token = token;
    return this;
  }

  public String getToken(){
    return token;
  }

  public LsFeed setActive(boolean value){
    this.active = value;
    return this;
  }

  public boolean getActive(){
    return active;
  }
  
  public LsFeed addFeedItem(LsFeedItem item){
    items.add(item);
    return this;
  }
  
  public List<LsFeedItem> getFeedItems(){
        return items;
    }

  @Override
  public String toString(){
        super.toString();
        String str = "";
    str += "\tLsFeed {\n";
    str += "\t\t lrn: "+lrn+"\n";
    str += "\t\t title: "+getTitle()+"\n";
    str += "\t\t link: "+getLink()+"\n";
    for(LsFeedItem item: items)
      if(item instanceof LsFeed)
        str += "\t"+((LsFeed)item).toString()+"\n";
      else
        str += "\t"+item.toString()+"\n";
    str += "\t\t}";
    return str;
    }
}
