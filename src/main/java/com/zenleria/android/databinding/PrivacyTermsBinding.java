/*
 * Inflates the privacy_terms layout and binds a back button and three text views: two that hold
 * content and one label. The LinearLayout root is returned by getRoot. The one-argument inflate
 * delegates to the three-argument one, and that in turn delegates to bind. bind throws a
 * NullPointerException naming the first view ID it cannot find.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;

public final class PrivacyTermsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final TextView privacy;

  @NonNull
  public final TextView privacyTermsLabel;

  @NonNull
  public final TextView terms;

  /**
   * Private, so instances are built only by bind, once all four lookups have returned non-null
   * views.
   */
  private PrivacyTermsBinding(@NonNull LinearLayout rootView, @NonNull Button back,
      @NonNull TextView privacy, @NonNull TextView privacyTermsLabel, @NonNull TextView terms) {
    this.rootView = rootView;
    this.back = back;
    this.privacy = privacy;
    this.privacyTermsLabel = privacyTermsLabel;
    this.terms = terms;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyTermsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflating; a null parent combined with attachToParent true
    // makes addView throw.
    View root = inflater.inflate(R.layout.privacy_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyTermsBinding bind(@NonNull View rootView) {
    // Each lookup that fails jumps out with its ID so the error can name the missing view.
    int id;
    missingId: {
      // Views are searched in field order: back, privacy, privacy_terms_label, terms. If, say,
      // privacy is absent, the error names privacy and the last two are never looked up.
      id = R.id.back;
      Button back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = rootView.findViewById(id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.privacy_terms_label;
      TextView privacyTermsLabel = rootView.findViewById(id);
      if (privacyTermsLabel == null) {
        break missingId;
      }

      id = R.id.terms;
      TextView terms = rootView.findViewById(id);
      if (terms == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout, even though every
      // child was found.
      return new PrivacyTermsBinding((LinearLayout) rootView, back, privacy, privacyTermsLabel,
          terms);
    }
    // The resource name gives the message the readable ID rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
