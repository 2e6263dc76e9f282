/*
 * Gives typed access to the views of the channels_circular_view layout, rooted at a LinearLayout.
 * inflate builds the tree and hands its root to bind. bind looks up three children by ID and
 * builds an instance only if each is found; otherwise it throws, naming the first missing ID.
 * parentView is not looked up but taken as the root, so it equals getRoot().
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;

public final class ChannelsCircularViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final FrameLayout viewLike;

  private ChannelsCircularViewBinding(@NonNull LinearLayout rootView, @NonNull TextView channelName,
      @NonNull ImageView image, @NonNull LinearLayout parentView, @NonNull FrameLayout viewLike) {
    this.rootView = rootView;
    this.channelName = channelName;
    this.image = image;
    this.parentView = parentView;
    this.viewLike = viewLike;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelsCircularViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelsCircularViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root matching layout parameters but keeps the
    // layout root as the returned view.
    View root = inflater.inflate(R.layout.channels_circular_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelsCircularViewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.channel_name;
      TextView channelName = rootView.findViewById(id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // Set to the root itself with no ID lookup; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      LinearLayout parentView = (LinearLayout) rootView;

      id = R.id.view_like;
      // Narrowed to FrameLayout, so a view_like view of another type throws ClassCastException
      // here instead of reaching the null check.
      FrameLayout viewLike = rootView.findViewById(id);
      if (viewLike == null) {
        break missingId;
      }

      return new ChannelsCircularViewBinding((LinearLayout) rootView, channelName, image,
          parentView, viewLike);
    }
    // Reached only through a break; id still holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
