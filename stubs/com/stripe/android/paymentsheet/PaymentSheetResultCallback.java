// Stand-in for Stripe's PaymentSheetResultCallback: told how the payment sheet ended.
package com.stripe.android.paymentsheet;

public interface PaymentSheetResultCallback {
    void onPaymentSheetResult(PaymentSheetResult paymentSheetResult);
}
