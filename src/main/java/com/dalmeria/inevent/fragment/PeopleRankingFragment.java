/*
 * Loads and shows the engagement ranking of the current event's people. onCreate reads the event
 * and user once, and onViewCreated builds the list and the pull-to-refresh layout, then starts the
 * first load. onRefresh sends the request through DefAPI, and the delegate's requestResults either
 * fills the adapter from parseRanking's rows or shows a network snackbar. The loading flag is
 * shared between onRefresh and that callback, so only one request is out at a time. onRefresh
 * touches pullToRefreshLayout, so it must not run before onViewCreated has set it.
 */
package com.dalmeria.inevent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.PeopleRankingAdapter;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.SwipeRefreshLayout;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.network.HttpClientHelper;
import com.dalmeria.view.DividerItemDecoration;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Engagement ranking of the people of the current event, best first. Each row shows the person's
 * picture, name and engagement (a fraction from 0 to 1) as a percentage.
 */
public class PeopleRankingFragment extends Fragment implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "PeopleRankingFragment";

    private Event event;
    private Person user;

    private PeopleRankingAdapter adapter;
    private SwipeRefreshLayout pullToRefreshLayout;
    private View textEmpty;

    /**
     * Set while a request is out, so a pull does not send a second one.
     */
    private boolean loading = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The event and user are read only here, so a later change of the current event is seen
        // only when the fragment is created again.
        GlobalContents globalContents = GlobalContents.getGlobalContents(getActivity());
        event = globalContents.getCurrentEvent();
        user = globalContents.getAuthenticatedUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the view to the fragment manager.
        return inflater.inflate(R.layout.fragment_people_ranking, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new adapter is made for each new view, so the list stays empty until the first reply
        // arrives.
        adapter = new PeopleRankingAdapter(getActivity());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, R.drawable.divider));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        textEmpty = view.findViewById(R.id.textEmpty);

        pullToRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefreshLayout);
        // Pull-to-refresh only starts when the list is scrolled to the top.
        pullToRefreshLayout.setScrollView(recyclerView);
        pullToRefreshLayout.setOnRefreshListener(this);
        GlobalContents.setSwipeRefreshColors(pullToRefreshLayout);

        // The first load runs as soon as the view exists, and it needs the refresh layout set just
        // above.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // A pull has already shown the spinner, so it is stopped here even when no request is
        // sent. Without a current event there is no eventID to ask for.
        if (loading || event == null) {
            pullToRefreshLayout.setRefreshing(false);
            return;
        }
        loading = true;
        pullToRefreshLayout.setRefreshing(true);

        final DefAPI api = new DefAPI(new Delegate() {
            @Override
            public Context getContext() {
                return getActivity();
            }

            @Override
            public void requestResults(boolean hasInternet, Response<String> response, JSONObject result, String value) {
                // The flag is cleared before the view check, so a reply that arrives after the
                // view is gone still lets a later refresh run.
                loading = false;

                // The view may be gone when the answer arrives.
                if (getView() == null) {
                    return;
                }
                pullToRefreshLayout.setRefreshing(false);

                // No connection, a missing response and any code other than 200 all get the same
                // snackbar, and the adapter keeps its previous rows.
                if (hasInternet && response != null && response.code() == HttpURLConnection.HTTP_OK) {
                    List<JsonResponse> ranking = parseRanking(response.body());
                    adapter.setDataList(ranking);
                    // A body that fails to parse also yields an empty list, so it shows the empty
                    // text rather than the error snackbar.
                    textEmpty.setVisibility(ranking.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    SnackbarHelper.make(getView(), R.string.snackbar_text_network_error);
                }
            }
        });

        // person.ranking.find: data[] of {name, image, engagement}, best first.
        final HttpClientHelper client = new HttpClientHelper(DefAPI.HOST);
        client.addParamForGet("action", "person.ranking.find");
        // Without an authenticated user the request is sent with no tokenID.
        if (user != null) {
            client.addParamForGet("tokenID", user.getTokenID());
        }
        client.addParamForGet("eventID", String.valueOf(event.getEventID()));

        // The reply comes back through the delegate given to DefAPI above, to requestResults.
        api.newRequest(client, 0, api.getDelegateReceiver());
    }

    /**
     * Reads the "data" array of the reply. Entries that are not objects are skipped; a missing name
     * or image becomes "" and a missing engagement 0, since the adapter reads all three.
     */
    private static List<JsonResponse> parseRanking(String body) {
        List<JsonResponse> ranking = new ArrayList<>();
        try {
            // If the body is not JSON, its top level is not an object, or "data" is not an array,
            // the exception is caught below. The method then returns the rows added before the
            // failure.
            JsonArray data = new JsonParser().parse(body).getAsJsonObject().getAsJsonArray("data");
            if (data == null) {
                return ranking;
            }
            for (JsonElement element : data) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject self = element.getAsJsonObject();
                // Keys are filled in place, and a JSON null counts as missing. For example,
                // {"name":"A","engagement":null} becomes {"name":"A","engagement":0,"image":""}.
                if (!hasValue(self, "name")) self.addProperty("name", "");
                if (!hasValue(self, "image")) self.addProperty("image", "");
                if (!hasValue(self, "engagement")) self.addProperty("engagement", 0);
                ranking.add(new JsonResponse(self));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ranking;
    }

    private static boolean hasValue(JsonObject object, String key) {
        // True only when the key is present and not JSON null, so a present empty string counts as
        // a value.
        return object.has(key) && !object.get(key).isJsonNull();
    }
}
