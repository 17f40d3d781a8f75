/*
 * Success-only handler that receives an address response object; it declares no failure path.
 */
package com.obvoza.android.presenter;

import com.obvoza.android.model.UnwiredLabsAddressResponse;

public interface UnwiredLabsReponseHandler {

    void onSuccess(UnwiredLabsAddressResponse response );

}
