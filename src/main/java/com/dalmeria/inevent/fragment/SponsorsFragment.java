/*
 * Shows the current event's sponsors, grouped by category, in a pull-to-refresh list that is read
 * from a local ORMLite database and refreshed from the network through EventBus. The list is first
 * filled from the database. A refresh posts a load request, and the reply reaches onLoadSponsors,
 * which hands the body to onSaveSponsors as a SaveSponsorsEvent. onSaveSponsors runs on a
 * background thread, replaces the stored sponsors and categories, then posts a SponsorsSavedEvent
 * so that onSponsorsSaved rebuilds the list on the main thread. The DAOs, event and user set in
 * onCreate, and categoryQueryBuilder set by buildSponsorsFromBD, must exist before any of these
 * handlers run. Search filters only the built category list and never touches the database.
 */
package com.dalmeria.inevent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmeria.inevent.EventActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.SponsorsAdapter;
import com.dalmeria.inevent.content.Category;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Sponsor;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.TextUtil;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.listener.InEventTab;
import com.dalmeria.inevent.service.SponsorService;
import com.dalmeria.view.HeaderListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SponsorsFragment extends InEventFragment implements SwipeRefreshLayout.OnRefreshListener,
        InEventTab {
    /**
     * Flat list from the last database read. onSaveSponsors deletes exactly these rows before
     * writing new ones, so it has to match what was last loaded.
     */
    private List<Sponsor> sponsorList;
    private View rootView = null;
    private View layoutNoContent;
    private HeaderListView listView;
    private ToolbarActivity mainActivity = null;
    private com.dalmeria.inevent.helper.SwipeRefreshLayout mPullToRefreshLayout;

    /**
     * Reassigned on every buildSponsorsFromBD call and reused by onSaveSponsors to walk every
     * stored category for deletion.
     */
    private QueryBuilder<Category, Integer> categoryQueryBuilder;
    private Dao<Sponsor, Integer> sponsorDao;
    private Dao<Category, Integer> categoryDao;
    private DatabaseHelper dh;


    /**
     * Grouped data shown by the adapter and searched by queryForSponsor. It starts as an empty
     * list, so size checks made before the first build still work.
     */
    private List<SponsorsAdapter.Category> categoryList = new ArrayList<>();
    private SponsorsAdapter adapter;
    private Person user;
    private Event event;
    private GlobalContents globalContents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The event and user are read once here. onRefresh needs both, and buildSponsorsFromBD
        // filters rows by the event's ID.
        dh = ContentHelper.getDbHelper(getActivity());
        globalContents = GlobalContents.getGlobalContents(getActivity());
        event = globalContents.getCurrentEvent();
        user = globalContents.getAuthenticatedUser();
        mainActivity = (ToolbarActivity) getActivity();

        // A failure here is only logged, and the DAOs are then left null.
        try {
            sponsorDao = dh.getSponsorDao();
            categoryDao = dh.getCategoryDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_sponsors, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registration happens before the refresh at the end of this method, so replies to that
        // load request reach the handlers. onResume registers again and onPause unregisters.
        EventBusHelper.register(EventBus.getDefault(), this);

        EventActivity.screenTabTitle(GlobalContents.getTool(mainActivity), Tab.Type.SPONSOR, mainActivity);

        // The list is found by its view tag, not by an id.
        listView = rootView.findViewWithTag("listView");
        layoutNoContent = rootView.findViewById(R.id.layoutNoContent);
        ImageView imagePlaceholder = rootView.findViewById(R.id.imagePlaceholder);
        TextView textTitle = rootView.findViewById(R.id.textTitle);
        TextView textMessage = rootView.findViewById(R.id.textMessage);

        imagePlaceholder.setBackgroundResource(R.drawable.sponsors_empty);
        textTitle.setText(R.string.text_no_content_sponsors_title);
        textMessage.setText(R.string.text_no_content_sponsors_message);


        mPullToRefreshLayout = (com.dalmeria.inevent.helper.SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setScrollView(listView);

        GlobalContents.setSwipeRefreshColors(mPullToRefreshLayout);

        // Builds categoryList from the database before the adapter is created, so cached sponsors
        // show at once.
        buildSponsorsFromBD();
        adapter = new SponsorsAdapter(categoryList, mainActivity);
        listView.setAdapter(adapter);

        globalContents = GlobalContents.getGlobalContents(mainActivity);

        // With cached data the reload runs without showing the spinner. With an empty list the
        // spinner is shown while the first load runs.
        if (categoryList.size() > 0) {
            refresh(false);
        } else {
            refresh(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mainActivity = (ToolbarActivity) getActivity();

        EventBusHelper.register(EventBus.getDefault(), this);
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBusHelper.unregister(EventBus.getDefault(), this);
    }


    /*
     * ********************************
     * 	DATA OPERATIONS
     * ********************************
     */
    private void buildSponsorsFromBD() {
        // Starting from an empty list means a failed query leaves no rows instead of stale ones.
        sponsorList = new ArrayList<>();

        try {
            // Kept in the field because onSaveSponsors later iterates it to delete every category.
            categoryQueryBuilder = categoryDao.queryBuilder();
            //Second sort by companyName
            sponsorList = sponsorDao
                    .queryBuilder()
                    .join(categoryQueryBuilder)
                    .orderBy("category_id", true)
                    .orderBy("companyName", true)
                    .where()
                    .eq("eventID", event.getEventID())
                    .query();

            // remove duplicates and load right categories in sponsors
            Set<Sponsor> uniqueSponsors = new HashSet<>(sponsorList);
            // Duplicates are merged as judged by Sponsor's equals. Each remaining sponsor then
            // gets the category row read by its id, so the grouping works with the complete
            // category.
            for (Sponsor uniqueSponsor : uniqueSponsors) {
                uniqueSponsor.setCategory(categoryDao.queryForId(uniqueSponsor.getCategory().getId()));
            }

            sponsorList = new ArrayList<>(uniqueSponsors);
        } catch (SQLException e) { }

        // Guards the grouping call against a null query result.
        if (sponsorList == null) {
            sponsorList = new ArrayList<>();
        }

        // The grouped result replaces categoryList but is not pushed to the adapter here; callers
        // do that.
        categoryList = SponsorsAdapter.mountSponsorsByCategory(sponsorList);
    }


    /*
     * ********************************
     * 	REFRESH LOGIC
     * ********************************
     */
    private void refresh(boolean manual) {
        // Only the spinner depends on the flag; both paths run the same reload.
        if (manual)
            mPullToRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Replies arrive as events handled by onLoadSponsors or onSponsorsError, using the token
        // and event fetched in onCreate.
        EventBus.getDefault().post(
            new SponsorService.LoadSponsorListEvent(user.getTokenID(), event)
        );
    }

    /**
     * receives the response from the sponsor service with the sponsors
     * @param result
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadSponsors(SponsorService.SponsorListEvent result) {
        // A null body counts as a network failure: the user sees a snackbar and the spinner stops.
        // Any other body is handed to the background handler, which keeps the database writes off
        // the main thread.
        if (result.response.body() == null) {
            SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);

            if (mPullToRefreshLayout != null) {
                mPullToRefreshLayout.setRefreshing(false);
            }
        } else {
            EventBus.getDefault().post(new SaveSponsorsEvent(result.response.body()));
        }
    }

    /**
     * save list of sponsors in database
     * @param result
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveSponsors(SaveSponsorsEvent result) {
        // This local name shadows the field. The local holds the new server data, while
        // this.sponsorList holds the rows to delete.
        List<JsonResponse> sponsorList = result.sponsorList;

        try {
            // Old data is wiped first: every sponsor from the last read, then every category. If
            // that fails, the saved event is still posted, so the UI rebuilds from whatever
            // remains and stops refreshing.
            CloseableIterator<Category> iterator = categoryQueryBuilder.iterator();

            for(Sponsor sponsor : this.sponsorList){
                sponsorDao.delete(sponsor);
            }

            while(iterator.hasNext()) {
                Category category = iterator.next();
                categoryDao.delete(category);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            EventBus.getDefault().post(new SponsorsSavedEvent());
            return;
        }

        // Each response item carries one category, with its name under "category" and its position
        // under "index", plus a "sponsors" array. The category is upserted and each sponsor is
        // saved linked to it.
        for (JsonResponse response : sponsorList) {
            JsonArray arrSponsors = response.self.get("sponsors").getAsJsonArray();

            for (int i=0; i < arrSponsors.size(); i++) {
                String nameCategory = response.self.get("category").getAsString();
                int indexCategory = response.self.get("index").getAsInt();

                Category cate=new Category(indexCategory, nameCategory);

                try {
                    categoryDao.createOrUpdate(cate);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                for (JsonElement jsonEle : response.self.get("sponsors").getAsJsonArray()) {
                    Sponsor sponsor = new Sponsor(jsonEle.getAsJsonObject());
                    sponsor.setCategory(cate);
                    sponsor.saveToBD(getActivity());
                }
            }
        }

        // Tells the main thread to rebuild the list from the database.
        EventBus.getDefault().post(new SponsorsSavedEvent());
    }

    /**
     * refresh the list view based on the sponsors saved in database
     * @param result
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSponsorsSaved(SponsorsSavedEvent result) {
        // Reads back what onSaveSponsors stored. This also resets sponsorList and
        // categoryQueryBuilder for the next save.
        buildSponsorsFromBD();

        // Sponsors are counted rather than categories, because a category can hold none. For
        // example, two categories with 0 and 3 sponsors give a count of 3, so the list is shown.
        int sponsorsCount = 0;

        for (SponsorsAdapter.Category category : categoryList) {
            sponsorsCount = sponsorsCount + category.sponsorList.size();
        }

        if (sponsorsCount == 0) {
            layoutNoContent.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            layoutNoContent.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        // The adapter gets the full, unfiltered list, so any search filter in effect is dropped.
        adapter.setDataSet(categoryList);

        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshing(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSponsorsError(SponsorService.SponsorErrorEvent result) {
        // A service error is shown like a null body: a snackbar, and the spinner stops if the
        // layout exists.
        SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);

        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Posted by onSaveSponsors when saving ends, whether or not it succeeded.
     */
    public class SponsorsSavedEvent { }
    /**
     * Carries the server's response items from the main-thread handler to the background saver.
     */
    public class SaveSponsorsEvent {
        public List<JsonResponse> sponsorList;

        public SaveSponsorsEvent(List<JsonResponse> list) {
            sponsorList = list;
        }
    }


    /*
     * ******************************************
     * NAVIGATION AND MENU
     * ******************************************
     */
    @Override
    public Tab.Type getType() {
        return Tab.Type.SPONSOR;
    }

    @Override
    public void onTabReSelect() {
        // Reselecting the tab scrolls back to the first row, if the inner list exists.
        if (listView != null) {
            if (listView.getListView() != null) {
                listView.getListView().smoothScrollToPosition(0);
            }
        }
    }


    /**
     * *********************************
     * SEARCH METHODS
     * *********************************
     */
    private String query = new String("");

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);

        // The search view lives in the activity's layout; this fragment only binds its menu item,
        // hint and listener.
        MaterialSearchView searchView = getActivity().findViewById(R.id.search_view);
        searchView.setMenuItem(menu.findItem(R.id.action_search));
        searchView.setHint(getString(R.string.action_search));
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                query = s;
                // Each keystroke and each submit refilters the list with the current text.
                queryForSponsor();

                GlobalContents.dismissKeyboard(mainActivity);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                query = s;
                queryForSponsor();
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * search all sponsors in the list based on the query
     * a sponsor is selected based on its company name
     */
    private void queryForSponsor() {
        // Does nothing until categoryList is built and non-empty.
        if (this.categoryList == null)
            return;

        if(this.categoryList.size() > 0) {
            List<SponsorsAdapter.Category> categoryList = new ArrayList<>();
            // The query and each company name are both lowercased and passed through
            // removeAccentuation, so matching ignores case. For example, the query "ACME" becomes
            // "acme" and matches "Acme Corp".
            this.query = TextUtil.removeAccentuation(this.query.toLowerCase());

            for (SponsorsAdapter.Category category : this.categoryList) {
                // Each category is copied with only its matching sponsors. A category with no
                // match stays in the result with an empty list, and an empty query matches every
                // name.
                SponsorsAdapter.Category cat = new SponsorsAdapter.Category();
                cat.name = category.name;
                cat.sponsorList = new ArrayList<>();

                for(Sponsor sponsor : category.sponsorList){
                    String nameSponsor = sponsor.getCompanyName().toLowerCase();
                    nameSponsor = TextUtil.removeAccentuation(nameSponsor);

                    if(nameSponsor.contains(this.query))
                        cat.sponsorList.add(sponsor);
                }
                categoryList.add(cat);
            }
            // Only the adapter's data changes. The field keeps every sponsor, so the next search
            // starts from the full list.
            adapter.setDataSet(categoryList);
        }
    }
}
