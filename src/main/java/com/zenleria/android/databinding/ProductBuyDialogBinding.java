/*
 * Inflates the product_buy_dialog layout and binds ten views under a FrameLayout root. These are a
 * clickable card, two layouts that group payment and price content, title, description and price
 * text views, a product image, a QR code image and a refresh button. Both inflate overloads pass
 * the inflated root to bind. bind checks the ten IDs in a fixed order and builds the instance only
 * if all of them resolve; otherwise it throws a NullPointerException naming the first missing one.
 * Callers use the public final fields directly to fill in and react to the dialog.
 */
package com.zenleria.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.zenleria.android.R;

public final class ProductBuyDialogBinding implements ViewBinding {
  /**
   * The inflated root, cast to FrameLayout in bind and handed back by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as CardView, not Button, so callers attach listeners and styling to a card container.
   */
  @NonNull
  public final CardView buyButton;

  @NonNull
  public final LinearLayout buyButtonLl;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout paymentView;

  /**
   * A LinearLayout grouping price content; the text itself is held by priceTv.
   */
  @NonNull
  public final LinearLayout priceLabel;

  @NonNull
  public final TextView priceTv;

  /**
   * An ImageView; whatever image it shows is set by callers, since bind only locates the view.
   */
  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final Button refreshBtn;

  @NonNull
  public final TextView title;

  private ProductBuyDialogBinding(@NonNull FrameLayout rootView, @NonNull CardView buyButton,
      @NonNull LinearLayout buyButtonLl, @NonNull TextView description, @NonNull ImageView image,
      @NonNull LinearLayout paymentView, @NonNull LinearLayout priceLabel,
      @NonNull TextView priceTv, @NonNull ImageView qrCode, @NonNull Button refreshBtn,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.buyButton = buyButton;
    this.buyButtonLl = buyButtonLl;
    this.description = description;
    this.image = image;
    this.paymentView = paymentView;
    this.priceLabel = priceLabel;
    this.priceTv = priceTv;
    this.qrCode = qrCode;
    this.refreshBtn = refreshBtn;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductBuyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductBuyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent only shapes layout params, and a manual addView
    // follows when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.product_buy_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductBuyDialogBinding bind(@NonNull View rootView) {
    // Each lookup that fails jumps out with its ID so the error can name the missing view.
    int id;
    // Ten lookups in field order, each stopping the block on a miss. For example, if the first
    // nine resolve and title does not, id is R.id.title on exit and the message names title.
    missingId: {
      id = R.id.buy_button;
      CardView buyButton = rootView.findViewById(id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.buy_button_ll;
      LinearLayout buyButtonLl = rootView.findViewById(id);
      if (buyButtonLl == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.payment_view;
      LinearLayout paymentView = rootView.findViewById(id);
      if (paymentView == null) {
        break missingId;
      }

      id = R.id.price_label;
      LinearLayout priceLabel = rootView.findViewById(id);
      if (priceLabel == null) {
        break missingId;
      }

      id = R.id.price_tv;
      TextView priceTv = rootView.findViewById(id);
      if (priceTv == null) {
        break missingId;
      }

      id = R.id.qr_code;
      ImageView qrCode = rootView.findViewById(id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.refresh_btn;
      Button refreshBtn = rootView.findViewById(id);
      if (refreshBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Casting the root can throw ClassCastException after all ten lookups have already
      // succeeded, if the layout's root is not a FrameLayout.
      return new ProductBuyDialogBinding((FrameLayout) rootView, buyButton, buyButtonLl, description,
          image, paymentView, priceLabel, priceTv, qrCode, refreshBtn, title);
    }
    // Maps the integer ID back to its package:id/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
