/*
 * Shows a full-screen purchase dialog for one feature, looked up by the item identifier given to
 * setProduct, which must therefore be called before the view is created. onViewCreated fills in
 * the title, summary, price and background, then wires up the buy and refresh buttons. Buying
 * takes one of two paths, chosen by whether the feature has an ETH price: the ETH path builds a
 * watch link locally, while the other asks the server for a payment request. Each path then
 * replaces the description, buy button and price with the payment view and its QR code, and moves
 * focus to refresh. Refresh re-fetches the customer's transactions and closes the dialog once a
 * purchase matching the item appears.
 */
package com.zenleria.android.dialogs;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.zenleria.android.ZenleriaTVApplication;
import com.zenleria.android.R;
import com.zenleria.android.network.LsAPI;
import com.zenleria.android.network.LsNetworkListener;
import com.zenleria.android.network.LsNetworkListenerWithResponse;
import com.zenleria.android.network.model.LsFeature;
import com.zenleria.android.network.model.PaymentResponse;
import com.zenleria.android.network.model.User;

import java.util.Objects;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDialog extends DialogFragment {
    /**
     * View references are found in onViewCreated and kept in fields so the payment methods, run
     * later from click handlers and network callbacks, can change visibility and focus.
     */
    TextView description;
    CardView buyBtn;
    LinearLayout buyBtnLinearLayout;
    LinearLayout priceLabel;
    Button refreshBtn;
    ImageView qrCodeView;
    LinearLayout paymentView;

    /**
     * itemLrn selects the feature shown and is compared against purchases; productLrn is sent with
     * the payment request. Both stay null until setProduct is called.
     */
    String itemLrn;
    String productLrn;

    String ETH_TO_USDT_URL = "https://api.coinbase.com/v2/prices/ETH-USDT/spot";
    String BSV_TO_USDT_URL = "https://api.coinbase.com/v2/prices/BSV-USDT/spot";

    public PaymentDialog() {

        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_buy_dialog, container, false);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the full-screen style before the dialog is built; onStart then stretches the
        // window to match the parent in both directions.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
    }

    public void setProduct(String product_lrn, String object_lrn) {
        this.productLrn = product_lrn;
        this.itemLrn = object_lrn;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can return null, so the window is resized only when a dialog exists.
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Relies on setProduct having run already; the same feature is looked up again inside
        // triggerEthPayment.
        LsFeature feature = LsAPI.getInstance().getFeature(this.itemLrn);

        TextView title = view.findViewById(R.id.title);
        description = view.findViewById(R.id.description);
        ImageView backgroundImage = view.findViewById(R.id.image);
        qrCodeView = view.findViewById(R.id.qr_code);
        buyBtn = view.findViewById(R.id.buy_button);
        buyBtnLinearLayout = view.findViewById(R.id.buy_button_ll);
        priceLabel = view.findViewById(R.id.price_label);
        TextView priceTv = view.findViewById(R.id.price_tv);
        refreshBtn = view.findViewById(R.id.refresh_btn);
        paymentView = view.findViewById(R.id.payment_view);

        buyBtn.requestFocus();

        buyBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the button is focused its tint is removed so the layout's own background
                // shows; when focus leaves, the primary color tint is applied again.
                if (hasFocus) {
                    buyBtnLinearLayout.setBackgroundTintList(null);
                } else {
                    buyBtnLinearLayout.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.primary)));
                }
            }
        });

        refreshBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    buyBtnLinearLayout.setBackgroundTintList(null);
                } else {
                    buyBtnLinearLayout.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.primary)));
                }
            }
        });

        title.setText(feature.getTitle());
        description.setText(feature.getSummary());

        // A non-empty ETH price selects the ETH icon and text; otherwise the price is read from
        // the BSV royalty JSON. The buy click handler uses the same test to pick the payment path,
        // so the price shown and the path taken match.
        if (!feature.getEthPrice().isEmpty()) {
            priceTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.ico_eth), null, null, null);
            priceTv.setText(feature.getEthPrice());
        } else {
            try {
                JSONObject nestedObject = new JSONObject(feature.getBsvRoyalty());
                // The integer at value.price is divided by 100000000.0 and printed as a double;
                // for example 150000000 becomes 1.5, and 5000 becomes 5.0E-5 because
                // String.valueOf uses scientific notation below 0.001.
                String price = String.valueOf(((int) nestedObject.getJSONObject("value").get("price"))/ 100000000.0);
                priceTv.setText(price);
                priceTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), R.drawable.ico_bsv), null, null, null);
            } catch (JSONException e) {
                // A malformed royalty string becomes an unchecked exception, so view setup stops
                // here instead of going on without a price.
                throw new RuntimeException(e);
            }
        }

        // Glide loads the background asynchronously and crops it to fill the image view.
        Glide.with(requireContext()).load(feature.getBackground()).centerCrop().into(backgroundImage);

        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success, scans the purchases then held by the logged-in user and dismisses
                // the dialog when any purchase's metadata identifier equals itemLrn; an error
                // response leaves the dialog as it is.
                LsAPI.getInstance().getCustomerTransactions(new LsNetworkListener() {
                    @Override
                    public void onResponseSuccess() {
                        ZenleriaTVApplication.getInstance().getLoggedInUser().getPurchases().forEach(new Consumer<User.Purchase>() {
                            @Override
                            public void accept(User.Purchase purchase) {
                                // Objects.equals copes with a null identifier on either side
                                // without throwing.
                                if (Objects.equals(purchase.getMetaDataLrn(), itemLrn)) {
                                    dismiss();
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponseError(String errorMessage) {

                    }
                });
            }
        });

        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!feature.getEthPrice().isEmpty()) {
                    triggerEthPayment();
                } else {
                    triggerBsvPayment();
                }
            }
        });

    }

    /**
     * Makes no network call: the QR code encodes a watch link built from the feature's content
     * type and the last colon-separated segment of its LRN, and the views are swapped before
     * encoding starts.
     */
    void triggerEthPayment() {
        description.setVisibility(View.GONE);
        buyBtn.setVisibility(View.GONE);
        priceLabel.setVisibility(View.GONE);
        paymentView.setVisibility(View.VISIBLE);
        refreshBtn.requestFocus();


        LsFeature feature = LsAPI.getInstance().getFeature(this.itemLrn);
        // For an identifier a:b:c the split gives c as the last element; an identifier with no
        // colon gives the whole string.
        String[] temp = feature.getLRN().split(":");

        String watchLink = "https://video-site.example/watch/" + feature.getContentType() + "/" + temp[temp.length - 1];

        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            // Encodes a 400 by 400 QR bitmap; if encoding throws, the catch leaves the QR view
            // unchanged while the payment view is already showing.
            Bitmap bitmap = barcodeEncoder.encodeBitmap(watchLink, BarcodeFormat.QR_CODE, 400, 400);
            qrCodeView.setImageBitmap(bitmap);
        } catch (Exception e) {

        }
    }

    /**
     * Requests a payment for productLrn on behalf of the logged-in user, then shows the returned
     * payment request URL as a QR code.
     */
    void triggerBsvPayment() {
        String userLrn = ZenleriaTVApplication.getInstance().getLoggedInUser().getUserLRN();
        String userEmail = ZenleriaTVApplication.getInstance().getLoggedInUser().getEmail();
        LsAPI.getInstance().makePaymentRequest(userLrn, userEmail, this.productLrn, new LsNetworkListenerWithResponse() {
            @Override
            public void onResponseSuccess(Object response) {
                // The success callback moves to the UI thread before touching views;
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached when the response arrives.
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any response that is not a PaymentResponse counts as a failure and only
                        // shows a toast, leaving the buy button in place for another try.
                        if (response instanceof PaymentResponse) {
                            String paymentRequestUrl = ((PaymentResponse) response).getPayment_request().getPaymentRequestUrl();
                            // Views are swapped only after a valid response, whereas the ETH path
                            // swaps them at once.
                            description.setVisibility(View.GONE);
                            buyBtn.setVisibility(View.GONE);
                            priceLabel.setVisibility(View.GONE);
                            paymentView.setVisibility(View.VISIBLE);
                            refreshBtn.requestFocus();
                            try {
                                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                                Bitmap bitmap = barcodeEncoder.encodeBitmap(paymentRequestUrl, BarcodeFormat.QR_CODE, 400, 400);
                                qrCodeView.setImageBitmap(bitmap);
                            } catch (Exception e) {

                            }
                        } else {
                            Toast.makeText(requireContext(), "Error Occurred", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onResponseError(String errorMessage) {
                // Shows the same generic message as for an unexpected response type; errorMessage
                // itself is not displayed.
                Toast.makeText(requireContext(), "Error Occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
