/*
 * Success-only callback that delivers an UnwiredLabsAddressResponse; it has no failure method.
 */
package com.obvoza.android.Interface;

import com.obvoza.android.model.UnwiredLabsAddressResponse;

public interface UnwiredLabsReponseHandler {
    void onSuccess(UnwiredLabsAddressResponse response);
}
