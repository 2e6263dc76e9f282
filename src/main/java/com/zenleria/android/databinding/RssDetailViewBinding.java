/*
 * Inflates the rss_detail_view layout and binds a RecyclerView for content, a ProgressBar for
 * loading and a title text view under a LinearLayout root. The inflate overloads pass the root to
 * bind, which finds the three children by ID or throws a NullPointerException naming the first one
 * that is absent. Populating the list and toggling the spinner are left to callers through the
 * public fields.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;

public final class RssDetailViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only located here; attaching an adapter and a layout manager is up to callers.
   */
  @NonNull
  public final RecyclerView contentRecyclerView;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final TextView titleTxtView;

  /**
   * Private; instances come only from bind once all three views have been found.
   */
  private RssDetailViewBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView contentRecyclerView, @NonNull ProgressBar loadingSpinner,
      @NonNull TextView titleTxtView) {
    this.rootView = rootView;
    this.contentRecyclerView = contentRecyclerView;
    this.loadingSpinner = loadingSpinner;
    this.titleTxtView = titleTxtView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RssDetailViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RssDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout params; attaching is done explicitly, and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.rss_detail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RssDetailViewBinding bind(@NonNull View rootView) {
    // Each lookup that fails jumps out with its ID so the error can name the missing view.
    int id;
    missingId: {
      // Searched in order: content_recycler_view, loading_spinner, title_txt_view. For example, a
      // missing loading_spinner is reported and title_txt_view is never looked up.
      id = R.id.content_recycler_view;
      RecyclerView contentRecyclerView = rootView.findViewById(id);
      if (contentRecyclerView == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = rootView.findViewById(id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.title_txt_view;
      TextView titleTxtView = rootView.findViewById(id);
      if (titleTxtView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new RssDetailViewBinding((LinearLayout) rootView, contentRecyclerView, loadingSpinner,
          titleTxtView);
    }
    // Builds the message from the resource name of whichever ID id held when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
