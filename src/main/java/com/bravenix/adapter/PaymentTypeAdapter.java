/*
 * Lists payment types as rows, each with a radio button and a label. The checked state is read
 * from each bean's flag. A click on a radio button passes the clicked bean to the hosting context,
 * which must implement PaymentTypeListener. The adapter changes no flags itself.
 */
package com.bravenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.bravenix.R;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.communicator.PaymentTypeListener;
import com.bravenix.custom.MyTextView;

import java.util.List;

public class PaymentTypeAdapter extends BaseAdapter {

    private static final String TAG = "PaymentTypeAdapter";
    private List<PaymentTypeBean> cardLists;
    private Context mContext;
    private PaymentTypeListener paymentCommunicator;


    /**
     * Instantiates a new Card list adapter.
     *
     * @param context   the context
     * @param cardLists the card lists
     */
    public PaymentTypeAdapter(Context context, List<PaymentTypeBean> cardLists) {
        this.cardLists = cardLists;
        this.mContext = context;
        // Throws ClassCastException when the context does not implement PaymentTypeListener.
        paymentCommunicator = (PaymentTypeListener) mContext;
    }

    @Override
    public int getCount() {
        return cardLists.size();
    }

    @Override
    public PaymentTypeBean getItem(int position) {
        return cardLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_payment_type, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Both states are set because a recycled row may still show another payment type's check.
        if (cardLists.get(position).isChecked())
            viewHolder.rbPaymentType.setChecked(true);
        else
            viewHolder.rbPaymentType.setChecked(false);


        viewHolder.tvPaymentTypeName.setText(cardLists.get(position).getLabel());

        // Reattached on every call, so the click reports this row's current position and not the
        // one the recycled view held before.
        viewHolder.rbPaymentType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentCommunicator.performRBClickEvent(getItem(position));
            }
        });
        return convertView;
    }

    private class ViewHolder {

        RadioButton rbPaymentType;
        MyTextView tvPaymentTypeName;

        /**
         * Instantiates a new View holder.
         *
         * @param view the view
         */
        public ViewHolder(View view) {
            rbPaymentType = (RadioButton) view.findViewById(R.id.rbCard);
            tvPaymentTypeName = (MyTextView) view.findViewById(R.id.tvCardName);

        }
    }

}
