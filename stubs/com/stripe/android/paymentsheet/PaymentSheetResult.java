// Stand-in for Stripe's PaymentSheetResult: how a payment sheet ended.
package com.stripe.android.paymentsheet;

public abstract class PaymentSheetResult {

    public static final class Completed extends PaymentSheetResult {
    }

    public static final class Canceled extends PaymentSheetResult {
    }

    public static final class Failed extends PaymentSheetResult {
        /**
         * There is no getter here, unlike Stripe's Failed.getError().
         */
        private final Throwable error;

        public Failed(Throwable error) {
            this.error = error;
        }
    }
}
