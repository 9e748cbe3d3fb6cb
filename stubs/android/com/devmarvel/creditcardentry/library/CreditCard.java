// Stand-in for the credit card entry library: the card typed into a CreditCardForm.
package com.devmarvel.creditcardentry.library;

public class CreditCard {
    private final String cardNumber, securityCode;
    private final Integer expMonth, expYear;

    public CreditCard(String cardNumber, Integer expMonth, Integer expYear, String securityCode) {
        this.cardNumber = cardNumber;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.securityCode = securityCode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public Integer getExpMonth() {
        return expMonth;
    }

    public Integer getExpYear() {
        return expYear;
    }

    public String getSecurityCode() {
        return securityCode;
    }
}
