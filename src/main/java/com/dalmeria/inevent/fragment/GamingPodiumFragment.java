/*
 * Shows the current event's gamification leaderboard for the authenticated user in a
 * pull-to-refresh list. onCreate reads the event and the user from GlobalContents. onViewCreated
 * sets up the adapter, the empty-state panel and the toolbar, registers on the default EventBus,
 * posts a LoadGamificationLeaderboard request and shows a progress dialog. The reply comes back on
 * the main thread as either GamificationLeaderboardLoaded or LoadGamificationLeaderboardError, and
 * both handlers clear the dialog and the refresh spinner. A pull gesture posts the same request
 * again; onResume registers the fragment and onStop unregisters it, so replies are received only
 * between those calls.
 */
package com.dalmeria.inevent.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.GamingPodiumAdapter;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.RecyclerRefreshView;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.service.GamingService;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GamingPodiumFragment extends Fragment implements RecyclerRefreshLayout.OnRefreshListener{
    public static final String TAG = "GamingPodiumFragment";

    /**
     * Read once in onCreate and sent unchanged with every leaderboard request, including each
     * refresh.
     */
    private Event event;
    private Person user;

    private GamingPodiumAdapter gamingPodiumAdapter;

    private RecyclerRefreshLayout pullToRefreshLayout;
    /**
     * Shown only for the first load; later refreshes use the pull-to-refresh spinner instead.
     */
    private ProgressDialog progressDialogLoading;
    /**
     * Made visible only after a successful reply that yields no usable rows.
     */
    private View layoutNoContent;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        GlobalContents globalContents = GlobalContents.getGlobalContents(getActivity());
        this.event = globalContents.getCurrentEvent();
        this.user = globalContents.getAuthenticatedUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gaming_podium, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gamingPodiumAdapter  = new GamingPodiumAdapter(getActivity());

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        pullToRefreshLayout = view.findViewById(R.id.pullToRefreshLayout);
        RecyclerRefreshView.setRefreshViewForRecyclerView(pullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        layoutNoContent = view.findViewById(R.id.layoutNoContent);
        ImageView imagePlaceholder = view.findViewById(R.id.imagePlaceholder);
        TextView textTitle = view.findViewById(R.id.textTitle);
        TextView textMessage = view.findViewById(R.id.textMessage);

        // Fills the empty-state panel with ranking texts up front; whether it shows is decided
        // later in the reply handler.
        imagePlaceholder.setBackgroundResource(R.drawable.ranking_empty);
        textTitle.setText(R.string.Ranking);
        textMessage.setText(R.string.text_empty_raking_gamification);

        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(gamingPodiumAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        if(getActivity() instanceof ToolbarActivity) {
            ToolbarActivity activity = (ToolbarActivity) getActivity();

            // use the fragment's toolbar as the activity's action bar
            activity.setSupportActionBar((Toolbar) view.findViewById(R.id.toolbar));

            // show back button on toolbar
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }

        // Registered before the request, so a reply that comes before onResume is not lost.
        EventBusHelper.register(EventBus.getDefault(), this);
        EventBus.getDefault().post(new GamingService.LoadGamificationLeaderboard(user, event));

        progressDialogLoading = new ProgressDialog(getContext());
        progressDialogLoading.setMessage(getString(R.string.progress_please_wait));
        progressDialogLoading.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGamificationLeaderboardLoaded(GamingService.GamificationLeaderboardLoaded gamificationLeaderboardLoaded){
        // Success needs a non-null event, HTTP 200 and a non-null body. Anything else, such as a
        // 500 or a 200 with a null body, only shows the network-error snackbar and leaves the
        // previous list on screen.
        if(gamificationLeaderboardLoaded != null && gamificationLeaderboardLoaded.response.code() == 200 && gamificationLeaderboardLoaded.response.body() != null) {
            List<JsonResponse> list = gamificationLeaderboardLoaded.response.body();
            List<GamingPodiumAdapter.Data> dataList = new ArrayList<>();
            // Entries whose self is null are skipped, but i is still the index in the raw
            // response, so positions can have gaps: if entry 1 has no self, the rows carry 0 and
            // 2.
            for(int i = 0; i<list.size(); i++){
                if(list.get(i).self != null) {
                    JsonObject self = list.get(i).self.getAsJsonObject();

                    // Each field has its own fallback when the key is missing: an empty string for
                    // text, and null for points, so an absent score stays distinct from 0.
                    String name = "";
                    Long points = null;
                    String image = "";
                    String headline = "";

                    if(self.has("name")){
                        name = self.get("name").getAsString();
                    }

                    if(self.has("points")){
                        points = self.get("points").getAsLong();
                    }

                    if(self.has("image")){
                        image = self.get("image").getAsString();
                    }

                    if(self.has("headline")){
                        headline = self.get("headline").getAsString();
                    }

                    // The Data constructor takes name, headline, points, index and image in that
                    // order, so headline comes before points.
                    dataList.add(new GamingPodiumAdapter.Data(name,headline, points, i,image));
                }
            }

            // The empty-state panel is only updated here, on a successful reply; a failed reply
            // leaves it as it was.
            if(dataList.size() == 0){
                layoutNoContent.setVisibility(View.VISIBLE);
            } else {
                layoutNoContent.setVisibility(View.GONE);
            }

            gamingPodiumAdapter.setDataList(dataList);

        } else {
            SnackbarHelper.error(getView(), R.string.toastNetworkError);
        }

        // The isShowing check makes replies to later refreshes, which arrive after the first
        // dismissal, skip the dismiss.
        if (progressDialogLoading != null && progressDialogLoading.isShowing()) {
            progressDialogLoading.dismiss();
        }
        // Stops the spinner on every reply, even for the first load where no refresh was started.
        pullToRefreshLayout.setRefreshing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadGamificationLeaderboardError(GamingService.LoadGamificationLeaderboardError loadGamificationLeaderboardError){
        // Same clean-up as the failure branch of the success handler; the list is left untouched.
        SnackbarHelper.error(getView(), R.string.toastNetworkError);
        if (progressDialogLoading != null && progressDialogLoading.isShowing()) {
            progressDialogLoading.dismiss();
        }
        pullToRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again after onStop unregistered, so coming back to the screen restores
        // delivery; replies posted while stopped are not received.
        EventBusHelper.register(EventBus.getDefault(), this);
    }

    @Override
    public void onStop() {
        EventBusHelper.unregister(EventBus.getDefault(), this);
        super.onStop();
    }

    @Override
    public void onRefresh() {
        refresh(true);
    }

    /**
     * With true, the spinner is shown before posting; with false, the request goes out with no
     * indicator. onRefresh is the only caller and always passes true.
     */
    private void refresh(boolean circularProgess){
        if(circularProgess) {
            pullToRefreshLayout.setRefreshing(true);
        }
        EventBus.getDefault().post(new GamingService.LoadGamificationLeaderboard(user, event));
    }
}
