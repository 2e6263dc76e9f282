/*
 * Binds the artwork player layout: a root FrameLayout holding a ProgressBar and two ExoPlayer
 * PlayerView instances. inflate builds the tree and passes its root to bind. bind looks up the
 * three children in order and throws a NullPointerException naming the first missing id.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.zenleria.android.R;

public final class ArtworkPlayerViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar loadingSpinner;

  /**
   * Two PlayerView fields with distinct ids. bind finds each one separately, so both must be
   * present and neither can stand in for the other.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final PlayerView secondPlayerView;

  private ArtworkPlayerViewBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar loadingSpinner, @NonNull PlayerView playerView,
      @NonNull PlayerView secondPlayerView) {
    this.rootView = rootView;
    this.loadingSpinner = loadingSpinner;
    this.playerView = playerView;
    this.secondPlayerView = secondPlayerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArtworkPlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArtworkPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root that bind casts to
    // FrameLayout. The parent only lends LayoutParams and must be non-null if attachToParent is
    // true.
    View root = inflater.inflate(R.layout.artwork_player_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArtworkPlayerViewBinding bind(@NonNull View rootView) {
    int id;
    // A break skips the return and leaves id set to the lookup that failed. If player_view and
    // second_player_view are both missing, only player_view is named.
    missingId: {
      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = (ProgressBar) rootView.findViewById(id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = (PlayerView) rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.second_player_view;
      PlayerView secondPlayerView = (PlayerView) rootView.findViewById(id);
      if (secondPlayerView == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The root cast to FrameLayout throws
      // ClassCastException if the layout root is another type.
      return new ArtworkPlayerViewBinding((FrameLayout) rootView, loadingSpinner, playerView,
          secondPlayerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
