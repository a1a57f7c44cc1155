/*
 * Runs a one-question-at-a-time feedback form on Android: it asks for questions over the EventBus,
 * parses the JSON reply into Data items, then draws each visible question into a container and
 * turns the answers into a JSON array for the listener. The constructor hands the instance to
 * EventBusHelper.register with the default bus; loadFeedback posts a request, and the @Subscribe
 * handlers pass every successful reply to handleFeedbackResult, which reports the parsed list
 * through feedbackLoadSuccess. The caller must then pass that list to buildFeedbackViews, which
 * reorders it, stores the container, context and blur root, and draws question 0. The Next and
 * Back buttons move the shared indexQuestion and redraw; moving past the last question calls
 * sendFeedback. A child question is skipped unless its parent's answer is "1".
 */
package com.dalmeria.inevent.helper;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.QuestionsAdapter;
import com.dalmeria.inevent.content.AbstractModel;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.service.FeedbackService;
import com.dalmeria.view.CustomRatingBar;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.RadioListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import eightbitlab.com.blurview.BlurView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Holds the state of one form at a time: dataList, indexQuestion and the views are replaced by
 * each call to buildFeedbackViews.
 */
public class FeedbackHelperTotem {
    /**
     * Taken from the question container in buildFeedbackViews; it is null before that call, so no
     * question can be drawn earlier.
     */
    private Context context;

    /**
     * Reordered list built in buildFeedbackViews, with each top-level question followed by its
     * children; navigation, hiding and submission all index into this list, not the one given to
     * feedbackLoadSuccess.
     */
    private List<Data> dataList;
    /**
     * Position of the question on screen; it can pass the end, which triggers submission, or drop
     * to -1 in previousQuestion, which hands control back to the listener.
     */
    private int indexQuestion = 0;
    private FeedbackListener feedbackListener;

    /**
     * Blur source passed to every BlurView and to QuestionsAdapter.
     */
    private ViewGroup root;
    /**
     * Holds the view of the current question; it is cleared before each redraw, so only one
     * question shows at a time.
     */
    private ViewGroup layoutContent;

    public FeedbackHelperTotem(FeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
        EventBusHelper.register(EventBus.getDefault(), this);
    }

    /**
     * Picks which request loadFeedback posts.
     */
    public enum SELECTION {
        event, activity, meeting, form, single
    }

    /**
     * Posts the request and returns at once; the reply arrives later in one of the handlers below.
     * Event and form share the same request and differ only in the label "event" or
     * "registration". Activity passes the Integer ID as it is, while the others pass
     * String.valueOf(selectionID), which turns a null ID into the text "null".
     */
    public void loadFeedback(SELECTION selection, Person person, Integer selectionID) {
        switch (selection) {
            case event: {
                EventBus.getDefault().post(new FeedbackService.GetFeedbackBySelectionEvent(person, String.valueOf(selectionID), "event"));
                break;
            }

            case activity: {
                EventBus.getDefault().post(new FeedbackService.GetFeedbackEvent(person, selectionID));
                break;
            }

            case meeting: {
                EventBus.getDefault().post(new FeedbackService.GetMeetingFeedbackEvent(person, String.valueOf(selectionID)));
                break;
            }

            case form: {
                EventBus.getDefault().post(new FeedbackService.GetFeedbackBySelectionEvent(person, String.valueOf(selectionID), "registration"));
                break;
            }

            case single: {
                EventBus.getDefault().post(new FeedbackService.GetSingleFeedbackEvent(person, String.valueOf(selectionID)));
                break;
            }
        }
    }

    /**
     * The four Got*Event handlers differ only in the event type and all pass the Retrofit response
     * to handleFeedbackResult. ThreadMode.MAIN makes every listener callback run on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotFeedbackEvent(FeedbackService.GotFeedbackEvent gotFeedbackEvent) {
        this.handleFeedbackResult(gotFeedbackEvent.response);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotFeedbackBySelectionEvent(FeedbackService.GotFeedbackBySelectionEvent gotFeedbackBySelectionEvent) {
        this.handleFeedbackResult(gotFeedbackBySelectionEvent.response);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotMeetingFeedbackEvent(FeedbackService.GotMeetingFeedbackEvent gotMeetingFeedbackEvent) {
        this.handleFeedbackResult(gotMeetingFeedbackEvent.response);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotSingleFeedbackEvent(FeedbackService.GotSingleFeedbackEvent gotSingleFeedbackEvent) {
        this.handleFeedbackResult(gotSingleFeedbackEvent.response);
    }

    /**
     * A load error and an empty reply both end in feedbackLoadError, so the listener can't tell
     * them apart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetFeedbackErrorEvent(FeedbackService.GetFeedbackErrorEvent getFeedbackErrorEvent) {
        feedbackListener.feedbackLoadError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoFeedbackAvaible(FeedbackService.NoFeedbackAvaibleEvent noFeedbackAvaibleEvent) {
        feedbackListener.feedbackLoadError();
    }

    /**
     * Builds a fresh list from the "data" array of the body. Each item reads feedbackID, text,
     * parentID and type, plus optional required and translations. A null body gives an empty list,
     * which is still reported through feedbackLoadSuccess.
     */
    private void handleFeedbackResult(Response<JsonElement> response) {
        List<Data> dataList = new ArrayList<>();

        if (response.body() != null) {
            JsonObject responseObject = response.body().getAsJsonObject();
            JsonArray dataArray = responseObject.getAsJsonArray("data");

            for (int i = 0; i < dataArray.size(); i++) {
                JsonObject dataItem = dataArray.get(i).getAsJsonObject();

                Data data = new Data();
                // The ID is read as a string and then parsed, so both 12 and "12" in the JSON give
                // 12.
                data.feedbackID = Integer.parseInt(dataItem.get("feedbackID").getAsString());
                data.title = dataItem.get("text").getAsString();

                // Any failure in translating is swallowed and the untranslated text read above is
                // kept.
                try {
                    if (dataItem.has("translations")) {
                        JsonArray translations = (JsonArray) dataItem.get("translations");

                        data.title = AbstractModel.getTranslatedObject(translations, "text", data.title);
                    }
                } catch (Exception e) {
                }

                // An empty value means "unanswered" everywhere below: it keeps the required prompt
                // visible and is skipped on submit.
                data.value = "";

                // Only the exact string "1" makes a question required; a missing key leaves the
                // default false.
                if (dataItem.has("required")) {
                    data.required = dataItem.get("required").getAsString().equals("1");
                }

                // Kept as a string; null or empty marks a top-level question, and anything else is
                // compared as a number against other feedbackIDs.
                data.parentID = dataItem.get("parentID").getAsString();

                // Maps the server type string to TYPE. Any other string hits continue, so that
                // item is never added to the list.
                String type = dataItem.get("type").getAsString();
                if (type.equals("text")) {
                    data.type = TYPE.TEXT;
                } else if (type.equals("numeric")) {
                    data.type = TYPE.NUMERIC;
                } else if (type.equals("integer")) {
                    data.type = TYPE.INTEGER;
                } else if (type.equals("bool")) {
                    data.type = TYPE.BOOL;
                } else if (type.equals("multiple")) {
                    data.type = TYPE.MULTIPLE;
                } else if (type.equals("select")) {
                    data.type = TYPE.SELECT;
                } else if (type.equals("cpf")) {
                    data.type = TYPE.CPF;
                } else if (type.equals("passport")) {
                    data.type = TYPE.PASSPORT;
                } else {
                    continue;
                }

                // Only MULTIPLE and SELECT items get an options list; for every other type options
                // stays null.
                if (data.type == TYPE.MULTIPLE || data.type == TYPE.SELECT) {
                    data.options = new ArrayList<>();

                    JsonArray options = dataItem.getAsJsonArray("options");
                    for (int j = 0; j < options.size(); j++) {
                        JsonObject optionObject = options.get(j).getAsJsonObject();

                        Option option = new Option();
                        option.feedbackOptionID = optionObject.get("feedbackOptionID").getAsInt();
                        option.feedbackOptionText = optionObject.get("value").getAsString();

                        data.options.add(option);
                    }
                }

                dataList.add(data);
            }
        }

        // The caller is expected to hand this list back to buildFeedbackViews to start the form.
        feedbackListener.feedbackLoadSuccess(dataList);
    }

    /**
     * Resets every answer, reorders the questions so each one is followed by its direct children,
     * and draws the first one. For example, items [B(id 2, parent "1"), A(id 1), C(id 3)] become
     * [A, B, C]: B is skipped on its own pass because it has a parent, and it is added right after
     * A when A's pass finds it as a child. A child whose parent ID matches no item is dropped.
     */
    public void buildFeedbackViews(List<Data> dataList, int color1, boolean registrationCtf, boolean hide, ViewGroup ctnQuestions, ViewGroup blurContainer) {
        this.indexQuestion = 0;
        this.root = blurContainer;
        this.layoutContent = ctnQuestions;
        this.context = ctnQuestions.getContext();

        // Set default values
        clearViews(ctnQuestions);
        // Clears answers in place on the caller's Data objects, so drawing the same list again
        // starts blank.
        for (int i = 0; i < dataList.size(); i++) {
            Data data = dataList.get(i);
            data.value = "";
            dataList.set(i, data);
        }

        List<Data> tempDataList = new ArrayList<>();
        for (Data data : dataList) {
            // Top-level questions keep their original order.
            if (data.parentID == null || data.parentID.isEmpty()) {
                tempDataList.add(data);
            }

            // This inner scan runs for every item, not only top-level ones, so grandchildren
            // follow their parent child. contains uses identity equality because Data doesn't
            // override equals, so a child already added isn't added twice.
            for (Data dataChildren : dataList) {
                if (dataChildren.parentID != null && !dataChildren.parentID.isEmpty()) {
                    if (data.feedbackID == Integer.valueOf(dataChildren.parentID)) {
                        if (!tempDataList.contains(dataChildren)) {
                            tempDataList.add(dataChildren);
                        }
                    }
                }
            }
        }

        // From here on the reordered list drives navigation; the check below still reads the
        // parameter list.
        this.dataList = tempDataList;

        // With an empty list, addViews finds index 0 >= size 0 and calls sendFeedback, so
        // onFeedbackSubmit receives an empty array before feedbackViewsNoFeedback is called.
        addViews();

        if(dataList != null && dataList.size() != 0) {
            feedbackListener.feedbackViewsSuccess();
        } else {
            feedbackListener.feedbackViewsNoFeedback();
        }
    }

    private void clearViews(ViewGroup layout) {
        layout.removeAllViews();
    }

    // Shows the child's views only if the last matching parent question was answered with "1"
    private void drawChild(final List<Data> dataList, Data data, final View titleContainer, final View answerContainer) {
        if (data.parentID == null || data.parentID.isEmpty()) {
            return;
        }

        // Tags the answer container with the question tag plus the parent ID, for example
        // "5_BOOL_1".
        answerContainer.setTag(data.getTag() + "_" + data.parentID);
        boolean visible = false;
        if (data.parentID != null && !data.parentID.isEmpty()) {
            for (Data parentData : dataList) {
                if (parentData.feedbackID == Integer.valueOf(data.parentID)) {
                    if (parentData.value != null && parentData.value.equals("1")) {
                        visible = true;
                    } else {
                        visible = false;
                    }
                }
            }
        }

        // Hiding uses GONE on the view and its direct parent, so a hidden child question takes up
        // no space.
        if (visible) {
            enableView(titleContainer);
            enableView(answerContainer);
        } else {
            disableView(titleContainer);
            disableView(answerContainer);
        }
    }


    /**
     * Sets GONE on the view and on its direct parent; a null view is ignored.
     */
    private void disableView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
            View parent = ((View) view.getParent());
            if (parent != null) {
                parent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirror of disableView: makes the view and its direct parent VISIBLE.
     */
    private void enableView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            View parent = ((View) view.getParent());
            if (parent != null) {
                parent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Draws the question at indexQuestion into layoutContent, or submits when the index has passed
     * the end. Hidden questions are skipped through nextQuestion(null), which increments the index
     * and calls back into this method. For example, with three questions where the second is
     * hidden, pressing Next on the first draws the third.
     */
    private void addViews() {

        if (indexQuestion >= dataList.size()){
            sendFeedback();
            return;
        }

        final Data data = dataList.get(indexQuestion);
        if (isHidden(data)) {
            nextQuestion(null);
            return;
        }

        // Required questions get " *" appended to the title shown.
        String title = data.getTitle();
        if (data.required) {
            title += " *";
        }

        // Each type inflates its own layout; CPF, PASSPORT, TEXT and NUMERIC share the single-line
        // text layout.
        switch (data.type) {
            case CPF:
            case PASSPORT:
            case TEXT:
            case NUMERIC: {
                final View view = LayoutInflater.from(context).inflate(R.layout.adapter_feedback_text_singleline, layoutContent, false);
                final NewTextView txtBtnFeedbackShowNecessaryAction = view.findViewById(R.id.showNecessaryAction);
                final LinearLayout ctnSelectedOptionFeedback = view.findViewById(R.id.selectedOption);
                final EditText edtAnswer = view.findViewById(R.id.edtAnswer);
                BlurView ctnFooter = view.findViewById(R.id.ctnFooter);
                BlurView ctnAnswer = view.findViewById(R.id.ctnAnswer);
                // The watcher writes each edit straight into the captured Data object, so the
                // answer survives when the view is removed on Next or Back.
                final TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // On every change, CPF input is run through Mask.mask with the
                        // ###.###.###-## pattern, and NUMERIC input is switched to the number
                        // input type.
                        if (data.type == TYPE.CPF) {
                            Mask.mask("###.###.###-##", s.toString(), edtAnswer);
                        } else if (data.type == TYPE.NUMERIC) {
                            edtAnswer.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // For a required question, an empty field shows the prompt and hides the
                        // selected-option strip; any text reverses that.
                        data.value = s.toString();
                        if (data.value.isEmpty() && data.required) {
                            txtBtnFeedbackShowNecessaryAction.setVisibility(View.VISIBLE);
                            ctnSelectedOptionFeedback.setVisibility(View.GONE);
                        } else {
                            txtBtnFeedbackShowNecessaryAction.setVisibility(View.GONE);
                            ctnSelectedOptionFeedback.setVisibility(View.VISIBLE);
                        }
                    }
                };

                // Both blur containers sample the shared root with radius 5.
                ctnFooter.setupWith(root)
                        .blurAlgorithm(new SupportRenderScriptBlur(context))
                        .blurRadius(5)
                        .setHasFixedTransformationMatrix(true);
                ctnAnswer.setupWith(root)
                        .blurAlgorithm(new SupportRenderScriptBlur(context))
                        .blurRadius(5)
                        .setHasFixedTransformationMatrix(true);


                NewTextView txtBtnFeedbackBack = view.findViewById(R.id.txtBtnFeedbackBack);
                NewTextView txtBtnFeedbackNext = view.findViewById(R.id.txtBtnFeedbackNext);
                // The watcher is removed before moving on, so this field can no longer write into
                // data once the question has been left.
                txtBtnFeedbackNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        edtAnswer.removeTextChangedListener(watcher);
                        nextQuestion(view);
                    }
                });

                txtBtnFeedbackBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        edtAnswer.removeTextChangedListener(watcher);
                        previousQuestion();
                    }
                });


                TextView answerTitle = view.findViewById(R.id.answerTitle);
                answerTitle.setText(title);

                // CPF replaces the title with "CPF", starts the mask on an empty field and uses
                // number input.
                if (data.type == TYPE.CPF) {
                    Mask.mask("###.###.###-##", "", edtAnswer);
                    edtAnswer.setInputType(InputType.TYPE_CLASS_NUMBER);
                    edtAnswer.requestFocus();

                    answerTitle.setText("CPF");
                }
                // The tag follows feedbackID_TYPE_view, for example "12_TEXT_view".
                edtAnswer.setTag(data.getTag() + "_view");
                view.setTag("TEXT");
                // The stored answer is restored before the watcher is attached, so restoring it
                // doesn't run the watcher's logic.
                edtAnswer.setText(data.value);
                edtAnswer.addTextChangedListener(watcher);
                edtAnswer.requestFocus();
                layoutContent.addView(view);

                // The prompt is hidden at once when the question is answered or optional; a
                // required empty question keeps the layout's own initial state.
                if (!data.value.isEmpty() || !data.required) {
                    txtBtnFeedbackShowNecessaryAction.setVisibility(View.GONE);
                    ctnSelectedOptionFeedback.setVisibility(View.VISIBLE);
                }
                break;
            }
            case MULTIPLE:
            case SELECT: {
                final View view = LayoutInflater.from(context).inflate(R.layout.adapter_feedback_select, layoutContent, false);
                final NewTextView txtBtnFeedbackShowNecessaryAction = view.findViewById(R.id.showNecessaryAction);
                final LinearLayout ctnSelectedOptionFeedback = view.findViewById(R.id.selectedOption);
                BlurView ctnFooter = view.findViewById(R.id.ctnFooter);
                TextView answerTitle = view.findViewById(R.id.answerTitle);
                answerTitle.setText(title);
                ctnFooter.setupWith(root)
                        .blurAlgorithm(new SupportRenderScriptBlur(context))
                        .blurRadius(5)
                        .setHasFixedTransformationMatrix(true);

                NewTextView txtBtnFeedbackBack = view.findViewById(R.id.txtBtnFeedbackBack);
                NewTextView txtBtnFeedbackNext = view.findViewById(R.id.txtBtnFeedbackNext);
                txtBtnFeedbackNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nextQuestion(view);
                    }
                });

                txtBtnFeedbackBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previousQuestion();
                    }
                });

                // An option starts checked when the stored value equals its ID as a string; for
                // example, value "7" checks the option whose feedbackOptionID is 7.
                List<RadioListView.Option> options = new ArrayList<>();
                for (int i = 0; i < data.options.size(); i++) {
                    options.add(new RadioListView.Option(
                            String.valueOf(data.options.get(i).feedbackOptionID),
                            data.options.get(i).feedbackOptionText,
                            data.value.equals(String.valueOf(data.options.get(i).feedbackOptionID)))
                    );
                }

                // The adapter reports the chosen answer as a string, which becomes the value; a
                // choice always hides the prompt.
                QuestionsAdapter questionsAdapter = new QuestionsAdapter(context, options, new QuestionsAdapter.AnswerListener() {
                    @Override
                    public void answer(String answer) {
                        data.value = answer;
                        txtBtnFeedbackShowNecessaryAction.setVisibility(View.GONE);
                        ctnSelectedOptionFeedback.setVisibility(View.VISIBLE);
                    }
                }, root);
                RecyclerView mRecOptionsVertical = view.findViewById(R.id.mRecOptionsVertical);
                mRecOptionsVertical.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                mRecOptionsVertical.setItemAnimator(new DefaultItemAnimator());
                mRecOptionsVertical.setAdapter(questionsAdapter);
                mRecOptionsVertical.setTag(data.getTag() + "_view");
                view.setTag("SELECT");
                layoutContent.addView(view);

                if (!data.value.isEmpty() || !data.required) {
                    txtBtnFeedbackShowNecessaryAction.setVisibility(View.GONE);
                    ctnSelectedOptionFeedback.setVisibility(View.VISIBLE);
                }
                break;
            }

            // Yes/no answers are stored as "1" or "0", which are the values isHidden and drawChild
            // compare against.
            case BOOL: {
                final View view = LayoutInflater.from(context).inflate(R.layout.adapter_feedback_yes_no, layoutContent, false);
                final NewTextView txtBtnFeedbackShowNecessaryAction = view.findViewById(R.id.showNecessaryAction);
                final LinearLayout ctnSelectedOptionFeedback = view.findViewById(R.id.selectedOption);
                BlurView ctnFooter = view.findViewById(R.id.ctnFooter);
                BlurView ctnBtnFeedbackNo = view.findViewById(R.id.btnNo);
                BlurView ctnBtnFeedbackYes = view.findViewById(R.id.btnYes);
                ((TextView) view.findViewById(R.id.answerTitle)).setText(title);
                ctnFooter.setupWith(root)
                        .blurAlgorithm(new SupportRenderScriptBlur(context))
                        .blurRadius(5)
                        .setHasFixedTransformationMatrix(true);
                ctnBtnFeedbackNo.setupWith(root)
                        .blurAlgorithm(new SupportRenderScriptBlur(context))
                        .blurRadius(5)
                        .setHasFixedTransformationMatrix(true);
                ctnBtnFeedbackYes.setupWith(root)
                        .blurAlgorithm(new SupportRenderScriptBlur(context))
                        .blurRadius(5)
                        .setHasFixedTransformationMatrix(true);
                ctnBtnFeedbackNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen button gets the button_next_options background and the other
                        // one reverts to item_screen_search.
                        ctnBtnFeedbackNo.setBackground(context.getResources().getDrawable(R.drawable.button_next_options));
                        ctnBtnFeedbackYes.setBackground(context.getResources().getDrawable(R.drawable.item_screen_search));
                        data.value = "0";

                        txtBtnFeedbackShowNecessaryAction.setVisibility(View.GONE);
                        ctnSelectedOptionFeedback.setVisibility(View.VISIBLE);
                    }
                });

                ctnBtnFeedbackYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ctnBtnFeedbackYes.setBackground(context.getResources().getDrawable(R.drawable.button_next_options));
                        ctnBtnFeedbackNo.setBackground(context.getResources().getDrawable(R.drawable.item_screen_search));
                        data.value = "1";

                        txtBtnFeedbackShowNecessaryAction.setVisibility(View.GONE);
                        ctnSelectedOptionFeedback.setVisibility(View.VISIBLE);
                    }
                });
                // A stored answer is restored by clicking its button, which reuses the listener to
                // set the highlight, the value and the prompt state.
                if (data.value.equals("0")) {
                    ctnBtnFeedbackNo.performClick();
                } else if (data.value.equals("1")) {
                    ctnBtnFeedbackYes.performClick();
                }

                NewTextView txtBtnFeedbackBack = view.findViewById(R.id.txtBtnFeedbackBack);
                NewTextView txtBtnFeedbackNext = view.findViewById(R.id.txtBtnFeedbackNext);
                txtBtnFeedbackNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nextQuestion(view);
                    }
                });

                txtBtnFeedbackBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previousQuestion();
                    }
                });

                view.setTag("BOOL");
                layoutContent.addView(view);

                if (!data.value.isEmpty() || !data.required) {
                    txtBtnFeedbackShowNecessaryAction.setVisibility(View.GONE);
                    ctnSelectedOptionFeedback.setVisibility(View.VISIBLE);
                }
                break;
            }

            // Rating question: the bar starts at 0 with whole stars only.
            case INTEGER: {
                final View view = LayoutInflater.from(context).inflate(R.layout.adapter_feedback_rating, layoutContent, false);
                final CustomRatingBar ratingBar = view.findViewById(R.id.ratingBar);
                ratingBar.setScore(0);
                ratingBar.setHalfStars(false);
                final NewTextView txtBtnFeedbackShowNecessaryAction = view.findViewById(R.id.showNecessaryAction);
                final LinearLayout ctnSelectedOptionFeedback = view.findViewById(R.id.selectedOption);
                BlurView ctnFooter = view.findViewById(R.id.ctnFooter);
                BlurView ctnRatingQuestion = view.findViewById(R.id.ctnRatingQuestion);
                ctnFooter.setupWith(root)
                        .blurAlgorithm(new SupportRenderScriptBlur(context))
                        .blurRadius(5)
                        .setHasFixedTransformationMatrix(true);
                ctnRatingQuestion.setupWith(root)
                        .blurAlgorithm(new SupportRenderScriptBlur(context))
                        .blurRadius(5)
                        .setHasFixedTransformationMatrix(true);


                NewTextView txtBtnFeedbackBack = view.findViewById(R.id.txtBtnFeedbackBack);
                NewTextView txtBtnFeedbackNext = view.findViewById(R.id.txtBtnFeedbackNext);
                txtBtnFeedbackNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nextQuestion(view);
                    }
                });

                txtBtnFeedbackBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previousQuestion();
                    }
                });

                ((TextView) view.findViewById(R.id.answerTitle)).setText(title);
                ratingBar.setTag(data.getTag() + "_view");
                // An empty or non-numeric stored value makes parseFloat throw; the error is
                // ignored and the score stays 0. A stored "4" restores 4 stars.
                try {
                    ratingBar.setScore(Float.parseFloat(data.value));
                } catch (Exception e) {
                }
                ratingBar.setOnScoreChanged(new CustomRatingBar.IRatingBarCallbacks() {
                    @Override
                    public void scoreChanged(float score) {
                        // The score is cut to an int, so 3.0 is stored as "3". String.valueOf
                        // never returns an empty string here, so every score change hides the
                        // prompt.
                        data.value = String.valueOf((int) score);

                        if (data.value.isEmpty() && data.required) {
                            txtBtnFeedbackShowNecessaryAction.setVisibility(View.VISIBLE);
                            ctnSelectedOptionFeedback.setVisibility(View.GONE);
                        } else {
                            txtBtnFeedbackShowNecessaryAction.setVisibility(View.GONE);
                            ctnSelectedOptionFeedback.setVisibility(View.VISIBLE);
                        }
                    }
                });
                view.setTag("INTEGER");
                layoutContent.addView(view);

                if (!data.value.isEmpty() || !data.required) {
                    txtBtnFeedbackShowNecessaryAction.setVisibility(View.GONE);
                    ctnSelectedOptionFeedback.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * Moves forward one question, hides the view that was clicked, clears the container and
     * redraws. onFeedbackNext is called after addViews has skipped any hidden questions, so it
     * reports the type actually shown. Each nested skip also calls it, so the same type can be
     * reported more than once. When the index passes the end, addViews has already submitted and
     * onFeedbackNext is not called.
     */
    private void nextQuestion(View clickedView) {
        indexQuestion++;

        if (clickedView != null) {
            clickedView.setVisibility(View.GONE);
        }

        layoutContent.removeAllViews();
        addViews();
        if (this.feedbackListener != null && dataList.size() > indexQuestion) {
            this.feedbackListener.onFeedbackNext(dataList.get(indexQuestion).type);
        }
    }

    /**
     * Returns true when an earlier question was reached or control was handed back. At index 0 it
     * returns false so the caller can handle back itself. If every earlier question is hidden,
     * previousQuestion reaches -1 and calls onFeedbackBack.
     */
    public boolean back() {
        if (indexQuestion > 0) {
            previousQuestion();
            return true;
        } else {
            return false;
        }
    }

    private void previousQuestion() {
        // Steps back at least once, then keeps stepping past hidden questions; for example, from
        // index 3 with index 2 hidden, it lands on 1.
        do {
            indexQuestion--;
        } while (indexQuestion >= 0 && isHidden(dataList.get(indexQuestion)));

        // Stepping before the first question leaves the form through the listener; the index stays
        // at -1 until buildFeedbackViews resets it.
        if (indexQuestion < 0) {
            feedbackListener.onFeedbackBack();
        } else {
            Data data = dataList.get(indexQuestion);

            // The keyboard is hidden for every type except CPF, PASSPORT and TEXT, and shown for
            // those three if it isn't already showing; NUMERIC falls into the hiding branch.
            if (data.type != TYPE.CPF && data.type != TYPE.PASSPORT && data.type != TYPE.TEXT) {
                KeyboardUtils.hideKeyboard(layoutContent);
            } else if (!KeyboardUtils.isShowing()) {
                KeyboardUtils.showKeyboard(layoutContent.getContext());
            }

            layoutContent.removeAllViews();
            addViews();
        }
    }

    /**
     * Builds one JSON object per answered, visible question, in dataList order. Blank or
     * whitespace-only answers and hidden children are left out, so required checks are not
     * enforced here.
     */
    private void sendFeedback() {
        JsonArray data = new JsonArray();
        for (Data answer : dataList) {
            if (answer.value.trim().equals("") || isHidden(answer)) {
                continue;
            }

            JsonObject answerObject = new JsonObject();
            // The ID goes out as a string, for example "12".
            answerObject.addProperty("feedbackID", String.valueOf(answer.feedbackID));
            // A MULTIPLE answer is wrapped in a one-element array, for example
            // {"feedbackID":"12","value":["7"]}; SELECT and every other type send the plain
            // string.
            if (answer.type == TYPE.MULTIPLE) {
                JsonArray array = new JsonArray();
                array.add(answer.value);
                answerObject.add("value", array);
            } else {
                answerObject.addProperty("value", answer.value);
            }

            data.add(answerObject);
        }

        feedbackListener.onFeedbackSubmit(data);
    }

    // A child question whose parent's answer is not "1" is hidden
    private boolean isHidden(Data data) {
        // The parent is found by parsing parentID with AbstractModel.parseInt and -1 as the
        // fallback. An unanswered parent (value "") also hides its children, and any matching
        // parent whose value isn't "1" is enough.
        for (Data dataParent : dataList) {
            if (dataParent.feedbackID == AbstractModel.parseInt(data.parentID, -1) && !dataParent.value.equals("1")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The load callbacks (feedbackLoadSuccess, feedbackLoadError) come after loadFeedback, the
     * views callbacks after buildFeedbackViews, and onFeedbackNext, onFeedbackBack and
     * onFeedbackSubmit during navigation.
     */
    public interface FeedbackListener {
        void feedbackViewsSuccess();

        void feedbackViewsNoFeedback();

        void feedbackLoadSuccess(List<Data> data);

        void feedbackLoadError();

        void onFeedbackBack();

        void onFeedbackNext(TYPE type);

        void onFeedbackSubmit(JsonArray data);
    }

    /**
     * Each value corresponds to one server type string read in handleFeedbackResult.
     */
    public enum TYPE {
        BOOL, NUMERIC, INTEGER, TEXT, MULTIPLE, SELECT, CPF, PASSPORT
    }

    /**
     * One question and its current answer. value holds "0" or "1" for BOOL, whole-star digits for
     * INTEGER, an option ID for SELECT and MULTIPLE, and the typed text otherwise.
     */
    public static class Data implements Serializable {
        public int feedbackID;
        public String title;
        public String value;
        public boolean required;
        public TYPE type;
        public String parentID;
        public List<Option> options;

        /**
         * Combines ID and type, for example feedbackID 12 and TEXT give "12_TEXT"; the view tags
         * above add suffixes to this.
         */
        public String getTag() {
            return feedbackID + "_" + type;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * One choice of a SELECT or MULTIPLE question; its ID is what gets stored as the answer.
     */
    public static class Option implements Serializable {
        public int feedbackOptionID;
        public String feedbackOptionText;

        /**
         * Returns the option text, so anything that prints the object shows that text.
         */
        @Override
        public String toString() {
            return getTitle();
        }

        public String getTitle() {
            return feedbackOptionText;
        }
    }
}
