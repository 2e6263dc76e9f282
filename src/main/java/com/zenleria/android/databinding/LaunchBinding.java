/*
 * Binds the launch layout: a LinearLayout root holding a Button, an ImageView and a TextView. The
 * static inflate methods build the tree and pass it to bind. bind checks activate, logo and
 * subtitle in that order and throws a NullPointerException naming the first one absent.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;

public final class LaunchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button activate;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView subtitle;

  private LaunchBinding(@NonNull LinearLayout rootView, @NonNull Button activate,
      @NonNull ImageView logo, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.activate = activate;
    this.logo = logo;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LaunchBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is detached and gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LaunchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent supplies layout params only. Attaching happens below, and when attachToParent is true
    // it requires a non-null parent.
    View root = inflater.inflate(R.layout.launch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LaunchBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // If activate and subtitle are both missing, the break happens at activate, so only that id
    // appears in the error.
    missingId: {
      id = R.id.activate;
      Button activate = rootView.findViewById(id);
      if (activate == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; any other root type makes this cast throw
      // ClassCastException.
      return new LaunchBinding((LinearLayout) rootView, activate, logo, subtitle);
    }
    // getResourceName yields a name of the form package:id/logo for the id that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
