/*
 * Holds typed references to the views of the main activity layout, whose root is a RelativeLayout.
 * Either inflate overload builds the tree from R.layout.activity_main, attaches it to the parent
 * only when asked, and passes the root to bind. bind looks up fourteen children by id in a fixed
 * order inside a labeled block and breaks out at the first one not found, so the exception names
 * exactly that id. The one remaining field, mainFrame, is the root itself.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;
import com.zenleria.android.views.SpotlightView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundGradient;

  @NonNull
  public final FrameLayout formContainer;

  @NonNull
  public final FrameLayout launchBackground;

  @NonNull
  public final FrameLayout launchContainer;

  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final TextView loadingMessage;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final VideoView loadingVideo;

  @NonNull
  public final FrameLayout mainFragmentContainer;

  /**
   * Refers to the same object as rootView, so changes made through either one are seen through
   * both.
   */
  @NonNull
  public final RelativeLayout mainFrame;

  @NonNull
  public final LinearLayout navbarFragmentContainer;

  @NonNull
  public final ImageView radLogo;

  /**
   * Typed as the app's SpotlightView; bind casts the lookup to it, so the layout must declare that
   * class or a subclass for this id.
   */
  @NonNull
  public final SpotlightView spotlight;

  @NonNull
  public final TextView spotlightMessage;

  @NonNull
  public final TextView stagingLabel;

  /**
   * Private, so only bind creates instances, after checking every looked-up view for null.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundGradient, @NonNull FrameLayout formContainer,
      @NonNull FrameLayout launchBackground, @NonNull FrameLayout launchContainer,
      @NonNull FrameLayout loadingContainer, @NonNull TextView loadingMessage,
      @NonNull ProgressBar loadingSpinner, @NonNull VideoView loadingVideo,
      @NonNull FrameLayout mainFragmentContainer, @NonNull RelativeLayout mainFrame,
      @NonNull LinearLayout navbarFragmentContainer, @NonNull ImageView radLogo,
      @NonNull SpotlightView spotlight, @NonNull TextView spotlightMessage,
      @NonNull TextView stagingLabel) {
    this.rootView = rootView;
    this.backgroundGradient = backgroundGradient;
    this.formContainer = formContainer;
    this.launchBackground = launchBackground;
    this.launchContainer = launchContainer;
    this.loadingContainer = loadingContainer;
    this.loadingMessage = loadingMessage;
    this.loadingSpinner = loadingSpinner;
    this.loadingVideo = loadingVideo;
    this.mainFragmentContainer = mainFragmentContainer;
    this.mainFrame = mainFrame;
    this.navbarFragmentContainer = navbarFragmentContainer;
    this.radLogo = radLogo;
    this.spotlight = spotlight;
    this.spotlightMessage = spotlightMessage;
    this.stagingLabel = stagingLabel;
  }

  /**
   * Returns the RelativeLayout root, narrowing ViewBinding's View return type.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without parent LayoutParams and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns this layout's root and not the parent;
    // the parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Any break skips the return and falls to the exception below, with id still holding the id
    // whose lookup failed. Because lookups run in the written order, only the first missing view
    // is reported.
    missingId: {
      id = R.id.background_gradient;
      ImageView backgroundGradient = (ImageView) rootView.findViewById(id);
      if (backgroundGradient == null) {
        break missingId;
      }

      id = R.id.form_container;
      FrameLayout formContainer = (FrameLayout) rootView.findViewById(id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.launch_background;
      FrameLayout launchBackground = (FrameLayout) rootView.findViewById(id);
      if (launchBackground == null) {
        break missingId;
      }

      id = R.id.launch_container;
      FrameLayout launchContainer = (FrameLayout) rootView.findViewById(id);
      if (launchContainer == null) {
        break missingId;
      }

      id = R.id.loading_container;
      FrameLayout loadingContainer = (FrameLayout) rootView.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loading_message;
      TextView loadingMessage = (TextView) rootView.findViewById(id);
      if (loadingMessage == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = (ProgressBar) rootView.findViewById(id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.loading_video;
      VideoView loadingVideo = (VideoView) rootView.findViewById(id);
      if (loadingVideo == null) {
        break missingId;
      }

      id = R.id.main_fragment_container;
      FrameLayout mainFragmentContainer = (FrameLayout) rootView.findViewById(id);
      if (mainFragmentContainer == null) {
        break missingId;
      }

      // Taken from the root by a cast rather than a lookup, so it has no break and can never be
      // the reported missing view. A root that is not a RelativeLayout throws ClassCastException
      // here, before the remaining lookups run.
      RelativeLayout mainFrame = (RelativeLayout) rootView;

      id = R.id.navbar_fragment_container;
      LinearLayout navbarFragmentContainer = (LinearLayout) rootView.findViewById(id);
      if (navbarFragmentContainer == null) {
        break missingId;
      }

      id = R.id.rad_logo;
      ImageView radLogo = (ImageView) rootView.findViewById(id);
      if (radLogo == null) {
        break missingId;
      }

      id = R.id.spotlight;
      SpotlightView spotlight = (SpotlightView) rootView.findViewById(id);
      if (spotlight == null) {
        break missingId;
      }

      id = R.id.spotlight_message;
      TextView spotlightMessage = (TextView) rootView.findViewById(id);
      if (spotlightMessage == null) {
        break missingId;
      }

      id = R.id.staging_label;
      TextView stagingLabel = (TextView) rootView.findViewById(id);
      if (stagingLabel == null) {
        break missingId;
      }

      // Runs only after all fourteen lookups succeed; rootView and mainFrame are passed as the
      // same object.
      return new ActivityMainBinding((RelativeLayout) rootView, backgroundGradient, formContainer,
          launchBackground, launchContainer, loadingContainer, loadingMessage, loadingSpinner,
          loadingVideo, mainFragmentContainer, mainFrame, navbarFragmentContainer, radLogo,
          spotlight, spotlightMessage, stagingLabel);
    }
    // Converts id into its full resource name for the message; id was set just before the failed
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
