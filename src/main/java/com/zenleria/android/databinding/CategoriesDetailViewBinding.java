/*
 * Holds typed references to the views of the categories_detail_view layout so callers can reach
 * them without repeating lookups. Either inflate overload builds the layout from the resource and
 * passes its root to bind. A caller can also pass an already inflated tree straight to bind. bind
 * looks up sixteen child views by ID in a fixed order and calls the private constructor only when
 * every lookup succeeds, so each instance has all fields set to non-null views from one tree. A
 * missing view ends binding with an exception instead of a partly filled object.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;

/**
 * Instances never change: every field is final and is set once, from views belonging to the tree
 * under rootView.
 */
public final class CategoriesDetailViewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, so the ViewBinding contract returns the layout's
   * outermost view, typed as the FrameLayout that bind casts it to.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View artworkTabSelection;

  @NonNull
  public final TextView categories;

  @NonNull
  public final View channelsTabSelection;

  @NonNull
  public final RecyclerView contentRecyclerView;

  @NonNull
  public final LinearLayout contentStoreBtnParent;

  @NonNull
  public final TextView contentStoreTab;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout librarySelectionParent;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final View purchasesTabSelection;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout tvShowBtnParent;

  @NonNull
  public final TextView tvTab;

  @NonNull
  public final LinearLayout videoBtnParent;

  @NonNull
  public final TextView videosTab;

  /**
   * Private so that bind, which has already rejected every null lookup, is the only way to obtain
   * an instance.
   */
  private CategoriesDetailViewBinding(@NonNull FrameLayout rootView,
      @NonNull View artworkTabSelection, @NonNull TextView categories,
      @NonNull View channelsTabSelection, @NonNull RecyclerView contentRecyclerView,
      @NonNull LinearLayout contentStoreBtnParent, @NonNull TextView contentStoreTab,
      @NonNull TextView description, @NonNull ImageView imageView,
      @NonNull LinearLayout librarySelectionParent, @NonNull ProgressBar loadingSpinner,
      @NonNull View purchasesTabSelection, @NonNull TextView title,
      @NonNull LinearLayout tvShowBtnParent, @NonNull TextView tvTab,
      @NonNull LinearLayout videoBtnParent, @NonNull TextView videosTab) {
    this.rootView = rootView;
    this.artworkTabSelection = artworkTabSelection;
    this.categories = categories;
    this.channelsTabSelection = channelsTabSelection;
    this.contentRecyclerView = contentRecyclerView;
    this.contentStoreBtnParent = contentStoreBtnParent;
    this.contentStoreTab = contentStoreTab;
    this.description = description;
    this.imageView = imageView;
    this.librarySelectionParent = librarySelectionParent;
    this.loadingSpinner = loadingSpinner;
    this.purchasesTabSelection = purchasesTabSelection;
    this.title = title;
    this.tvShowBtnParent = tvShowBtnParent;
    this.tvTab = tvTab;
    this.videoBtnParent = videoBtnParent;
    this.videosTab = videosTab;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attaching; the caller must then
   * add getRoot() to a container itself.
   */
  @NonNull
  public static CategoriesDetailViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true requires a non-null parent, because parent.addView is called on
   * it directly.
   */
  @NonNull
  public static CategoriesDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can give the root layout parameters that match it,
    // while false stops the inflater from attaching; with true it would return the parent, and
    // bind would search the wrong root.
    View root = inflater.inflate(R.layout.categories_detail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree, for example one inflated elsewhere, as long as its root is a
   * FrameLayout and it contains every listed ID.
   */
  @NonNull
  public static CategoriesDetailViewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // Any break leaves this block with id still holding the ID that failed, skipping the return
    // and reaching the throw below; if title and videos_tab are both absent, title is checked
    // first, so its ID is the one reported.
    missingId: {
      id = R.id.artwork_tab_selection;
      View artworkTabSelection = rootView.findViewById(id);
      if (artworkTabSelection == null) {
        break missingId;
      }

      id = R.id.categories;
      // The assignment narrows findViewById's result to TextView, so a view with this ID but
      // another type raises ClassCastException here rather than the missing-view exception.
      TextView categories = rootView.findViewById(id);
      if (categories == null) {
        break missingId;
      }

      id = R.id.channels_tab_selection;
      View channelsTabSelection = rootView.findViewById(id);
      if (channelsTabSelection == null) {
        break missingId;
      }

      id = R.id.content_recycler_view;
      RecyclerView contentRecyclerView = rootView.findViewById(id);
      if (contentRecyclerView == null) {
        break missingId;
      }

      id = R.id.content_store_btn_parent;
      LinearLayout contentStoreBtnParent = rootView.findViewById(id);
      if (contentStoreBtnParent == null) {
        break missingId;
      }

      id = R.id.content_store_tab;
      TextView contentStoreTab = rootView.findViewById(id);
      if (contentStoreTab == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.library_selection_parent;
      LinearLayout librarySelectionParent = rootView.findViewById(id);
      if (librarySelectionParent == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = rootView.findViewById(id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.purchases_tab_selection;
      View purchasesTabSelection = rootView.findViewById(id);
      if (purchasesTabSelection == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_show_btn_parent;
      LinearLayout tvShowBtnParent = rootView.findViewById(id);
      if (tvShowBtnParent == null) {
        break missingId;
      }

      id = R.id.tv_tab;
      TextView tvTab = rootView.findViewById(id);
      if (tvTab == null) {
        break missingId;
      }

      id = R.id.video_btn_parent;
      LinearLayout videoBtnParent = rootView.findViewById(id);
      if (videoBtnParent == null) {
        break missingId;
      }

      id = R.id.videos_tab;
      TextView videosTab = rootView.findViewById(id);
      if (videosTab == null) {
        break missingId;
      }

      // The root is cast only after all sixteen lookups pass, so a root that is not a FrameLayout
      // fails here with ClassCastException even when every child exists.
      return new CategoriesDetailViewBinding((FrameLayout) rootView, artworkTabSelection,
          categories, channelsTabSelection, contentRecyclerView, contentStoreBtnParent,
          contentStoreTab, description, imageView, librarySelectionParent, loadingSpinner,
          purchasesTabSelection, title, tvShowBtnParent, tvTab, videoBtnParent, videosTab);
    }
    // getResourceName turns the numeric ID into its readable package:type/entry form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a binding with unset views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
