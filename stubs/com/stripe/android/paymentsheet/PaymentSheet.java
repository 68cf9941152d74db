// Stand-in for Stripe's PaymentSheet (billing is not rebuilt): it answers unpaid. Configuring
// succeeds; no payment method can be chosen, so presenting the options ends Canceled and confirming
// ends Failed, never Completed. Results come on the main thread, after the call returns.
package com.stripe.android.paymentsheet;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;

public class PaymentSheet {

    public static class Configuration {
        private final String merchantDisplayName;
        private final CustomerConfiguration customer;

        public Configuration(String merchantDisplayName, CustomerConfiguration customer) {
            this.merchantDisplayName = merchantDisplayName;
            this.customer = customer;
        }
    }

    public static class CustomerConfiguration {
        private final String id;
        private final String ephemeralKeySecret;

        public CustomerConfiguration(String id, String ephemeralKeySecret) {
            this.id = id;
            this.ephemeralKeySecret = ephemeralKeySecret;
        }
    }

    public static class FlowController {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final PaymentOptionCallback paymentOptionCallback;
        private final PaymentSheetResultCallback paymentResultCallback;

        public interface ConfigCallback {
            void onConfigured(boolean success, Throwable error);
        }

        private FlowController(PaymentOptionCallback paymentOptionCallback, PaymentSheetResultCallback paymentResultCallback) {
            this.paymentOptionCallback = paymentOptionCallback;
            this.paymentResultCallback = paymentResultCallback;
        }

        /**
         * The activity is ignored here, while Stripe registers for activity results with it, so
         * the real create must be called before the activity starts.
         */
        public static FlowController create(ComponentActivity activity, PaymentOptionCallback paymentOptionCallback,
                                            PaymentSheetResultCallback paymentResultCallback) {
            return new FlowController(paymentOptionCallback, paymentResultCallback);
        }

        /**
         * The client secret and configuration are ignored and never checked, while Stripe
         * validates them and can report an error.
         */
        public void configureWithPaymentIntent(String paymentIntentClientSecret, Configuration configuration,
                                               ConfigCallback callback) {
            mainHandler.post(() -> callback.onConfigured(true, null));
        }

        public void presentPaymentOptions() {
            mainHandler.post(() -> {
                paymentOptionCallback.onPaymentOption(null);
                paymentResultCallback.onPaymentSheetResult(new PaymentSheetResult.Canceled());
            });
        }

        public void confirm() {
            mainHandler.post(() -> paymentResultCallback.onPaymentSheetResult(
                    new PaymentSheetResult.Failed(new IllegalStateException("No payment option selected"))));
        }
    }
}
