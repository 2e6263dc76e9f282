/*
 * Plain data holder for a payment record. It carries identifiers, a nested payment request with
 * its link, QR code link and expiry, amounts, a status string, and audit fields. Every field has a
 * getter and most have setters, and no method validates or converts a value. The object-typed
 * fields accept any value assigned to them.
 */
package com.zenleria.android.network.model;

public class PaymentResponse {

    /**
     * Both id and lrn identify the payment; nothing here ties one to the other.
     */
    private int id;
    /**
     * Unlike the other fields, lrn's setter sits after the payment request accessors.
     */
    private String lrn;
    private PaymentRequest payment_request;
    private String txid;
    /**
     * Price is an int and margin a double; no arithmetic connects them here.
     */
    private int price;
    private double margin;
    /**
     * Status is free text; no values are checked.
     */
    private String status;
    /**
     * These Object fields keep whatever value is assigned, with no type checks, so callers must
     * cast or inspect them.
     */
    private Object product;
    private Object customer;
    private Object payout;
    private String processor;
    private Object created_by;
    private Object updated_by;
    /**
     * Timestamps stay as strings and are never parsed here.
     */
    private String created_at;
    private String updated_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLrn() {
        return lrn;
    }

    public PaymentRequest getPayment_request() {
        return payment_request;
    }

    public void setPayment_request(PaymentRequest payment_request) {
        this.payment_request = payment_request;
    }

    public void setLrn(String lrn) {
        this.lrn = lrn;
    }

    public String getTxid() {
        return txid;
    }

    public void setTxid(String txid) {
        this.txid = txid;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public double getMargin() {
        return margin;
    }

    public void setMargin(double margin) {
        this.margin = margin;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getProduct() {
        return product;
    }

    public void setProduct(Object product) {
        this.product = product;
    }

    public Object getCustomer() {
        return customer;
    }

    public void setCustomer(Object customer) {
        this.customer = customer;
    }

    public Object getPayout() {
        return payout;
    }

    public void setPayout(Object payout) {
        this.payout = payout;
    }

    public String getProcessor() {
        return processor;
    }

    public void setProcessor(String processor) {
        this.processor = processor;
    }

    public Object getCreated_by() {
        return created_by;
    }

    public void setCreated_by(Object created_by) {
        this.created_by = created_by;
    }

    public Object getUpdated_by() {
        return updated_by;
    }

    public void setUpdated_by(Object updated_by) {
        this.updated_by = updated_by;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * As a non-static inner class, each PaymentRequest is tied to an enclosing PaymentResponse,
     * and direct construction needs an outer instance.
     */
    public class PaymentRequest {

        private String paymentRequestUrl;
        private String paymentRequestQrCodeUrl;
        /**
         * The expiry is kept as an unparsed string, so comparing it to the current time is left to
         * callers.
         */
        private String expiresAt;

        public String getPaymentRequestUrl() {
            return paymentRequestUrl;
        }

        public void setPaymentRequestUrl(String paymentRequestUrl) {
            this.paymentRequestUrl = paymentRequestUrl;
        }

        public String getPaymentRequestQrCodeUrl() {
            return paymentRequestQrCodeUrl;
        }

        public void setPaymentRequestQrCodeUrl(String paymentRequestQrCodeUrl) {
            this.paymentRequestQrCodeUrl = paymentRequestQrCodeUrl;
        }

        public String getExpiresAt() {
            return expiresAt;
        }

        public void setExpiresAt(String expiresAt) {
            this.expiresAt = expiresAt;
        }
    }
}
