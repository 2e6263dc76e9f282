/*
 * Inflates the rad_code layout and binds five text views and two buttons under a LinearLayout
 * root. Both inflate overloads end in bind, which checks all seven IDs before building the
 * instance. When an ID is missing, bind throws a NullPointerException naming the first one it
 * could not find. The binding holds only view references, so reading or setting the text and click
 * handlers is left to callers through the public fields.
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

public final class RadCodeBinding implements ViewBinding {
  /**
   * The LinearLayout root, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Text view for the code itself; bind only finds it, and callers set its content.
   */
  @NonNull
  public final TextView radCode;

  @NonNull
  public final TextView radEnter;

  @NonNull
  public final TextView radLink;

  @NonNull
  public final TextView radSignIn;

  @NonNull
  public final TextView radVisit;

  /**
   * Button for refreshing; its click behavior is attached by callers, since the binding only
   * locates the view.
   */
  @NonNull
  public final Button refresh;

  @NonNull
  public final Button useDevice;

  /**
   * Private; the only caller is bind, after every lookup returned a non-null view.
   */
  private RadCodeBinding(@NonNull LinearLayout rootView, @NonNull TextView radCode,
      @NonNull TextView radEnter, @NonNull TextView radLink, @NonNull TextView radSignIn,
      @NonNull TextView radVisit, @NonNull Button refresh, @NonNull Button useDevice) {
    this.rootView = rootView;
    this.radCode = radCode;
    this.radEnter = radEnter;
    this.radLink = radLink;
    this.radSignIn = radSignIn;
    this.radVisit = radVisit;
    this.refresh = refresh;
    this.useDevice = useDevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so root layout params are not taken from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left to the explicit addView below; attachToParent true with a null
    // parent makes that call throw.
    View root = inflater.inflate(R.layout.rad_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadCodeBinding bind(@NonNull View rootView) {
    // Each lookup that fails jumps out with its ID so the error can name the missing view.
    int id;
    missingId: {
      // Lookups go rad_code, rad_enter, rad_link, rad_sign_in, rad_visit, refresh, use_device. For
      // example, if rad_link is missing, the error names rad_link and the four later views are not
      // searched.
      id = R.id.rad_code;
      TextView radCode = rootView.findViewById(id);
      if (radCode == null) {
        break missingId;
      }

      id = R.id.rad_enter;
      TextView radEnter = rootView.findViewById(id);
      if (radEnter == null) {
        break missingId;
      }

      id = R.id.rad_link;
      TextView radLink = rootView.findViewById(id);
      if (radLink == null) {
        break missingId;
      }

      id = R.id.rad_sign_in;
      TextView radSignIn = rootView.findViewById(id);
      if (radSignIn == null) {
        break missingId;
      }

      id = R.id.rad_visit;
      TextView radVisit = rootView.findViewById(id);
      if (radVisit == null) {
        break missingId;
      }

      id = R.id.refresh;
      Button refresh = rootView.findViewById(id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.use_device;
      Button useDevice = rootView.findViewById(id);
      if (useDevice == null) {
        break missingId;
      }

      // All seven views were found; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new RadCodeBinding((LinearLayout) rootView, radCode, radEnter, radLink, radSignIn,
          radVisit, refresh, useDevice);
    }
    // Converts the ID to its resource name so the message shows the missing view's name rather
    // than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
