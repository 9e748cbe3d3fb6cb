// Stand-in for Paystack's card model (a payment gateway).
package co.paystack.android.model;

/**
 * Stores the fields only; the real card's isValid check is absent here.
 */
public class Card {
    private final String number, cvc;
    private final Integer expiryMonth, expiryYear;

    private Card(String number, Integer expiryMonth, Integer expiryYear, String cvc) {
        this.number = number;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvc = cvc;
    }

    public static class Builder {
        private final Card card;

        public Builder(String number, Integer expiryMonth, Integer expiryYear, String cvc) {
            card = new Card(number, expiryMonth, expiryYear, cvc);
        }

        public Card build() {
            return card;
        }
    }
}
