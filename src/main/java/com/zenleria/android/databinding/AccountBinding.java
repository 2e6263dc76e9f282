/*
 * Holds typed references to the views of the account layout, so callers can reach them without
 * repeated lookups. An instance comes only from bind, either directly or through an inflate
 * overload. inflate builds the view tree, attaches it if asked, and hands the root to bind. bind
 * finds every required child by id, stops at the first one absent and reports that id's resource
 * name in a NullPointerException. A built instance never changes, and each public field is a view
 * that was found under the root.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;

/**
 * Meets the ViewBinding getRoot contract with the layout's root LinearLayout. Three of the field
 * groups have the same shape: an ImageButton, a LinearLayout container and a TextView label.
 */
public final class AccountBinding implements ViewBinding {
  /**
   * The same object that bind received; keeping it private leaves getRoot as the only way to reach
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountOverviewLabel;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final TextView expiration;

  @NonNull
  public final TextView expirationLabel;

  @NonNull
  public final TextView firstName;

  @NonNull
  public final TextView firstNameLabel;

  @NonNull
  public final TextView lastName;

  @NonNull
  public final TextView lastNameLabel;

  @NonNull
  public final TextView license;

  @NonNull
  public final TextView licenseLabel;

  @NonNull
  public final TextView logout;

  /**
   * One of three toggle groups, along with the protected and staging ones. bind looks up the
   * button, container and label by their own ids, so all three must exist under the root.
   */
  @NonNull
  public final ImageButton premiumToggle;

  @NonNull
  public final LinearLayout premiumToggleContainer;

  @NonNull
  public final TextView premiumToggleLabel;

  @NonNull
  public final TextView privacyTerms;

  @NonNull
  public final ImageButton protectedToggle;

  @NonNull
  public final LinearLayout protectedToggleContainer;

  @NonNull
  public final TextView protectedToggleLabel;

  @NonNull
  public final ImageButton stagingToggle;

  @NonNull
  public final LinearLayout stagingToggleContainer;

  @NonNull
  public final TextView stagingToggleLabel;

  @NonNull
  public final TextView username;

  @NonNull
  public final TextView usernameLabel;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null; it
   * only stores references and does no lookups of its own.
   */
  private AccountBinding(@NonNull LinearLayout rootView, @NonNull TextView accountOverviewLabel,
      @NonNull TextView email, @NonNull TextView emailLabel, @NonNull TextView expiration,
      @NonNull TextView expirationLabel, @NonNull TextView firstName,
      @NonNull TextView firstNameLabel, @NonNull TextView lastName,
      @NonNull TextView lastNameLabel, @NonNull TextView license, @NonNull TextView licenseLabel,
      @NonNull TextView logout, @NonNull ImageButton premiumToggle,
      @NonNull LinearLayout premiumToggleContainer, @NonNull TextView premiumToggleLabel,
      @NonNull TextView privacyTerms, @NonNull ImageButton protectedToggle,
      @NonNull LinearLayout protectedToggleContainer, @NonNull TextView protectedToggleLabel,
      @NonNull ImageButton stagingToggle, @NonNull LinearLayout stagingToggleContainer,
      @NonNull TextView stagingToggleLabel, @NonNull TextView username,
      @NonNull TextView usernameLabel) {
    this.rootView = rootView;
    this.accountOverviewLabel = accountOverviewLabel;
    this.email = email;
    this.emailLabel = emailLabel;
    this.expiration = expiration;
    this.expirationLabel = expirationLabel;
    this.firstName = firstName;
    this.firstNameLabel = firstNameLabel;
    this.lastName = lastName;
    this.lastNameLabel = lastNameLabel;
    this.license = license;
    this.licenseLabel = licenseLabel;
    this.logout = logout;
    this.premiumToggle = premiumToggle;
    this.premiumToggleContainer = premiumToggleContainer;
    this.premiumToggleLabel = premiumToggleLabel;
    this.privacyTerms = privacyTerms;
    this.protectedToggle = protectedToggle;
    this.protectedToggleContainer = protectedToggleContainer;
    this.protectedToggleLabel = protectedToggleLabel;
    this.stagingToggle = stagingToggle;
    this.stagingToggleContainer = stagingToggleContainer;
    this.stagingToggleLabel = stagingToggleLabel;
    this.username = username;
    this.usernameLabel = usernameLabel;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers can use layout methods
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no parent LayoutParams and callers
   * must add getRoot to a container themselves.
   */
  @NonNull
  public static AccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passes parent but always false for attachToRoot, so the parent only supplies LayoutParams.
    // The inflater then returns this layout's own root rather than the parent, which bind needs
    // for its lookups and casts.
    View root = inflater.inflate(R.layout.account, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it without
    // a check; the one-argument overload never takes this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a failed lookup the break leaves it holding that
    // view's id. Java's definite-assignment rules accept its later use because every break comes
    // after an assignment.
    int id;
    // Any break jumps past the return to the error path below, so the first missing view in the
    // written order is the one reported. For example, if account_overview_label and email are
    // found but email_label is not, id holds R.id.email_label and the exception names it, however
    // many later views are also missing.
    missingId: {
      id = R.id.account_overview_label;
      // findViewById searches rootView and its descendants. The cast throws ClassCastException
      // instead of yielding null if a view with this id has another type.
      TextView accountOverviewLabel = (TextView) rootView.findViewById(id);
      if (accountOverviewLabel == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = (TextView) rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_label;
      TextView emailLabel = (TextView) rootView.findViewById(id);
      if (emailLabel == null) {
        break missingId;
      }

      id = R.id.expiration;
      TextView expiration = (TextView) rootView.findViewById(id);
      if (expiration == null) {
        break missingId;
      }

      id = R.id.expiration_label;
      TextView expirationLabel = (TextView) rootView.findViewById(id);
      if (expirationLabel == null) {
        break missingId;
      }

      id = R.id.first_name;
      TextView firstName = (TextView) rootView.findViewById(id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.first_name_label;
      TextView firstNameLabel = (TextView) rootView.findViewById(id);
      if (firstNameLabel == null) {
        break missingId;
      }

      id = R.id.last_name;
      TextView lastName = (TextView) rootView.findViewById(id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.last_name_label;
      TextView lastNameLabel = (TextView) rootView.findViewById(id);
      if (lastNameLabel == null) {
        break missingId;
      }

      id = R.id.license;
      TextView license = (TextView) rootView.findViewById(id);
      if (license == null) {
        break missingId;
      }

      id = R.id.license_label;
      TextView licenseLabel = (TextView) rootView.findViewById(id);
      if (licenseLabel == null) {
        break missingId;
      }

      id = R.id.logout;
      TextView logout = (TextView) rootView.findViewById(id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.premium_toggle;
      ImageButton premiumToggle = (ImageButton) rootView.findViewById(id);
      if (premiumToggle == null) {
        break missingId;
      }

      id = R.id.premium_toggle_container;
      LinearLayout premiumToggleContainer = (LinearLayout) rootView.findViewById(id);
      if (premiumToggleContainer == null) {
        break missingId;
      }

      id = R.id.premium_toggle_label;
      TextView premiumToggleLabel = (TextView) rootView.findViewById(id);
      if (premiumToggleLabel == null) {
        break missingId;
      }

      id = R.id.privacy_terms;
      TextView privacyTerms = (TextView) rootView.findViewById(id);
      if (privacyTerms == null) {
        break missingId;
      }

      id = R.id.protected_toggle;
      ImageButton protectedToggle = (ImageButton) rootView.findViewById(id);
      if (protectedToggle == null) {
        break missingId;
      }

      id = R.id.protected_toggle_container;
      LinearLayout protectedToggleContainer = (LinearLayout) rootView.findViewById(id);
      if (protectedToggleContainer == null) {
        break missingId;
      }

      id = R.id.protected_toggle_label;
      TextView protectedToggleLabel = (TextView) rootView.findViewById(id);
      if (protectedToggleLabel == null) {
        break missingId;
      }

      id = R.id.staging_toggle;
      ImageButton stagingToggle = (ImageButton) rootView.findViewById(id);
      if (stagingToggle == null) {
        break missingId;
      }

      id = R.id.staging_toggle_container;
      LinearLayout stagingToggleContainer = (LinearLayout) rootView.findViewById(id);
      if (stagingToggleContainer == null) {
        break missingId;
      }

      id = R.id.staging_toggle_label;
      TextView stagingToggleLabel = (TextView) rootView.findViewById(id);
      if (stagingToggleLabel == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = (TextView) rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      id = R.id.username_label;
      TextView usernameLabel = (TextView) rootView.findViewById(id);
      if (usernameLabel == null) {
        break missingId;
      }

      // Reached only when all 24 lookups returned non-null. The root itself is cast to
      // LinearLayout here, so a layout whose root is another type fails with ClassCastException at
      // this point.
      return new AccountBinding((LinearLayout) rootView, accountOverviewLabel, email, emailLabel,
          expiration, expirationLabel, firstName, firstNameLabel, lastName, lastNameLabel, license,
          licenseLabel, logout, premiumToggle, premiumToggleContainer, premiumToggleLabel,
          privacyTerms, protectedToggle, protectedToggleContainer, protectedToggleLabel,
          stagingToggle, stagingToggleContainer, stagingToggleLabel, username, usernameLabel);
    }
    // Turns the numeric id into its resource name for the message, such as
    // com.zenleria.android:id/email when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The local missingId shares its name with the block label, which Java keeps in a separate
    // namespace. Throwing here stops a null from ever reaching a @NonNull field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
