/*
 * Shows one quiz question with its options and sends the chosen answer. On each resume it reads
 * quizID from the intent, checks for a signed-in user and posts a GetQuizEvent; the GotQuizEvent
 * reply builds the Quiz, and displayQuiz fills the list. Tapping an option stores its data as the
 * submit button's tag, and Submit posts a RespondQuizEvent. onRespondedQuizEvent then reveals the
 * answers and swaps Submit for Next, which returns the quizID with result code 101. One progress
 * dialog is shared by the load and the submit and is dismissed in their replies or in finish.
 */
package com.dalmeria.inevent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.adapter.BaseRecyclerAdapter;
import com.dalmeria.inevent.adapter.QuizOptionsAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Quiz;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.service.QuizService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogQuizActivity extends ToolbarActivity {

    private TextView toolbarDescription;
    private RecyclerView recyclerView;
    private Button btnSubmit;
    private Button btnNext;
    private TextView txtQuestion;
    private QuizOptionsAdapter quizOptionsAdapter;
    private ProgressDialog progressDialogLoading;

    private GlobalContents globalContents;

    /**
     * The option last sent, kept until the reply arrives so the adapter can mark it as the user's
     * answer.
     */
    private Quiz.Option answer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_with_images_layout);

        globalContents =  GlobalContents.getGlobalContents(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        btnSubmit = findViewById(R.id.btnSubmit);
        btnNext = findViewById(R.id.btnNext);
        recyclerView = findViewById(R.id.recyclerView);
        toolbarDescription = findViewById(R.id.toolbarDescription);
        txtQuestion = findViewById(R.id.txtQuestion);


    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusHelper.register(EventBus.getDefault(), this);

        // -1 is the default when the extra is missing, so the screen closes without loading
        // anything.
        int quizID = getIntent().getIntExtra("quizID", -1);

        if (quizID == -1) {
            finish();
            return;
        }

        // The quiz request carries the signed-in user; without one the screen closes.
        if (globalContents.getAuthenticatedUser() == null) {
            ToastHelper.make(R.string.toastPleaseSignIn, this);
            finish();
        } else {
            progressDialogLoading = new ProgressDialog(DialogQuizActivity.this);
            progressDialogLoading.setMessage(getString(R.string.progress_please_wait));
            progressDialogLoading.show();

            // Because this runs in onResume, after registration, the quiz is fetched again on
            // every resume and the reply can reach the subscriber below.
            EventBus.getDefault().post(
                    new QuizService.GetQuizEvent(
                            globalContents.getAuthenticatedUser(), quizID
                    )
            );
        }

        // Next hands the quizID back to the caller with result code 101.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("quizID", quizID);
                DialogQuizActivity.this.setResult(101, intent);
                DialogQuizActivity.this.finish();

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // the selected option is stored as the button's tag
                if (v != null &&
                        v.getTag() != null &&
                        v.getTag() instanceof QuizOptionsAdapter.Data){

                    QuizOptionsAdapter.Data data = (QuizOptionsAdapter.Data) v.getTag();

                    // A tag without a quiz or option counts as no choice and gets the same prompt
                    // as a missing tag.
                    if (data.quiz != null && data.option != null) {
                        if (v.getContext() != null) {
                            // A new dialog is built for the submit; onRespondedQuizEvent dismisses
                            // it.
                            progressDialogLoading = new ProgressDialog(v.getContext());
                            progressDialogLoading.setMessage(getString(R.string.progress_please_wait));
                            progressDialogLoading.show();
                        }
                        answer = data.option;
                        EventBus.getDefault().post(
                                new QuizService.RespondQuizEvent(
                                        globalContents.getAuthenticatedUser(),
                                        data.quiz,
                                        data.option.optionID)
                        );
                    } else {
                        SnackbarHelper.make(recyclerView, getString(R.string.choose_one_option));
                    }

                } else {
                    SnackbarHelper.make(recyclerView, getString(R.string.choose_one_option));
                }
            }
        });


    }

    @Override
    protected void onStop() {
        // Registration starts in onResume and ends here, so replies arriving while the screen is
        // paused but not yet stopped are still handled.
        EventBusHelper.unregister(EventBus.getDefault(), this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotQuizEvent(QuizService.GotQuizEvent event) {
        // Only a 200 whose body holds self shows the quiz; 404 and other codes close the screen.
        if (event.response.code() == 200) {
            if (event.response.body() != null &&
                    event.response.body().self != null) {
                Quiz quiz = new Quiz(event.response.body().self);
                displayQuiz(quiz);
            }
            else {
                ToastHelper.make(R.string.toastSomethingWentWrong, this);
                finish();
            }
        } else if (event.response.code() == 404) {
            ToastHelper.make(R.string.toastQuizNotFound, this);
            finish();
        } else {
            // Other codes become a GetQuizErrorEvent, which onQuizErrorEvent below handles with a
            // network toast and finish.
            EventBus.getDefault().post(new QuizService.GetQuizErrorEvent(new Exception()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuizErrorEvent(QuizService.GetQuizErrorEvent event) {
        ToastHelper.make(R.string.toastNetworkError, this);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRespondedQuizEvent(QuizService.RespondedQuizEvent event) {

        if (progressDialogLoading != null && progressDialogLoading.isShowing()) {
            progressDialogLoading.dismiss();
        }

        // Only 200 changes the screen; the other codes show a toast and leave Submit in place.
        switch (event.response.code()) {
            case 200:
                ToastHelper.make(R.string.toastThanksQuiz, this);

                // The adapter exists only once displayQuiz has run; answer is the option from the
                // last submit.
                if (quizOptionsAdapter != null) {
                    quizOptionsAdapter.setAnswer(answer, true);
                    quizOptionsAdapter.setShowAnswers(true);
                    quizOptionsAdapter.notifyDataSetChanged();

                    btnSubmit.setVisibility(View.GONE);
                    btnNext.setVisibility(View.VISIBLE);

                }

                break;
            case 406:
                ToastHelper.make(R.string.toastAlreadyAnsweredQuiz, this);

                break;
            case 401:
                ToastHelper.make(R.string.toastOrganizerCannotAnswer, this);
                break;
            case 403:
                ToastHelper.make(R.string.notEnroledLecture, this);
                break;
            default:
                ToastHelper.make(R.string.toastNetworkError, this);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRespondErrorEvent(QuizService.RespondQuizErrorEvent event) {
        ToastHelper.make(R.string.toastNetworkError, this);
        finish();
    }

    private void displayQuiz(Quiz quiz) {

        txtQuestion.setText(quiz.getText());

        // Stays null when the quiz is unanswered or when no option's ID equals the stored answer.
        Quiz.Option selectedOption = null;

        Lecture lecture = null;

        try {
            // The lecture is read from the local database by the quiz's activity ID only to title
            // the toolbar; a failed or empty lookup leaves the title unchanged.
            lecture = ContentHelper.getDbHelper(this).getLectureDao().queryForId(quiz.getActivityID());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (lecture != null) {
            if (lecture.getName() != null) {
                toolbarDescription.setText(lecture.getName());
            }
        }

        quizOptionsAdapter = new QuizOptionsAdapter(
                new BaseRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder) {
                        QuizOptionsAdapter.ViewHolder optionHolder = (QuizOptionsAdapter.ViewHolder) holder;
                        // The tapped option's data becomes the submit button's tag, so the last
                        // tap is what Submit sends.
                        btnSubmit.setTag(optionHolder.data);
                    }
                },
                this
        );

        List<QuizOptionsAdapter.Data> optionList = new ArrayList<>();

        for (Quiz.Option option : quiz.getOptionList()) {
            optionList.add(new QuizOptionsAdapter.Data(option, quiz));

            if (quiz.hasAnswered() && option.optionID == quiz.getPersonAnswer()) {
                selectedOption = option;
            }
        }

        quizOptionsAdapter.setDataList(optionList);

        // An already answered quiz opens with the answers shown and only Next available; otherwise
        // only Submit is shown.
        if (quiz.hasAnswered()) {
            quizOptionsAdapter.setShowAnswers(true);
            quizOptionsAdapter.setAnswer(selectedOption, false);

            btnSubmit.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
        } else {
            btnSubmit.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.GONE);
        }

        recyclerView.setAdapter(quizOptionsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        if (progressDialogLoading != null && progressDialogLoading.isShowing()) {
            progressDialogLoading.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    public void finish() {
        // Dismissed before finishing so the dialog isn't left showing over a closing activity,
        // whichever path calls finish.
        if (progressDialogLoading != null && progressDialogLoading.isShowing()) {
            progressDialogLoading.dismiss();
        }
        super.finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The toolbar's up arrow behaves like back, including the slide transition.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }
}
