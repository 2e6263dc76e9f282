/*
 * Binds the views of the channel_detail_view layout, a FrameLayout root with twenty required
 * children, to typed final fields. inflate creates the tree from the resource, optionally adds it
 * to a parent, and always passes it to bind. bind checks each child by ID in a fixed order and
 * stops at the first absent one with an exception naming that ID. Only a fully resolved set
 * reaches the private constructor, so no instance holds a null view.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;
import com.zenleria.android.utils.FocusFixRecyclerLayout;

/**
 * Every field refers into the single tree under rootView, and none is reassigned after
 * construction.
 */
public final class ChannelDetailViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View artworkTabSelection;

  @NonNull
  public final TextView categories;

  @NonNull
  public final View channelsTabSelection;

  /**
   * Typed as FocusFixRecyclerLayout, so the view under content_recycler_view must be that class or
   * a subclass, or the lookup in bind throws ClassCastException.
   */
  @NonNull
  public final FocusFixRecyclerLayout contentRecyclerView;

  @NonNull
  public final LinearLayout contentStoreBtnParent;

  @NonNull
  public final TextView contentStoreTab;

  @NonNull
  public final TextView description;

  @NonNull
  public final Button followBtn;

  @NonNull
  public final LinearLayout homeBtnParent;

  @NonNull
  public final TextView homeTab;

  @NonNull
  public final View homeTabSelection;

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
   * Private; bind is the only caller and supplies arguments already checked for null.
   */
  private ChannelDetailViewBinding(@NonNull FrameLayout rootView,
      @NonNull View artworkTabSelection, @NonNull TextView categories,
      @NonNull View channelsTabSelection, @NonNull FocusFixRecyclerLayout contentRecyclerView,
      @NonNull LinearLayout contentStoreBtnParent, @NonNull TextView contentStoreTab,
      @NonNull TextView description, @NonNull Button followBtn,
      @NonNull LinearLayout homeBtnParent, @NonNull TextView homeTab,
      @NonNull View homeTabSelection, @NonNull ImageView imageView,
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
    this.followBtn = followBtn;
    this.homeBtnParent = homeBtnParent;
    this.homeTab = homeTab;
    this.homeTabSelection = homeTabSelection;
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

  @NonNull
  public static ChannelDetailViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent with a null parent fails at parent.addView, so the parent must be given
   * whenever attaching is requested.
   */
  @NonNull
  public static ChannelDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so it returns the layout root rather than the
    // parent; the parent still supplies layout parameters for that root.
    View root = inflater.inflate(R.layout.channel_detail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the optional addView, so a lookup failure throws with the root already
    // attached.
    return bind(root);
  }

  /**
   * Accepts any tree whose root is a FrameLayout containing all twenty IDs, not only one built by
   * inflate.
   */
  @NonNull
  public static ChannelDetailViewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // A break jumps past the return to the throw, and id keeps the ID of the check that failed; if
    // home_tab and videos_tab were both missing, home_tab is reported because it is checked first.
    missingId: {
      id = R.id.artwork_tab_selection;
      View artworkTabSelection = rootView.findViewById(id);
      if (artworkTabSelection == null) {
        break missingId;
      }

      id = R.id.categories;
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
      // findViewById's generic result is narrowed here to FocusFixRecyclerLayout; a view of
      // another class with this ID throws ClassCastException instead of reaching the null check.
      FocusFixRecyclerLayout contentRecyclerView = rootView.findViewById(id);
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

      id = R.id.follow_btn;
      // Like every lookup, this returns null only when no view in the tree carries follow_btn,
      // which sends control to the throw.
      Button followBtn = rootView.findViewById(id);
      if (followBtn == null) {
        break missingId;
      }

      id = R.id.home_btn_parent;
      LinearLayout homeBtnParent = rootView.findViewById(id);
      if (homeBtnParent == null) {
        break missingId;
      }

      id = R.id.home_tab;
      TextView homeTab = rootView.findViewById(id);
      if (homeTab == null) {
        break missingId;
      }

      id = R.id.home_tab_selection;
      View homeTabSelection = rootView.findViewById(id);
      if (homeTabSelection == null) {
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

      // The root is cast to FrameLayout only after all lookups succeed, so a root of another type
      // fails here with ClassCastException.
      return new ChannelDetailViewBinding((FrameLayout) rootView, artworkTabSelection, categories,
          channelsTabSelection, contentRecyclerView, contentStoreBtnParent, contentStoreTab,
          description, followBtn, homeBtnParent, homeTab, homeTabSelection, imageView,
          librarySelectionParent, loadingSpinner, purchasesTabSelection, title, tvShowBtnParent,
          tvTab, videoBtnParent, videosTab);
    }
    // Converts the failing numeric ID to its package:type/entry resource name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so a caller never holds a binding with missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
