/*
 * Shows the current event's photos in a two-column grid, first from the local ORMLite cache and
 * then page by page from the server through EventBus requests. onViewCreated resets paging, fills
 * the adapter from the database and posts the first GetPhotosEvent. onGotPhotosEvent, on the first
 * page, clears the adapter and deletes the event's cached rows, then loadPhotos appends each page,
 * posts it for background saving and advances the offset. Scrolling and pull-to-refresh post
 * further requests that share the limit, offset, counter and reachedEnd fields. Admins get a menu
 * action that picks or takes a picture, crops it, uploads the file and creates a photo record,
 * after which the list is refreshed; EventBus subscriptions are active only between onResume and
 * onPause.
 */
package com.dalmeria.inevent.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmeria.inevent.EventActivity;
import com.dalmeria.inevent.FullScreenPhotoActivity;
import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.BaseRecyclerAdapter;
import com.dalmeria.inevent.adapter.PhotosAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Photo;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.helper.BitmapHelper;
import com.dalmeria.inevent.helper.EndlessRecyclerViewScrollListener;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.TakePhotoOrPickImageHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.listener.InEventTab;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.service.FileService;
import com.dalmeria.inevent.service.PhotoService;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * The swipe layout calls onRefresh, and the tab host uses getType and onTabReSelect through
 * InEventTab.
 */
public class PhotoFragment extends InEventFragment implements SwipeRefreshLayout.OnRefreshListener, InEventTab {

    /**
     * Re-read from getActivity in onCreate, onCreateView and onResume; it supplies the coordinator
     * layout for snackbars and the context for CreatePhoto.
     */
    private ToolbarActivity mainActivity = null;
    private Bitmap selectedImage;
    private ByteArrayOutputStream imageBytes = null;
    private View rootView;
    public static String TAG = "EventActivity$PhotoFragment";
    private com.dalmeria.inevent.helper.SwipeRefreshLayout mPullToRefreshLayout;
    private RecyclerView gridview;
    private PhotosAdapter adapter;
    /**
     * Stays null if getPhotoDao throws in onCreate, since that exception is only printed.
     */
    private Dao<Photo, Integer> photoDao;
    private boolean changedPicture = false;
    private View layoutNoContent;
    private View layoutContent;
    private File croppedImageFile;
    private File imageFile;
    private GlobalContents globalContents;
    private Event currentEvent;
    private Person user;
    /**
     * Paging state: limit is the page size, offset is the index of the next page, counter counts
     * pages, and reachedEnd stops scroll loading once an empty page arrives; flush resets all
     * four.
     */
    private int limit = 20;
    private int offset = 0;
    private int counter = 0;
    private boolean reachedEnd = false;
    private Tracking tracking;
    /**
     * Built with this fragment so it can request permissions and start the camera, picker and crop
     * activities whose results come back to onActivityResult.
     */
    TakePhotoOrPickImageHelper takePhotoOrPickImageHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu would not be called and admins would not get the
        // upload action.
        setHasOptionsMenu(true);
        try {
            mainActivity = (ToolbarActivity) getActivity();
            photoDao = ContentHelper.getDbHelper(mainActivity).getPhotoDao();
        } catch (java.sql.SQLException ex) {
            ex.printStackTrace();
        }
        takePhotoOrPickImageHelper = new TakePhotoOrPickImageHelper(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainActivity = (ToolbarActivity) getActivity();
        globalContents = GlobalContents.getGlobalContents(mainActivity);
        user = globalContents.getAuthenticatedUser();
        currentEvent = globalContents.getCurrentEvent();

        // Tracking is skipped when no event is selected; when one is, the authenticated user is
        // assumed non-null because getPersonID is called on it.
        if (currentEvent != null) {
            tracking = Tracking.getInstance(getActivity());
            tracking.track(new Tracking.Data(currentEvent.getEventID(), "screen/photos", user.getPersonID(), new Date().getTime()));
        }

        rootView = inflater.inflate(R.layout.fragment_photos, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gridview = rootView.findViewById(R.id.gridview);
        // GridLayoutManager extends LinearLayoutManager, which is why the cast in
        // configureScrollListener succeeds.
        gridview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        gridview.setItemAnimator(new DefaultItemAnimator());

        configureScrollListener();

        layoutNoContent = rootView.findViewById(R.id.layoutNoContent);
        layoutContent = rootView.findViewById(R.id.layoutContent);

        ImageView imagePlaceholder = rootView.findViewById(R.id.imagePlaceholder);
        TextView textTitle = rootView.findViewById(R.id.textTitle);
        TextView textMessage = rootView.findViewById(R.id.textMessage);

        imagePlaceholder.setBackgroundResource(R.drawable.fotos_empty);
        textTitle.setText(R.string.photos_gallery_title);
        textMessage.setText(R.string.text_no_photos);

        // The empty state is shown by default and is replaced only when the cache or the server
        // yields rows.
        noContent();

        mPullToRefreshLayout = (com.dalmeria.inevent.helper.SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setScrollView(gridview);

        GlobalContents.setSwipeRefreshColors(mPullToRefreshLayout);

        adapter = new PhotosAdapter(getActivity());
        // A tap opens the full-screen viewer, passing the holder's position and photo URL as
        // extras.
        adapter.setOnClickListener(new BaseRecyclerAdapter.OnClickListener<PhotosAdapter.ViewHolder>() {
            @Override
            public void onItemClick(View v, PhotosAdapter.ViewHolder item) {
                Intent intent = new Intent(getActivity(), FullScreenPhotoActivity.class);
                intent.putExtra("position", item.currentPosition);
                intent.putExtra("photoUrl", item.photoUrl);
                getActivity().startActivity(intent);
            }
        });
        gridview.setAdapter(adapter);

        EventActivity.screenTabTitle(GlobalContents.getTool(mainActivity), Tab.Type.PHOTO, mainActivity);
        // Order matters: flush() needs the adapter set above, and loadFromBD() and the first-page
        // request need the adapter and the refresh layout. Cached rows stay on screen until the
        // first page arrives.
        flush();
        loadFromBD();
        mPullToRefreshLayout.setRefreshing(true);
        // Requests the first page with offset 0, because flush ran just above.
        EventBus.getDefault().post(new PhotoService.GetPhotosEvent(globalContents.getAuthenticatedUser(), globalContents.getCurrentEvent(), limit, offset));
    }

    public void configureScrollListener() {
        // Each call installs a new listener that replaces the previous one, so the listener's own
        // page count restarts whenever flush runs.
        gridview.setOnScrollListener(new EndlessRecyclerViewScrollListener((LinearLayoutManager) gridview.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The page argument is ignored; the request uses the fragment's offset. A list
                // under 20 items cannot be a full first page, so no further page is requested
                // then.
                if (totalItemsCount >= 20 && !reachedEnd) {
                    mPullToRefreshLayout.setRefreshing(true);
                    Person user = GlobalContents.getGlobalContents(mainActivity).getAuthenticatedUser();
                    EventBus.getDefault().post(new PhotoService.GetPhotosEvent(user, currentEvent, limit, offset));
                }
            }
        });
    }

    /**
     * Loads this event's cached photos newest first by the "date" column. On an empty result the
     * adapter still gets the list, but the empty layout is left to the caller. A SQLException is
     * swallowed, and the adapter is then left unchanged.
     */
    public void loadFromBD() {
        try {
            QueryBuilder<Photo, Integer> queryBuilder = photoDao.queryBuilder();
            queryBuilder.orderBy("date", false);
            List<Photo> result = queryBuilder.where().eq("eventID", currentEvent.getEventID()).query();
            if (result != null && !result.isEmpty()) {
                hasContent();
            }
            adapter.setDataList(result);
        } catch (java.sql.SQLException ex) {
        }
    }

    private void hasContent() {
        layoutNoContent.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);
    }

    private void noContent() {
        layoutNoContent.setVisibility(View.VISIBLE);
        layoutContent.setVisibility(View.GONE);
    }

    /**
     * Empties the adapter along with the paging state so the next response is treated as a first
     * page.
     */
    private void flush() {
        limit = 20;
        offset = 0;
        reachedEnd = false;
        counter = 0;
        adapter.setDataList(new ArrayList<Photo>());
        configureScrollListener();
    }

    /**
     * Unlike onViewCreated, this does not reload the cache. The screen shows the empty state until
     * a page arrives, or until the error handler falls back to the database.
     */
    @Override
    public void onRefresh() {
        mPullToRefreshLayout.setRefreshing(true);
        flush();
        Person user = globalContents.getAuthenticatedUser();
        Event event = globalContents.getCurrentEvent();
        noContent();

        EventBus.getDefault().post(new PhotoService.GetPhotosEvent(user, event, limit, offset));
    }

    /**
     * Runs on the main thread because it touches views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotPhotosEvent(PhotoService.GotPhotosEvent event) {
        // Any status other than 200 only shows a snackbar and leaves the current list and paging
        // state as they are.
        if (event.response.code() == 200) {
            List<Photo> photosList = event.response.body();

            if (photosList != null && !photosList.isEmpty()) {

                // A first page replaces whatever loadFromBD showed. The cached rows are deleted
                // here, synchronously and before loadPhotos posts the save, so the rows about to
                // be written are not removed. counter is bumped so that loadPhotos sets the next
                // offset to 20 rather than 0.
                if (offset == 0) {
                    counter++;
                    adapter.setDataList(new ArrayList<Photo>());

                    try {
                        DeleteBuilder<Photo, Integer> deleteBuilder = photoDao.deleteBuilder();
                        deleteBuilder.where().eq("eventID", currentEvent.getEventID());
                        PreparedDelete<Photo> preparedDelete = deleteBuilder.prepare();
                        photoDao.delete(preparedDelete);
                    } catch (java.sql.SQLException ex) {
                    }
                }

                this.hasContent();

                loadPhotos(photosList);
            } else {
                reachedEnd = true;
            }
        } else {
            SnackbarHelper.make(this.mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
        }

        // Covers an empty first page or an error on an empty list, which would otherwise leave the
        // content layout visible with no rows.
        if (adapter != null && adapter.getDataList() != null && adapter.getDataList().isEmpty()) {
            this.noContent();
        }

        // The spinner is stopped on every path through this handler.
        mPullToRefreshLayout.setRefreshing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotPhotosErrorEvent(PhotoService.GotPhotosErrorEvent event) {
        SnackbarHelper.make(this.mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
        mPullToRefreshLayout.setRefreshing(false);

        if (adapter != null && adapter.getDataList() != null && adapter.getDataList().isEmpty()) {
            this.noContent();
            loadFromBD();
        }
        
    }

    /**
     * Appends one server page and advances the paging state.
     */
    public void loadPhotos(final List<Photo> photos) {

        // Saving runs on a background thread through onSavePhotosToBD; the same list objects are
        // then added to the adapter.
        EventBus.getDefault().post(new SavePhotosToBD(photos));

        // Sorts the rows already in the adapter newest first (photo2 before photo1); the new page
        // is then appended after them in the order the server sent.
        Collections.sort(adapter.getDataList(), new Comparator<Photo>() {
            public int compare(Photo photo1, Photo photo2) {
                return Long.valueOf(photo2.getDate()).compareTo(Long.valueOf(photo1.getDate()));
            }
        });

        adapter.addToDataList(photos);

        if (adapter.getDataList().isEmpty()) {
            layoutNoContent.setVisibility(View.VISIBLE);
        } else {
            layoutNoContent.setVisibility(View.GONE);
        }

        mPullToRefreshLayout.setRefreshing(false);

        // Worked example after flush: the first page takes counter to 1 in onGotPhotosEvent, so
        // offset becomes 20 and counter 2. The second page gives offset 40 and counter 3, so
        // requests ask for offsets 0, 20, 40 and so on.
        offset = (counter * 20);
        counter++;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed here because the fragment may be reattached to a new activity instance.
        this.mainActivity = (ToolbarActivity) getActivity();
        // Responses posted while the fragment is paused are not delivered to it, because the
        // subscription exists only between onResume and onPause.
        EventBusHelper.register(EventBus.getDefault(), this);
    }

    @Override
    public void onPause() {
        EventBusHelper.unregister(EventBus.getDefault(), this);
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Depends on user having been set in onCreateView; only admins get the upload menu.
        if (user.isAdmin()) {
            inflater.inflate(R.menu.photo, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_file_upload) {
            // Starts the permission, capture and crop flow; its results arrive in
            // onActivityResult.
            takePhotoOrPickImageHelper.checkPermissionAndTakeAPicture(1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Request code 9 carries the picked or taken picture, which the helper passes on to
            // cropping. Code 10 carries the crop result, whose listener reads the cropped file.
            if (requestCode == 9) {
                takePhotoOrPickImageHelper.checkPermissionsAndHandleResultFromPicture(0, data);
            } else if (requestCode == 10) {
                takePhotoOrPickImageHelper.checkPermissionsAndHandleResultFromCrop(2, data, new TakePhotoOrPickImageHelper.ResultFromCropListener() {
                    @Override
                    public void run(Activity activity) {
                        croppedImageFile = takePhotoOrPickImageHelper.getCroppedImageFile();

                        // The cropped file is decoded and re-encoded as PNG into memory, but the
                        // upload posted below sends the cropped file itself.
                        Bitmap originalBitmap = BitmapHelper.decodeSampledBitmapFromFile(croppedImageFile.getAbsolutePath(), 0, 0);

                        if (originalBitmap != null) {
                            selectedImage = Bitmap.createScaledBitmap(originalBitmap, originalBitmap.getWidth(), originalBitmap.getHeight(), false);
                            imageBytes = new ByteArrayOutputStream();
                            selectedImage.compress(Bitmap.CompressFormat.PNG, 100, imageBytes);
                            EventBus.getDefault().post(new FileService.UploadFileEvent(user.getTokenID(), croppedImageFile, getActivity()));
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Tab.Type getType() {
        return Tab.Type.PHOTO;
    }

    @Override
    public void onTabReSelect() {
        // The grid is null until the view has been created.
        if (gridview != null) {
            gridview.smoothScrollToPosition(0);
        }
    }

    /**
     * Runs on a background thread. The uploaded file's URL is read from the response's self object
     * and passed to CreatePhoto.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onFileForProfileProcessed(FileService.FileUploadedEvent event) {
        if (event.response == null) {
            SnackbarHelper.make(this.mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
        } else {
            String url = event.response.self.get("url").getAsString();
            new CreatePhoto(url);
        }
    }

    /**
     * The constructor sends the create request at once, with this delegate receiving the result in
     * requestResults.
     */
    class CreatePhoto extends Delegate {
        public CreatePhoto(String url) {
            Photo.create(user.getTokenID(), currentEvent.getEventID(), url, new DefAPI(this));
        }

        @Override
        public void requestResults(boolean success, Response<String> response, JSONObject jsonObject, String netError) {
            if (success) {
                switch (response.code()) {
                    case 200:
                        onRefresh();
                        SnackbarHelper.success(mainActivity.coordinatorLayout, R.string.snackbar_text_content_updated);
                        break;
                    case 401:
                        ToastHelper.make(R.string.toastPleaseSignInAgain, mainActivity);
                        EventBus.getDefault().post(new InEvent.UnauthorizedEvent());
                        break;
                    default:
                        SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                        break;
                }
            } else {
                SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
            }
        }

        @Override
        public Context getContext() {
            // Supplies the context that DefAPI uses for the request.
            return mainActivity;
        }
    }

    /**
     * Event wrapper used to move a page of photos to a background subscriber for saving.
     */
    private class SavePhotosToBD {

        public List<Photo> photos;

        public SavePhotosToBD(List<Photo> photos) {
            this.photos = photos;
        }
    }

    /**
     * Runs on a background EventBus thread so database writes stay off the main thread. Each photo
     * is written by its own saveToBD with the activity as context.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSavePhotosToBD(SavePhotosToBD saveSponsorsToBD) {
        for (Photo photo : saveSponsorsToBD.photos) {
            photo.saveToBD(this.mainActivity);
        }
    }
}
