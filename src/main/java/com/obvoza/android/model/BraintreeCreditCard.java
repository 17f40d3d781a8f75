/*
 * Holds card holder and card details in private fields. initCreditCard sets six of them in one
 * call; email is not among its parameters and has no setter here, so it stays null.
 */
package com.obvoza.android.model;

public class BraintreeCreditCard {
    private String firstName;
    private String lastName;
    private String email;
    private String creditCardNumber;
    private String cvv;
    private String expirationMonth;
    private String expirationYear;



    public void initCreditCard(String _firstName, String _lastName, String _creditCardNumber, String _cvv, String _expirationMonth, String _expirationYear) {

        firstName = _firstName;
        lastName = _lastName;
        creditCardNumber = _creditCardNumber;
        cvv = _cvv;
        expirationMonth = _expirationMonth;
        expirationYear = _expirationYear;
    }
}
