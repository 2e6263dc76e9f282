/*
 * Binds the horizontal_channel_info_view layout, whose root is a LinearLayout, to a
 * CircleImageView, a TextView and a reference to the root itself. inflate creates the tree and
 * passes it to bind. bind resolves the two children by id and throws a NullPointerException naming
 * the first one missing. The private constructor only stores what bind found.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class HorizontalChannelInfoViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView channelImage;

  @NonNull
  public final TextView channelName;

  /**
   * Refers to the same object as getRoot(); bind takes it from the root, not from a lookup.
   */
  @NonNull
  public final LinearLayout parentView;

  private HorizontalChannelInfoViewBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView channelImage, @NonNull TextView channelName,
      @NonNull LinearLayout parentView) {
    this.rootView = rootView;
    this.channelImage = channelImage;
    this.channelName = channelName;
    this.parentView = parentView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalChannelInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is left detached and gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalChannelInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params. The root is attached below if requested, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.horizontal_channel_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalChannelInfoViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookup order is channel_image, then channel_name. If both are missing, the message names
    // channel_image only.
    missingId: {
      id = R.id.channel_image;
      CircleImageView channelImage = rootView.findViewById(id);
      if (channelImage == null) {
        break missingId;
      }

      id = R.id.channel_name;
      TextView channelName = rootView.findViewById(id);
      if (channelName == null) {
        break missingId;
      }

      // No lookup and no failure path: parentView is rootView itself. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout parentView = (LinearLayout) rootView;

      return new HorizontalChannelInfoViewBinding((LinearLayout) rootView, channelImage,
          channelName, parentView);
    }
    // Runs only after a break, with id still holding the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
