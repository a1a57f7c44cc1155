/*
 * Shows one lodging: its name, the people in it and an action button whose role depends on
 * enrollment, capacity and whether the screen was opened from an invite. A cached copy is read
 * from the local database by ID and drawn at once, then replaced by the server copy that
 * reloadLodging requests over the EventBus and loadedLodging receives. Bind, invite-confirm and
 * dismiss requests are posted with this class name as their source, and each success handler
 * ignores results carrying a different source. The menu reference is kept so the dismiss item can
 * be shown or hidden whenever enrollment changes.
 */
package com.dalmeria.inevent.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.PersonActivity;
import com.dalmeria.inevent.ProfileActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.BaseRecyclerAdapter;
import com.dalmeria.inevent.adapter.LodgingInnerAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lodging;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.service.LodgingService;
import com.dalmeria.view.DividerItemDecoration;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LodgingInnerFragment extends Fragment {

    /**
     * Null until the cache lookup or the server reply fills it; populateView and the action
     * handlers read it without a null check, so they are only reached after one of those has set
     * it.
     */
    private Lodging lodging;

    private GlobalContents globalContents;
    private Person user;

    private TextView buttonAction;
    private LodgingInnerAdapter lodgingInnerAdapter;

    private Menu menu;

    private ProgressDialog progressDialog;
    /**
     * Both flags come from the launching intent; "reload" skips the database copy, and "invited"
     * changes what the action button does and lets it show on a full lodging.
     */
    private boolean reload=false;
    private boolean invited=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globalContents = GlobalContents.getGlobalContents(getActivity());
        user = globalContents.getAuthenticatedUser();
        setHasOptionsMenu(true);

        reload = getActivity().getIntent().getBooleanExtra("reload",false);
        invited = getActivity().getIntent().getBooleanExtra("invited",false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lodging_inner, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // With reload set, the cached copy is not trusted and nothing is drawn until the server
        // answers. Otherwise a cached copy, if found, is drawn first, and the server copy redraws
        // the screen when it arrives.
        if(reload){
            reloadLodging();
        }else {
            loadLodgingFromState(savedInstanceState);

            if (lodging != null) {
                populateView();
            }

            reloadLodging();
        }

    }

    /**
     * Called once for the cached copy and again for each server reply, so every step must be safe
     * to repeat; a fresh adapter replaces the old one each time.
     */
    private void populateView() {
        View view = getView();

        if(view == null) return;

        ((ToolbarActivity)getActivity()).getSupportActionBar().setTitle( lodging.getName() );

        lodgingInnerAdapter = new LodgingInnerAdapter();

        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        // The check stops repeated calls from stacking another divider decoration onto the list.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(lodgingInnerAdapter);
        lodgingInnerAdapter.setOnClickListener(new BaseRecyclerAdapter.OnClickListener<LodgingInnerAdapter.ViewHolder>() {
            @Override
            public void onItemClick(View view, LodgingInnerAdapter.ViewHolder viewHolder) {

                Intent intent;
                // Tapping yourself opens your own profile; anyone else opens their person screen
                // keyed by personID.
                if(viewHolder.person.getPersonID() == globalContents.getAuthenticatedUser().getPersonID() ){
                    intent = new Intent(getActivity(),ProfileActivity.class);
                }else {
                    intent = new Intent(getActivity(), PersonActivity.class);
                    intent.putExtra("personID", viewHolder.person.getPersonID());
                }
                getActivity().startActivity(intent);
                GlobalContents.slideTransitionBegin(getActivity());

            }
        });

        populateAdapter();

        buttonAction = view.findViewById(R.id.buttonAction);

        // Starts from hidden so that only the enrolled branch below turns the dismiss item back
        // on.
        if(menu!=null)
            menu.findItem(R.id.action_dismiss).setVisible(false);

        if( lodging.isEnrolled() ){
            buttonAction.setVisibility(View.GONE);
            if(menu!=null)
                menu.findItem(R.id.action_dismiss).setVisible(true);
        }else if(lodging.getCapacity() <= lodging.getSubscriptions() && !invited ){
            buttonAction.setVisibility(View.GONE);
        }else {

            buttonAction.setVisibility(View.VISIBLE);

        }

        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Invited users confirm the existing invitation; everyone else asks to bind to the
                // lodging.
                if(!invited)
                    handleBind();
                else handleInviteConfirm();
            }
        });



    }

    /**
     * lodging.getPeople() holds a JSON array string. Each element becomes a Person plus a
     * confirmed flag, which is true only when its "confirmed" field equals 1, so 0 or 2 both read
     * as unconfirmed. A missing field or a non-array string throws here.
     */
    public void populateAdapter(){

        List<LodgingInnerAdapter.Data> dataList = new ArrayList<>();

        JsonParser jsonParser = new JsonParser();
        JsonArray people = jsonParser.parse(lodging.getPeople()).getAsJsonArray();
        for(int i = 0; i < people.size(); i++){
            Person person = new Person( people.get(i).getAsJsonObject() );
            dataList.add( new LodgingInnerAdapter.Data(
                            person,
                            people.get(i).getAsJsonObject().get("confirmed").getAsInt() == 1
                    )
            );
        }

        lodgingInnerAdapter.setDataList( dataList );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receives bus events only while resumed, apart from the earlier registration that
        // reloadLodging makes.
        EventBusHelper.register( EventBus.getDefault(), this );
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusHelper.unregister( EventBus.getDefault(), this );
    }

    private void reloadLodging(){

        // The server request is keyed by the intent's ID, not by the cached lodging, so a missing
        // ID (-1) closes the screen.
        int lodgingID = getActivity().getIntent().getIntExtra("lodgingID", -1);
        if(lodgingID == -1){
            getActivity().finish();
            return;
        }

        // The answer arrives in loadedLodging or in the LodgingErrorEvent handlers. Registered
        // first, so an answer that comes before onResume is not lost.
        EventBusHelper.register( EventBus.getDefault(), this );
        EventBus.getDefault().post(new LodgingService.LodgingEvent(user.getTokenID(),lodgingID));
        setLoading(true);
    }

    /**
     * A reply counts only when it is successful and has a body; anything else shows a network
     * error and closes the screen. The server copy is saved to the database so the next cache read
     * and the offline enrollment checks see it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadedLodging(LodgingService.LodgingResultEvent event) {

        setLoading(false);

        if (event.response.body() != null && event.response.isSuccessful()) {
            lodging = new Lodging(event.response.body().self);
            lodging.saveToBD(getActivity());
            populateView();
        }else{
            SnackbarHelper.make(getView(), R.string.snackbar_text_network_error);
            getActivity().finish();
        }

    }

    /**
     * Both this and onLoadLodgingError subscribe to LodgingErrorEvent, so one error both hides the
     * dialog and closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadLodgingError(LodgingService.LodgingErrorEvent event) {
        setLoading(false);
        SnackbarHelper.make(getView(),R.string.snackbar_text_network_error);
        getActivity().finish();
    }

    /**
     * Replaces the progressDialog field, so setLoading and dismissProgressDialog act on this
     * newest dialog.
     */
    private void buildProgressDialog(){
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.progress_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

    }
    private void dismissProgressDialog(){
        if(progressDialog != null)
            progressDialog.dismiss();

    }

    /**
     * Each request sends the user's token, the lodging ID and this class name; the name comes back
     * as event.source and lets the handlers below skip results meant for other screens.
     */
    private void handleBind(){
        buildProgressDialog();
        EventBus.getDefault().post(new LodgingService.LodgingBindEvent(globalContents.getAuthenticatedUser().getTokenID(), lodging.getLodgingID(), getClass().getName()));
    }

    private void handleInviteConfirm(){
        buildProgressDialog();
        EventBus.getDefault().post(new LodgingService.LodgingInviteConfirmEvent(globalContents.getAuthenticatedUser().getTokenID(), lodging.getLodgingID(), getClass().getName()));
    }

    private void handleDismiss(){
        buildProgressDialog();
        EventBus.getDefault().post(new LodgingService.LodgingDismissEvent(globalContents.getAuthenticatedUser().getTokenID(), lodging.getLodgingID(), getClass().getName()));
    }

    /**
     * On success the activity result becomes RESULT_OK so the caller can refresh. The user is
     * added to the list at once while the reload fetches the full server copy. 406 means already
     * enrolled, 409 means full, and any other failure is a network error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLodgingBindSuccess(LodgingService.LodgingBindSuccessEvent event){
        if(!event.source.equals(getClass().getName())) return;

        if(event.response.isSuccessful()) {
            SnackbarHelper.success(((ToolbarActivity)getActivity()).coordinatorLayout, R.string.snackbar_text_success_generic);

            // Set before reloading, so it stays even if the later reload fails and closes the
            // screen.
            getActivity().setResult(Activity.RESULT_OK);
            reloadLodging();
            lodgingInnerAdapter.addAuthenticatedUser( globalContents.getAuthenticatedUser() );

            buttonAction.setVisibility(View.GONE);
            if(menu!=null)
                menu.findItem(R.id.action_dismiss).setVisible(true);
        }else{
            if(event.response.code() == 406){
                SnackbarHelper.error(((ToolbarActivity)getActivity()).coordinatorLayout, R.string.snackbar_text_already_enrolled_lodging);
            }else if(event.response.code() == 409 ){
                SnackbarHelper.error(((ToolbarActivity)getActivity()).coordinatorLayout, R.string.snackbar_text_lodging_full);
            }else{
                SnackbarHelper.make(((ToolbarActivity)getActivity()).coordinatorLayout,R.string.snackbar_text_network_error);
            }
        }

        dismissProgressDialog();
    }

    /**
     * Same status handling as a bind, but without setting an activity result or adding the user to
     * the list ahead of the reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLodgingInviteConfirmSuccess(LodgingService.LodgingInviteConfirmSuccessEvent event){
        if(!event.source.equals(getClass().getName())) return;

        if(event.response.isSuccessful()) {
            SnackbarHelper.success(((ToolbarActivity)getActivity()).coordinatorLayout, R.string.snackbar_text_success_generic);
            reloadLodging();
            buttonAction.setVisibility(View.GONE);

            if(menu!=null)
                menu.findItem(R.id.action_dismiss).setVisible(true);
        }else{
            if(event.response.code() == 406){
                SnackbarHelper.error(((ToolbarActivity)getActivity()).coordinatorLayout, R.string.snackbar_text_already_enrolled_lodging);
            }else if(event.response.code() == 409 ){
                SnackbarHelper.error(((ToolbarActivity)getActivity()).coordinatorLayout, R.string.snackbar_text_lodging_full);
            }else{
                SnackbarHelper.make(((ToolbarActivity)getActivity()).coordinatorLayout,R.string.snackbar_text_network_error);
            }
        }

        dismissProgressDialog();
    }

    /**
     * On success the cached lodging is marked not enrolled and saved before the reload, so the
     * database already shows the user has left, which the enrolled-row query in
     * LodgingIntroductionFragment reads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLodgingDismissSuccess(LodgingService.LodgingDismissSuccessEvent event){
        if(!event.source.equals(getClass().getName())) return;

        if(event.response.isSuccessful()) {
            SnackbarHelper.success(((ToolbarActivity)getActivity()).coordinatorLayout, R.string.snackbar_text_success_generic);
            if(lodging!=null){
                lodging.setEnrolled(false);
                lodging.saveToBD(getActivity());
            }
            reloadLodging();
            buttonAction.setVisibility(View.VISIBLE);

            if(menu!=null)
                menu.findItem(R.id.action_dismiss).setVisible(false);
        }else{
            SnackbarHelper.make(((ToolbarActivity)getActivity()).coordinatorLayout,R.string.snackbar_text_network_error);
        }

        dismissProgressDialog();

    }

    /**
     * Paired with loadLodgingError; this half closes any dialog left open by a bind, confirm or
     * dismiss request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadLodgingError(LodgingService.LodgingErrorEvent event){
        dismissProgressDialog();
        SnackbarHelper.make(((ToolbarActivity)getActivity()).coordinatorLayout, R.string.snackbar_text_network_error);
    }

    /**
     * A saved state wins over the intent, so a recreated fragment reloads the same lodging. Any
     * failure (no ID, a database error, no row) finishes the activity.
     */
    private void loadLodgingFromState(Bundle savedInstanceState) {

        int lodgingID = -1;
        if (savedInstanceState != null) {
            lodgingID = savedInstanceState.getInt("lodgingID", -1);
        } else if (getActivity().getIntent() != null) {
            lodgingID = getActivity().getIntent().getIntExtra("lodgingID", -1);
        }

        if (lodgingID == -1) {
            getActivity().finish();
            return;
        }

        try {
            lodging = ContentHelper.getDbHelper(getActivity()).getLodgingDao().queryForId(lodgingID);
        }catch (Exception e){
            getActivity().finish();
        }

        if(lodging == null) {
            getActivity().finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the intent's ID rather than the loaded lodging's, so the saved value is -1
        // whenever the intent had none.
        outState.putInt("lodgingID", getActivity().getIntent().getIntExtra("lodgingID", -1));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_lodging_inner,menu);
        // Kept so populateView and the result handlers can toggle the dismiss item after the menu
        // exists; if the lodging is still null here, the item keeps its menu-file visibility until
        // populateView sets it.
        this.menu = menu;

        if(lodging != null && !lodging.isEnrolled() )
            menu.findItem(R.id.action_dismiss).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_dismiss) {

            handleDismiss();


            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the dialog only if none exists, so it may reuse one made by buildProgressDialog;
     * showing and dismissing act on whichever dialog the field holds.
     */
    public void setLoading(boolean loading) {

        if(progressDialog == null){
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.progress_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        if(loading) {
            progressDialog.show();
        }else {
            progressDialog.dismiss();
        }
    }
}
