/*
 * Lets the user pick one lecture of the current event from a list read from the local ORMLite
 * database, and returns the pick to the caller through the activity result code. The optional
 * excludeIds extra switches the query between two filters, and ScheduleAdapter shows the rows. A
 * row tap ends the screen with that lecture's activityID as the result. An empty list cancels at
 * once, and back ends with RESULT_OK.
 */
package com.dalmeria.inevent;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.adapter.ScheduleAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.SortableModel;
import com.dalmeria.inevent.fragment.ScheduleFragment;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.view.DividerItemDecoration;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LectureSelectorActivity extends ToolbarActivity {
	private GlobalContents globalContents;
	private ToolbarActivity mainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lecture_selector);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.ActivitySelector);
		mainActivity = this;
		// Null when the launching intent has no extras; an intent with extras but no excludeIds
		// key also gives null from getIntegerArrayList.
		final List<Integer> excludes = getIntent().getExtras() != null ? getIntent().getExtras().getIntegerArrayList("excludeIds") : null;
		toSendMessage = true;
		globalContents = GlobalContents
				.getGlobalContents(LectureSelectorActivity.this);
		
		RecyclerView recyclerView = findViewById(R.id.recyclerView);

		List<SortableModel> lectureList = new ArrayList<>();

		try {

			QueryBuilder<Lecture, Integer> queryBuilder = ContentHelper
					.getDbHelper(LectureSelectorActivity.this).getLectureDao()
					.queryBuilder();

			Where<Lecture, Integer> where = queryBuilder.where();
			
			// Without excludes the list holds the event's lectures whose approved column is not
			// "1"; with excludes it holds the event's lectures whose activityID is not in the
			// list, whatever their approval.
			if (excludes == null)
				where.eq("eventID", String.valueOf(globalContents.getCurrentEvent().getEventID()))
					.and()
					.ne("approved", "1");
			else
				where.eq("eventID", String.valueOf(globalContents.getCurrentEvent().getEventID()))
					.and()
					.notIn("activityID", excludes);
		
			queryBuilder.setWhere(where);

			// Ascending, so the earliest lecture comes first.
			queryBuilder.orderBy("dateBegin", true);

			lectureList.addAll(queryBuilder.query());

		} catch (SQLException e) {
			// A failed query finishes without calling setResult, so the caller sees the default
			// RESULT_CANCELED.
			Log.e("LectureSelectorActivity", "Failed to query lectures", e);
			finish();
			return;
		}

		// Nothing to choose: the caller gets RESULT_CANCELED instead of an empty screen.
		if (lectureList.size() == 0) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		
		final ScheduleAdapter adapter = new ScheduleAdapter(this, false);
		adapter.setDataList(lectureList);

		LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());

		recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, R.drawable.divider));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setLayoutManager(layoutManager);

		recyclerView.setAdapter(adapter);
		
		final ScheduleAdapter.OnClickListener listener = new ScheduleAdapter.OnClickListener() {
			@Override
			public void onItemClick(View view,
									RecyclerView.ViewHolder holder,
									int position) {

				Lecture lecture = (Lecture) ((ScheduleAdapter.ViewHolder) holder).object;

				// The activityID itself is the result code, so the caller reads the choice from
				// resultCode rather than from an Intent; picking activity 57, for example, returns
				// 57.
				setResult(lecture.getActivityID());
				finish();
				overridePendingTransition(
						R.animator.schedule_selector_transition,
						R.animator.schedule_selector_transition_back);
			}

			@Override
			public void onLeftButtonClick(View view,
										  RecyclerView.ViewHolder holder
					, int position) {


			}

			@Override
			public void onRightButtonClick(View view,
			                               RecyclerView.ViewHolder holder,
			                               int position) {
				// mainActivity is this activity, so the model is forwarded only if this class
				// implements OnScheduleItemSelected.
				SortableModel model = ((ScheduleAdapter.ViewHolder) holder).object;

				if (mainActivity instanceof ScheduleFragment.OnScheduleItemSelected) {
					((ScheduleFragment.OnScheduleItemSelected) mainActivity).onItemSelected(model);
				}
			}
		};

		adapter.setOnClickListener(listener);
	}

	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back reports RESULT_OK with no data, which the caller has to tell apart from a lecture
		// id; it plays the same transition as a pick.
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.animator.schedule_selector_transition,
				R.animator.schedule_selector_transition_back);
	}

}
