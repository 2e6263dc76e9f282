/*
 * Stands in for the billing server at payments.example (LsAPI.makePaymentRequest, PaymentDialog):
 * POST /payments with a valid bearer token and {user_lrn, user_email, product_lrn, processor}
 * answers a pending payment request with its URL (GET /pay/<id> shows it). It never records a
 * purchase: the stand-in data holds none, and only a test's own call to recordPurchase or
 * recordSubscription adds one to the cream customer of that user.
 */
package com.zenleria.standins;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Answers HTTP requests from memory. A POST to /payments needs a bearer token that Jwt.verify
 * accepts and a product_lrn that names a cream Product. It gets a 201 with a new pending payment,
 * kept in mRequests under an id from mData.nextId(). GET /pay/<id> gives a text summary and
 * /pay/<id>/qr a 256 by 256 PNG QR code of the request URL; unknown ids give 404. No code here
 * ever changes a payment's status or txid, and the fifteen-minute expiresAt is never checked.
 * recordPurchase and recordSubscription append to the user's cream Customer row, creating it under
 * the mData lock if absent.
 */
public final class Payments implements StandIns.Handler {

    private final Data mData;
    private final Map<String, Map<String, Object>> mRequests = new ConcurrentHashMap<>();

    Payments(Data data) {
        mData = data;
    }

    @Override
    @SuppressWarnings("unchecked")
    public MockResponse handle(RecordedRequest request, String host) {
        String path = Http.pathOnly(request);
        if (path.startsWith("/pay/") && path.endsWith("/qr")) {
            String id = path.substring(5, path.length() - 3);
            return mRequests.containsKey(id) ? qrCode("https://payments.example/pay/" + id) : Http.text(404, "No such payment request");
        }
        if (path.startsWith("/pay/")) {
            Map<String, Object> payment = mRequests.get(path.substring(5));
            return payment == null ? Http.text(404, "No such payment request")
                    : Http.text(200, "Payment request " + payment.get("lrn") + " for " + payment.get("price")
                    + " satoshi: " + payment.get("status") + ". This stand-in takes no payment.");
        }
        if (!path.equals("/payments") || !"POST".equals(request.getMethod())) {
            return Http.json(404, error("not found"));
        }
        if (Jwt.verify(Http.bearer(request.getHeader("Authorization"))) == null) {
            return Http.json(401, error("unauthorized"));
        }
        Map<String, Object> body;
        try {
            body = Http.GSON.fromJson(Http.body(request), Map.class);
        } catch (RuntimeException e) {
            return Http.json(400, error("bad json"));
        }
        Map<String, Object> product = body == null ? null : mData.find("cream", "Product", "lrn", body.get("product_lrn"));
        if (product == null || body.get("user_lrn") == null) {
            return Http.json(422, error("unknown product or user"));
        }
        String id = String.valueOf(mData.nextId());
        String now = now(0);
        Map<String, Object> paymentRequest = new LinkedHashMap<>();
        paymentRequest.put("paymentRequestUrl", "https://payments.example/pay/" + id);
        paymentRequest.put("paymentRequestQrCodeUrl", "https://payments.example/pay/" + id + "/qr");
        paymentRequest.put("expiresAt", now(15 * 60 * 1000L));

        Map<String, Object> payment = new LinkedHashMap<>();
        payment.put("id", Long.parseLong(id));
        payment.put("lrn", "lrn:12core:cream:payment:" + UUID.randomUUID());
        payment.put("payment_request", paymentRequest);
        payment.put("txid", null);
        payment.put("price", product.get("price"));
        payment.put("margin", 0.0);
        payment.put("status", "pending");
        payment.put("product", product);
        payment.put("customer", body.get("user_lrn"));
        payment.put("payout", null);
        payment.put("processor", body.get("processor"));
        payment.put("created_by", body.get("user_email"));
        payment.put("updated_by", body.get("user_email"));
        payment.put("created_at", now);
        payment.put("updated_at", now);
        mRequests.put(id, payment);
        return Http.json(201, payment);
    }

    /** For a test only: the user now owns the product (a completed cream transaction and purchase). */
    public void recordPurchase(String userLrn, String productLrn) {
        Map<String, Object> product = mData.find("cream", "Product", "lrn", productLrn);
        Map<String, Object> purchase = new LinkedHashMap<>();
        purchase.put("id", String.valueOf(mData.nextId()));
        purchase.put("metadata_lrn", product == null ? null : product.get("item_lrn"));
        purchase.put("product", productLrn);
        Map<String, Object> transaction = new LinkedHashMap<>();
        transaction.put("id", String.valueOf(mData.nextId()));
        transaction.put("lrn", "lrn:12core:cream:transaction:" + UUID.randomUUID());
        transaction.put("related_lrn", productLrn);
        transaction.put("state", "complete");
        synchronized (mData) {
            Map<String, Object> customer = customer(userLrn);
            list(customer, "purchases").add(purchase);
            list(customer, "transactions").add(transaction);
        }
    }

    /** For a test only: the user now holds an active subscription to the plan. */
    public void recordSubscription(String userLrn, String planLrn) {
        Map<String, Object> subscription = new LinkedHashMap<>();
        subscription.put("id", String.valueOf(mData.nextId()));
        subscription.put("state", "active");
        subscription.put("ends_at", now(30L * 24 * 3600 * 1000));
        subscription.put("ended", false);
        subscription.put("plan", planLrn);
        synchronized (mData) {
            list(customer(userLrn), "subscriptions").add(subscription);
        }
    }

    private Map<String, Object> customer(String userLrn) {
        synchronized (mData) {
            Map<String, Object> customer = mData.find("cream", "Customer", "user_lrn", userLrn);
            if (customer == null) {
                customer = new LinkedHashMap<>();
                customer.put("id", String.valueOf(mData.nextId()));
                customer.put("lrn", "lrn:12core:cream:customer:" + UUID.randomUUID());
                customer.put("user_lrn", userLrn);
                mData.list("cream", "Customer").add(customer);
            }
            return customer;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> row, String key) {
        Object list = row.get(key);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            row.put(key, list);
        }
        return (List<Map<String, Object>>) list;
    }

    /** A PNG QR code of the payment request URL. */
    private static MockResponse qrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 256, 256);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
        } catch (Exception e) {
            return Http.text(500, String.valueOf(e));
        }
    }

    static String now(long plusMillis) {
        return utc(System.currentTimeMillis() + plusMillis);
    }

    static String utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("error", message);
        return map;
    }
}
