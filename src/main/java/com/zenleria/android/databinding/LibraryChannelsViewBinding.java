/*
 * Binds the library_channels_view layout. Its root is a ScrollView containing a
 * HorizontalScrollView, a LinearLayout, a RecyclerView and two TextViews. bind resolves five
 * children by id in a fixed order and throws a NullPointerException naming the first absent one.
 * channelsViewParent is not looked up; it is the root itself. Both inflate overloads end in bind,
 * and the private constructor only stores the results.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;

public final class LibraryChannelsViewBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed and looked up as a LinearLayout; the RecyclerView in this layout is rssRecyclerView.
   */
  @NonNull
  public final LinearLayout channelsRecyclerView;

  @NonNull
  public final TextView channelsTitleView;

  /**
   * The same object as rootView, so it matches getRoot().
   */
  @NonNull
  public final ScrollView channelsViewParent;

  @NonNull
  public final HorizontalScrollView horizontalViewChannels;

  @NonNull
  public final RecyclerView rssRecyclerView;

  @NonNull
  public final TextView rssTitleView;

  private LibraryChannelsViewBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout channelsRecyclerView, @NonNull TextView channelsTitleView,
      @NonNull ScrollView channelsViewParent,
      @NonNull HorizontalScrollView horizontalViewChannels,
      @NonNull RecyclerView rssRecyclerView, @NonNull TextView rssTitleView) {
    this.rootView = rootView;
    this.channelsRecyclerView = channelsRecyclerView;
    this.channelsTitleView = channelsTitleView;
    this.channelsViewParent = channelsViewParent;
    this.horizontalViewChannels = horizontalViewChannels;
    this.rssRecyclerView = rssRecyclerView;
    this.rssTitleView = rssTitleView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryChannelsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibraryChannelsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives the root its layout params without attaching it. Attaching is left to the check
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.library_channels_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibraryChannelsViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is reassigned before each findViewById, so a break carries the id of the lookup that
    // failed. Example: if only rss_recycler_view is absent, the first lookups pass and id becomes
    // R.id.rss_recycler_view. The exception names it, and rss_title_view is never looked up.
    missingId: {
      id = R.id.channels_recycler_view;
      LinearLayout channelsRecyclerView = rootView.findViewById(id);
      if (channelsRecyclerView == null) {
        break missingId;
      }

      id = R.id.channels_title_view;
      TextView channelsTitleView = rootView.findViewById(id);
      if (channelsTitleView == null) {
        break missingId;
      }

      // The cast runs after channels_recycler_view and channels_title_view are found. It throws
      // ClassCastException if the root is not a ScrollView, and the later lookups then never run.
      ScrollView channelsViewParent = (ScrollView) rootView;

      id = R.id.horizontal_view_channels;
      HorizontalScrollView horizontalViewChannels = rootView.findViewById(id);
      if (horizontalViewChannels == null) {
        break missingId;
      }

      id = R.id.rss_recycler_view;
      RecyclerView rssRecyclerView = rootView.findViewById(id);
      if (rssRecyclerView == null) {
        break missingId;
      }

      id = R.id.rss_title_view;
      TextView rssTitleView = rootView.findViewById(id);
      if (rssTitleView == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; rootView is stored both as the root and as
      // channelsViewParent.
      return new LibraryChannelsViewBinding((ScrollView) rootView, channelsRecyclerView,
          channelsTitleView, channelsViewParent, horizontalViewChannels, rssRecyclerView,
          rssTitleView);
    }
    // Converts the failing id to a name of the form package:id/rss_title_view for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
