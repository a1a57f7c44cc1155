/*
 * Holds the app's process-wide session state in static fields: the signed-in person, the current
 * event, lecture, quiz and person, the main-activity flag and the ad picked for display. It hands
 * that state out through a throwaway instance that getGlobalContents creates on every call with a
 * Context. The user and event getters fall back to ContentHelper storage when their static cache
 * is null, and signOut clears storage, preferences and these caches together. Most image loads go
 * through one shared Picasso instance, asking the disk cache first and retrying over the network
 * on failure. Ads flow from loadAdvertisement, which fetches splash ads for the current event, to
 * displayAdvertisement, which picks one by weight and opens AdActivity once its bitmap has loaded.
 */
package com.dalmeria.inevent.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmeria.inevent.AdActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.helper.ColorUtil;
import com.dalmeria.inevent.helper.InitialsDrawer;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.view.RoundedTransformation;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class GlobalContents
{

    /**
     * Process-wide slot for a cropped image file; signOut does not reset it, so it keeps its value
     * until it is set again.
     */
    private static File croppedImageFile;

    public static File getCroppedImageFile()
    {
        return croppedImageFile;
    }

    public static void setCroppedImageFile(File croppedImageFile)
    {
        GlobalContents.croppedImageFile = croppedImageFile;
    }

    /**
     * Captured once when the class is initialised, before any setTimeZone call through this class
     * can run, so restoreTimeZone puts the JVM default back to what it was at that point.
     */
    private static final TimeZone defaultTimeZone = TimeZone.getDefault();

    /**
     * Changes the default zone for the whole JVM, so every date operation that uses the default
     * zone is affected until restoreTimeZone is called.
     */
    public static void setTimeZone(TimeZone timeZone)
    {
        TimeZone.setDefault(timeZone);
    }

    public static void restoreTimeZone()
    {
        TimeZone.setDefault(defaultTimeZone);
    }

    /**
     * Persists the tool's serialized form under the key "tool"; getTool builds a new Tool from
     * that stored value on each call.
     */
    public static void setTool(Tool tool, Context context)
    {
        ContentHelper.setKey(context, "tool", tool.getTools());
    }

    public static Tool getTool(Context context)
    {
        return new Tool(ContentHelper.getKey(context, "tool"));
    }

    /**
     * Same pattern as the tool pair, stored under the key "placeholder" as the placeholder's JSON.
     */
    public static void setPlaceholder(Placeholder placeholder, Context context)
    {
        ContentHelper.setKey(context, "placeholder", placeholder.getJson());
    }

    public static Placeholder getPlaceholder(Context context)
    {
        return new Placeholder(ContentHelper.getKey(context, "placeholder"));
    }

    protected Context context;
    /**
     * Bitmap handed from displayAdvertisement to AdActivity through this static, set just before
     * the activity is started.
     */
    public static Bitmap adToShow;
    /**
     * Ad chosen by the last weighted pick; it is static, so it outlives the instance that chose
     * it.
     */
    public static Ad adToShowModel;
    public boolean fromLogin = false;

    /**
     * Private: instances come only from getGlobalContents or resetGlobalContents, each a new
     * object. The static fields are shared by all instances, while context, eventAds and adTarget
     * belong to one.
     */
    private GlobalContents(Context context)
    {
        this.context = context;
        this.randomGenerator = new Random();
    }

    /**
     * volatile so that the double-checked lock in with() publishes a fully built instance to other
     * threads.
     */
    private volatile static Picasso picassoSingleton = null;


    /**
     * Builds the Picasso instance on the first call and reuses it afterwards. The second null
     * check inside the lock stops two threads that both saw null from building two instances, and
     * the builder keeps the first caller's context.
     */
    private static Picasso with(Context context)
    {

        if (picassoSingleton == null)
        {

            synchronized (Picasso.class)
            {

                if (picassoSingleton == null)
                {

                    Picasso.Builder builder = new Picasso.Builder(context);
                    // Integer.MAX_VALUE as the disk cache size leaves the cache in effect
                    // unbounded; the OFFLINE lookups below depend on images being kept there.
                    builder.downloader(new OkHttp3Downloader(context, Integer.MAX_VALUE));

                    // Build a Picasso instance and store a reference to it
                    picassoSingleton = builder.build();
                }
            }
        }

        return picassoSingleton;
    }

    public RequestCreator getImageLoader(String imgURL)
    {
        // An empty URL is passed as null because Picasso refuses an empty path, and a null URL
        // throws here on isEmpty. RGB_565 stores two bytes per pixel instead of four, so a 1000 x
        // 1000 image takes about 2 MB rather than 4 MB, at the cost of transparency.
        return with(context).load(imgURL.isEmpty() ? null : imgURL).config(Bitmap.Config.RGB_565);
    }

    public RequestCreator getImageLoader(int idImage)
    {
        return with(context).load(idImage).config(Bitmap.Config.RGB_565);
    }

    /**
     * Tries the disk cache only. If the image is not cached, onError starts a second request that
     * may use the network, so a cached image appears without a network wait.
     */
    public void getImageLoader(final String imgURL, final ImageView into)
    {
        getImageLoader(imgURL).networkPolicy(NetworkPolicy.OFFLINE).into(into, new Callback()
        {
            @Override
            public void onSuccess()
            {

            }

            @Override
            public void onError()
            {
                getImageLoader(imgURL).into(into);
            }
        });
    }

    /**
     * Same cache-then-network pattern, with the resource placeholder shown during both attempts.
     */
    public void getImageLoader(final String imgURL, final ImageView into, final int placeholder)
    {
        getImageLoader(imgURL).networkPolicy(NetworkPolicy.OFFLINE).placeholder(placeholder).into(into, new Callback()
        {
            @Override
            public void onSuccess()
            {

            }

            @Override
            public void onError()
            {
                getImageLoader(imgURL).placeholder(placeholder).into(into);
            }
        });
    }

    /**
     * Draws the initials of text into a bitmap and uses it as both placeholder and error image, so
     * the view shows the initials if the picture never loads.
     */
    public void getImageLoader(final String imgURL, final ImageView into, String text)
    {
        final Drawable placeholder = new BitmapDrawable(context.getResources(), InitialsDrawer.draw(context, text));
        getImageLoader(imgURL).networkPolicy(NetworkPolicy.OFFLINE).placeholder(placeholder).error(placeholder).into(into, new Callback()
        {
            @Override
            public void onSuccess()
            {

            }

            @Override
            public void onError()
            {
                getImageLoader(imgURL).placeholder(placeholder).error(placeholder).into(into);
            }
        });
    }

    public interface OnChatReceived
    {
        void onReceive();
    }

    /**
     * Has no cache-first step: a single normal request whose outcome goes to the caller's
     * callback.
     */
    public void getImageLoader(String imgURL, ImageView view, Callback callback)
    {
        getImageLoader(imgURL).into(view, callback);
    }

    /**
     * cornerRadius is in dp and is converted with dipToPixels on each attempt, so the corners keep
     * the same visual size across screen densities.
     */
    public void getImageLoader(final String imgURL, final ImageView into, final float cornerRadius)
    {
        getImageLoader(imgURL).networkPolicy(NetworkPolicy.OFFLINE).transform(new RoundedTransformation(dipToPixels(cornerRadius), 0)).into(into, new Callback()
        {
            @Override
            public void onSuccess()
            {

            }

            @Override
            public void onError()
            {
                getImageLoader(imgURL).transform(new RoundedTransformation(dipToPixels(cornerRadius), 0)).into(into);
            }
        });
    }

    public void getImageLoader(final String imgURL, final ImageView into, final float cornerRadius, String text)
    {
        final Drawable placeholder = new BitmapDrawable(context.getResources(), InitialsDrawer.draw(context, text));
        getImageLoader(imgURL).networkPolicy(NetworkPolicy.OFFLINE).placeholder(placeholder).error(placeholder).transform(new RoundedTransformation(dipToPixels(cornerRadius), 0)).into(into, new Callback()
        {
            @Override
            public void onSuccess()
            {

            }

            @Override
            public void onError()
            {
                getImageLoader(imgURL).placeholder(placeholder).error(placeholder).transform(new RoundedTransformation(dipToPixels(cornerRadius), 0)).into(into);
            }
        });
    }

    public void getImageLoader(int idImage, ImageView into)
    {
        getImageLoader(idImage).into(into);
    }

    /**
     * Scales by display density and truncates toward zero: 8 dp at density 2.0 gives 16 px, and
     * 1.3 dp at density 1.5 gives 1.95, cast to 1.
     */
    public int dipToPixels(float dipValue)
    {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
    }

    /**
     * Hides the soft keyboard only when the input method reports it is accepting text. Every
     * exception is swallowed, including the NullPointerException thrown when the activity has no
     * focused view.
     */
    public static void dismissKeyboard(Activity activity)
    {
        try
        {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

            if (imm.isAcceptingText())
            { // verify if the soft keyboard is open
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
        catch (Exception ignore)
        {
        }
    }

    /**
     * Read by the advertisement target before it starts AdActivity, and changed only through the
     * two setters below.
     */
    protected static boolean isMainActivityAlive = false;
    public static int chatWithPersonID = -1;

    /**
     * Failed access-code count stored after a correct code (ContentHelper.setTriesForPassword).
     * Five or more blocks the code dialog, so a correct code starts the count again from zero.
     */
    public static final int PASSWORD_HOLDER = 0;

    public static void setMainActivityAlive()
    {
        isMainActivityAlive = true;
    }

    public static void setMainActivityAliveFalse()
    {
        isMainActivityAlive = false;
    }

    public static boolean isMainActivityAlive()
    {
        return isMainActivityAlive;
    }

    /**
     * Cached signed-in person, filled lazily by getAuthenticatedUser from ContentHelper storage
     * and cleared by signOut.
     */
    protected static Person authenticatedUser;

    /*
        AUTHENTICATION-RELATED METHODS
     */
    private Random randomGenerator;
    public static OnChatReceived onChatReceivedListener;

    private void loadAuthenticatedUser()
    {
        authenticatedUser = ContentHelper.getContentHelper(context).getAuthenticatedUser(context);
    }

    /**
     * Loads from storage only while the cache is null, so if storage holds no user, each call asks
     * storage again.
     */
    public Person getAuthenticatedUser()
    {
        if (authenticatedUser == null)
        {
            loadAuthenticatedUser();
        }
        return authenticatedUser;
    }

    /**
     * Updates the in-memory cache first, then persists the same object, so later reads in this
     * process skip storage.
     */
    public void setAuthenticatedUser(Person newAuthenticatedUser)
    {
        ContentHelper cch = ContentHelper.getContentHelper(context);
        authenticatedUser = newAuthenticatedUser;
        cch.insertAuthenticatedUser(authenticatedUser, context);
    }

    /**
     * Removes the stored user only and leaves the static cache until signOut nulls it. It returns
     * this so the destroy calls can be chained.
     */
    public GlobalContents destroyAuthenticatedUser()
    {
        ContentHelper cch = ContentHelper.getContentHelper(context);
        cch.destroyAuthenticatedUser(context);
        return this;
    }

    /*
        SESSION EVENT HANDLERS
     */
    protected static Event currentEvent;
    /**
     * Held only in memory: unlike the current event, none of these has a storage fallback, so each
     * reads null until it is set again after sign-out or in a new process.
     */
    protected static Person currentUser;
    protected static Lecture currentLecture;
    protected static Quiz currentQuiz;

    /**
     * Falls back to the event saved by storeCurrentEventForSession when nothing is cached.
     */
    public Event getCurrentEvent()
    {
        if (currentEvent == null)
        {
            loadCurrentEventForSession();
        }
        return currentEvent;
    }

    /**
     * Changes only the in-memory event; call storeCurrentEventForSession afterwards for the choice
     * to be found after a restart. It clears this instance's ad list, so loadAdvertisement on it
     * fetches ads again.
     */
    public void setCurrentEvent(Event event)
    {
        currentEvent = event;
        eventAds = null;
    }

    public Person getCurrentPerson()
    {
        return currentUser;
    }

    public void setCurrentPerson(Person person)
    {
        currentUser = person;
    }

    public Lecture getCurrentLecture()
    {
        return currentLecture;
    }

    public void setCurrentLecture(Lecture lecture)
    {
        currentLecture = lecture;
    }

    public Quiz getCurrentQuiz()
    {
        return currentQuiz;
    }

    public void setCurrentQuiz(Quiz quiz)
    {
        currentQuiz = quiz;
    }

    /**
     * Persists the cached event as it stands, which may be null if none was set.
     */
    public void storeCurrentEventForSession()
    {
        ContentHelper cch = ContentHelper.getContentHelper(context);
        cch.insertCurrentEvent(currentEvent, context);
    }

    private void loadCurrentEventForSession()
    {
        ContentHelper cch = ContentHelper.getContentHelper(context);
        currentEvent = cch.getCurrentEvent(context);
    }

    /**
     * Removes the stored event but leaves the static cache; returns this for chaining.
     */
    public GlobalContents destroyCurrentEventForSession()
    {
        ContentHelper cch = ContentHelper.getContentHelper(context);
        cch.destroyCurrentEvent(context);
        return this;
    }

    /*
        SYNCHRONIZABLE HANDLERS
     */

    public GlobalContents destroySynchronizerData()
    {
        // Asks ContentHelper to drop the objects it holds for synchronisation; returns this so
        // signOut can chain it.
        ContentHelper ch = ContentHelper.getContentHelper(context);
        ch.destroyAllObjectToSynchronize(context);
        return this;
    }

    /**
     * Android applies overridePendingTransition to the transition just requested, so this takes
     * effect right after startActivity; slideTransitionFinish pairs with finish in the same way.
     */
    public static void slideTransitionBegin(Activity activity)
    {
        activity.overridePendingTransition(R.anim.intent_target, R.anim.intent_agent);
    }

    public static void slideTransitionFinish(Activity activity)
    {
        activity.overridePendingTransition(R.anim.finish_target, R.anim.finish_agent);
    }


    /*
        OTHER
     */

    public boolean hasGivenCorrectPassword(Event event)
    {
        ContentHelper cch = ContentHelper.getContentHelper(context);
        return cch.hasGivenCorrectPassword(context, event);
    }

    /*
        Sign-in and sign-off methods
     */

    public GlobalContents resetGlobalContents(Context context)
    {
        // Returns a new instance for the given context without touching any static state; only
        // that new object's own fields start fresh.
        return new GlobalContents(context);
    }

    /**
     * Tears the session down in a fixed order. The person is read first, while storage still holds
     * it, so the server can be told to forget this device. Then the database, stored user, event,
     * sync data, check-in controller and preferences are cleared. Last, the static caches are
     * nulled so later getters go back to storage.
     */
    public static void signOut(Context context)
    {
        Person person = GlobalContents.getGlobalContents(context).getAuthenticatedUser();

        if (person != null)
        {
            // The delegate ignores every result and returns a null context, so sign-out goes on
            // without waiting for or checking the server's answer.
            person.dismissThisDevice(context, new DefAPI(new Delegate()
            {
                @Override
                public Context getContext()
                {
                    return null;
                }

                @Override
                public void requestResults(boolean success, Response<String> serverResponse, JSONObject jsonDatabase, String historyID)
                {

                }

                @Override
                public void bitmapDelegate(Bitmap image, int responseCode, int historyID)
                {

                }

                @Override
                public DefAPI getAPI()
                {
                    return null;
                }
            }));
        }

        ContentHelper.getDbHelper(context).clearDatabase();

        getGlobalContents(context).destroyAuthenticatedUser().destroyCurrentEventForSession().destroySynchronizerData().resetGlobalContents(context);
        ContentHelper.destroyCheckInController(context);

        // The preferences file is named after ContentHelper's package, and commit writes
        // synchronously, so the clear is on disk before the method returns.
        SharedPreferences sharedPreferences = context.getSharedPreferences(ContentHelper.class.getPackage().getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();

        currentEvent = null;
        currentUser = null;
        currentLecture = null;
        currentQuiz = null;
        authenticatedUser = null;
    }

    /**
     * Each call builds a new instance; only the static fields carry state between calls.
     */
    public static GlobalContents getGlobalContents(Context context)
    {
        return new GlobalContents(context);
    }

    public static boolean oldAsShit()
    {
        return false;
    }

    public static boolean oldAsFuckingShit()
    {
        return false;
    }

    /**
     * Strong reference to the Picasso target, which Picasso holds only weakly; without it the
     * target could be garbage-collected before the bitmap arrives.
     */
    private Target adTarget;
    /**
     * Sorted splash ads for the current event. Null means they have not been fetched yet or the
     * last parse failed, and each fresh instance starts at null.
     */
    protected List<Ad> eventAds = null;

    /**
     * Fetches ads only when this instance has none, otherwise shows one at once; with no current
     * event nothing happens. interval is passed on to the UpdateManager check in
     * displayAdvertisement.
     */
    public void loadAdvertisement(final Context context, final long interval)
    {
        // Local Delegate whose instance initializer does the work, so the new LoadAd() below both
        // builds the delegate and starts the request.
        class LoadAd extends Delegate
        {
            @Override
            public Context getContext()
            {
                return context;
            }

            @Override
            public DefAPI getAPI()
            {
                return null;
            }

            @Override
            public void requestResults(boolean success, Response<String> serverResponse, JSONObject jsonDatabase, String historyID)
            {
                if (success && jsonDatabase != null)
                {
                    try
                    {
                        // Rebuilds the list from the response's "data" array, keeping only splash
                        // ads; if none are splash, the list stays empty and nothing is shown.
                        JSONArray array = jsonDatabase.getJSONArray("data");
                        eventAds = new ArrayList<>();

                        for (int i = 0; i < array.length(); i++)
                        {
                            JSONObject object = array.getJSONObject(i);
                            Ad ad = new Ad(object);
                            if (ad.isSplash())
                            {
                                eventAds.add(ad);
                            }
                        }

                        if (eventAds.size() > 0)
                        {
                            // Sorts by Ad's own ordering, which fixes the order that the weighted
                            // pick walks.
                            Collections.sort(eventAds);
                            displayAdvertisement(context, interval);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        // Set back to null so the next loadAdvertisement call fetches again
                        // instead of showing from a partial list.
                        eventAds = null;
                    }
                }
            }

            @Override
            public void bitmapDelegate(Bitmap image, int responseCode, int historyID)
            {

            }

            {
                // Instance initializer: it runs as part of new LoadAd(), after the superclass
                // constructor.
                if (eventAds == null)
                {
                    // DefAPI gets this delegate, so the requestResults method above receives the
                    // ads reply.
                    DefAPI api = new DefAPI(this);
                    Event event = getCurrentEvent();
                    if (event != null)
                    {
                        event.getAds(api);
                    }
                }
                else
                {
                    displayAdvertisement(context, interval);
                }
            }
        }
        new LoadAd();
    }

    private void displayAdvertisement(final Context context, long interval)
    {
        // Returns early unless UpdateManager.shouldUpdate allows the "ad/view" key for this
        // interval.
        if (!UpdateManager.shouldUpdate("ad/view", context, interval)) { return; }
        if (eventAds.size() == 0) { return; }

        // Weighted pick: numPicked is uniform over 1 to the total weight, and the first ad whose
        // running sum reaches it wins. With weights 1 and 3 the total is 4; numPicked 1 picks the
        // first ad and 2 to 4 pick the second, so the second wins three times in four.
        long maxWeight = 0;
        for (Ad ad : eventAds)
        {
            maxWeight = maxWeight + ad.getWeight();
        }

        // With all weights zero, numPicked is 1, no running sum reaches it, and this call picks no
        // ad.
        int numPicked = (int)Math.floor(Math.random() * maxWeight) + 1;

        int currentWeight = 0;
        for (Ad ad : eventAds)
        {
            currentWeight = currentWeight + ad.getWeight();

            if (numPicked <= currentWeight)
            {
                adToShowModel = ad;
                break;
            }
        }
        if (adToShowModel == null) { return; }

        // The view is tracked and dispatched before the image loads, so it is counted even if the
        // bitmap fails or the activity is not started.
        Tracking tracking = Tracking.getInstance(context);
        if (getCurrentEvent() != null)
        {
            tracking.track(new Tracking.Data(getCurrentEvent().getEventID(),
                    "passive/ad/splash", adToShowModel.getId(), (new Date()).getTime()));
            tracking.dispatch();
        }

        // Logs each stage; only a loaded bitmap leads anywhere, and only while the main activity
        // flag is set.
        adTarget = new Target()
        {

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable)
            {
                Log.e("A", "STARTED");
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable)
            {
                Log.e("A", "FAIL");
            }

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom)
            {
                Log.e("A", "COMPLETE");
                if (isMainActivityAlive())
                {
                    adToShow = bitmap;
                    // The bitmap reaches AdActivity through the static adToShow, not through the
                    // intent.
                    Intent i = new Intent(context, AdActivity.class);
                    context.startActivity(i);
                    Log.e("A", "SHOULD H STARTED");
                }
            }
        };
        // Uses Picasso's library-wide instance, not the one from with(), and keeps the target
        // alive through the field and the ad's tag.
        Picasso.with(context).load(adToShowModel.getImage()).into(adTarget);
        adToShowModel.setTag(adTarget);
    }

    public static void setSwipeRefreshColors(SwipeRefreshLayout swipeRefreshLayout)
    {
        // The spinner cycles through the three colours given here.
        swipeRefreshLayout.setSoundEffectsEnabled(true);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipeRefreshColor1, R.color.swipeRefreshColor2, R.color.swipeRefreshColor3);
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect; the colour
     * is the one ColorUtil.calculatePrimaryDark derives from the action bar background.
     */
    public static void setStatusBarColor(Activity activity)
    {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorUtil.calculatePrimaryDark(ContextCompat.getColor(activity, R.color.actionBarBackground)));
    }

    /**
     * Same as above, with a colour the caller supplies.
     */
    public static void setStatusBarColor(Activity activity, int color)
    {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

}
