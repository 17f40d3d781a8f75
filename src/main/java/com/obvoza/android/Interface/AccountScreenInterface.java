/*
 * Three callbacks: two report a chosen plan and its payment channel, one passes a token.
 */
package com.obvoza.android.Interface;

public interface AccountScreenInterface {
    void prepaidCallback(int planId, String name, String paymentChannel);

    void planlistCallback(int planId, String amount, String name, String paymentChannel);


    void createAccountCallback(String token);
}
