/*
 * Lets an administrator create a lecture for the current event from name, description, place and
 * two date fields, whose values live in the dateBegin and dateEnd calendars. Tapping a date field
 * opens a date dialog and then a time dialog, which write back into the matching calendar and
 * refresh the field's text. The save menu item starts SaveLecture, which creates the lecture on
 * the server with only its name. On a 200 reply, EditLecture copies the form values into the
 * returned lecture, stores it locally, makes it current and sends an edit for five fields. The
 * save path reads mainActivity, event and the text fields set up in onCreateView and
 * elaborateView.
 */
package com.dalmeria.inevent.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.LectureNewActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class LectureNewFragment extends Fragment {
	private View rootView = null;
	/**
	 * Host activity, set in onCreateView; it is also the Context for dialogs, toasts and both
	 * network delegates.
	 */
	LectureNewActivity mainActivity = null;
	/**
	 * Kept from onCreateView so the date and time dialogs can inflate their layouts later, long
	 * after that call returns.
	 */
	private LayoutInflater inflater = null;
	private ViewGroup container = null;
	private AlertDialog dialog = null;
	/**
	 * Current event from GlobalContents; its ID is sent when the lecture is created, while the
	 * picker bounds come from mainActivity.currentEvent instead.
	 */
	private Event event = null;
	/**
	 * One formatter shared by both date fields; each time dialog replaces its calendar with a copy
	 * of the calendar just edited.
	 */
	private final DateFormat formater = DateFormat.getDateTimeInstance();
	/**
	 * Hold the chosen start and end; EditLecture reads them through the fragment and sends them as
	 * seconds.
	 */
	Calendar dateBegin, dateEnd;
	private EditText lectureDateBegin;
	private EditText lectureDateEnd;
	EditText lectureName, lectureDescription, lecturePlace;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called, which supplies the save item.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container, final Bundle savedInstanceState) {
		mainActivity = (LectureNewActivity) getActivity();
		this.inflater = inflater;
		this.container = container;
		event = GlobalContents.getGlobalContents(mainActivity)
				.getCurrentEvent();
		// Only admins may create lectures; for anyone else the activity is finished and no view is
		// returned.
		if(!GlobalContents
				.getGlobalContents(mainActivity)
				.getAuthenticatedUser()
				.isAdmin()
				) {
			mainActivity.finish();
			return null;
		} else {
			return elaborateView();
		}
	}
	
	private View elaborateView() {
		rootView = inflater.inflate(R.layout.fragment_lecture_edit, container,
			false);
		mainActivity.getSupportActionBar().setTitle(R.string.NewLecture);
		lectureName = rootView.findViewById(R.id.editTextName);
		lectureDescription = rootView.findViewById(R.id.editTextDescription);
		lectureDateBegin = rootView.findViewById(R.id.lectureDateBeginEditText);
		lectureDateEnd = rootView.findViewById(R.id.lectureDateEndEditText);
		lecturePlace = rootView.findViewById(R.id.editTextPlace);
		setDates();
		return rootView;
	}
	
	
	/**
	 * Both calendars start at the current moment in the device's default zone, so the fields show
	 * now until the user picks other values.
	 */
	private void setDates() {
		dateBegin = new GregorianCalendar();
		dateEnd = new GregorianCalendar();
		dateBegin.setTimeZone(TimeZone.getDefault());
		dateEnd.setTimeZone(TimeZone.getDefault());

		lectureDateBegin.setText(formater.format(dateBegin.getTime()));
		lectureDateEnd.setText(formater.format(dateEnd.getTime()));

		lectureDateBegin.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			DatePicker datePicker;
			TimePicker timePicker;
			// Guards against re-entry: clearFocus below fires another focus change synchronously,
			// which sees lock set and opens no second dialog.
			private boolean lock = false;

			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (!lock) {
					lock = true;
					lectureDateBegin.clearFocus();
					lock = false;
					final View dialogView = inflater.inflate(
							R.layout.dialog_date, container, false);
					datePicker = (DatePicker) dialogView
						.findViewById(R.id.date);
					// DatePicker months are zero-based like Calendar.MONTH, so values pass through
					// unchanged; March is 2 in both.
					datePicker.updateDate(dateBegin.get(Calendar.YEAR),
						dateBegin.get(Calendar.MONTH),
						dateBegin.get(Calendar.DAY_OF_MONTH));
					// Unless GlobalContents.oldAsFuckingShit() returns true, the picker is limited
					// to the event's start and end timestamps.
					if(!GlobalContents.oldAsFuckingShit()) {
						datePicker.setMinDate(mainActivity.currentEvent.getDateBeginTS());
						datePicker.setMaxDate(mainActivity.currentEvent.getDateEndTS());
					}
					new AlertDialog.Builder(mainActivity).setTitle(
							R.string.pickADate).setView(dialogView).setPositiveButton(
									R.string.pickThisDate,
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Only the date parts change here; hour and minute
											// keep their old values until the time dialog
											// confirms, so cancelling the time dialog keeps the
											// new date with the old time.
											dateBegin.set(Calendar.YEAR, datePicker.getYear());
											dateBegin.set(Calendar.MONTH, datePicker.getMonth());
											dateBegin.set(Calendar.DATE,
													datePicker.getDayOfMonth());
											lectureDateBegin.setText(formater.format(dateBegin.getTime()));
											// The time dialog opens only after a date is
											// confirmed, preset to the calendar's current hour and
											// minute.
											final View dialogView = inflater.inflate(R.layout.dialog_time, container, false);
											timePicker = dialogView.findViewById(R.id.time);
											timePicker.setCurrentHour(dateBegin.get(Calendar.HOUR_OF_DAY));
											timePicker.setCurrentMinute(dateBegin.get(Calendar.MINUTE));
											new AlertDialog.Builder(mainActivity).setTitle(
													R.string.pickATime).setView(dialogView).setPositiveButton(R.string.pickThisTime, new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Clearing focus commits a value still being typed
													// in the picker before its hour and minute are read.
													timePicker.clearFocus();
													dateBegin.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
													dateBegin.set(Calendar.MINUTE, timePicker.getCurrentMinute());
													// The formatter gets a copy, so later edits to
													// dateBegin do not change the formatter's calendar;
													// the copy's zone is what format then uses.
													formater.setCalendar((Calendar) dateBegin.clone());
													lectureDateBegin.setText(formater.format(dateBegin.getTime()));
												}
											}).setNegativeButton(
													R.string.buttonCancel, null).create().show();
										}
									}).setNegativeButton(R.string.buttonCancel,
											null).create().show();
				}
			}
		});
		// Same flow as the start field, applied to dateEnd, with the same event bounds on the
		// picker; nothing here compares the end with the start.
		lectureDateEnd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			DatePicker datePicker;
			TimePicker timePicker;
			private boolean lock = false;

			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (!lock) {
					lock = true;
					lectureDateEnd.clearFocus();
					lock = false;
					final View dialogView = inflater.inflate(
							R.layout.dialog_date, container, false);
					datePicker = dialogView.findViewById(R.id.date);
					datePicker.updateDate(dateEnd.get(Calendar.YEAR),
							dateEnd.get(Calendar.MONTH),
							dateEnd.get(Calendar.DAY_OF_MONTH));
					if(!GlobalContents.oldAsFuckingShit()) {
						datePicker.setMinDate(mainActivity.currentEvent.getDateBeginTS());
						datePicker.setMaxDate(mainActivity.currentEvent.getDateEndTS());
					}
					new AlertDialog.Builder(mainActivity).setTitle(
							R.string.pickADate).setView(dialogView).setPositiveButton(R.string.pickThisDate, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dateEnd.set(Calendar.YEAR, datePicker.getYear());
									dateEnd.set(Calendar.MONTH, datePicker.getMonth());
									dateEnd.set(Calendar.DATE,
											datePicker.getDayOfMonth());
									lectureDateEnd.setText(formater.format(dateEnd.getTime()));
									final View dialogView = inflater.inflate(R.layout.dialog_time, container, false);
									timePicker = dialogView.findViewById(R.id.time);
									timePicker.setCurrentHour(dateEnd.get(Calendar.HOUR_OF_DAY));
									timePicker.setCurrentMinute(dateEnd.get(Calendar.MINUTE));
									new AlertDialog.Builder(mainActivity).setTitle(
											R.string.pickATime).setView(dialogView).setPositiveButton(R.string.pickThisTime, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											timePicker.clearFocus();
											dateEnd.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
											dateEnd.set(Calendar.MINUTE, timePicker.getCurrentMinute());
											formater.setCalendar((Calendar) dateEnd.clone());
											lectureDateEnd.setText(formater.format(dateEnd.getTime()));
										}
									}).setNegativeButton(R.string.buttonCancel, null).create().show();
								}
							}).setNegativeButton(
									R.string.buttonCancel, null
									).create().show();
				}
			}
		});
	}
	
	@Override
	public void onCreateOptionsMenu(final Menu menu,
			final MenuInflater inflater) {
		// Clearing first leaves only the add_lecture items, dropping any the activity added.
		menu.clear();
		inflater.inflate(R.menu.add_lecture, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			GlobalContents.dismissKeyboard(mainActivity);
			// Local delegate: its constructor sends the create request with the token, event ID
			// and name only, and requestResults handles the reply.
			class SaveLecture extends Delegate {
				public SaveLecture() {
					DefAPI call = new DefAPI(this);
					Lecture.create(GlobalContents
								.getGlobalContents(mainActivity)
								.getAuthenticatedUser().getTokenID(), String.valueOf(event.getEventID()), lectureName.getText().toString(), call);
				}

				@Override
				public void requestResults(final boolean success,
						final Response<String> response, final JSONObject json,
						final String localImagePath) {

					// Second-stage delegate, built only on a 200 from the create call; its
					// constructor fills the returned lecture from the form and sends the edit.
					class EditLecture extends Delegate {
						/**
						 * counter counts edit responses; alreadyShown records that a 406 toast was
						 * shown, so the fifth-response toast is skipped.
						 */
						private int counter = 0;
						private boolean alreadyShown = false;
						private final LectureNewFragment fragment;
						public EditLecture(final LectureNewFragment f, Lecture l) {
							fragment = f;

							l.setName(fragment.lectureName.getText().toString());
							l.setDescription(fragment.lectureDescription.getText().toString());
							// Calendar gives milliseconds and the lecture stores seconds; integer
							// division drops the remainder, so 90500 ms becomes 90.
							l.setDateBegin(fragment.dateBegin.getTimeInMillis()/1000);
							l.setDateEnd(fragment.dateEnd.getTimeInMillis()/1000);
							l.setLocation(fragment.lecturePlace.getText().toString());

							// Names of the five lecture properties the edit call sends.
							String fields[] = new String[] {
									new String("name"),
									new String("description"),
									new String("dateBegin"),
									new String("dateEnd"),
									new String("location")
							};

							// Saved locally and made current before the edit goes out, so the
							// local copy holds the form values whatever the server replies.
							l.saveToBD(fragment.mainActivity);
							DefAPI call = new DefAPI(this);
							GlobalContents.getGlobalContents(fragment.mainActivity).setCurrentLecture(l);
							try {
								l.edit(
										GlobalContents.getGlobalContents(fragment.mainActivity)
												.getAuthenticatedUser().getTokenID(), fields, call);
							} catch (NoSuchFieldException e1) {
								e1.printStackTrace();
							} catch (IllegalAccessException e2) {
								e2.printStackTrace();
							} catch (IllegalArgumentException e3) {
								e3.printStackTrace();
							}
						}

						@Override
						public void requestResults(
								final boolean success,
								Response<String> response,
								final JSONObject json,
								final String localImagePath) {
							// Every response is counted, failures included.
							counter++;

							// Report the outcome only once, on the fifth response
							if(counter == 5 && !alreadyShown) {
								// The fifth response's own status picks the toast; the earlier
								// four produce none here.
								if (success) {
									switch (response.code()) {
										case 200:
											ToastHelper
													.make(R.string.toastLectureSynchronizedSuccessfully,
															fragment.mainActivity);
											break;
										case 401:
											ToastHelper
													.make(R.string.toastPleaseSignInAgain,
															fragment.mainActivity);
											EventBus.getDefault().post(new InEvent.UnauthorizedEvent());
											break;
										default:
											ToastHelper
													.make(R.string.toastCantSynchronize,
															fragment.mainActivity);
											break;
									}
								} else {
									ToastHelper.make(R.string.toastCantSynchronize,
											fragment.mainActivity);
								}
							}

							// A 406 shows the date-wrong toast and blocks the later fifth-response
							// toast; this check runs after that block, so a 406 arriving as the
							// fifth response shows both.
							if(success && response.code() == 406) {
								alreadyShown = true;
								ToastHelper.make(R.string.toastCreatedButDateWrong, fragment.mainActivity);
							}
						}

						@Override
						public Context getContext() {
							return mainActivity;
						}

						@Override
						public void bitmapDelegate(Bitmap bitmap, int requestCode, int resultCode) {

						}

						@Override
						public DefAPI getAPI() {
							return null;
						}
					}

					// Only a successful 200 leads on to the edit; a 401 also posts
					// UnauthorizedEvent so EventBus subscribers can handle signing in again.
					if (success) {
						switch (response.code()) {
							case 200:
								try {
									// The created lecture is the first object of the data array; a
									// missing key or empty array throws JSONException and shows
									// the failure toast.
									JSONArray jsonArray = json.getJSONArray("data");
									Lecture l = new Lecture(jsonArray.getJSONObject(0));
									new EditLecture(LectureNewFragment.this, l);
									// This toast follows starting the edit, so it reports only the
									// create step; the edit's own toasts come later.
									ToastHelper.make(R.string.toastLectureSynchronizedSuccessfully, mainActivity);
								} catch (JSONException e) {
									ToastHelper.make(R.string.toastCantSynchronize, mainActivity);
									e.printStackTrace();
								}
								break;
							case 401:
								ToastHelper.make(R.string.toastPleaseSignInAgain, mainActivity);
								EventBus.getDefault().post(new InEvent.UnauthorizedEvent());
								break;
							default:
								ToastHelper.make(R.string.toastCantSynchronize, mainActivity);
								break;
						}
					} else {
						ToastHelper.make(R.string.toastCantSynchronize, mainActivity);
					}
				}

				@Override
				public Context getContext() {
					return mainActivity;
				}

				@Override
				public void bitmapDelegate(Bitmap bitmap, int requestCode, int resultCode) {

				}

				@Override
				public DefAPI getAPI() {
					return null;
				}
			}
			// The constructor sends the request; setResult(100) and finish run as soon as it
			// returns, without waiting for requestResults.
			new SaveLecture();
			mainActivity.setResult(100);
			mainActivity.finish();
		}



		// Also reached after saving, so the save item is passed on to the superclass as well.
		return super.onOptionsItemSelected(item);
	}

}
