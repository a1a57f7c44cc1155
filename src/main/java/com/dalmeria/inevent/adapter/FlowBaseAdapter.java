/*
 * Base for RecyclerView adapters whose items are all the flat Data record below; subclasses supply
 * the view holder type and the binding.
 */
package com.dalmeria.inevent.adapter;

import androidx.recyclerview.widget.RecyclerView;

abstract public class FlowBaseAdapter<T extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<FlowBaseAdapter.Data, T> {

    /**
     * One feed entry with public, unvalidated fields covering many entry kinds; the code here does
     * not tie any field to a particular type value.
     */
    public static class Data {

        public String activityID;
        public String type;
        public String senderID;
        public String senderRole;
        public String senderName;
        public String receiverID;
        public long timestamp;
        public String photo;
        public String username;
        public String image;
        public String message;
        public String spot;
        public String quizID;
        public String questionID;
        public String text;
        public boolean answered;
        public String value;
        public int socialID;
        public int newsID;
        public String eventID;
        public String adID;
        public String personName;
        public int present;
        public int absent;
        public String sn;
        public String feedbackID;
        public int meetingID;
        public String categoryType;
        public String sourceID;

    }

}
