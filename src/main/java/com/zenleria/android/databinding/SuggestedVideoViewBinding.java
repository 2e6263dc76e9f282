/*
 * Inflates the suggested_video_view layout and binds a HorizontalScrollView and a LinearLayout
 * beneath a LinearLayout root. Both inflate overloads pass the inflated view to bind. bind finds
 * the two children by ID or throws a NullPointerException naming the first one it cannot find.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;

public final class SuggestedVideoViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A HorizontalScrollView found by ID, distinct from the root here.
   */
  @NonNull
  public final HorizontalScrollView itemViewParent;

  @NonNull
  public final LinearLayout suggestedVideoParent;

  /**
   * Private; only bind calls it, after both lookups return non-null views.
   */
  private SuggestedVideoViewBinding(@NonNull LinearLayout rootView,
      @NonNull HorizontalScrollView itemViewParent, @NonNull LinearLayout suggestedVideoParent) {
    this.rootView = rootView;
    this.itemViewParent = itemViewParent;
    this.suggestedVideoParent = suggestedVideoParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestedVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestedVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is explicit and needs a non-null parent when attachToParent is true; otherwise the
    // parent only shapes layout params.
    View root = inflater.inflate(R.layout.suggested_video_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestedVideoViewBinding bind(@NonNull View rootView) {
    // Each lookup that fails jumps out with its ID so the error can name the missing view.
    int id;
    missingId: {
      // item_view_parent is searched first; if it is missing, the error names it and
      // suggested_video_parent is not looked up.
      id = R.id.item_view_parent;
      HorizontalScrollView itemViewParent = rootView.findViewById(id);
      if (itemViewParent == null) {
        break missingId;
      }

      id = R.id.suggested_video_parent;
      LinearLayout suggestedVideoParent = rootView.findViewById(id);
      if (suggestedVideoParent == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new SuggestedVideoViewBinding((LinearLayout) rootView, itemViewParent,
          suggestedVideoParent);
    }
    // Resolves the failing ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
