/*
 * Binds the library_selection_view layout, a LinearLayout root. It holds four tabs, each with a
 * TextView field and a View field, plus three RecyclerViews, a ProgressBar, a Button and a
 * LinearLayout. bind checks fourteen ids, in alphabetical order of their names, and returns a
 * binding only if all are found. Otherwise it throws a NullPointerException naming the first
 * absent id. librarySelectionParent is not looked up: it is the root. Both inflate overloads build
 * the tree and finish in bind, and every field is final.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;

public final class LibrarySelectionViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout artworkParentView;

  @NonNull
  public final Button artworkPlayButton;

  @NonNull
  public final RecyclerView artworkRecyclerView;

  @NonNull
  public final TextView artworkTab;

  /**
   * Typed as plain View, so only View methods are available without a cast. The same holds for the
   * other three tab selection fields.
   */
  @NonNull
  public final View artworkTabSelection;

  @NonNull
  public final TextView channelsTab;

  @NonNull
  public final View channelsTabSelection;

  @NonNull
  public final RecyclerView contentRecyclerView;

  /**
   * The same object as rootView; getRoot() returns it too.
   */
  @NonNull
  public final LinearLayout librarySelectionParent;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final TextView purchasesTab;

  @NonNull
  public final View purchasesTabSelection;

  @NonNull
  public final RecyclerView upnpRecyclerView;

  @NonNull
  public final TextView upnpTab;

  @NonNull
  public final View upnpTabSelection;

  /**
   * Stores the sixteen views in the order bind passes them. Several arguments share a type, so
   * swapping two of them here would still compile but bind the wrong view.
   */
  private LibrarySelectionViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout artworkParentView, @NonNull Button artworkPlayButton,
      @NonNull RecyclerView artworkRecyclerView, @NonNull TextView artworkTab,
      @NonNull View artworkTabSelection, @NonNull TextView channelsTab,
      @NonNull View channelsTabSelection, @NonNull RecyclerView contentRecyclerView,
      @NonNull LinearLayout librarySelectionParent, @NonNull ProgressBar loadingSpinner,
      @NonNull TextView purchasesTab, @NonNull View purchasesTabSelection,
      @NonNull RecyclerView upnpRecyclerView, @NonNull TextView upnpTab,
      @NonNull View upnpTabSelection) {
    this.rootView = rootView;
    this.artworkParentView = artworkParentView;
    this.artworkPlayButton = artworkPlayButton;
    this.artworkRecyclerView = artworkRecyclerView;
    this.artworkTab = artworkTab;
    this.artworkTabSelection = artworkTabSelection;
    this.channelsTab = channelsTab;
    this.channelsTabSelection = channelsTabSelection;
    this.contentRecyclerView = contentRecyclerView;
    this.librarySelectionParent = librarySelectionParent;
    this.loadingSpinner = loadingSpinner;
    this.purchasesTab = purchasesTab;
    this.purchasesTabSelection = purchasesTabSelection;
    this.upnpRecyclerView = upnpRecyclerView;
    this.upnpTab = upnpTab;
    this.upnpTabSelection = upnpTabSelection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibrarySelectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibrarySelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only. The root is attached by addView below.
    View root = inflater.inflate(R.layout.library_selection_view, parent, false);
    // With attachToParent true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibrarySelectionViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so the break carries the failing id. Example: if every view up
    // to content_recycler_view is found but loading_spinner is not, the root cast still runs. id
    // then becomes R.id.loading_spinner, and the break skips the remaining five lookups.
    missingId: {
      id = R.id.artwork_parent_view;
      LinearLayout artworkParentView = rootView.findViewById(id);
      if (artworkParentView == null) {
        break missingId;
      }

      id = R.id.artwork_play_button;
      Button artworkPlayButton = rootView.findViewById(id);
      if (artworkPlayButton == null) {
        break missingId;
      }

      id = R.id.artwork_recycler_view;
      RecyclerView artworkRecyclerView = rootView.findViewById(id);
      if (artworkRecyclerView == null) {
        break missingId;
      }

      id = R.id.artwork_tab;
      TextView artworkTab = rootView.findViewById(id);
      if (artworkTab == null) {
        break missingId;
      }

      id = R.id.artwork_tab_selection;
      // Looked up as plain View, so a widget of any type with this id passes the check.
      View artworkTabSelection = rootView.findViewById(id);
      if (artworkTabSelection == null) {
        break missingId;
      }

      id = R.id.channels_tab;
      TextView channelsTab = rootView.findViewById(id);
      if (channelsTab == null) {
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

      // Assigned by cast with no null check. A root of another type throws ClassCastException
      // here, after eight lookups have succeeded.
      LinearLayout librarySelectionParent = (LinearLayout) rootView;

      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = rootView.findViewById(id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.purchases_tab;
      TextView purchasesTab = rootView.findViewById(id);
      if (purchasesTab == null) {
        break missingId;
      }

      id = R.id.purchases_tab_selection;
      View purchasesTabSelection = rootView.findViewById(id);
      if (purchasesTabSelection == null) {
        break missingId;
      }

      id = R.id.upnp_recycler_view;
      RecyclerView upnpRecyclerView = rootView.findViewById(id);
      if (upnpRecyclerView == null) {
        break missingId;
      }

      id = R.id.upnp_tab;
      TextView upnpTab = rootView.findViewById(id);
      if (upnpTab == null) {
        break missingId;
      }

      id = R.id.upnp_tab_selection;
      View upnpTabSelection = rootView.findViewById(id);
      if (upnpTabSelection == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups have found a view. rootView is stored both as the
      // root and as librarySelectionParent.
      return new LibrarySelectionViewBinding((LinearLayout) rootView, artworkParentView,
          artworkPlayButton, artworkRecyclerView, artworkTab, artworkTabSelection, channelsTab,
          channelsTabSelection, contentRecyclerView, librarySelectionParent, loadingSpinner,
          purchasesTab, purchasesTabSelection, upnpRecyclerView, upnpTab, upnpTabSelection);
    }
    // getResourceName maps the stored id to a name of the form package:id/upnp_tab, which becomes
    // the suffix of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
