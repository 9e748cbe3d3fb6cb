/*
 * Shows one review per row: the reviewer's name, the review date, a star rating, a profile photo
 * loaded with Picasso, and an optional feedback block. Rows are recycled through a holder stored
 * in the view tag. Because of that, each call resets every widget it touches to match the current
 * review, not whatever the reused row last showed.
 */
package com.bravenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.bravenix.R;
import com.bravenix.bean.ReviewBean;
import com.bravenix.custom.CircleImageView;
import com.bravenix.custom.MyTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DriverReviewsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; getCount reads its size on each call.
     */
    private ArrayList<ReviewBean.ReviewArrayBean> reviewList = null;

    public DriverReviewsAdapter(final Context context,
                                final ArrayList<ReviewBean.ReviewArrayBean> reviewList ) {
        this.mContext = context;
        this.reviewList = reviewList;
    }

    @Override
    public int getCount() {
        return reviewList.size();
    }

    @Override
    public Integer getItem(int position) {
        // Returns the position itself rather than the review.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // generate a new view (if needed) and enrich with data
        ViewHolder rowView;
        if (convertView == null) {
            // Inflating against the parent without attaching lets the row's layout parameters take
            // effect.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_review, parent, false);
            rowView = new ViewHolder(convertView);
            convertView.setTag(rowView);
        } else {
            rowView = (ViewHolder) convertView.getTag();
        }
        rowView.tvName.setText(reviewList.get(position).getRiderName());
        rowView.tvDate.setText(reviewList.get(position).getReview_date());
        // The rating string must parse as a float, for example 4.5. A null or non-numeric value
        // throws, and this row is not built.
        rowView.ratingBar.setRating(Float.parseFloat(reviewList.get(position).getRatting()));

        // Only loads a photo when a name is present. Otherwise any pending load is cancelled and
        // the image is cleared.
        if(reviewList.get(position).getRiderImage()!=null && reviewList.get(position).getRiderImage().length()>0)
        {
            // The URL joins the base URL, driver folder and profile bucket resources with the
            // stored image name, in that order.
            Picasso.with(mContext)
                    .load(mContext.getString(R.string.amazon_base_url)+
                            mContext.getResources().getString(R.string.amazon_driver)+
                            mContext.getResources().getString(R.string.amazon_profile_bucket_name)+
                            reviewList.get(position).getRiderImage())
                    .into(rowView.imgUserProfile);
        }
        else
        {
            // Cancelling matters on a recycled row, where an earlier load could otherwise land on
            // this review.
            Picasso.with(mContext).cancelRequest(rowView.imgUserProfile);
            rowView.imgUserProfile.setImageDrawable(null);
        }

        // Feedback is shown only when a reason message is present. The reason text is then shown
        // beneath it even if that text is empty.
        if(reviewList.get(position).getFeedbackreason_message()!=null && reviewList.get(position).getFeedbackreason_message().length()!=0){
            rowView.llfeedback.setVisibility(View.VISIBLE);
            rowView.tvreview.setText(reviewList.get(position).getFeedbackreason_message());
            rowView.tvreviewcomment.setText(reviewList.get(position).getReason_text());
        }else{
            // Hidden explicitly, because a recycled row may still be showing another review's
            // feedback.
            rowView.llfeedback.setVisibility(View.GONE);
        }


        return convertView;
    }

    private class ViewHolder {

        MyTextView tvName, tvDate,tvreview,tvreviewcomment;
        LinearLayout llfeedback;
        RatingBar ratingBar;
        CircleImageView imgUserProfile;

        /**
         * Instantiates a new Driver reviews view holder.
         *
         * @param view the view
         */
        public ViewHolder(View view) {
            tvName = (MyTextView) view.findViewById(R.id.tvName);
            tvDate = (MyTextView) view.findViewById(R.id.tvDate);
            llfeedback=(LinearLayout)view.findViewById(R.id.llfeedback);
            tvreview=(MyTextView)view.findViewById(R.id.tvreview);
            tvreviewcomment=(MyTextView)view.findViewById(R.id.tvreviewcomment);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            imgUserProfile = (CircleImageView) view.findViewById(R.id.imgUserProfile);
        }
    }

}
