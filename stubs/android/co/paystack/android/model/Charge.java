// Stand-in for Paystack's charge model (a payment gateway).
package co.paystack.android.model;

public class Charge {
    private Card card;
    private String email;
    private int amount;

    public void setCard(Card card) {
        this.card = card;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
