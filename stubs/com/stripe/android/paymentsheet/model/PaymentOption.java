// Stand-in for Stripe's PaymentOption: a chosen payment method, as the sheet shows it.
package com.stripe.android.paymentsheet.model;

public class PaymentOption {
    private final int drawableResourceId;
    private final String label;

    public PaymentOption(int drawableResourceId, String label) {
        this.drawableResourceId = drawableResourceId;
        this.label = label;
    }

    public int getDrawableResourceId() {
        return drawableResourceId;
    }

    public String getLabel() {
        return label;
    }
}
