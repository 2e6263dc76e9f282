/*
 * Gives typed access to the views of the channel_playlist_view layout, whose root is a
 * FocusFixLinearLayout. inflate builds the tree and passes its root to bind. bind looks up three
 * children by ID and, when all are present, builds the binding; otherwise it throws, naming the
 * first absent ID. itemViewParent is the root itself, so it and getRoot return one object.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;
import com.zenleria.android.utils.FocusFixLinearLayout;

public final class ChannelPlaylistViewBinding implements ViewBinding {
  /**
   * Typed as FocusFixLinearLayout, so bind's cast requires the layout's root to be that class or a
   * subclass.
   */
  @NonNull
  private final FocusFixLinearLayout rootView;

  @NonNull
  public final FocusFixLinearLayout contentHolderParent;

  @NonNull
  public final HorizontalScrollView contentScrollView;

  /**
   * Not looked up by ID: bind sets it to the root view, so it is always the same object as
   * rootView.
   */
  @NonNull
  public final FocusFixLinearLayout itemViewParent;

  @NonNull
  public final TextView titleView;

  private ChannelPlaylistViewBinding(@NonNull FocusFixLinearLayout rootView,
      @NonNull FocusFixLinearLayout contentHolderParent,
      @NonNull HorizontalScrollView contentScrollView, @NonNull FocusFixLinearLayout itemViewParent,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.contentHolderParent = contentHolderParent;
    this.contentScrollView = contentScrollView;
    this.itemViewParent = itemViewParent;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public FocusFixLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelPlaylistViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelPlaylistViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root, which bind expects, while parent still
    // supplies its layout parameters; attaching is done by the addView call.
    View root = inflater.inflate(R.layout.channel_playlist_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelPlaylistViewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // Any break skips the return and reaches the throw with id set to the ID that was not found.
    missingId: {
      id = R.id.content_holder_parent;
      FocusFixLinearLayout contentHolderParent = rootView.findViewById(id);
      if (contentHolderParent == null) {
        break missingId;
      }

      id = R.id.content_scroll_view;
      HorizontalScrollView contentScrollView = rootView.findViewById(id);
      if (contentScrollView == null) {
        break missingId;
      }

      // No ID check is made, because this view is the root; the cast throws ClassCastException if
      // the root is not a FocusFixLinearLayout.
      FocusFixLinearLayout itemViewParent = (FocusFixLinearLayout) rootView;

      id = R.id.title_view;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // The same cast again for rootView; both arguments therefore refer to one object.
      return new ChannelPlaylistViewBinding((FocusFixLinearLayout) rootView, contentHolderParent,
          contentScrollView, itemViewParent, titleView);
    }
    // getResourceName gives the failing ID's package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
