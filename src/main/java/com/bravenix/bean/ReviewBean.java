/*
 * Adds to the common response bean a list of reviews read from the JSON key detail, so one parsed
 * reply carries both the status fields and the entries. Each entry is a ReviewArrayBean whose Java
 * field names differ from its JSON keys.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReviewBean extends ResponseBean {
    /**
     * Null when the reply has no detail key, so check it before iterating.
     */
    @SerializedName("detail")
    public ArrayList<ReviewArrayBean> reviewList;

    /**
     * Puts the inherited field dump from super.toString in front of the review list, so one string
     * shows both.
     */
    @Override
    public String toString() {
        return "ReviewBean{" +
                super.toString() + " reviewList=" + reviewList +
                '}';
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing ReviewBean. Its fields
     * are public and can also be reached through the getters.
     */
    public class ReviewArrayBean {
        /**
         * Field names and JSON keys differ here: riderImage reads driver_image, riderName reads
         * driver_name, and comment reads rqst_accpt_driver_userid. Trace a value by its key, not
         * by its field name.
         */
        @SerializedName("driver_image")
        public String riderImage;
        @SerializedName("review_date")
        public String review_date;
        @SerializedName("driver_name")
        public String riderName;
        @SerializedName("feedback_reason_message")
        public String feedbackreason_message;
        @SerializedName("reason_text")
        public String reason_text;
        /**
         * The rating arrives and is stored as a String, so callers must parse it before any
         * numeric use.
         */
        @SerializedName("ratting")
        public String ratting;
        @SerializedName("rqst_accpt_driver_userid")
        public String comment;

        public String getComment() {
            return comment;
        }

        public String getFeedbackreason_message() {
            return feedbackreason_message;
        }

        public String getRatting() {
            return ratting;
        }

        public String getReason_text() {
            return reason_text;
        }

        public String getReview_date() {
            return review_date;
        }

        public String getRiderImage() {
            return riderImage;
        }

        public String getRiderName() {
            return riderName;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setFeedbackreason_message(String feedbackreason_message) {
            this.feedbackreason_message = feedbackreason_message;
        }

        public void setRatting(String ratting) {
            this.ratting = ratting;
        }

        public void setReason_text(String reason_text) {
            this.reason_text = reason_text;
        }

        public void setReview_date(String review_date) {
            this.review_date = review_date;
        }

        public void setRiderImage(String riderImage) {
            this.riderImage = riderImage;
        }

        public void setRiderName(String riderName) {
            this.riderName = riderName;
        }

        @Override
        public String toString() {
            return "ReviewArrayBean{" +
                    "riderImage='" + riderImage + '\'' +
                    ", review_date='" + review_date + '\'' +
                    ", riderName='" + riderName + '\'' +
                    ", feedbackreason_message='" + feedbackreason_message + '\'' +
                    ", reason_text='" + reason_text + '\'' +
                    ", ratting='" + ratting + '\'' +
                    ", comment='" + comment + '\'' +
                    '}';
        }
    }
}
