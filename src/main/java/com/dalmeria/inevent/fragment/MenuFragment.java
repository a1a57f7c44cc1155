/*
 * Builds the "more" tab of an event screen: a profile header with sign-in, sign-out, edit profile
 * and QR code actions, a menu list of tool tabs, a quick actions grid for lectures starting within
 * an hour of now, and a list of company links. onViewCreated wires the views from the tool flags
 * and the signed-in user, and menu taps go through handleMenuSelector, which maps each tab type to
 * a screen. Background work travels over the default EventBus: the QR code refresh and the link
 * list fetch, load and save are posted as events and answered by the @Subscribe methods, which
 * only receive while the fragment is registered between onResume and onPause. Quick actions chain
 * a lecture-picking step with a per-action step in a QuickActionsStepDialog.
 */
package com.dalmeria.inevent.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.AboutUsActivity;
import com.dalmeria.inevent.AccessControllerActivity;
import com.dalmeria.inevent.EventActivity;
import com.dalmeria.inevent.EventInformationActivity;
import com.dalmeria.inevent.FeedActivity;
import com.dalmeria.inevent.FeedbackActivity;
import com.dalmeria.inevent.FlightActivity;
import com.dalmeria.inevent.FullScreenSinglePhotoActivity;
import com.dalmeria.inevent.GamingActivity;
import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.ItineraryActivity;
import com.dalmeria.inevent.LodgingIntroductionActivity;
import com.dalmeria.inevent.MainActivity;
import com.dalmeria.inevent.MaterialsActivity;
import com.dalmeria.inevent.NetworkingActivity;
import com.dalmeria.inevent.NotificationsActivity;
import com.dalmeria.inevent.PendingRequestsActivity;
import com.dalmeria.inevent.PeopleRankingActivity;
import com.dalmeria.inevent.PersonActivity;
import com.dalmeria.inevent.PhotoActivity;
import com.dalmeria.inevent.ProfileActivity;
import com.dalmeria.inevent.QuizActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.ScannerActivity;
import com.dalmeria.inevent.ScheduleActivity;
import com.dalmeria.inevent.SignInActivity;
import com.dalmeria.inevent.SpeakersActivity;
import com.dalmeria.inevent.SponsorsActivity;
import com.dalmeria.inevent.WebLinkActivity;
import com.dalmeria.inevent.adapter.BaseRecyclerAdapter;
import com.dalmeria.inevent.adapter.LinkAdapter;
import com.dalmeria.inevent.adapter.MenuAdapter;
import com.dalmeria.inevent.adapter.QuickActionsAdapter;
import com.dalmeria.inevent.adapter.ScheduleSimpleAdapter;
import com.dalmeria.inevent.content.Comment;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.LinkItem;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Question;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.dialog.QuickActionsStepDialog;
import com.dalmeria.inevent.dialog.StepDialog;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.QrCodeScannerHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.helper.UTCDate;
import com.dalmeria.inevent.listener.InEventTab;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.service.LinkService;
import com.dalmeria.inevent.service.PersonService;
import com.dalmeria.inevent.ui.voucher.VoucherActivity;
import com.dalmeria.view.Picture;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State is filled in onCreate and refreshed in onViewCreated and onResume; the tool flags decide
 * which parts of the screen appear at all.
 */
public class MenuFragment extends InEventFragment implements InEventTab {
	// view of this fragment
	private View rootView;

	/**
	 * Tool flags that decide which actions, tabs and quick actions appear; read once in onCreate.
	 */
	private Tool tool;
	private Event event;
	/**
	 * Signed-in person, or null when nobody is signed in; onViewCreated may swap it for the host
	 * activity's user before building the menu, and the QR code is read from it.
	 */
	private Person user;
	/**
	 * Shown while a missing QR code is being refreshed; dismissed by either person event handler.
	 */
	private ProgressDialog progressDialog;
	private GlobalContents globalContents;
	private MenuAdapter adapter;
	public GridView gridView;
	/**
	 * Lectures whose dateBegin lies within one hour of now, filled in onViewCreated and offered as
	 * the first step of each quick action dialog. Starting empty means the quick action guards see
	 * size zero before any query has run.
	 */
	private List<Lecture> lectureList = new ArrayList<>();
	/**
	 * Host activity, cast from getActivity(); supplies tracking, the current event, the
	 * coordinator layout for snackbars and the toolbar.
	 */
	private EventActivity mainActivity;
	private ListView menuListView;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// Reads shared app state once; the host must be an EventActivity, or the cast below throws
		// ClassCastException.
		globalContents = GlobalContents.getGlobalContents( getActivity() );
		tool = GlobalContents.getTool( getActivity() );
		user = globalContents.getAuthenticatedUser();
		event = globalContents.getCurrentEvent();
		mainActivity = (EventActivity) getActivity();
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate( R.layout.fragment_menu, container, false );
	}

	@Override
	public void onViewCreated( final View rootView, Bundle savedInstanceState ) {
		super.onViewCreated( rootView, savedInstanceState );
		this.rootView = rootView;
		gridView = rootView.findViewById( R.id.gridview );
		menuListView = rootView.findViewById( R.id.menuListView );
		// The user is read again rather than reusing the value from onCreate, so the header
		// reflects the sign-in state at the time the view is built.
		user = globalContents.getAuthenticatedUser();

		// Signed-in branch: profile header, sign-out, edit profile, quick actions, QR code and the
		// menu list; the else branch offers only sign-in.
		if ( user != null ) {
			rootView.findViewById( R.id.actionSignIn ).setVisibility( View.GONE );
			Picture personPicture = rootView.findViewById( R.id.personPicture );
			View profileSelector = rootView.findViewById( R.id.layoutProfileSelector );
			globalContents.getImageLoader( user.getImage(), personPicture, user.getName() );
			profileSelector.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View view ) {
					Intent i = new Intent( getActivity(), ProfileActivity.class );
					getActivity().startActivity( i );
					GlobalContents.slideTransitionBegin( getActivity() );
				}
			} );

			View signout = rootView.findViewById( R.id.actionSignOut );
			if ( signout != null ) {
				// Sign-out is hidden entirely when the tool blocks logout; otherwise it asks for
				// confirmation first.
				if ( GlobalContents.getTool( getActivity() ).isBlockLogout() ) {
					signout.setVisibility( View.GONE );
				} else {
					signout.setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick( View v ) {
							new AlertDialog.Builder( mainActivity )
									.setTitle( String.format( getString( R.string.signOutAsk ), getString( R.string.app_name ) ) )
									.setPositiveButton( getString( R.string.buttonYes ), new DialogInterface.OnClickListener() {
										public void onClick( DialogInterface dialog, int btn ) {
											// Confirming tracks the logout and posts
											// UnauthorizedEvent; the sign-out itself is left to
											// whatever subscribes to that event, the same event
											// onPersonEvent posts when a QR code refresh fails.
											mainActivity.tracking.track(
													new Tracking.Data( mainActivity.currentEvent.getEventID(), "action/logout", 0, new Date().getTime() ) );
											EventBus.getDefault().post( new InEvent.UnauthorizedEvent() );
											dialog.dismiss();
										}
									} )
									.setNegativeButton( getString( R.string.buttonNo ), null )
									.show();
						}
					} );
				}
			}

			// With profile editing blocked, the edit action is hidden and the name and headline
			// views are left untouched.
			if ( tool.isBlockProfile() ) {
				rootView.findViewById( R.id.actionEditProfile ).setVisibility( View.GONE );
			} else {
				TextView personName = rootView.findViewById( R.id.personName );
				if ( personName != null ) {
					personName.setText( user.getName() == null ? "" : user.getName() );
				}

				TextView personHeadline = rootView.findViewById( R.id.personHeadline );
				if ( personHeadline != null ) {
					// An empty headline falls back to the email address.
					personHeadline.setText( user.getHeadline().isEmpty() ? user.getEmail() : user.getHeadline() );
				}

				rootView.findViewById( R.id.actionEditProfile ).setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick( View view ) {
						Intent i = new Intent( getActivity(), ProfileActivity.class );
						getActivity().startActivity( i );
						GlobalContents.slideTransitionBegin( getActivity() );
					}
				} );
			}

			// Builds a two-hour window around now in epoch seconds: one hour back gives dateBegin,
			// then two hours forward gives dateEnd. For a converted time of 1,000,000 s the bounds
			// are "996400" and "1003600".
			Calendar calendar = UTCDate.convert( Calendar.getInstance() );
			calendar.add( Calendar.HOUR, -1 );
			String dateBegin = "" + calendar.getTimeInMillis() / 1000;
			calendar.add( Calendar.HOUR, 2 );
			String dateEnd = "" + calendar.getTimeInMillis() / 1000;

			// Lectures of the current event whose dateBegin falls inside the window, both bounds
			// inclusive. A query failure is swallowed, and lectureList keeps its previous value.
			try {
				Event event = GlobalContents.getGlobalContents( mainActivity ).getCurrentEvent();
				lectureList = new DatabaseHelper( mainActivity )
						.getLectureDao()
						.queryBuilder()
						.where()
						.ge( "dateBegin", dateBegin )
						.and()
						.le( "dateBegin", dateEnd )
						.and()
						.eq( "eventID", event.getEventID() )
						.query();
			} catch ( SQLException e ) {
			}

			// The quick actions grid appears only when at least one lecture is in the window and
			// the tool enables the quick menu.
			if ( lectureList == null || lectureList.size() == 0 || !tool.isQuickMenu() ) {
				rootView.findViewById( R.id.layoutQuickActions ).setVisibility( View.GONE );
			} else {
				setupQuickActions();
			}

			View myCode = this.rootView.findViewById( R.id.actionMyCode );
			// The QR code action opens the user's code, refreshing it first when none is stored;
			// see openCurrentUserQrCode.
			if ( tool.isQrCode() ) {
				myCode.setOnClickListener( seeQrCodeListener() );
			} else {
				myCode.setVisibility( View.GONE );
			}

			// The host's user, when set, takes precedence over the one from globalContents for the
			// menu tabs and for the QR code.
			if ( mainActivity != null && mainActivity.user != null ) {
				user = mainActivity.user;
			}
			// Menu tabs are produced by the tool for this user and context.
			adapter = new MenuAdapter( tool.getMenuTabs( user, getActivity() ), getActivity() );
			menuListView.setAdapter( adapter );

			// Collectors, sponsors and admins get an extra offline manager tab, appended after the
			// tool's tabs, when data collection or check-in is enabled. The data set is changed in
			// place, so the adapter must be notified afterwards.
			if ( (tool.isDataCollector() || tool.isCheckIn()) && (user.isCollector() || user.isSponsor() || user.isAdmin()) ) {
				Tab tab =  new Tab( Tab.Type.OFFLINE_MANAGER );
				tab.text = getString( R.string.offline_manager );
				adapter.getDataSet().add( tab );
				adapter.notifyDataSetChanged();
			}

			// adding listener to the list of menu
			menuListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
					Tab tab = adapter.getItem( position );
					handleMenuSelector( tab );
				}
			} );

		} else {
			// Signed-out branch: no menu adapter is set, so the list stays empty, and only sign-in
			// is offered.
			rootView.findViewById( R.id.layoutQuickActions ).setVisibility( View.GONE );
			rootView.findViewById( R.id.actionEditProfile ).setVisibility( View.GONE );
			rootView.findViewById( R.id.actionSignOut ).setVisibility( View.GONE );

			rootView.findViewById( R.id.actionSignIn ).setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View view ) {
					Intent i = new Intent( getActivity(), SignInActivity.class );
					// Started from the activity, not the fragment, so the result for request code
					// 6 is delivered to the host activity's onActivityResult.
					getActivity().startActivityForResult( i, 6 );
					GlobalContents.slideTransitionBegin( getActivity() );
				}
			} );
		}

		// The about and event search actions do not depend on sign-in; each is hidden when its
		// tool flag is off.
		if ( tool.isAboutUs() ) {
			rootView.findViewById( R.id.actionAboutUs ).setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View view ) {
					Intent i = new Intent( getActivity(), AboutUsActivity.class );
					mainActivity.startActivity( i );
					mainActivity.tracking.track(
							new Tracking.Data( mainActivity.currentEvent.getEventID(), "action/more/about", 0, new Date().getTime() ) );
					GlobalContents.slideTransitionBegin( mainActivity );
				}
			} );
		} else {
			rootView.findViewById( R.id.actionAboutUs ).setVisibility( View.GONE );
		}

		if ( tool.isMultipleEvents() ) {
			rootView.findViewById( R.id.actionSearchEvents ).setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View view ) {
					// Leaves the current event and returns to the event list; see backToEventList.
					MenuFragment.backToEventList( globalContents, mainActivity.currentEvent, mainActivity );
				}
			} );
		} else {
			rootView.findViewById( R.id.actionSearchEvents ).setVisibility( View.GONE );
		}

		// updating title
		mainActivity.getSupportActionBar().setTitle( tool.getTabText( "more", getString( R.string.menuTitle ) ) );
	}

	/**
	 * Maps the tapped tab to a screen. Most cases only build an intent, which is then tracked as
	 * "action/more/<ref>" and started with a slide transition. Check-in, access control and event
	 * list return early and navigate on their own. Offline manager and voucher start their screen
	 * directly and leave the intent null, so they skip tracking and the transition, as does a form
	 * tab when there is no current event.
	 */
	private void handleMenuSelector( Tab menuSelected ) {
		// Set only for the scanner, so that its result comes back to onActivityResult here.
		Integer requestCode = null;
		Intent intent = null;

		switch ( menuSelected.type ) {
			case FEED:
				intent = new Intent( getActivity(), FeedActivity.class );
				break;
			case EVENT:
				intent = new Intent( getActivity(), EventInformationActivity.class );
				break;
			case NOTIFICATION:
				intent = new Intent( getActivity(), NotificationsActivity.class );
				break;
			case SCHEDULE:
				intent = new Intent( getActivity(), ScheduleActivity.class );
				break;
			case MYSCHEDULE:
				intent = new Intent( getActivity(), ScheduleActivity.class );
				intent.putExtra( "type", "mySchedule" );
				break;
			case GENERALSCHEDULE:
				intent = new Intent( getActivity(), ScheduleActivity.class );
				intent.putExtra( "type", "generalSchedule" );
				break;
			case NETWORKING:
				intent = new Intent( getActivity(), NetworkingActivity.class );
				break;
			case SPEAKER:
				intent = new Intent( getActivity(), SpeakersActivity.class );
				break;
			case SPONSOR:
				intent = new Intent( getActivity(), SponsorsActivity.class );
				break;
			case PHOTO:
				intent = new Intent( getActivity(), PhotoActivity.class );
				break;
			case MATERIAL:
				intent = new Intent( getActivity(), MaterialsActivity.class );
				break;
			case RANKING:
				intent = new Intent( getActivity(), PeopleRankingActivity.class );
				break;
			case GAMIFICATION:
				intent = new Intent( getActivity(), GamingActivity.class );
				break;
			case LODGING:
				intent = new Intent( getActivity(), LodgingIntroductionActivity.class );
				break;
			case ITINERARY:
				intent = new Intent( getActivity(), ItineraryActivity.class );
				break;
			case FLIGHT:
				intent = new Intent( getActivity(), FlightActivity.class );
				break;
			case DATACOLLECTOR:
				intent = new Intent( getActivity(), ScannerActivity.class );
				intent.putExtra( "type", QrCodeScannerHelper.TYPE.SPONSOR );
				// Request code 12 is matched in onActivityResult to read the scanned person ID.
				requestCode = 12;
				break;
			case CHECKIN:
				handleCheckIn( getActivity() );
				return;
			case ACCESSCONTROL:
				handleAccessControl( getActivity() );
				return;
			case LINK:
				// Links choose between an external document viewer and the in-app web view; see
				// openLink.
				intent = openLink( menuSelected );
				break;
			case FORM:
				// Without a current event, the form tab does nothing.
				if ( event != null ) {
					intent = new Intent( getActivity(), FeedbackActivity.class );
					intent.putExtra( "eventID", event.getEventID() );
					intent.putExtra( "enrollment", true );
					intent.putExtra( "fullscreen", true );
				}
				break;
			case OFFLINE_MANAGER:
				startActivity( new Intent( getActivity(), PendingRequestsActivity.class ) );
				break;
			case VOUCHER:
				startActivity( new Intent( getActivity(), VoucherActivity.class) );
				break;
			case EVENTLIST:
				backToEventList( globalContents, mainActivity.currentEvent, mainActivity );
				return;
		}

		if ( intent == null ) {
			return;
		}

		mainActivity.tracking.track(
				new Tracking.Data( mainActivity.currentEvent.getEventID(), "action/more/" + menuSelected.ref, 0, new Date().getTime() ) );

		// Calling startActivityForResult on the fragment delivers the result to this fragment's
		// onActivityResult.
		if ( requestCode != null ) {
			startActivityForResult( intent, requestCode );
		} else {
			getActivity().startActivity( intent );
		}

		GlobalContents.slideTransitionBegin( getActivity() );
	}

	/**
	 * Chooses how to open a link tab. A link containing ".ppt", ".xls" or ".doc" and no ".html"
	 * gets an ACTION_VIEW intent for an online document viewer; anything else opens in
	 * WebLinkActivity with the tab title. Matching is by substring, so "slides.pptx" and
	 * "notes.docx" match, while "report.doc.html" goes to the web view.
	 */
	private Intent openLink( Tab menuSelected ) {
		List<String> extensions = Arrays.asList( ".ppt", ".xls", ".doc" );
		for ( String ext : extensions ) {
			if ( menuSelected.link.contains( ext ) && !menuSelected.link.contains( ".html" ) ) {
				Intent intent = new Intent( Intent.ACTION_VIEW );
				// Office documents open outside the app through the Drive viewer. The link is
				// appended URL-encoded after "url=".
				intent.setData( Uri.parse( "https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode( menuSelected.link ) ) );
				return intent;
			}
		}

		Intent intent = new Intent( getActivity(), WebLinkActivity.class );
		intent.putExtra( "title", menuSelected.getTitle() );
		intent.putExtra( "link", menuSelected.link );
		return intent;
	}

	/**
	 * Click listener used for the header's QR code action.
	 */
	public View.OnClickListener seeQrCodeListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				openCurrentUserQrCode();
			}
		};
	}

	/**
	 * Opens the user's QR code full screen. When the user has none, it shows a progress dialog and
	 * posts a refresh request tagged with this class name. The reply arrives in onPersonEvent,
	 * which opens the code if the refresh returns one. The tag lets that handler ignore person
	 * events posted for other screens.
	 */
	public void openCurrentUserQrCode() {
		String qrCode = user.getQRCode( getActivity() );
		if ( qrCode == null || qrCode.isEmpty() ) {
			progressDialog = new ProgressDialog( getActivity() );
			progressDialog.setMessage( "Downloading QR Code..." );
			progressDialog.show();
			GlobalContents globalContents = GlobalContents.getGlobalContents( getActivity() );
			Person authenticatedUser = globalContents.getAuthenticatedUser();
			Event currentEvent = globalContents.getCurrentEvent();
			// The request is posted only when a user, an event and a host activity are all
			// present.
			if ( authenticatedUser != null && currentEvent != null && getActivity() != null ) {
				EventBus.getDefault().post( new PersonService.RefreshAuthenticatedEventPersonEvent(
						authenticatedUser, currentEvent, getActivity(), MenuFragment.class.getName() ) );
			}

			return;
		}

		Intent intent = new Intent( mainActivity, FullScreenSinglePhotoActivity.class );
		intent.putExtra( "photoUrl", qrCode );
		intent.putExtra( "forQrCode", true );
		intent.putExtra( "display", true );
		mainActivity.startActivity( intent );
	}

	@Subscribe( threadMode = ThreadMode.MAIN)
	public void onPersonEvent( PersonService.PersonEvent event ) {
		if ( progressDialog != null ) {
			progressDialog.dismiss();
		}

		if ( event.extra != null && event.extra.equals( MenuFragment.class.getName() ) ) {
			if ( event.response == null || event.response.code() != 200 || event.response.body() == null ) {
				EventBus.getDefault().post( new InEvent.UnauthorizedEvent() );
				return;
			}

			String qrCode = event.response.body().getQrCode();
			if ( qrCode == null || qrCode.isEmpty() ) {
				EventBus.getDefault().post( new InEvent.UnauthorizedEvent() );
				return;
			}

			Intent intent = new Intent( mainActivity, FullScreenSinglePhotoActivity.class );
			intent.putExtra( "photoUrl", qrCode );
			intent.putExtra( "forQrCode", true );
			intent.putExtra( "display", true );
			mainActivity.startActivity( intent );
		}
	}

	@Subscribe( threadMode = ThreadMode.MAIN)
	public void onPersonErrorEvent( PersonService.PersonErrorEvent event ) {
		if ( progressDialog != null ) {
			progressDialog.dismiss();
		}

		if ( getActivity() != null ) {
			ToastHelper.make( R.string.try_again_later, getActivity() );
		}
	}

	/**
	 * Static so it can be called without a fragment instance. Clears the session's current event,
	 * tracks the exit using the ID of the event passed in rather than one read from
	 * globalContents, clears the check-in controller and cached people, then opens MainActivity
	 * and finishes the given activity so it leaves the back stack.
	 */
	public static void backToEventList( GlobalContents globalContents, Event event, Activity mainActivity ) {
		globalContents.destroyCurrentEventForSession();
		Tracking.getInstance( mainActivity ).track(
				new Tracking.Data( event.getEventID(), "action/event/exit", 0, new Date().getTime() ) );
		ContentHelper.destroyCheckInController( mainActivity.getApplicationContext() );
		Person.cleanPeople( mainActivity );
		Intent intent = new Intent( mainActivity, MainActivity.class );
		mainActivity.startActivity( intent );
		mainActivity.finish();
	}

	/**
	 * Opens the access controller in access-control mode; the three helpers here differ only in
	 * the type extra.
	 */
	public static void handleAccessControl( Activity activity ) {
		Intent i = new Intent( activity, AccessControllerActivity.class );
		i.putExtra( "type", AccessControllerActivity.TYPE.accessControl );
		activity.startActivity( i );
	}

	public static void handleCheckIn( Activity activity ) {
		Intent i = new Intent( activity, AccessControllerActivity.class );
		i.putExtra( "type", AccessControllerActivity.TYPE.checkIn );
		activity.startActivity( i );
	}

	/**
	 * Opens the access controller with the type extra set to both modes at once.
	 */
	public static void handleAccessControlAndCheckIn( Activity activity ) {
		Intent i = new Intent( activity, AccessControllerActivity.class );
		i.putExtra( "type", AccessControllerActivity.TYPE.both );
		activity.startActivity( i );
	}

	/**
	 * Fills the quick actions grid with one entry per enabled tool, in the order question,
	 * comment, quiz, feedback, material. Tapping an entry opens a step dialog whose first step
	 * lists lectureList; picking a lecture stores it on the dialog and advances. The per-type
	 * method then either adds its own input step or only sets a completion listener, and shows the
	 * dialog.
	 */
	private void setupQuickActions() {
		final QuickActionsAdapter adapter = new QuickActionsAdapter( getActivity() );

		List<QuickActionsAdapter.Data> list = new ArrayList<>();
		if ( tool.isQuestion() ) {
			list.add( new QuickActionsAdapter.Data( QuickActionsAdapter.Type.QUESTION, R.string.quickQuestion, R.string.md_question_answer ) );
		}
		if ( tool.isComment() ) {
			list.add( new QuickActionsAdapter.Data( QuickActionsAdapter.Type.COMMENT, R.string.quickComment, R.string.md_comment ) );
		}
		if ( tool.isQuiz() ) {
			list.add( new QuickActionsAdapter.Data( QuickActionsAdapter.Type.QUIZ, R.string.quickQuiz, R.string.md_poll ) );
		}
		if ( tool.isFeedback() ) {
			list.add( new QuickActionsAdapter.Data( QuickActionsAdapter.Type.FEEDBACK, R.string.quickFeedback, R.string.md_star_rate ) );
		}
		if ( tool.isMaterial() ) {
			list.add( new QuickActionsAdapter.Data( QuickActionsAdapter.Type.MATERIAL, R.string.quickMaterial, R.string.md_cloud_download ) );
		}
		adapter.setDataList( list );

		gridView.setAdapter( adapter );

		// More than four entries switch the grid to three columns; with all five enabled, that
		// gives a row of three and a row of two.
		if ( list.size() > 4 ) {
			gridView.setNumColumns( 3 );
			gridView.invalidate();
		}

		gridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			// Last lecture picked, shared by every dialog created from this listener.
			Lecture lecture = null;

			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
				final QuickActionsAdapter.Type type = adapter.getType( position );

				// Checked again on each tap because lectureList is a field and can change after
				// the grid is built.
				if ( lectureList == null || lectureList.size() == 0 ) {
					SnackbarHelper.error( mainActivity.coordinatorLayout, R.string.snackbar_text_no_lectures );
					return;
				}

				final QuickActionsStepDialog quickActionsStepDialog = new QuickActionsStepDialog( getActivity() );
				View v = getActivity().getLayoutInflater().inflate( R.layout.dialog_select_lecture, null, false );
				final ListView  listView = v.findViewById( R.id.listView );

				final ScheduleSimpleAdapter scheduleSimpleAdapter = new ScheduleSimpleAdapter();
				scheduleSimpleAdapter.setDataList( lectureList );
				listView.setAdapter( scheduleSimpleAdapter );

				quickActionsStepDialog.addStep( getString( R.string.dialog_quick_actions_title ), v, true );
				listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
						// Each action's onComplete reads the chosen lecture back from the dialog,
						// so this step must run before completion.
						lecture = scheduleSimpleAdapter.getItem( position );
						quickActionsStepDialog.setLecture( lecture );
						quickActionsStepDialog.next();
					}
				} );

				switch ( type ) {
					case QUESTION:
						quickActionQuestion( quickActionsStepDialog );
						break;
					case COMMENT:
						quickActionComment( quickActionsStepDialog );
						break;
					case QUIZ:
						quickActionQuiz( quickActionsStepDialog );
						break;
					case FEEDBACK:
						quickActionFeedback( quickActionsStepDialog );
						break;
					case MATERIAL:
						quickActionMaterial( quickActionsStepDialog );
						break;
				}
			}
		} );
	}

	/**
	 * Adds a text step after the lecture step; on completion, sends the typed question for the
	 * chosen lecture's activity ID through AskQuestion.
	 */
	private void quickActionQuestion( final QuickActionsStepDialog quickActionsStepDialog ) {
		View content = mainActivity.getLayoutInflater().inflate( R.layout.dialog_ask_new, null );
		final EditText toAsk = content.findViewById( R.id.editQuestion );
		quickActionsStepDialog.addStep( getString( R.string.askQuestion ), content ).setOnStepChangedListener( new StepDialog.OnStepChangedListener() {
			@Override
			public void onComplete() {
				new AskQuestion( quickActionsStepDialog.getLecture().getActivityID(), toAsk.getText().toString() );
			}

			@Override
			public void onNext( StepDialog.Step step ) {
			}

			@Override
			public void onPrevious( StepDialog.Step step ) {
			}
		} ).create().show();
	}

	/**
	 * Same flow as the question action, but posts a comment through SendComment.
	 */
	private void quickActionComment( final QuickActionsStepDialog quickActionsStepDialog ) {
		View content = mainActivity.getLayoutInflater().inflate( R.layout.dialog_comment, null );
		final EditText comment = content.findViewById( R.id.editComment );

		quickActionsStepDialog.addStep( getString( R.string.sendComment ), content ).setOnStepChangedListener( new StepDialog.OnStepChangedListener() {
			@Override
			public void onComplete() {
				new SendComment( quickActionsStepDialog.getLecture().getActivityID(), comment.getText().toString() );
			}

			@Override
			public void onNext( StepDialog.Step step ) {
			}

			@Override
			public void onPrevious( StepDialog.Step step ) {
			}
		} ).create().show();
	}

	/**
	 * No extra step: completing after the lecture choice makes it the current lecture in
	 * globalContents, then opens QuizActivity with no extras.
	 */
	private void quickActionQuiz( final QuickActionsStepDialog quickActionsStepDialog ) {
		quickActionsStepDialog.setOnStepChangedListener( new StepDialog.OnStepChangedListener() {
			private ProgressDialog dialog;
			private boolean canceled = false;

			@Override
			public void onComplete() {
				Lecture lecture = quickActionsStepDialog.getLecture();
				globalContents.setCurrentLecture( lecture );
				Intent i = new Intent( getActivity(), QuizActivity.class );
				getActivity().startActivity( i );
				GlobalContents.slideTransitionBegin( getActivity() );
			}

			@Override
			public void onNext( StepDialog.Step step ) {
			}

			@Override
			public void onPrevious( StepDialog.Step step ) {
			}
		} ).create().show();
	}

	/**
	 * Opens feedback for the chosen lecture under "activityID"; unlike the menu form tab, no
	 * enrollment or fullscreen extras are set.
	 */
	private void quickActionFeedback( final QuickActionsStepDialog quickActionsStepDialog ) {
		quickActionsStepDialog.setOnStepChangedListener( new StepDialog.OnStepChangedListener() {
			@Override
			public void onComplete() {
				Intent i = new Intent( mainActivity, FeedbackActivity.class );
				i.putExtra( "activityID", quickActionsStepDialog.getLecture().getActivityID() );
				mainActivity.startActivity( i );
			}

			@Override
			public void onNext( StepDialog.Step step ) {
			}

			@Override
			public void onPrevious( StepDialog.Step step ) {
			}
		} ).create().show();
	}

	/**
	 * Opens materials with the chosen lecture's activity ID under "lectureID", with a slide
	 * transition.
	 */
	private void quickActionMaterial( final QuickActionsStepDialog quickActionsStepDialog ) {
		quickActionsStepDialog.setOnStepChangedListener( new StepDialog.OnStepChangedListener() {
			@Override
			public void onComplete() {
				Intent i = new Intent( mainActivity, MaterialsActivity.class );
				i.putExtra( "lectureID", quickActionsStepDialog.getLecture().getActivityID() );
				mainActivity.startActivity( i );
				GlobalContents.slideTransitionBegin( mainActivity );
			}

			@Override
			public void onNext( StepDialog.Step step ) {

			}

			@Override
			public void onPrevious( StepDialog.Step step ) {

			}
		} ).create().show();
	}

	/**
	 * Runs on each resume: the host is re-read, the screen view is tracked, and the fragment
	 * registers on EventBus before posting the link list request, so the reply can be received.
	 */
	@Override
	public void onResume() {
		super.onResume();

		mainActivity = (EventActivity) getActivity();
		mainActivity.uncollapseToolbar();

		mainActivity.tracking.track(
				new Tracking.Data( mainActivity.currentEvent.getEventID(), "screen/more", 0, new Date().getTime() ) );

		EventBusHelper.register( EventBus.getDefault(), this );
		// Company links are requested for Constants.COMPANY_ID; the result comes back in
		// onLinkListResultEvent.
		EventBus.getDefault().post( new LinkService.LinkListEvent( Constants.COMPANY_ID ) );

		View view = getView();
		if ( view != null ) {
			final Picture personPicture = view.findViewById( R.id.personPicture );
			if ( personPicture != null && user != null ) {
				globalContents.getImageLoader( user.getImage(), personPicture, user.getName() );
				// Fetches the user again for this event. A 200 reply with a body only reloads the
				// header picture from the returned person; the user field is not replaced.
				// Failures are ignored, and the picture loaded just above stays.
				Person.getService( getContext() ).me( user.getTokenID(), String.valueOf( event.getEventID() ) )
						.enqueue( new Callback<Person>() {
					@Override
					public void onResponse( Call<Person> call, Response<Person> response ) {
						if ( response.code() == 200 && response.body() != null ) {
							Person user = response.body();
							FragmentActivity activity = getActivity();
							// The activity may have gone away while the request was in flight, so
							// the picture is updated only for a live activity.
							if ( user != null && event != null && activity != null && !activity.isFinishing() ) {
								globalContents.getImageLoader( user.getImage(), personPicture, user.getName() );
							}
						}
					}
					@Override
					public void onFailure( Call<Person> call, Throwable t ) {}
				} );
			}
		}
	}

	@Override
	public void onPause() {
		// Unregistered here, so events posted while paused are not delivered to this fragment.
		EventBusHelper.unregister( EventBus.getDefault(), this );
		super.onPause();
	}

	@Override
	public Tab.Type getType() {
		return Tab.Type.MORE;
	}

	@Override
	public void onTabReSelect() {
	}

	@Subscribe( threadMode = ThreadMode.MAIN )
	public void onLinkListResultEvent( LinkService.LinkListResultEvent resultEvent ) {
		if ( resultEvent.response.body() != null ) {
			List<LinkItem> linkItems = resultEvent.response.body();
			loadLinkList( linkItems );
			EventBus.getDefault().post( new LinkService.LinkListSaveBDEvent( linkItems ) );
		} else {
			EventBus.getDefault().post( new LinkService.LinkListLoadFromBDEvent() );
		}
	}

	@Subscribe (threadMode = ThreadMode.ASYNC)
	public void onLinkListLoadFromBDEvent( LinkService.LinkListLoadFromBDEvent onLinkListLoadFromBDEvent ) {
		try {
			List<LinkItem> linkItems  = ContentHelper.getDbHelper( getActivity() ).getLinkDao().queryForAll();
			EventBus.getDefault().post( new LinkService.LinkListFromBDEvent( linkItems ) );
		} catch ( SQLException e ) {
			e.printStackTrace();
		}
	}

	@Subscribe (threadMode = ThreadMode.MAIN )
	public void onLinkListFromBDEvent ( LinkService.LinkListFromBDEvent onLinkListFromBDEvent ) {
		loadLinkList( onLinkListFromBDEvent.linkItems );
	}

	@Subscribe (threadMode = ThreadMode.ASYNC )
	public void onLinkListSaveBDEvent ( LinkService.LinkListSaveBDEvent onLinkListSaveBDEvent ) {
		if ( onLinkListSaveBDEvent.linkItems != null && !onLinkListSaveBDEvent.linkItems.isEmpty() ) {
			try {
				List<LinkItem> linkItems = onLinkListSaveBDEvent.linkItems;
				Dao<LinkItem, Integer> dao = ContentHelper.getDbHelper( getActivity() ).getLinkDao();

				List<LinkItem> deleteItens = dao.queryForAll();
				for ( LinkItem i : deleteItens ) {
					if ( !linkItems.contains( i ) ) {
						dao.delete( i );
					}
				}

				for ( LinkItem i : linkItems ) {
					dao.createOrUpdate( i );
				}
			} catch ( SQLException e ) {
				e.printStackTrace();
			}
		}
	}

	@Subscribe (threadMode = ThreadMode.MAIN )
	private void loadLinkList( List<LinkItem> linkItems ) {
		// The link section is shown only when the view exists and there is at least one link;
		// otherwise its visibility stays as the layout sets it.
		if ( rootView != null && linkItems != null && !linkItems.isEmpty() ) {
			rootView.findViewById( R.id.linkContainer ).setVisibility( View.VISIBLE );
			RecyclerView recyclerLink = rootView.findViewById( R.id.recyclerLink );
			recyclerLink.setLayoutManager( new LinearLayoutManager( getActivity(), LinearLayoutManager.VERTICAL, false ) );
			LinkAdapter adapter = new LinkAdapter();
			adapter.setDataList( linkItems );
			adapter.setOnClickListener( new BaseRecyclerAdapter.OnClickListener() {
				@Override
				public void onItemClick( final View view, RecyclerView.ViewHolder holder ) {
					// Each row's LinkItem is read from its view tag; a row without one, or without
					// a link, does nothing.
					LinkItem item = (LinkItem) view.getTag();
					if ( item == null || item.getLink() == null ) {
						return;
					}

					mainActivity.tracking.track( new Tracking.Data( item.getId(), "screen/company/link", 0, new Date().getTime() ) );

					Uri webpage = Uri.parse( item.getLink() );

					Intent intent = new Intent( Intent.ACTION_VIEW, webpage );
					// The link opens only when some installed app can handle ACTION_VIEW for it.
					if ( intent.resolveActivity( getActivity().getPackageManager() ) != null ) {
						startActivity( intent );
					}
				}
			} );
			recyclerLink.setAdapter( adapter );
		}
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );

		if ( requestCode == 12 ) {
			if ( resultCode == 112 ) {
				if ( data != null ) {
					try {
						int personID = Integer.parseInt( data.getExtras().getString( "code" ) );
						Intent intent = new Intent( getActivity(), PersonActivity.class );
						intent.putExtra( "personID", personID );
						getActivity().startActivity( intent );
						GlobalContents.slideTransitionBegin( getActivity() );
					} catch ( Exception e ) {
						SnackbarHelper.make( rootView, R.string.snackbar_text_invalid_qrcode );
					}
				}
			} else if ( resultCode == 1112 ) {
				SnackbarHelper.make( rootView, R.string.all_permissions_denied );
			}
		}
	}

	/**
	 * Sends a comment as soon as it is constructed, and DefAPI reports back to requestResults.
	 * Only a successful call with status 200 shows the sent message; any other status, or a failed
	 * call, shows the network error.
	 */
	class SendComment extends Delegate {
		public SendComment( int activityID, String commentText ) {
			Comment.create( globalContents.getAuthenticatedUser().getTokenID(), String.valueOf( activityID ), commentText, new DefAPI( this ) );
		}

		@Override
		public void requestResults( boolean success, Response<String> response, JSONObject serializedResponse, String error ) {
			if ( success ) {
				if ( response.code() != 200 ) {
					SnackbarHelper.error( mainActivity.coordinatorLayout, R.string.toastNetworkError );
				} else {
					SnackbarHelper.make( mainActivity.coordinatorLayout, R.string.toastCommentSent );
				}
			} else {
				SnackbarHelper.error( mainActivity.coordinatorLayout, R.string.toastNetworkError );
			}
		}

		@Override
		public Context getContext() {
			// Returns the host activity as this delegate's context.
			return mainActivity;
		}
	}

	/**
	 * Same as SendComment, but for questions, with its own success message.
	 */
	class AskQuestion extends Delegate {
		public AskQuestion( int activityID, String questionText ) {
			Question.create( globalContents.getAuthenticatedUser().getTokenID(), String.valueOf( activityID ), questionText, new DefAPI( this ) );
		}

		@Override
		public void requestResults( boolean success, Response<String> response, JSONObject serializedResponse, String error ) {
			if ( success ) {
				if ( response.code() != 200 ) {
					SnackbarHelper.error( mainActivity.coordinatorLayout, R.string.toastNetworkError );
				} else {
					SnackbarHelper.make( mainActivity.coordinatorLayout, R.string.toastYourQuestionWasSent );
				}
			} else {
				SnackbarHelper.error( mainActivity.coordinatorLayout, R.string.toastNetworkError );
			}
		}

		@Override
		public Context getContext() {
			// Returns the host activity as this delegate's context.
			return mainActivity;
		}
	}
}
