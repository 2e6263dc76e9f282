/*
 * Binds the views of the category onboarding layout to typed fields so callers can reach them
 * without repeated lookups. Callers get an instance by inflating the layout through either inflate
 * method, or by passing an already inflated root to bind. Both paths end in bind, which looks up
 * each child by ID and fails at once if any is absent. The resulting object holds only final
 * references, so it keeps the views it found at bind time.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.zenleria.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Each public field is non-null once an instance exists, because bind refuses to build one when
 * any lookup returns null.
 */
public final class ViewCategoryOnboardingBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which is how the ViewBinding contract returns the
   * layout's top ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final Button continueBtn;

  @NonNull
  public final TextView greatPicksView;

  @NonNull
  public final CircleImageView image1;

  @NonNull
  public final CircleImageView image2;

  @NonNull
  public final CardView image2Parent;

  @NonNull
  public final CircleImageView image3;

  @NonNull
  public final CardView image3Parent;

  @NonNull
  public final LinearLayout imageListParent;

  @NonNull
  public final TextView label;

  @NonNull
  public final FrameLayout loader;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private so that every instance goes through bind and its null checks; it only stores the
   * references it is given.
   */
  private ViewCategoryOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull Button continueBtn,
      @NonNull TextView greatPicksView, @NonNull CircleImageView image1,
      @NonNull CircleImageView image2, @NonNull CardView image2Parent,
      @NonNull CircleImageView image3, @NonNull CardView image3Parent,
      @NonNull LinearLayout imageListParent, @NonNull TextView label, @NonNull FrameLayout loader,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.continueBtn = continueBtn;
    this.greatPicksView = greatPicksView;
    this.image1 = image1;
    this.image2 = image2;
    this.image2Parent = image2Parent;
    this.image3 = image3;
    this.image3Parent = image3Parent;
    this.imageListParent = imageListParent;
    this.label = label;
    this.loader = loader;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCategoryOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the caller must add the returned root to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCategoryOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is requested, so root is the layout's
    // own top view rather than the parent; it is then added by hand, and that is what lets bind
    // cast it to ConstraintLayout.
    View root = inflater.inflate(R.layout.view_category_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCategoryOnboardingBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path while id still
    // holds the ID that was not found; for example, if continue_btn is absent, id equals
    // R.id.continue_btn when the block exits.
    missingId: {
      id = R.id.animationView;
      LottieAnimationView animationView = rootView.findViewById(id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.continue_btn;
      Button continueBtn = rootView.findViewById(id);
      if (continueBtn == null) {
        break missingId;
      }

      id = R.id.great_picks_view;
      TextView greatPicksView = rootView.findViewById(id);
      if (greatPicksView == null) {
        break missingId;
      }

      id = R.id.image_1;
      CircleImageView image1 = rootView.findViewById(id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.image_2;
      CircleImageView image2 = rootView.findViewById(id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.image_2_parent;
      CardView image2Parent = rootView.findViewById(id);
      if (image2Parent == null) {
        break missingId;
      }

      id = R.id.image_3;
      CircleImageView image3 = rootView.findViewById(id);
      if (image3 == null) {
        break missingId;
      }

      id = R.id.image_3_parent;
      CardView image3Parent = rootView.findViewById(id);
      if (image3Parent == null) {
        break missingId;
      }

      id = R.id.image_list_parent;
      LinearLayout imageListParent = rootView.findViewById(id);
      if (imageListParent == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.loader;
      FrameLayout loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed; the cast assumes the root passed in is a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new ViewCategoryOnboardingBinding((ConstraintLayout) rootView, animationView,
          continueBtn, greatPicksView, image1, image2, image2Parent, image3, image3Parent,
          imageListParent, label, loader, recyclerView);
    }
    // Turns the failing numeric ID into its resource name so the exception message names the
    // missing view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
