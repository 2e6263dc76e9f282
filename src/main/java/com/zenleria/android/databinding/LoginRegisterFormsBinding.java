/*
 * Inflates the login_register_forms layout and holds its FrameLayout root together with six child
 * views: three buttons, an edit text and two text views. Both inflate overloads end in bind, so
 * every instance passes the same lookups. bind throws a NullPointerException naming the first ID
 * it cannot find, in the order it searches. The fields are set once in the constructor and never
 * reassigned.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;

public final class LoginRegisterFormsBinding implements ViewBinding {
  /**
   * The inflated root; it is the same object getRoot returns, and bind casts it to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final EditText formBox;

  @NonNull
  public final Button formGoogle;

  @NonNull
  public final TextView formLabel;

  @NonNull
  public final TextView label;

  @NonNull
  public final Button submitButton;

  /**
   * Private, so instances only come from bind, which has already checked that every view argument
   * is non-null.
   */
  private LoginRegisterFormsBinding(@NonNull FrameLayout rootView, @NonNull Button backButton,
      @NonNull EditText formBox, @NonNull Button formGoogle, @NonNull TextView formLabel,
      @NonNull TextView label, @NonNull Button submitButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.formBox = formBox;
    this.formGoogle = formGoogle;
    this.formLabel = formLabel;
    this.label = label;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginRegisterFormsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the inflater has no container to build the root's layout params
    // from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginRegisterFormsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching happens explicitly below; the
    // parent, if given, still supplies the root's layout params. When attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.login_register_forms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginRegisterFormsBinding bind(@NonNull View rootView) {
    // Each lookup that fails jumps out with its ID so the error can name the missing view.
    int id;
    // Lookups run in field order and stop at the first miss. For example, if back_button resolves
    // but form_box does not, id still holds R.id.form_box when the block is left, and the
    // remaining four views are never searched.
    missingId: {
      id = R.id.back_button;
      Button backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.form_box;
      EditText formBox = rootView.findViewById(id);
      if (formBox == null) {
        break missingId;
      }

      id = R.id.form_google;
      Button formGoogle = rootView.findViewById(id);
      if (formGoogle == null) {
        break missingId;
      }

      id = R.id.form_label;
      TextView formLabel = rootView.findViewById(id);
      if (formLabel == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast throws ClassCastException if the
      // layout's root is not a FrameLayout.
      return new LoginRegisterFormsBinding((FrameLayout) rootView, backButton, formBox, formGoogle,
          formLabel, label, submitButton);
    }
    // Turns the numeric ID into its resource name, of the form package:id/form_box, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
