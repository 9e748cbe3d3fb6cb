/*
 * Backs a swipeable list of saved cards in which one card at a time is marked as chosen. Each row
 * shows the card brand and a masked number, and has a delete control. The hosting context, which
 * must implement CardCallback, is told about deletes and choice changes by row position. The
 * checked flag lives in the card beans themselves, so setCardChecked rewrites every bean and a
 * refresh then redraws all radio buttons from those flags.
 */
package com.bravenix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.bravenix.R;
import com.bravenix.bean.CardDetailBean;
import com.bravenix.communicator.CardCallback;
import com.bravenix.custom.MyTextView;

import java.util.ArrayList;

public class CardListAdapter extends BaseSwipeAdapter {

    private static final String TAG = "CardListAdapter";
    /**
     * Held by reference to the caller's list, so flag changes made here also show in the caller's
     * list.
     */
    private ArrayList<CardDetailBean.CardList> cardLists = null;
    private Context mContext;
    private CardCallback cardCommunicator;
    /**
     * Only ever holds the swipe layout of the most recently generated row.
     */
    private SwipeLayout swipeLayout;

    /**
     * Instantiates a new Card list adapter.
     *
     * @param context   the context
     * @param cardLists the card lists
     */
    public CardListAdapter(Context context, ArrayList<CardDetailBean.CardList> cardLists) {
        this.cardLists = cardLists;
        this.mContext = context;
        // Throws ClassCastException when the context does not implement CardCallback.
        cardCommunicator = (CardCallback) mContext;
    }

    /**
     * Makes position the single checked card: with three cards and position 1, the flags end as
     * false, true, false. A position outside the list leaves every card unchecked.
     */
    private void setCardChecked(int position) {

        for (int i = 0; i < cardLists.size(); i++) {
            CardDetailBean.CardList objCardDetailList;

            if (i == position) {
                objCardDetailList = cardLists.get(position);
                objCardDetailList.setChecked(true);
            } else {
                objCardDetailList = cardLists.get(i);
                objCardDetailList.setChecked(false);
            }

            // Writes back the same bean, because the change has already been made through the
            // setter.
            cardLists.set(i, objCardDetailList);
        }
    }

    @Override
    public void fillValues(final int position, View convertView) {

        try {
            ViewHolder objViewHolder = (ViewHolder) convertView.getTag();
            // The listener captures this row's position, so the host receives the index of the
            // card to delete.
            objViewHolder.layDeleteCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardCommunicator.deleteCard(position);
                }
            });
            if (cardLists.get(position).isChecked())
                objViewHolder.rb_card.setChecked(true);
            else
                objViewHolder.rb_card.setChecked(false);

            if (!TextUtils.isEmpty(cardLists.get(position).brand))
                objViewHolder.txtCardName.setText(cardLists.get(position).getBrand().trim());
            // A last4 of 4242 reads as xxxx-xxxx-xxxx-4242. An empty brand or last4 leaves the
            // layout's own text in place.
            if (!TextUtils.isEmpty(cardLists.get(position).last4))
                objViewHolder.txtCardNumber.setText("xxxx-xxxx-xxxx-" + cardLists.get(position).getLast4().trim());

            objViewHolder.rb_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters here. The flags are updated before the host is told, and
                    // notifyDataSetChanged then redraws the other rows so their radio buttons
                    // clear.
                    setCardChecked(position);
                    cardCommunicator.onCardChange(position);
                    CardListAdapter.this.notifyDataSetChanged();
                }
            });


        } catch (Exception e) {

            // Any failure while filling is printed, such as a missing tag or an index past the
            // list end. The row is then left partly filled.
            e.printStackTrace();
        }
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {

        // Inflates a fresh row on each call instead of reusing one.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_card_list, null);
        swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        // Starts each new row in the closed swipe state.
        swipeLayout.close(true, true);

        // The tag must be set before fillValues, which reads the holder back from it.
        view.setTag(new ViewHolder(view));
        fillValues(position, view);
        return view;
    }

    @Override
    public int getCount() {
        return cardLists.size();
    }

    @Override
    public CardDetailBean.CardList getItem(int position) {
        return cardLists.get(position);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id from row_card_list.
        return R.id.swipeLay;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class ViewHolder {

        RadioButton rb_card;
        ImageView imgCardimg;
        MyTextView txtCardName, txtCardNumber;
        FrameLayout layDeleteCard;

        /**
         * Instantiates a new View holder.
         *
         * @param view the view
         */
        public ViewHolder(View view) {

            rb_card = (RadioButton) view.findViewById(R.id.rb_card);
            imgCardimg = (ImageView) view.findViewById(R.id.imgCardimg);
            txtCardName = (MyTextView) view.findViewById(R.id.txtCardName);
            txtCardNumber = (MyTextView) view.findViewById(R.id.txtCardNumber);
            layDeleteCard = (FrameLayout) view.findViewById(R.id.layDeleteCard);

        }
    }

}
