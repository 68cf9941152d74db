// Stand-in for Stripe's PaymentOptionCallback: told the option chosen in the payment sheet.
package com.stripe.android.paymentsheet;

import com.stripe.android.paymentsheet.model.PaymentOption;

public interface PaymentOptionCallback {
    void onPaymentOption(PaymentOption paymentOption);
}
