/*
 * Inflates the suggested_video_single_view layout and binds a FrameLayout, an image view and a
 * title text view under a LinearLayout root. The root is exposed twice: through getRoot and
 * through the itemViewParent field. Both inflate overloads go through bind. bind throws a
 * NullPointerException naming the first missing child ID.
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

public final class SuggestedVideoSingleViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * Same object as rootView; bind assigns the root here rather than searching for a child.
   */
  @NonNull
  public final LinearLayout itemViewParent;

  @NonNull
  public final ImageView suggestedImageView;

  @NonNull
  public final TextView suggestedTitle;

  /**
   * Private; built only by bind once every lookup has succeeded.
   */
  private SuggestedVideoSingleViewBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameLayout, @NonNull LinearLayout itemViewParent,
      @NonNull ImageView suggestedImageView, @NonNull TextView suggestedTitle) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.itemViewParent = itemViewParent;
    this.suggestedImageView = suggestedImageView;
    this.suggestedTitle = suggestedTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestedVideoSingleViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestedVideoSingleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens explicitly and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.suggested_video_single_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestedVideoSingleViewBinding bind(@NonNull View rootView) {
    // Each lookup that fails jumps out with its ID so the error can name the missing view.
    int id;
    missingId: {
      // frame_layout is checked first, so if it is missing, the named NullPointerException comes
      // before any root cast is attempted.
      id = R.id.frame_layout;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      // Cast of the root itself, not a lookup. A root of another type throws ClassCastException
      // here, before suggested_image_view and suggested_title are searched.
      LinearLayout itemViewParent = (LinearLayout) rootView;

      id = R.id.suggested_image_view;
      ImageView suggestedImageView = rootView.findViewById(id);
      if (suggestedImageView == null) {
        break missingId;
      }

      id = R.id.suggested_title;
      TextView suggestedTitle = rootView.findViewById(id);
      if (suggestedTitle == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, so it and itemViewParent refer to one
      // LinearLayout.
      return new SuggestedVideoSingleViewBinding((LinearLayout) rootView, frameLayout,
          itemViewParent, suggestedImageView, suggestedTitle);
    }
    // Only frame_layout, suggested_image_view or suggested_title can reach this line, since the
    // root cast never breaks out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
