/*
 * Binds the library_item_view layout: a LinearLayout root with a LinearLayout, an ImageView and a
 * TextView, all found by id. Unlike the content bindings, itemViewParent here comes from
 * findViewById rather than from the root. inflate builds the tree and passes it to bind. bind
 * resolves the three children and throws a NullPointerException naming the first that is absent.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;

public final class LibraryItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemViewParent;

  @NonNull
  public final ImageView myLibraryView;

  @NonNull
  public final TextView titleView;

  private LibraryItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemViewParent, @NonNull ImageView myLibraryView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.itemViewParent = itemViewParent;
    this.myLibraryView = myLibraryView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibraryItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params; attaching is done separately below and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.library_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibraryItemViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Order is item_view_parent, my_library_view, title_view. Example: if my_library_view is
    // absent, id holds R.id.my_library_view at the break, and title_view is skipped.
    missingId: {
      id = R.id.item_view_parent;
      // findViewById also tests the view it is called on, so this returns rootView itself if the
      // root carries the item_view_parent id.
      LinearLayout itemViewParent = rootView.findViewById(id);
      if (itemViewParent == null) {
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

      // The cast requires a LinearLayout root, otherwise ClassCastException.
      return new LibraryItemViewBinding((LinearLayout) rootView, itemViewParent, myLibraryView,
          titleView);
    }
    // The id left by the break is turned into a package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
