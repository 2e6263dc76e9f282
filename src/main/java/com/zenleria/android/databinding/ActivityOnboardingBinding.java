/*
 * Holds typed references to the views of the onboarding layout, whose root is a ConstraintLayout.
 * inflate builds the tree from R.layout.activity_onboarding, attaches it if asked and calls bind.
 * bind finds twelve children by id in a fixed order and throws a NullPointerException naming the
 * first id it cannot find. The views come from several libraries, including a Lottie animation
 * view, CardView and CircleImageView. Each lookup casts to its exact class, so the layout must
 * declare matching types or subclasses.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.zenleria.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final FrameLayout fragmentHolder;

  @NonNull
  public final TextView greatPicksView;

  @NonNull
  public final CircleImageView image1;

  @NonNull
  public final CircleImageView image2;

  /**
   * Looked up separately from image2 by its own id, so both must exist under the root; this class
   * does not check that one contains the other.
   */
  @NonNull
  public final CardView image2Parent;

  @NonNull
  public final CircleImageView image3;

  @NonNull
  public final CardView image3Parent;

  @NonNull
  public final LinearLayout imageListParent;

  @NonNull
  public final FrameLayout loader;

  @NonNull
  public final FrameLayout toolbar;

  /**
   * Private, so instances exist only after bind has found all twelve views.
   */
  private ActivityOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull ImageView backBtn,
      @NonNull FrameLayout fragmentHolder, @NonNull TextView greatPicksView,
      @NonNull CircleImageView image1, @NonNull CircleImageView image2, @NonNull CardView image2Parent,
      @NonNull CircleImageView image3, @NonNull CardView image3Parent,
      @NonNull LinearLayout imageListParent, @NonNull FrameLayout loader,
      @NonNull FrameLayout toolbar) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.backBtn = backBtn;
    this.fragmentHolder = fragmentHolder;
    this.greatPicksView = greatPicksView;
    this.image1 = image1;
    this.image2 = image2;
    this.image2Parent = image2Parent;
    this.image3 = image3;
    this.image3Parent = image3Parent;
    this.imageListParent = imageListParent;
    this.loader = loader;
    this.toolbar = toolbar;
  }

  /**
   * Returns the ConstraintLayout root, narrowing ViewBinding's View return type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, leaving the caller to add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the inflater returns the layout root
    // that bind expects; the parent only provides LayoutParams.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    // attachToParent set to true with a null parent throws from addView, since parent is not
    // checked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    int id;
    // A break from any failed lookup jumps over the return to the exception, with id holding that
    // lookup's id.
    missingId: {
      id = R.id.animationView;
      LottieAnimationView animationView = (LottieAnimationView) rootView.findViewById(id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = (ImageView) rootView.findViewById(id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.fragment_holder;
      FrameLayout fragmentHolder = (FrameLayout) rootView.findViewById(id);
      if (fragmentHolder == null) {
        break missingId;
      }

      id = R.id.great_picks_view;
      TextView greatPicksView = (TextView) rootView.findViewById(id);
      if (greatPicksView == null) {
        break missingId;
      }

      id = R.id.image_1;
      // The CircleImageView cast throws ClassCastException if image_1 is declared as another view
      // class, which is a different exception from the missing-view path.
      CircleImageView image1 = (CircleImageView) rootView.findViewById(id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.image_2;
      CircleImageView image2 = (CircleImageView) rootView.findViewById(id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.image_2_parent;
      CardView image2Parent = (CardView) rootView.findViewById(id);
      if (image2Parent == null) {
        break missingId;
      }

      id = R.id.image_3;
      CircleImageView image3 = (CircleImageView) rootView.findViewById(id);
      if (image3 == null) {
        break missingId;
      }

      id = R.id.image_3_parent;
      CardView image3Parent = (CardView) rootView.findViewById(id);
      if (image3Parent == null) {
        break missingId;
      }

      id = R.id.image_list_parent;
      LinearLayout imageListParent = (LinearLayout) rootView.findViewById(id);
      if (imageListParent == null) {
        break missingId;
      }

      id = R.id.loader;
      FrameLayout loader = (FrameLayout) rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.toolbar;
      FrameLayout toolbar = (FrameLayout) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast to ConstraintLayout here, so a
      // different root type fails at this point.
      return new ActivityOnboardingBinding((ConstraintLayout) rootView, animationView, backBtn,
          fragmentHolder, greatPicksView, image1, image2, image2Parent, image3, image3Parent,
          imageListParent, loader, toolbar);
    }
    // id still holds the failed lookup's id, which is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
