/*
 * Lets the user choose an event-list filter: one of five date ranges from the radio group, plus an
 * optional single day chosen with a switch and a date dialog. onCreate restores the previous
 * choice from the incoming extras and wires the listeners. Every way out (back, up, Apply, Reset)
 * goes through onBackPressed, which returns the choice to the caller as result code 111 with a
 * "date" extra in epoch milliseconds (-1 when no day is selected) and a "type" extra. The date and
 * type fields hold the choice until then, and the button colour helpers only signal state.
 */
package com.dalmeria.inevent;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.helper.ToolbarActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class EventListFilterActivity extends ToolbarActivity {

	private RadioGroup radioDates;
	private SwitchCompat switchSelectDate;
	private TextView queryDate;
	private Button buttonApply, buttonChangeDate, buttonReset;
	private Calendar calendar;
	private SimpleDateFormat formatter;

	/**
	 * Selected day, or null while the switch is off; the change-date button and the "date" result
	 * both depend on this.
	 */
	private Date date = null;
	/**
	 * Stays null unless Reset sets it, so onBackPressed normally reads the filter from the checked
	 * radio button.
	 */
	private Type type = null;

	@Override
	public void onBackPressed() {
		// Reset has already set ALL_EVENTS, so the radio group is consulted only when nothing was
		// set explicitly.
		if (type == null) {
			switch (radioDates.getCheckedRadioButtonId()) {
				case R.id.radioAllEvents:
					type = Type.ALL_EVENTS;
					break;
				case R.id.radioNextEvents:
					type = Type.NEXT_EVENTS;
					break;
				case R.id.radioPastEvents:
					type = Type.PAST_EVENTS;
					break;
				case R.id.radioToday:
					type = Type.TODAY;
					break;
				case R.id.radioTomorrow:
					type = Type.TOMORROW;
					break;
				// With no radio checked, type stays null and the caller receives a null "type"
				// extra.
				default:
					break;
			}

		}

		Intent i = new Intent();
		// -1 is the "no day" marker; onCreate reads it back the same way when this screen is
		// reopened.
		i.putExtra("date", date != null ? date.getTime() : -1L);
		i.putExtra("type", type);
		// Result code 111 is sent on every exit, including a plain back press, so leaving the
		// screen always applies the current selection.
		setResult(111, i);

		GlobalContents.slideTransitionFinish(this);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_list_filter);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.Filter);

		radioDates = findViewById(R.id.radioDates);
		switchSelectDate = findViewById(R.id.switchSelectDate);
		queryDate = findViewById(R.id.queryDate);
		buttonChangeDate = findViewById(R.id.buttonChangeDate);
		buttonReset = findViewById(R.id.buttonReset);
		buttonApply = findViewById(R.id.buttonApply);

		calendar = new GregorianCalendar();

		if (getIntent() != null && getIntent().getExtras() != null) {
			// This local variable shadows the field and is used only to check the matching radio
			// button; the field stays null.
			Type type = (Type)getIntent().getExtras().get("type");
			Long millis = getIntent().getExtras().getLong("date");

			// A stored day restores the calendar, turns the switch on and colours both buttons as
			// active. The switch listener is attached later, so setChecked here does not fire it.
			if (millis != -1) {
				calendar.setTimeInMillis(millis);
				switchSelectDate.setChecked(true);
				date = calendar.getTime();
				setApplyButtonEnabled();
				setButtonChangeDateColorEnabled();
			}

			((AppCompatRadioButton) findViewById(R.id.radioAllEvents)).setChecked(false);
			switch (type) {
				case ALL_EVENTS:
					((AppCompatRadioButton) findViewById(R.id.radioAllEvents)).setChecked(true);
					break;
				case NEXT_EVENTS:
					((AppCompatRadioButton) findViewById(R.id.radioNextEvents)).setChecked(true);
					break;
				case PAST_EVENTS:
					((AppCompatRadioButton) findViewById(R.id.radioPastEvents)).setChecked(true);
					break;
				case TODAY:
					((AppCompatRadioButton) findViewById(R.id.radioToday)).setChecked(true);
					break;
				case TOMORROW:
					((AppCompatRadioButton) findViewById(R.id.radioTomorrow)).setChecked(true);
					break;
				default:
					((AppCompatRadioButton) findViewById(R.id.radioAllEvents)).setChecked(true);
					break;
			}
		}

		radioDates.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// Any radio selection marks Apply as active.
				setApplyButtonEnabled();
			}
		});

		// Portuguese gets day, the literal "de", month name and year; other languages get month
		// name, day and year.
		if (Locale.getDefault().getLanguage().equals("pt")) {
			formatter = new SimpleDateFormat("dd 'de' MMMM - yyyy");
		} else {
			formatter = new SimpleDateFormat("MMMM dd - yyyy");
		}
		// The label shows the calendar's day even while the switch is off, so turning the switch
		// on selects the day already shown.
		queryDate.setText(formatter.format(calendar.getTime()));

		switchSelectDate.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				if (checked) {
					// Turning the switch on selects the day currently held in calendar; turning it
					// off clears date and greys the change button.
					date = calendar.getTime();
					setApplyButtonEnabled();
					setButtonChangeDateColorEnabled();
				} else {
					date = null;
					setApplyButtonDisabled();
					setButtonChangeDateColorDisabled();
				}
			}
		});

		buttonChangeDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is available only while the switch is on.
				if (date == null) return;

				View view = getLayoutInflater().inflate(R.layout.dialog_select_date,
				null,
				false);
				final DatePicker datePicker = view.findViewById(R.id.date);
				// Seeds the picker with the calendar's current year, month and day.
				datePicker.updateDate(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
				AlertDialog.Builder dialog = new AlertDialog.Builder(EventListFilterActivity.this).setTitle(
				R.string.dialog_select_a_date).setView(view).setPositiveButton(R.string.buttonOk,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						// Only year, month and day are replaced, so the calendar keeps its time of
						// day; Cancel leaves everything unchanged.
						calendar.set(Calendar.YEAR, datePicker.getYear());
						calendar.set(Calendar.MONTH, datePicker.getMonth());
						calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
						date = calendar.getTime();
						queryDate.setText(formatter.format(calendar.getTime()));
					}
				}).setNegativeButton(R.string.buttonCancel, null);
				dialog.create().show();
			}
		});

		buttonReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				date = null;
				// Reset returns no day and the all-events type, which the caller receives like any
				// other result.
				type = Type.ALL_EVENTS;

				onBackPressed();
			}
		});

						buttonApply.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
						onBackPressed();
					}
				});


	}

	/**
	 * Recolours only; Apply stays clickable in every state.
	 */
	public void setApplyButtonEnabled() {
		if (buttonApply != null) {
			buttonApply.setTextColor(ContextCompat.getColor(this, R.color.infoBoxGreen));
		}
	}

	public void setApplyButtonDisabled() {
		// Apply is greyed only when no radio is checked, so turning the switch off keeps it green
		// while a range is selected.
		if (radioDates.getCheckedRadioButtonId() == -1) {
			if (buttonApply != null) {
				buttonApply.setTextColor(ContextCompat.getColor(this, R.color.textHeader));
			}
		}
	}

	public void setButtonChangeDateColorEnabled() {
		if (buttonChangeDate != null) {
			// Gives the change-date button the normal header colour while a day is selected.
			buttonChangeDate.setTextColor(ContextCompat.getColor(this, R.color.textHeader));
		}
	}

	public void setButtonChangeDateColorDisabled() {
		if (buttonChangeDate != null) {
			buttonChangeDate.setTextColor(ContextCompat.getColor(this, R.color.textDisabled));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up leaves the screen like back, so it also returns the current filter.
				onBackPressed();
				return true;
			case R.id.item_switch_company:
				final Intent companySelectorIntent = new Intent(this, CompanySelectorActivity.class);
				// Clearing the task removes this screen and everything under it before the company
				// selector opens.
				companySelectorIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				this.startActivity(companySelectorIntent);
				finish();
				return true;
			default:
				break;
		}

		// Other items are reported as unhandled without calling super.
		return false;
	}

	/**
	 * The five date-range filters. The value travels between screens as a Serializable intent
	 * extra.
	 */
	public enum Type {
		ALL_EVENTS,
		NEXT_EVENTS,
		PAST_EVENTS,
		TODAY,
		TOMORROW
	}
}
