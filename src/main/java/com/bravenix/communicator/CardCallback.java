package com.bravenix.communicator;

/**
 * This interface is meant for changing and deleting a card.
 */
public interface CardCallback {
    /**
     * The int is a position, so callers must keep it consistent with the card list being shown.
     */
    void onCardChange(int pos);

    void deleteCard(int position);
}
