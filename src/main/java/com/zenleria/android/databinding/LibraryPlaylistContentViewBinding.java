/*
 * Binds the library_playlist_content_view layout, whose root is a FocusFixLinearLayout. It follows
 * the LinearLayout-rooted content binding: itemViewParent is the root itself. bind resolves
 * frame_layout, logo, my_library_view and title_view by id in that order and throws a
 * NullPointerException naming the first absent one. getRoot returns the root typed as
 * FocusFixLinearLayout, so callers get that type without a cast.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;
import com.zenleria.android.utils.FocusFixLinearLayout;

public final class LibraryPlaylistContentViewBinding implements ViewBinding {
  @NonNull
  private final FocusFixLinearLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * The same object as rootView; bind takes it from the root by cast.
   */
  @NonNull
  public final FocusFixLinearLayout itemViewParent;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView myLibraryView;

  @NonNull
  public final TextView titleView;

  private LibraryPlaylistContentViewBinding(@NonNull FocusFixLinearLayout rootView,
      @NonNull FrameLayout frameLayout, @NonNull FocusFixLinearLayout itemViewParent,
      @NonNull ImageView logo, @NonNull ImageView myLibraryView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.itemViewParent = itemViewParent;
    this.logo = logo;
    this.myLibraryView = myLibraryView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public FocusFixLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryPlaylistContentViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root stays detached with no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibraryPlaylistContentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed for layout params only. When attachToParent is true, addView below attaches
    // the root and needs parent to be non-null.
    View root = inflater.inflate(R.layout.library_playlist_content_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibraryPlaylistContentViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Example: with frame_layout and logo found but my_library_view missing, id is
    // R.id.my_library_view at the break, and title_view is not searched.
    missingId: {
      id = R.id.frame_layout;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      // The cast requires the root to be a FocusFixLinearLayout. A plain LinearLayout root throws
      // ClassCastException here, after frame_layout has been found.
      FocusFixLinearLayout itemViewParent = (FocusFixLinearLayout) rootView;

      id = R.id.logo;
      ImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.my_library_view;
      ImageView myLibraryView = rootView.findViewById(id);
      if (myLibraryView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // The same rootView is stored twice, as the root and as itemViewParent.
      return new LibraryPlaylistContentViewBinding((FocusFixLinearLayout) rootView, frameLayout,
          itemViewParent, logo, myLibraryView, titleView);
    }
    // getResourceName gives a package:id/name string for the id the break left behind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
