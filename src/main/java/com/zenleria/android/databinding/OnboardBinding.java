/*
 * Inflates the onboard layout and binds a continue button, a title and a description text view,
 * and a promo LinearLayout. The FrameLayout root is exposed twice: through getRoot and through the
 * container field. Both inflate overloads route through bind, which throws a NullPointerException
 * naming the first ID that is missing from the root's subtree.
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
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;

public final class OnboardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView; bind assigns the root itself rather than looking this view up, so
   * there is no separate container view to find.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final Button onboardContinue;

  @NonNull
  public final TextView onboardDesc;

  @NonNull
  public final TextView onboardTitle;

  @NonNull
  public final LinearLayout promoContent;

  private OnboardBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull Button onboardContinue, @NonNull TextView onboardDesc, @NonNull TextView onboardTitle,
      @NonNull LinearLayout promoContent) {
    this.rootView = rootView;
    this.container = container;
    this.onboardContinue = onboardContinue;
    this.onboardDesc = onboardDesc;
    this.onboardTitle = onboardTitle;
    this.promoContent = promoContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller adds getRoot to a hierarchy if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here and attaching is done explicitly, which requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.onboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardBinding bind(@NonNull View rootView) {
    // Each lookup that fails jumps out with its ID so the error can name the missing view.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails with ClassCastException
      // rather than the named missing-view error.
      FrameLayout container = (FrameLayout) rootView;

      // The four lookups run in this fixed order, and the first absent one is the ID reported; for
      // example, a missing onboard_title means promo_content is never searched.
      id = R.id.onboard_continue;
      Button onboardContinue = rootView.findViewById(id);
      if (onboardContinue == null) {
        break missingId;
      }

      id = R.id.onboard_desc;
      TextView onboardDesc = rootView.findViewById(id);
      if (onboardDesc == null) {
        break missingId;
      }

      id = R.id.onboard_title;
      TextView onboardTitle = rootView.findViewById(id);
      if (onboardTitle == null) {
        break missingId;
      }

      id = R.id.promo_content;
      LinearLayout promoContent = rootView.findViewById(id);
      if (promoContent == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so rootView and container end up pointing
      // at the same FrameLayout.
      return new OnboardBinding((FrameLayout) rootView, container, onboardContinue, onboardDesc,
          onboardTitle, promoContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
