/*
 * Shows the lodging entry screen, used as the LODGING tab or on its own, with one button that
 * opens LodgingActivity. The button label says whether the user already has a lodging: the local
 * database is checked first for enrolled rows, and only when none exists is the server asked
 * through a LodgingEventPerson bus request, whose answer comes back to onEnrollmentVerify. The bus
 * registration lasts from that request or onResume until onDestroy, and a blocking dialog is shown
 * while the server check runs.
 */
package com.dalmeria.inevent.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalmeria.inevent.EventActivity;
import com.dalmeria.inevent.LodgingActivity;
import com.dalmeria.inevent.LodgingIntroductionActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lodging;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.listener.InEventTab;
import com.dalmeria.inevent.service.LodgingService;

import java.sql.SQLException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LodgingIntroductionFragment extends InEventFragment implements InEventTab {

    private TextView button;
    private ProgressDialog progressDialog = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lodging_introduction, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        button = view.findViewById(R.id.buttonStartLodging);
        button.setVisibility(View.VISIBLE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LodgingActivity.class);
                startActivity(intent);
                // Only the standalone intro activity is closed, so back from LodgingActivity skips
                // it; when this is a tab, its host stays open.
                if(getActivity() instanceof LodgingIntroductionActivity){
                    getActivity().finish();
                }
            }
        });


        EventActivity.screenTabTitle(GlobalContents.getTool(getActivity()),
                Tab.Type.LODGING, (ToolbarActivity) getActivity());

        // Any locally enrolled lodging settles the label with no network call; the server is asked
        // only when the database has none or its query failed.
        if( ! verifyEnrollmentOffline())
            verifyEnrollmentOnline();


    }


    @Override
    public void onResume() {
        super.onResume();
        EventBusHelper.register(EventBus.getDefault(), this);
    }

    /**
     * Registration is kept while paused, so a result that arrives while paused still
     * reaches onEnrollmentVerify. It is released in onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(EventBus.getDefault(), this);
        super.onDestroy();
    }

    /**
     * Returns true only when at least one stored lodging has enrolled set to true. A SQLException
     * is printed and treated like an empty result, so the label falls back to "start" and the
     * online check runs.
     */
    private boolean verifyEnrollmentOffline(){

        List<Lodging> lodgingList = null;
        try {
            lodgingList = ContentHelper.getDbHelper(getActivity()).getLodgingDao().queryForEq("enrolled",true);
            if( lodgingList != null && lodgingList.size() >0 ){
                button.setText(R.string.lodging_introduction_action_see);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        button.setText(R.string.lodging_introduction_action_start);

        return false;
    }

    private void verifyEnrollmentOnline(){
        GlobalContents globalContents = GlobalContents.getGlobalContents( getActivity() );
        Person person = globalContents.getAuthenticatedUser();
        Event event = globalContents.getCurrentEvent();

        // The answer arrives in onEnrollmentVerify, which also hides the dialog shown next.
        // Registered first, so an answer that comes before onResume is not lost.
        EventBusHelper.register(EventBus.getDefault(), this);
        EventBus.getDefault().post( new LodgingService.LodgingEventPerson(person.getTokenID(), event.getEventID(), person.getPersonID() ) );
        setLoading(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnrollmentVerify(LodgingService.LodgingPersonResultEvent event){

        // Only a 200 whose body has a non-null self means enrolled; any other successful reply,
        // such as one with an empty body, counts as not enrolled. Failures always show "start",
        // and a 403 adds a toast saying the user is not enrolled at this event.
        if(event.response.isSuccessful()){
            if( event.response.code() == 200 && event.response.body() != null && event.response.body().self!=null ){

                button.setText(R.string.lodging_introduction_action_see);

            }else{
                button.setText(R.string.lodging_introduction_action_start);
            }
        }else{
            if(event.response.code() == 403){
                ToastHelper.make(getString(R.string.not_enrolled_at_this_event), getActivity());
            }
            button.setText(R.string.lodging_introduction_action_start);
        }

        // Runs on every path, so the dialog shown by verifyEnrollmentOnline always closes.
        setLoading(false);
    }

    /**
     * The dialog is made once and cannot be cancelled, so the user waits for the reply; the
     * isShowing checks make repeated show or hide calls harmless.
     */
    public void setLoading(boolean loading) {

        if(progressDialog == null){
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.progress_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        if(loading) {
            if(!progressDialog.isShowing()) progressDialog.show();
        }else {
            if(progressDialog.isShowing()) progressDialog.dismiss();
        }
    }

    @Override
    public void onTabReSelect() {

    }

    @Override
    public Tab.Type getType() {
        return Tab.Type.LODGING;
    }
}
