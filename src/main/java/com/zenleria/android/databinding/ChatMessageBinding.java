/*
 * Gives typed access to the six child views of the chat_message layout, rooted at a LinearLayout.
 * inflate builds the tree from the resource, attaches it to a parent only when asked, and passes
 * it to bind. bind looks up every child by ID in a fixed order, and the first null result ends it
 * with an exception naming that ID. The private constructor runs only after all six lookups
 * succeed, so no field is ever null.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;

public final class ChatMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as CardView, so the view with ID avatar must be a CardView or bind throws
   * ClassCastException.
   */
  @NonNull
  public final CardView avatar;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout messageContainer;

  @NonNull
  public final LinearLayout messageHeader;

  @NonNull
  public final TextView username;

  private ChatMessageBinding(@NonNull LinearLayout rootView, @NonNull CardView avatar,
      @NonNull ImageView avatarImage, @NonNull TextView message,
      @NonNull LinearLayout messageContainer, @NonNull LinearLayout messageHeader,
      @NonNull TextView username) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarImage = avatarImage;
    this.message = message;
    this.messageContainer = messageContainer;
    this.messageHeader = messageHeader;
    this.username = username;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the message's own root for bind; attachToParent true
    // then needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.chat_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatMessageBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // A break leaves the block with id naming the lookup that failed; if avatar and username were
    // both absent, avatar would be reported since it is checked first.
    missingId: {
      id = R.id.avatar;
      // findViewById searches rootView and its descendants, so the avatar view may sit at any
      // depth in the message layout.
      CardView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      ImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.message_container;
      LinearLayout messageContainer = rootView.findViewById(id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.message_header;
      LinearLayout messageHeader = rootView.findViewById(id);
      if (messageHeader == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all six children are found, so a root of
      // another type fails here rather than earlier.
      return new ChatMessageBinding((LinearLayout) rootView, avatar, avatarImage, message,
          messageContainer, messageHeader, username);
    }
    // getResourceName converts the failing numeric ID to its package:type/entry name, and the
    // NullPointerException carries that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
