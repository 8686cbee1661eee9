// Stand-in for the school's online payment gateway (the service that the fee details' gateway_details
// name), a payment service that can't be had here. It takes no payment: every payment it is handed
// answers unpaid, so the fee stays due and its transaction stays pending.
package gateway;

import org.json.JSONObject;

public final class PaymentGateway {
    private PaymentGateway() {
    }

    public interface Listener {
        void onResult(String merTxn, boolean paid);
    }

    /** Pays amount for the transaction merTxn through the school's gateway: here always unpaid. */
    public static void pay(JSONObject gatewayDetails, String merTxn, String amount, Listener listener) {
        listener.onResult(merTxn, false);
    }
}
