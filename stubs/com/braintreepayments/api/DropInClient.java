// Stand-in for Braintree Drop-in (not served on Maven Central): only the members this app calls.
package com.braintreepayments.api;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.utils.PaymentMethodType;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Gets a client token from the app, then starts the payment screen (the stand-in
 * {@link DropInActivity}, shared with the older API) and hands its result to the listener: a nonce
 * on RESULT_OK, else the screen's error, else {@link UserCanceledException}.
 */
public class DropInClient {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Fragment fragment;
    private final ClientTokenProvider clientTokenProvider;
    private DropInListener listener;

    public DropInClient(Fragment fragment, ClientTokenProvider clientTokenProvider) {
        this.fragment = fragment;
        this.clientTokenProvider = clientTokenProvider;
    }

    public void setListener(DropInListener listener) {
        this.listener = listener;
    }

    /**
     * Stored payment methods live on the Braintree service, which is not reachable here: once a
     * client token is had, the result has no stored method (null type and nonce).
     */
    public void fetchMostRecentPaymentMethod(Activity activity, FetchMostRecentPaymentMethodCallback callback) {
        clientTokenProvider.getClientToken(new ClientTokenCallback() {
            @Override
            public void onSuccess(String clientToken) {
                callback.onResult(new DropInResult(null, null), null);
            }

            @Override
            public void onFailure(Exception error) {
                callback.onResult(null, error);
            }
        });
    }

    public void launchDropIn(DropInRequest request) {
        clientTokenProvider.getClientToken(new ClientTokenCallback() {
            @Override
            public void onSuccess(String clientToken) {
                start(clientToken);
            }

            @Override
            public void onFailure(Exception error) {
                if (listener != null) listener.onDropInFailure(error);
            }
        });
    }

    private void start(String clientToken) {
        if (!fragment.isAdded()) {
            if (listener != null) listener.onDropInFailure(new IllegalStateException("The fragment is not attached"));
            return;
        }
        Intent intent = new com.braintreepayments.api.dropin.DropInRequest().clientToken(clientToken).getIntent(fragment.requireContext());
        AtomicReference<ActivityResultLauncher<Intent>> launcher = new AtomicReference<>();
        launcher.set(fragment.requireActivity().getActivityResultRegistry().register("DropInClient#" + NEXT_KEY.getAndIncrement(),
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher.get().unregister();
                    deliver(result);
                }));
        launcher.get().launch(intent);
    }

    private void deliver(ActivityResult result) {
        if (listener == null) return;
        Intent data = result.getData();
        com.braintreepayments.api.dropin.DropInResult paid = data == null ? null
                : data.getParcelableExtra(com.braintreepayments.api.dropin.DropInResult.EXTRA_DROP_IN_RESULT);
        Object error = data == null ? null : data.getSerializableExtra(DropInActivity.EXTRA_ERROR);
        if (result.getResultCode() == Activity.RESULT_OK && paid != null) {
            PaymentMethodNonce nonce = paid.getPaymentMethodNonce() == null ? null : new PaymentMethodNonce(paid.getPaymentMethodNonce().getNonce());
            DropInPaymentMethod type = paid.getPaymentMethodType() == PaymentMethodType.GOOGLE_PAYMENT ? DropInPaymentMethod.GOOGLE_PAY : DropInPaymentMethod.UNKNOWN;
            listener.onDropInSuccess(new DropInResult(nonce, type));
        } else if (error instanceof Exception) {
            listener.onDropInFailure((Exception) error);
        } else {
            listener.onDropInFailure(new UserCanceledException("User canceled DropIn."));
        }
    }
}
