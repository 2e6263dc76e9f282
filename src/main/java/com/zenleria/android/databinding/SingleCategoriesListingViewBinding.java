/*
 * Inflates the single_categories_listing_view layout and binds an image, a FrameLayout and an
 * inner CardView under a CardView root. Both inflate overloads route the inflated root through
 * bind. bind looks up the three children in turn and throws a NullPointerException naming the
 * first ID it cannot find.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;

public final class SingleCategoriesListingViewBinding implements ViewBinding {
  /**
   * The CardView root; getRoot returns this exact object.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout parentView;

  /**
   * Found by ID beneath the root; since findViewById also checks the view it is called on, this
   * would be the root itself only if the root carried the view_like ID.
   */
  @NonNull
  public final CardView viewLike;

  /**
   * Private; only bind calls it, after all three lookups succeed.
   */
  private SingleCategoriesListingViewBinding(@NonNull CardView rootView, @NonNull ImageView image,
      @NonNull FrameLayout parentView, @NonNull CardView viewLike) {
    this.rootView = rootView;
    this.image = image;
    this.parentView = parentView;
    this.viewLike = viewLike;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleCategoriesListingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the view unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleCategoriesListingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done after inflating; a null parent with attachToParent true makes addView
    // throw.
    View root = inflater.inflate(R.layout.single_categories_listing_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleCategoriesListingViewBinding bind(@NonNull View rootView) {
    // Each lookup that fails jumps out with its ID so the error can name the missing view.
    int id;
    missingId: {
      // Order is image, parent_view, view_like; the first one absent stops the search and becomes
      // the reported ID.
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.parent_view;
      FrameLayout parentView = rootView.findViewById(id);
      if (parentView == null) {
        break missingId;
      }

      id = R.id.view_like;
      CardView viewLike = rootView.findViewById(id);
      if (viewLike == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a CardView.
      return new SingleCategoriesListingViewBinding((CardView) rootView, image, parentView, viewLike);
    }
    // Looks up the readable resource name of the failing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
