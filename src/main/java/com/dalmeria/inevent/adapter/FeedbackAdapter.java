/*
 * Shows one feedback question per list row and writes each answer back into that row's Data item
 * as a string: free text, a whole-number rating, "1"/"0" for yes/no, or a choice among options.
 * getView inflates a row only when none is recycled, caches its widgets in a ViewHolder stored as
 * the row tag, and gives the EditText a single TextWatcher for the row's whole life. Each bind
 * shows only the widget that matches the question type and points that widget's listener, or the
 * holder's text-listener slot, at the current item. The watcher reads that slot, so its edits
 * reach whichever item the recycled row shows now. setDataList replaces the list and refreshes,
 * and getDataList hands back the same list, so callers read the answers from it.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalmeria.inevent.R;
import com.dalmeria.view.RadioListView;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends BaseAdapter {

    /**
     * Used only for its layout inflater when rows are created.
     */
    private Activity activity;
    /**
     * Starts empty so getCount returns 0 before setDataList is called; setDataList swaps in the
     * caller's list without copying it.
     */
    private List<Data> dataList = new ArrayList<>();

    public FeedbackAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            // Reached only when the list offers no recycled row; reused rows take the else branch
            // and get their holder back from the tag.
            convertView = activity.getLayoutInflater().inflate(R.layout.adapter_feedback, null);

            holder = new ViewHolder();
            holder.answerTitle = convertView.findViewById(R.id.answerTitle);
            holder.answerText = convertView.findViewById(R.id.answerText);
            holder.answerInteger = convertView.findViewById(R.id.answerInteger);
            holder.answerBool = convertView.findViewById(R.id.answerBool);
            holder.answersOptions = convertView.findViewById(R.id.answersOptions);

            /* mantém a posição do cursor no EditText quando o texto muda
             */
            holder.answerText.addTextChangedListener(new TextWatcher() {
                // Snapshot of the text before each edit; afterTextChanged compares lengths with it
                // to tell an insertion from a deletion.
                private String previous = "";

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    previous = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Selection bounds are read after the edit has been applied, so they already
                    // reflect the new text.
                    int charPositionCurrent = holder.answerText.getSelectionStart();
                    int charPositionRight = holder.answerText.getSelectionEnd();

                    if (s != null && previous != null) {
                        // The watcher detaches itself while it moves the selection and reattaches
                        // afterwards, so its own adjustments do not re-enter this callback.
                        holder.answerText.removeTextChangedListener(this);

                        // Insertion case: previous "ab" becoming "abc" with the caret at 3 (equal
                        // to the length) moves the caret to the end; in "xab" a caret at 1 stays
                        // at 1.
                        if (s.toString().length() > previous.length()) { //new text has been added
                            if (charPositionCurrent == s.length()) { //cursor was at the end
                                holder.answerText.setSelection(s.length());

                            } else if (charPositionCurrent < s.length()) { //cursor position was not at the end
                                holder.answerText.setSelection(charPositionCurrent);

                            }

                        } else { //text has been deleted
                            // Deletion case: a range selection (start < end) collapses to the end
                            // of the text, a caret after position 0 stays where it is, and a caret
                            // at 0 jumps to the end; for example, deleting in "abc" to give "bc"
                            // with the caret at 0 puts it at 2.
                            if (charPositionCurrent < charPositionRight) {
                                holder.answerText.setSelection(s.length());

                            } else if (charPositionCurrent == charPositionRight && charPositionCurrent > 0) {
                                holder.answerText.setSelection(charPositionCurrent);

                            } else if(charPositionCurrent == charPositionRight && charPositionCurrent == 0){
                                holder.answerText.setSelection(s.length());
                            }

                        }
                        holder.answerText.addTextChangedListener(this);
                    }

                    // Forwarding happens after the selection fix-up and only when the current bind
                    // has filled the holder's slot, which only TEXT rows do.
                    if(holder.onTextChangedListener != null && s != null) {
                        holder.onTextChangedListener.onChanged(s.toString());
                    }

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //non implement
                }

            });

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every listener set below captures this item, so each rebind redirects writes to the item
        // that is now displayed.
        final Data data = dataList.get(position);
        holder.answerText.requestFocusFromTouch();
        holder.answerTitle.setText(data.title);
        // Each case shows its own widget, hides the other three, and clears the listeners of the
        // widgets it does not use, so values set for this item are not reported to a previously
        // bound item.
        switch (data.type) {
            case TEXT:
                holder.answerText.setVisibility(View.VISIBLE);
                holder.answerInteger.setVisibility(View.GONE);
                holder.answerBool.setVisibility(View.GONE);
                holder.answersOptions.setVisibility(View.GONE);

                holder.answerInteger.setOnRatingBarChangeListener(null);
                holder.answerBool.setOnCheckedChangeListener(null);
                // Set before setText below, so the text placed in the field also passes through
                // the watcher into data.value.
                holder.onTextChangedListener = new OnTextChangedListener() {
                    @Override
                    public void onChanged(String value) {
                        data.value = value;
                    }
                };

                // data.value must be non-null here; a stored "0" is shown as an empty field rather
                // than the digit.
                if (data.value.equals("0")) {
                    holder.answerText.setText("");
                } else {
                    holder.answerText.setText(data.value);
                }

                break;
            case INTEGER:
                holder.answerText.setVisibility(View.GONE);
                holder.answerInteger.setVisibility(View.VISIBLE);
                holder.answerBool.setVisibility(View.GONE);
                holder.answersOptions.setVisibility(View.GONE);

                // The old listener is removed before setRating, so restoring this item's rating is
                // not written into the previously bound item; data.value must parse as a number,
                // e.g. "4" gives 4 stars.
                holder.answerInteger.setOnRatingBarChangeListener(null);
                holder.answerInteger.setRating(Float.parseFloat(data.value));
                holder.answerBool.setOnCheckedChangeListener(null);
                holder.answerInteger.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // The cast truncates, so a rating of 3.5 is stored as "3".
                        data.value = String.valueOf((int) rating);
                    }
                });
                // Clearing the slot stops the row's permanent text watcher from writing into this
                // item.
                holder.onTextChangedListener = null;
                break;
            case BOOL:
                holder.answerText.setVisibility(View.GONE);
                holder.answerInteger.setVisibility(View.GONE);
                holder.answerBool.setVisibility(View.VISIBLE);
                holder.answersOptions.setVisibility(View.GONE);

                // Cleared before check() so selecting the stored answer does not fire the previous
                // item's listener; "1" selects yes and any other value, including "0", selects no.
                holder.answerBool.setOnCheckedChangeListener(null);
                if (data.value.equals("1")) {
                    holder.answerBool.check(R.id.radioYes);
                } else {
                    holder.answerBool.check(R.id.radioNo);
                }

                holder.answerInteger.setOnRatingBarChangeListener(null);
                holder.answerBool.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        data.value = checkedId == R.id.radioYes ? "1" : "0";
                    }
                });
                holder.onTextChangedListener = null;
                break;
            case MULTIPLE:
                holder.answerText.setVisibility(View.GONE);
                holder.answerInteger.setVisibility(View.GONE);
                holder.answerBool.setVisibility(View.GONE);
                holder.answersOptions.setVisibility(View.VISIBLE);

                // Options are copied into the view's own option type, with the numeric id turned
                // into a string; data.options must be non-null. The selection callback below only
                // logs the chosen text and leaves data.value unchanged.
                List<RadioListView.Option> optionList1 = new ArrayList<>();
                for(FeedbackAdapter.Option option: data.options) {
                    RadioListView.Option opt = new RadioListView.Option(String.valueOf(option.feedbackOptionID),
                            option.feedbackOptionText);
                    optionList1.add(opt);
                }
                holder.answersOptions.setOnCheckedChangeListener(new RadioListView.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChange(RadioListView.Option selectedOption) {
                        Log.d("AAA", selectedOption.text);
                    }
                });
                holder.answersOptions.setOptionList(optionList1);
                break;
            // SELECT builds its options and listener the same way as MULTIPLE.
            case SELECT:
                holder.answerText.setVisibility(View.GONE);
                holder.answerInteger.setVisibility(View.GONE);
                holder.answerBool.setVisibility(View.GONE);
                holder.answersOptions.setVisibility(View.VISIBLE);

                List<RadioListView.Option> optionList2 = new ArrayList<>();
                for(Option option: data.options) {
                    RadioListView.Option opt = new RadioListView.Option(String.valueOf(option.feedbackOptionID),
                            option.feedbackOptionText);
                    optionList2.add(opt);
                }
                holder.answersOptions.setOnCheckedChangeListener(new RadioListView.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChange(RadioListView.Option selectedOption) {
                        Log.d("AAA", selectedOption.text);
                    }
                });
                holder.answersOptions.setOptionList(optionList2);
                break;
        }

        return convertView;
    }

    /**
     * Returns the live list, so answers written by the row listeners are visible to the caller.
     */
    public List<Data> getDataList() {
        return dataList;
    }

    public void setDataList(List<Data> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the question's feedbackID.
        return dataList.get(position).feedbackID;
    }

    public static class Option {
        public int feedbackOptionID;
        public String feedbackOptionText;

        @Override
        public String toString() {
            return feedbackOptionText;
        }
    }

    /**
     * One question and its answer; value holds the answer in the string form used by the matching
     * TYPE branch of getView.
     */
    public static class Data {
        public TYPE type;
        public String title;
        public int feedbackID;
        public List<Option> options;
        public boolean required;
        public String value;
    }

    public enum TYPE {
        BOOL,
        INTEGER,
        TEXT,
        MULTIPLE,
        SELECT
    }

    /**
     * Widget references looked up once per inflated row; onTextChangedListener is the per-bind
     * slot that the row's permanent TextWatcher reads.
     */
    private class ViewHolder {
        public TextView answerTitle;
        public EditText answerText;
        public RatingBar answerInteger;
        public RadioGroup answerBool;
        public RadioListView answersOptions;
        public OnTextChangedListener onTextChangedListener;
    }

    private abstract class OnTextChangedListener {
        public abstract void onChanged(String text);
    }

}
