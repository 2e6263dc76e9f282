/*
 * Binds the library_content_view layout: a LinearLayout root with a FrameLayout, two ImageViews
 * and a TextView. itemViewParent is the root itself rather than a looked-up child. inflate builds
 * the tree and passes it to bind. bind resolves frame_layout, logo, my_library_view and title_view
 * in that order and throws a NullPointerException for the first absent one.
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

public final class LibraryContentViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * Refers to the same LinearLayout as getRoot().
   */
  @NonNull
  public final LinearLayout itemViewParent;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView myLibraryView;

  @NonNull
  public final TextView titleView;

  private LibraryContentViewBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameLayout, @NonNull LinearLayout itemViewParent,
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
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryContentViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibraryContentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only. The root is attached by the addView call below, not
    // by the inflater.
    View root = inflater.inflate(R.layout.library_content_view, parent, false);
    // With attachToParent true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibraryContentViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Example: if frame_layout is present but logo is not, id ends as R.id.logo, and
    // my_library_view and title_view are not searched.
    missingId: {
      id = R.id.frame_layout;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      // Taken from the root by cast, so it can never be missing. If the root is not a
      // LinearLayout, the ClassCastException is thrown here, after frame_layout was already found.
      LinearLayout itemViewParent = (LinearLayout) rootView;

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

      return new LibraryContentViewBinding((LinearLayout) rootView, frameLayout, itemViewParent,
          logo, myLibraryView, titleView);
    }
    // getResourceName yields a name of the form package:id/logo in the example above, which
    // becomes the message suffix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
