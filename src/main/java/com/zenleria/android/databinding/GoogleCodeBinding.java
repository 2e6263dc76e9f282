/*
 * Holds typed references to the five TextViews and the ImageView of the google_code layout, whose
 * root is a LinearLayout. The constructor is private, so an instance comes only from the static
 * inflate or bind methods. Both inflate overloads build the view tree and hand it to bind. bind
 * looks up each child by id and either returns a complete binding or throws. Every field is final,
 * so a binding keeps pointing at the views of the one tree it was built from.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;

public final class GoogleCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView googleCode;

  @NonNull
  public final TextView googleEnter;

  @NonNull
  public final TextView googleLink;

  @NonNull
  public final TextView googleSignIn;

  @NonNull
  public final TextView googleVisit;

  @NonNull
  public final ImageView radLogo;

  private GoogleCodeBinding(@NonNull LinearLayout rootView, @NonNull TextView googleCode,
      @NonNull TextView googleEnter, @NonNull TextView googleLink, @NonNull TextView googleSignIn,
      @NonNull TextView googleVisit, @NonNull ImageView radLogo) {
    this.rootView = rootView;
    this.googleCode = googleCode;
    this.googleEnter = googleEnter;
    this.googleLink = googleLink;
    this.googleSignIn = googleSignIn;
    this.googleVisit = googleVisit;
    this.radLogo = radLogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root that bind received, already cast to LinearLayout there.
    return rootView;
  }

  @NonNull
  public static GoogleCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoogleCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater give the root layout params for that parent
    // without attaching it. Attaching is left to the addView call below.
    View root = inflater.inflate(R.layout.google_code, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoogleCodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so a null result breaks out with id naming that view. Example:
    // if google_code and google_enter are found but google_link is not, id holds R.id.google_link
    // on exit, and google_sign_in, google_visit and rad_logo are never searched.
    missingId: {
      id = R.id.google_code;
      TextView googleCode = rootView.findViewById(id);
      if (googleCode == null) {
        break missingId;
      }

      id = R.id.google_enter;
      TextView googleEnter = rootView.findViewById(id);
      if (googleEnter == null) {
        break missingId;
      }

      id = R.id.google_link;
      TextView googleLink = rootView.findViewById(id);
      if (googleLink == null) {
        break missingId;
      }

      id = R.id.google_sign_in;
      TextView googleSignIn = rootView.findViewById(id);
      if (googleSignIn == null) {
        break missingId;
      }

      id = R.id.google_visit;
      TextView googleVisit = rootView.findViewById(id);
      if (googleVisit == null) {
        break missingId;
      }

      id = R.id.rad_logo;
      ImageView radLogo = rootView.findViewById(id);
      if (radLogo == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The cast throws ClassCastException if rootView
      // is not a LinearLayout.
      return new GoogleCodeBinding((LinearLayout) rootView, googleCode, googleEnter, googleLink,
          googleSignIn, googleVisit, radLogo);
    }
    // getResourceName turns the numeric id into a name of the form package:id/google_link, so the
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
