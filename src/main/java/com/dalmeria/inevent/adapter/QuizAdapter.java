/*
 * Lists quizzes and shows, for each one, either an answer button or the user's chosen answer with
 * a button to see all answers. Both buttons open DialogQuizActivity for the quiz's ID and start it
 * from QuizFragment, so the result is delivered to the fragment under
 * QuizFragment.INTENT_FOR_FLOW. Rows reuse a ViewHolder kept in the view tag, and each bind sets
 * the visibility of all three answer views.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalmeria.inevent.DialogQuizActivity;
import com.dalmeria.inevent.QuizActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Quiz;
import com.dalmeria.inevent.fragment.QuizFragment;

import java.util.List;

public class QuizAdapter extends BaseAdapter {

	/**
	 * Set when the adapter is constructed.
	 */
	private LayoutInflater inflater = null;
    private Activity activity;
    private QuizFragment fragment;
    /**
     * Public and read directly by getCount and getView, so a caller can replace or change it; call
     * notifyDataSetChanged afterwards.
     */
    public List<Quiz> data;

    public QuizAdapter(QuizActivity context, List<Quiz> data, QuizFragment qf) {
        this.activity = context;
        this.data = data;
        this.fragment = qf;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public View getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public static class ViewHolder {
        public TextView quizText, quizAnswer;
        public Button buttonAnswer, buttonSeeAnswers;
        public Quiz quiz;
    }  

    /**
     * Adds up the count of every option; a quiz with no options gives 0, and two options with
     * counts 3 and 4 give 7.
     */
    private int getTotalVotes(Quiz quiz){
        int number = 0;
        for (Quiz.Option o : quiz.getOptionList()){
            number = number + o.count;
        }
        return number;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View vi = v;
    	final ViewHolder holder;
        
        // On first use the row is inflated and its views are looked up once; recycled rows get the
        // holder back from the tag set below.
        if(vi==null) {
        	vi = inflater.inflate(R.layout.adapter_quiz, null);
            holder = new ViewHolder();
            
            holder.quizText = vi.findViewById(R.id.quizText);
            holder.quizAnswer = vi.findViewById(R.id.quizAnswer);
            holder.buttonAnswer = vi.findViewById(R.id.buttonAnswer);
            holder.buttonSeeAnswers = vi.findViewById(R.id.buttonSeeAnswers);

        } else
            holder = (ViewHolder) vi.getTag();

        holder.quiz = data.get(position);

        holder.quizText.setText(holder.quiz.getText());

        // An answered quiz shows the user's choice and the see-answers button, and an unanswered
        // quiz shows only the answer button.
        if (holder.quiz.hasAnswered()){
            for (Quiz.Option o : holder.quiz.getOptionList()){
                // Finds the option whose optionID matches the stored answer and stops at the first
                // match.
                if (o.optionID == holder.quiz.getPersonAnswer()){
                    holder.quizAnswer.setText(activity.getString(R.string.text_your_answer) + " " + o.text);
                    break;
                }
            }
            holder.quizAnswer.setVisibility(View.VISIBLE);
            holder.buttonAnswer.setVisibility(View.GONE);
            holder.buttonSeeAnswers.setVisibility(View.VISIBLE);
        } else {
            holder.quizAnswer.setVisibility(View.GONE);
            holder.buttonAnswer.setVisibility(View.VISIBLE);
            holder.buttonSeeAnswers.setVisibility(View.GONE);
        }

        // The tag is set on every bind, including for recycled rows, so getTag above always
        // returns this holder.
        vi.setTag(holder);

        // Listeners read holder.quiz at click time, so a recycled row opens the quiz it currently
        // shows.
        holder.buttonAnswer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DialogQuizActivity.class);
                intent.putExtra("quizID", holder.quiz.getQuizID());
                // Started from the fragment rather than the activity, so the fragment's
                // onActivityResult receives the result with INTENT_FOR_FLOW.
                fragment.startActivityForResult(intent, QuizFragment.INTENT_FOR_FLOW);
                GlobalContents.slideTransitionBegin(activity);
			}
		});

        holder.buttonSeeAnswers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DialogQuizActivity.class);
                intent.putExtra("quizID", holder.quiz.getQuizID());
                fragment.startActivityForResult(intent, QuizFragment.INTENT_FOR_FLOW);
                GlobalContents.slideTransitionBegin(activity);
            }
        });
        return vi;
    }    
}
