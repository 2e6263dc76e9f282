/*
 * Gives typed access to the views of the categories_listing_view layout, whose root is a
 * LinearLayout. inflate builds the layout and hands its root to bind. bind looks up the recycler
 * and the spinner by ID and builds an instance only when both are found, otherwise it throws.
 * librarySelectionParent is not looked up; it is the root itself, so that field and getRoot return
 * the same object.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;

public final class CategoriesListingViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView categoriesRecyclerView;

  @NonNull
  public final LinearLayout librarySelectionParent;

  @NonNull
  public final ProgressBar loadingSpinner;

  private CategoriesListingViewBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView categoriesRecyclerView, @NonNull LinearLayout librarySelectionParent,
      @NonNull ProgressBar loadingSpinner) {
    this.rootView = rootView;
    this.categoriesRecyclerView = categoriesRecyclerView;
    this.librarySelectionParent = librarySelectionParent;
    this.loadingSpinner = loadingSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoriesListingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoriesListingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root matching layout parameters while
    // still returning the layout's own root, which bind needs.
    View root = inflater.inflate(R.layout.categories_listing_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoriesListingViewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.categories_recycler_view;
      RecyclerView categoriesRecyclerView = rootView.findViewById(id);
      if (categoriesRecyclerView == null) {
        break missingId;
      }

      // No ID is assigned or checked here, because this view is the root itself; the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout librarySelectionParent = (LinearLayout) rootView;

      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = rootView.findViewById(id);
      if (loadingSpinner == null) {
        break missingId;
      }

      return new CategoriesListingViewBinding((LinearLayout) rootView, categoriesRecyclerView,
          librarySelectionParent, loadingSpinner);
    }
    // Reached only through a break, with id holding the failed lookup's ID, which getResourceName
    // turns into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
