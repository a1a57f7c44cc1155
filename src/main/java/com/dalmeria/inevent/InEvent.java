/*
 * Application class that wires the app together at startup and handles app-wide events from the
 * default EventBus. attachBaseContext configures ACRA to POST JSON crash reports to the API base
 * URL. onCreate then quiets ORMLite logging, sets the API region, creates the services and
 * registers each of them along with itself on the bus, and schedules the periodic upload through
 * AlarmManager. An UnauthorizedEvent signs the user out and an OnExitEvent leaves the current
 * event, and either one restarts MainActivity as a fresh task. A ShareIntentEvent shares text
 * directly, or shares text with an image once storage permission is granted. The lock flag lets
 * only one image share run at a time.
 */
package com.dalmeria.inevent;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import androidx.multidex.MultiDexApplication;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.helper.NetworkHelper;
import com.dalmeria.inevent.helper.PermissionsManager;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.listener.ActionPermission;
import com.dalmeria.inevent.listener.PermissionCallbacks;
import com.dalmeria.inevent.offlinesync.UploadIntentHelper;
import com.dalmeria.inevent.service.AdvertisementService;
import com.dalmeria.inevent.service.ApplicationSubscribers;
import com.dalmeria.inevent.service.ChatService;
import com.dalmeria.inevent.service.CheckInOutService;
import com.dalmeria.inevent.service.CommentService;
import com.dalmeria.inevent.service.CompanyService;
import com.dalmeria.inevent.service.EventBeaconService;
import com.dalmeria.inevent.service.EventService;
import com.dalmeria.inevent.service.FeedService;
import com.dalmeria.inevent.service.FeedbackService;
import com.dalmeria.inevent.service.FileService;
import com.dalmeria.inevent.service.GamingService;
import com.dalmeria.inevent.service.LectureService;
import com.dalmeria.inevent.service.LinkService;
import com.dalmeria.inevent.service.LinkedInService;
import com.dalmeria.inevent.service.LodgingService;
import com.dalmeria.inevent.service.MaterialsService;
import com.dalmeria.inevent.service.NotificationService;
import com.dalmeria.inevent.service.PersonService;
import com.dalmeria.inevent.service.PhotoService;
import com.dalmeria.inevent.service.QuestionService;
import com.dalmeria.inevent.service.QuizService;
import com.dalmeria.inevent.service.SignInService;
import com.dalmeria.inevent.service.SpeakerService;
import com.dalmeria.inevent.service.SponsorService;
import com.dalmeria.inevent.service.TrackingService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import org.acra.ACRA;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.HttpSenderConfigurationBuilder;
import org.acra.data.StringFormat;
import org.acra.sender.HttpSender;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InEvent extends MultiDexApplication {
    static public final boolean release = true;

    private EventBeaconService eventBeaconService;
    public EventService eventService;
    private LectureService lectureService;
    private PersonService personService;
    public CompanyService companyService;
    private FeedService feedService;
    private FileService fileService;
    private NotificationService notificationService;
    private ChatService chatService;
    private AdvertisementService advertisementService;
    private SpeakerService speakerService;
    private QuizService quizService;
    private LinkService linkService;
    private SponsorService sponsorService;
    private SignInService signInService;
    private CheckInOutService checkInOutService;
    private LodgingService lodgingService;
    private FeedbackService feedbackService;
    private LinkedInService linkedInService;
    private GamingService gamingService;
    private PhotoService photoService;
    private TrackingService trackingService;
    private CommentService commentService;
    private MaterialsService materialsService;
    private QuestionService questionService;
    private ApplicationSubscribers applicationSubscribers;
    private UploadIntentHelper uploadIntentHelper;
    /**
     * Set when an image share begins and cleared when its task finishes or permission is denied.
     * While it is set, further ShareIntentEvents are dropped.
     */
    private boolean lock = false;
    /**
     * The permission callbacks are registered only once under ID 8 and then reused for later
     * shares. They therefore read this field rather than capturing the event, so each share uses
     * the latest event.
     */
    private ShareIntentEvent lastShareIntentEvent;

    /**
     * Produces a string such as "Android TIRAMISU, " followed by Build.MODEL, where the name comes
     * from the VERSION_CODES constant whose value equals SDK_INT (33 in this example).
     */
    public static String getDeviceModel() {
        String release = "";
        try {
            // Looks up the VERSION_CODES field name whose value equals SDK_INT.
            // Any exception, such as no matching field, leaves just "Android ".
            Field field = null;
            for (Field f : Build.VERSION_CODES.class.getFields()) {
                // The field == null test keeps the first matching constant and ignores any later
                // ones.
                if (field == null && f.getInt(null) == android.os.Build.VERSION.SDK_INT) field = f;
            }
            release = "Android " + field.getName();
        } catch (Exception e) {
            release = "Android ";
        }
        String deviceModel = android.os.Build.MODEL;
        return release + ", "  + deviceModel;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Crash reporting is set up here, before onCreate, so that reports can cover failures
        // during the rest of startup.
        super.attachBaseContext(base);

        try {
            CoreConfigurationBuilder builder = new CoreConfigurationBuilder(this)
                .setBuildConfigClass(BuildConfig.class)
                .setReportFormat(StringFormat.JSON);

            //noinspection ConstantConditions
            builder.getPluginConfigurationBuilder(HttpSenderConfigurationBuilder.class)
                .setUri(NetworkHelper.baseURL + "?action=error.create&tokenID=YOUR_ERROR_REPORT_TOKEN")
                .setHttpMethod(HttpSender.Method.POST)
                .setEnabled(true);

            ACRA.init(this, builder);
        } catch (Exception e) {
//            Crash reporting setup failures are ignored.
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

//        Remove ORMLite logging.
        System.setProperty("com.j256.ormlite.logger.level", "ERROR");
        System.setProperty("log.tag.ORMLite", "ERROR");
        System.setProperty("log.tag.DaoManager", "ERROR");
        System.setProperty("log.tag.TableUtils", "ERROR");
        System.setProperty("com.j256.ormlite.logger.file", "log.out");

//        Set API region to use.
        ContentHelper.setApiRegion(this, "na");

        EventBus eventBus = EventBus.getDefault();
        // The service fields stay null until this call, so it must run before the register calls
        // below.
        instantiateServices(eventBus);

        eventBus.register(trackingService);
        eventBus.register(eventService);
        eventBus.register(lectureService);
        eventBus.register(personService);
        eventBus.register(companyService);
        eventBus.register(feedService);
        eventBus.register(fileService);
        eventBus.register(speakerService);
        eventBus.register(notificationService);
        eventBus.register(advertisementService);
        eventBus.register(quizService);
        eventBus.register(linkService);
        eventBus.register(sponsorService);
        eventBus.register(signInService);
        eventBus.register(checkInOutService);
        eventBus.register(lodgingService);
        eventBus.register(feedbackService);
        eventBus.register(eventBeaconService);
        eventBus.register(linkedInService);
        eventBus.register(gamingService);
        eventBus.register(photoService);
        eventBus.register(chatService);
        eventBus.register(commentService);
        eventBus.register(materialsService);
        eventBus.register(questionService);
        // The application registers itself for its own handlers for unauthorized access, exit and
        // share events.
        eventBus.register(this);

        applicationSubscribers = new ApplicationSubscribers(this);

        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        uploadIntentHelper = new UploadIntentHelper(alarmManager, getApplicationContext());
        // The upload is scheduled again on every process start.
        uploadIntentHelper.scheduleUpload();
    }

    /**
     * Creates one instance of each service. TrackingService and LinkedInService are built without
     * the bus, while all the others receive the bus and this application.
     */
    public void instantiateServices(EventBus eventBus) {
        trackingService = new TrackingService(this);
        eventService = new EventService(eventBus, this);
        lectureService = new LectureService(eventBus, this);
        personService = new PersonService(eventBus, this);
        companyService = new CompanyService(eventBus, this);
        feedService = new FeedService(eventBus, this);
        fileService = new FileService(eventBus, this);
        speakerService = new SpeakerService(eventBus, this);
        notificationService = new NotificationService(eventBus, this);
        advertisementService = new AdvertisementService(eventBus, this);
        quizService = new QuizService(eventBus, this);
        linkService = new LinkService(eventBus, this);
        sponsorService = new SponsorService(eventBus, this);
        signInService = new SignInService(eventBus, this);
        checkInOutService = new CheckInOutService(eventBus, this);
        lodgingService = new LodgingService(eventBus, this);
        feedbackService = new FeedbackService(eventBus, this);
        linkedInService = new LinkedInService(eventBus);
        eventBeaconService = new EventBeaconService(eventBus, this);
        gamingService = new GamingService(eventBus, this);
        photoService = new PhotoService(eventBus, this);
        chatService = new ChatService(eventBus, this);
        commentService = new CommentService(eventBus, this);
        materialsService = new MaterialsService(eventBus, this);
        questionService = new QuestionService(eventBus, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnauthorizedAccess(InEvent.UnauthorizedEvent event) {
        try {
            // A failed sign-out is ignored so that the redirect to MainActivity still happens.
            GlobalContents.signOut(this);
        } catch (Exception e) {
        }

        Intent i = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK removes the whole back stack and makes MainActivity
        // the new root. NEW_TASK is also required because the activity is started from an
        // application context.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitEvent(InEvent.OnExitEvent event) {
        ToastHelper.make(R.string.event_access_closed, this);

        try {
            // The failure is ignored for the same reason as in sign-out: the user is still sent
            // back to MainActivity.
            GlobalContents.getGlobalContents(this).destroyCurrentEventForSession();
        } catch (Exception e) {
        }

        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Shares a post with its image when pressing the share button.
     * The image is saved to the media store and shared from there.
     */
    private void doShareWithImage(final ShareIntentEvent shareIntentEvent) {
        // The intent field carries the result from the background step to onPostExecute, and null
        // there means there is nothing to share. onPostExecute runs on the main thread, releases
        // the lock and opens the share chooser.
        new AsyncTask<String, String, String>() {
            private Intent intent;

            @Override
            protected String doInBackground(String... params) {
                Uri uri = null;
                try {
                    // The intent starts as ACTION_VIEW and is switched to ACTION_SEND only after
                    // the stored image URI is known.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setType("image/*");

                    Bitmap bitmap = GlobalContents.getGlobalContents(shareIntentEvent.activity).getImageLoader(shareIntentEvent.picture).get();

                    if(bitmap == null) {
                        intent = null;
                        return null;
                    }

                    // The bitmap is written into the media store so that other apps can read it
                    // through the returned content URI.
                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "temporary_file", null);
                    // null when the picture could not be stored; nothing is shared then.
                    if (path == null) {
                        intent = null;
                        return null;
                    }
                    uri = Uri.parse(path);
                } catch (IOException e) {
                    e.printStackTrace();
                    intent = null;
                    return null;
                }

                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_TEXT, shareIntentEvent.text);
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The lock is released whatever the outcome, including a missing bitmap or an
                // IOException, so the next share can go ahead.
                lock = false;

                try {
                    if(intent != null) {
                        // The chooser is started from the event's activity so that it opens over
                        // that screen.
                        shareIntentEvent.activity.startActivity(Intent.createChooser(intent, getString(R.string.action_share)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * This event is dispatched when a user presses a share button on a post.
     */
    public static class ShareIntentEvent {
        /**
         * Text to share, which is sent in both the text-only case and the image case.
         */
        public String text;
        /**
         * The image to load. When it is null, only the text is shared.
         */
        public String picture;
        /**
         * The screen the share starts from. An event whose activity is null is ignored.
         */
        public Activity activity;

        public ShareIntentEvent(String text, String picture, Activity activity) {
            this.text = text;
            this.picture = picture;
            this.activity = activity;
        }
    }

    /**
     * UnauthorizedEvent and OnExitEvent below carry no data; their type alone selects the matching
     * handler in this class.
     */
    public static class UnauthorizedEvent {
    }

    public static class OnExitEvent {
    }

    public static class InEventerNotEnrolled {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareIntent(final ShareIntentEvent shareIntentEvent) {
        // If an image share is already running, this request is dropped rather than queued.
        if(lock) return;
        if(shareIntentEvent.activity == null) return;

        if (shareIntentEvent.picture != null) {
            // Image sharing works only from activities that implement ActionPermission. From any
            // other activity, an event with a picture does nothing.
            if (shareIntentEvent.activity instanceof ActionPermission) {
                lock = true;
                lastShareIntentEvent = shareIntentEvent;
                PermissionsManager permissionsManager = ((ActionPermission) shareIntentEvent.activity).getPermissionManager();
                PermissionCallbacks callbacks = permissionsManager.getPermissionCallbacks(8);
                String[] perms;
                // On API 33 and above the check asks for READ_MEDIA_IMAGES. Older versions ask for
                // both the write and the read external storage permissions.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    perms = new String[1];
                    perms[0] = "android.permission.READ_MEDIA_IMAGES";
                } else {
                    perms = new String[2];
                    perms[0] = "android.permission.WRITE_EXTERNAL_STORAGE";
                    perms[1] = "android.permission.READ_EXTERNAL_STORAGE";
                }

                int rationaleResId = R.string.access_storage_rationale;
                if (callbacks == null) {
//                        Register at Permissions Manager if this activity is not yet registered:
                    permissionsManager.registerPermissionCallbacks(8, new PermissionCallbacks() {
                        @Override
                        public void onPermissionsAlreadyGranted(int requestID, List<String> permissionsGranted) {
                            doShareWithImage(lastShareIntentEvent);
                        }

                        @Override
                        public void onPermissionsGranted(int requestID, List<String> permissionsGranted) {
                            doShareWithImage(lastShareIntentEvent);
                        }

                        @Override
                        public void onPermissionsDenied(int requestID, List<String> permissionsDenied) {
                            lock = false;
                            // The toast uses the stored event's activity, which is the same one
                            // whose permission manager reported the denial.
                            ToastHelper.make(R.string.access_storage_permission_denied, lastShareIntentEvent.activity);
                        }
                    });
                }
                permissionsManager.doCheckForPermissions(shareIntentEvent.activity, 8, rationaleResId, perms);
            }
        } else {
            // Availability is checked with an image/jpeg ACTION_SEND query, while the intent
            // actually sent is text/plain. If no activity matches the check, nothing is sent.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (!resInfo.isEmpty()) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, shareIntentEvent.text);
                // The text is sent directly, without a chooser. NEW_TASK is set on this intent,
                // unlike the image path, which uses a chooser.
                shareIntentEvent.activity.startActivity(send);
            }
        }
    }
}
