/*
 * Shows a paged list of materials for the current event, or for one lecture when the host is a
 * MaterialsActivity, and lets admin users upload a new file as a material. Loading is
 * message-based: load posts a request carrying the current limit and offset on the default
 * EventBus, and onGotMaterials or onGotMaterialsError receive the answer on the main thread and
 * update the adapter and paging state. Every onResume registers with the bus, flushes the paging
 * state and loads the first page again. An upload runs through the file picker, onActivityResult,
 * a cache copy and UploadFile, which chains two requests and then refreshes the list. The tag
 * filter dialog puts one chosen tag on the adapter, which filters the rows.
 */
package com.dalmeria.inevent.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmeria.inevent.EventActivity;
import com.dalmeria.inevent.MaterialsActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.MaterialsAdapter;
import com.dalmeria.inevent.adapter.ScheduleTrackAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Material;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.content.Tag;
import com.dalmeria.inevent.helper.EndlessScrollListener;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.listener.InEventTab;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.service.MaterialsService;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class MaterialsFragment extends InEventFragment implements SwipeRefreshLayout.OnRefreshListener, InEventTab {

    private ToolbarActivity mainActivity;
    private com.dalmeria.inevent.helper.SwipeRefreshLayout mPullToRefreshLayout;
    private ListView listView;
    private Tag selectedTag = null;
    private MaterialsAdapter adapter;
    private View layoutNoContent;
    private Menu menu;

    private Lecture lecture;
    private Event event;
    private Person user;

    /**
     * Page size sent with every request; flush resets it to 20.
     */
    private int limit = 20;
    /**
     * Start index of the next page to request, derived from counter in onGotMaterials.
     */
    private int offset = 0;
    /**
     * Counts received pages so that offset can be computed as limit times counter.
     */
    private int counter = 0;
    /**
     * Set once a page comes back empty; the scroll listener then stops asking for more.
     */
    private boolean reachedEnd = false;

    private View noNetwork;

    private GlobalContents globalContents;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The host activity must be a ToolbarActivity, or this cast throws; its coordinatorLayout
        // is used for every snackbar.
        this.mainActivity = (ToolbarActivity) getActivity();
        this.globalContents = GlobalContents.getGlobalContents(mainActivity);

        // lecture stays null for any other host, and a null lecture makes load and createMaterial
        // work on the whole event instead.
        if (mainActivity instanceof MaterialsActivity)
            this.lecture = ((MaterialsActivity) mainActivity).currentLecture;

        // user may be null; the upload path only reaches user.getTokenID() through the add item,
        // which is shown only to a non-null admin.
        this.user = globalContents.getAuthenticatedUser();
        this.event = globalContents.getCurrentEvent();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_materials, null);

        this.listView = layout.findViewById(R.id.listView);
        this.mPullToRefreshLayout = (com.dalmeria.inevent.helper.SwipeRefreshLayout) layout.findViewById(R.id.pullToRefreshLayout);
        this.layoutNoContent = layout.findViewById(R.id.layoutNoContent);
        this.noNetwork = layout.findViewById(R.id.noNetwork);

        // The empty-state placeholder is filled in once here; onGotMaterials only toggles
        // layoutNoContent's visibility.
        ImageView image = layout.findViewById(R.id.imagePlaceholder);
        TextView title = layout.findViewById(R.id.textTitle);
        TextView message = layout.findViewById(R.id.textMessage);
        image.setBackgroundResource(R.drawable.arquivos_empty);
        title.setText(R.string.Materials);
        message.setText(R.string.text_empty_materials);

        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setScrollView(this.listView);

        // The adapter lives with this view; flush and onGotMaterials replace its list rather than
        // the adapter.
        adapter = new MaterialsAdapter(mainActivity);

        listView.setAdapter(adapter);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EventActivity.screenTabTitle(GlobalContents.getTool(mainActivity), Tab.Type.MATERIAL, mainActivity);

        this.globalContents = GlobalContents.getGlobalContents(mainActivity);

    }

    @Override
    public void onResume() {
        super.onResume();

        EventBusHelper.register(EventBus.getDefault(), this);

        // The activity reference is taken again on each resume, before flush and load use it.
        this.mainActivity = (ToolbarActivity) getActivity();

        // Flushing before load makes each resume start again from the first page with an empty
        // list.
        this.flush();
        this.load();
    }

    @Override
    public void onPause() {
        EventBusHelper.unregister(EventBus.getDefault(), this);
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.materials, menu);
        // Only the staff upload materials.
        menu.findItem(R.id.action_add).setVisible(user != null && user.isAdmin());

        // Kept so the filter dialog can swap the filter icon later; that dialog is only opened
        // from this menu, so menu is set by then.
        this.menu = menu;

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.item_filter) {

            filterTags();

            return true;
        }

        if (item.getItemId() == R.id.action_add) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Request code 10 is the value onActivityResult checks to start an upload.
            startActivityForResult(intent, 10);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs one upload as two requests on the same delegate: the constructor sends the file at
     * once, the first response yields a URL for createMaterial, and the second response refreshes
     * the list. iWork tells requestResults which of the two responses it is handling.
     */
    private class UploadFile extends Delegate {

        private String name;

        private final ProgressDialog progressDialog;

        // True while waiting for the file upload; false once the material creation request was sent
        private boolean iWork = true;

        public UploadFile(String name, String path, ProgressDialog progressDialog) {
            this.name = name;
            this.progressDialog = progressDialog;

            DefAPI api = new DefAPI(this);

            // user is not null here because the add item that leads to this call is only visible
            // to admin users.
            Material.uploadFile(name, path, user.getTokenID(), api);
        }

        private void createMaterial(String url) {
            DefAPI api = new DefAPI(this);

            // The type is the text after the last dot: "slides.pdf" splits into ["slides", "pdf"],
            // giving "pdf". A name without a dot, such as "notes", gives ["notes"], so the type is
            // "notes"; "unknown" stays only when split returns an empty array, as for a name made
            // of dots alone.
            String name = this.name;
            String type = "unknown";
            String[] parts = name.split("\\.");
            if (parts.length > 0)
                type = parts[parts.length - 1];

            // With no lecture the material is attached to the current event; otherwise to the
            // lecture's activity ID.
            if (lecture == null) {
                Material.createForEvent(event.getEventID(), name, type, url, user.getTokenID(), api);
            } else {
                Material.create(lecture.getActivityID(), name, type, url, user.getTokenID(), api);
            }
        }

        @Override
        public void requestResults(boolean b, Response<String> response, JSONObject jsonObject, String s) {

            // In the second phase the dialog is dismissed before anything else; in the first phase
            // it stays up through both requests.
            if (!iWork) progressDialog.dismiss();

            if (iWork) {

                if (b) {

                    if (response.code() == 200) {

                        // The phase is switched before createMaterial sends its request, so that
                        // request's response is handled by the second branch below.
                        iWork = false;
                        try {
                            // The upload response is expected to carry data[0].url; a different
                            // shape ends the upload with the error snackbar.
                            String url = jsonObject.getJSONArray("data").getJSONObject(0).getString("url");
                            this.createMaterial(url);
                        } catch (JSONException e) {

                            SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                            progressDialog.dismiss();

                        }

                    } else {

                        // A 413 status gets the same snackbar and dismissal as every other non-200
                        // status.
                        if (response.code() == 413) {
                            SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                            progressDialog.dismiss();

                        } else {
                            SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                            progressDialog.dismiss();

                        }

                    }

                } else {
                    SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                    progressDialog.dismiss();
                }

            } else {

                if (b) {

                    // A created material reloads the list from the first page through onRefresh;
                    // the dialog was already dismissed above.
                    if (response.code() == 200) {
                        onRefresh();
                    } else {
                        SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                        progressDialog.dismiss();
                    }

                } else {
                    SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                    progressDialog.dismiss();
                }

            }

        }

        @Override
        public Context getContext() {
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or any other request code does nothing.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            ProgressDialog progressDialog = new ProgressDialog(mainActivity);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.progress_please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // The display name is the last path segment of the picked URI, e.g.
            // "/files/report.pdf" gives "report.pdf"; a path ending in "/" falls back to the whole
            // path.
            String path = data.getData().getPath();

            String name = path;
            String[] parts = path.split("/");
            if (parts.length > 0)
                name = parts[parts.length - 1];

            // From here path is the cache copy that is uploaded, while name keeps the segment
            // taken from the URI.
            path = copyToCache(data.getData());
            if (path == null) {
                SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
                progressDialog.dismiss();
                return;
            }

            // The instance is not kept; its constructor starts the upload, and its callbacks
            // handle the rest.
            new UploadFile(name, path, progressDialog);

        }
    }

    /**
     * Each call creates a new "upload" temp file in the cache directory and returns its absolute
     * path, or null when creating the file throws or FeedNewFragment.copy reports failure.
     */
    private String copyToCache(Uri uri) {
        try {
            File file = File.createTempFile("upload", null, mainActivity.getCacheDir());
            return FeedNewFragment.copy(mainActivity.getContentResolver(), uri, file) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads this event's activity-type tags from the local database and offers them in a
     * single-choice dialog. No tags shows an error and returns, but a SQLException only prints the
     * trace and leaves tags empty, so the dialog still opens.
     */
    private void filterTags() {

        List<Tag> tags = new ArrayList<>();

        try {
            tags = ContentHelper.getDbHelper(mainActivity).getTagDao().queryBuilder()
                    .where()
                    .eq("eventID", event.getEventID())
                    .and()
                    .eq("type", Tag.TYPE.activity)
                    .query();

            if (tags.size() == 0) {
                SnackbarHelper.error(mainActivity.coordinatorLayout, R.string.snackbar_text_no_tags_filter);
                return;
            }

        } catch (SQLException e) {

            e.printStackTrace();

        }

        View selectView = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_select_tags, null);

        final ListView listView = selectView.findViewById(R.id.list);

        final ScheduleTrackAdapter adapter = new ScheduleTrackAdapter(mainActivity, tags);

        final AlertDialog dialog = new AlertDialog.Builder(mainActivity)
                .setTitle(R.string.tagsDialogTitle)
                .setView(selectView)
                .setPositiveButton(R.string.buttonOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SparseBooleanArray checkedItems = listView.getCheckedItemPositions();

                        // The first checked position wins; single-choice mode leaves at most one.
                        for (int i = 0; i < checkedItems.size(); i++) {

                            int key = checkedItems.keyAt(i);
                            boolean value = checkedItems.valueAt(i);

                            if (value) {

                                selectedTag = adapter.getItem(key);
                                break;
                            }

                        }

                        MenuItem filterItem = menu.findItem(R.id.item_filter);

                        // A tag whose id is -1 clears the filter and shows the empty filter icon.
                        if(selectedTag != null && selectedTag.getId() == -1){
                            selectedTag = null;
                            filterItem.setIcon(mainActivity.getResources().getDrawable(R.drawable.m_ic_action_filter_empty));
                        } else {
                            filterItem.setIcon(mainActivity.getResources().getDrawable(R.drawable.m_ic_action_filter_filled));
                        }

                        // Filtering is done by the adapter on the rows it already has; no new page
                        // is requested.
                        MaterialsFragment.this.adapter.setSelectedTag(selectedTag);
                    }
                })
                .setCancelable(false)
                .create();

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);

        // Opens with the current filter checked, or position 0 when there is none.
        if(selectedTag != null){
            listView.setItemChecked(adapter.getItemPosition(selectedTag), true);
        } else {
            listView.setItemChecked(0, true);
        }

        dialog.show();
    }

    /*
     * *********************
     * Load
     * *********************
     */

    public void configureScrollListener() {
        // More pages are only requested after at least one full page, so a first page of 12 rows
        // with limit 20 never loads more; reachedEnd stops loading after an empty page.
        listView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                if (totalItemsCount >= limit && !reachedEnd) {
                    mPullToRefreshLayout.setRefreshing(true);
                    load();
                }

            }
        });
    }

    /**
     * Resets paging to the first page of 20, empties the list and puts a new scroll listener in
     * place of the old one.
     */
    private void flush() {
        limit = 20;
        offset = 0;
        reachedEnd = false;
        counter = 0;

        adapter.setDataList(new ArrayList<Material>());

        configureScrollListener();
    }

    @Override
    public void onRefresh() {
        // Also called by UploadFile after a material is created, so the new material shows up.
        mPullToRefreshLayout.setRefreshing(true);
        flush();
        load();
    }

    /**
     * Only posts a request with the current limit and offset; the list changes when the result
     * event arrives.
     */
    private void load() {
        if (lecture == null) {
            EventBus.getDefault().post(new MaterialsService.GetMaterialsForEvent(user, event, limit, offset));
        } else {
            EventBus.getDefault().post(new MaterialsService.GetMaterialsForActivity(user, lecture, limit, offset));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotMaterials(MaterialsService.GotMaterials result) {
        // Only a non-null response with status 200 and a body counts as data; anything else shows
        // the network error.
        if (result.response != null &&
                result.response.code() == 200 &&
                result.response.body() != null) {
            List<Material> materials = result.response.body();

            if (!materials.isEmpty()) {

                // An offset of 0 marks the first page after a flush, so the list is cleared again
                // before rows are added.
                if (offset == 0) {
                    counter++;
                    adapter.setDataList(new ArrayList<Material>());
                }

                // Each received material is saved locally before it is shown.
                for (Material material : materials)
                    material.saveToBD(mainActivity);

                adapter.addDataList(materials);
                noNetwork.setVisibility(View.GONE);

                // With limit 20, the first page moves counter from 0 to 1 above, then sets offset
                // to 20 and counter to 2; the next page sets offset to 40 and counter to 3.
                this.offset = (limit * counter);
                counter++;

            } else {
                // An empty page leaves offset and counter unchanged.
                reachedEnd = true;
            }

        } else {
            SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
            noNetwork.setVisibility(View.VISIBLE);
        }

        mPullToRefreshLayout.setRefreshing(false);

        // The placeholder follows the adapter's row count, so it can show together with noNetwork
        // after a failure.
        if (adapter != null && adapter.getCount() <= 0) {
            layoutNoContent.setVisibility(View.VISIBLE);
        } else {
            layoutNoContent.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotMaterialsError(MaterialsService.GotMaterialsError result) {
        // A failed load leaves the list and paging state as they were.
        mPullToRefreshLayout.setRefreshing(false);
        SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
        noNetwork.setVisibility(View.VISIBLE);
    }

    @Override
    public Tab.Type getType() {
        return Tab.Type.MATERIAL;
    }

    @Override
    public void onTabReSelect() {
        // Re-selecting the tab scrolls the list back to the top; listView is null until the view
        // has been created.
        if (this.listView != null)
            this.listView.smoothScrollToPosition(0);
    }
}
