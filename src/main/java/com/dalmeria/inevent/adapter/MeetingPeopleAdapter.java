/*
 * Lists a meeting's people in a ListView, one row per person, with name, picture, a green or red
 * check-in status and a check-in control when the logged-in user may use it. getView decides for
 * each row whether that control appears by comparing the meeting start from DateTimeProvider with
 * the device clock, and a touch on the control calls checkIn. checkIn asks for confirmation and
 * sends the request through Meeting.checkIn with a DefAPI delegate. On success it flips the row's
 * Data, marks the matching guest in the meeting's guest JSON and saves the meeting locally. The
 * user, event and tool read in the constructor are shared by every row and every request.
 */
package com.dalmeria.inevent.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Meeting;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.provider.DateTimeProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class MeetingPeopleAdapter extends BaseAdapter {

    /**
     * One row of the list; checkIn drives the status label and is set to true locally after a
     * successful request.
     */
    public static class Data {
        public int personID;
        public String personName, personImage;
        public boolean checkIn; // false - not, true - yes
    }

    /**
     * setDataList replaces this list as a whole and stores the caller's list itself without
     * copying it, so later changes by the caller show up here.
     */
    private List<Data> dataList;

    private final ToolbarActivity activity;
    private final Meeting meeting;
    private final GlobalContents globalContents;

    // Pega valor do usuario logado e do evento atual
    private final Person user;
    private final Event event;
    private final Tool tool;

    public MeetingPeopleAdapter(ToolbarActivity activity, Meeting meeting) {
        this.activity = activity;
        this.meeting = meeting;
        this.dataList = new ArrayList<>();

        // User, event and tool are read once here, and every row and every check-in request uses
        // these values for the adapter's lifetime.
        this.globalContents = GlobalContents.getGlobalContents(activity);
        this.user = globalContents.getAuthenticatedUser();
        this.event = globalContents.getCurrentEvent();
        this.tool = GlobalContents.getTool(activity);
    }

    public void setDataList(List<Data> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public long getItemId(int i) {
        // The person's ID is used as the row ID, so two rows for the same person get the same ID.
        return this.dataList.get(i).personID;
    }

    @Override
    public Object getItem(int i) {
        return this.dataList.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view holder is used, so the views are looked up again on every call, whether the view
        // is new or recycled.
        if (convertView == null)
            convertView = this.activity.getLayoutInflater().inflate(R.layout.adapter_meeting_people, parent, false);

        TextView textName = convertView.findViewById(R.id.name);
        TextView textStatus = convertView.findViewById(R.id.iconStatus);
        ImageView picture = convertView.findViewById(R.id.personPicture);
        TextView checkIn = convertView.findViewById(R.id.personCheckIn);

        final Data data = this.dataList.get(position);

        textName.setText(data.personName);

        // verifica se já passou check-in
        Calendar dateStart = new DateTimeProvider(event, tool).getDateTimesCal(meeting).component1();
        // The meeting start as epoch milliseconds is compared with the device clock below; both
        // are absolute instants, so time zones do not shift the comparison.
        long dateTimeStart = dateStart.getTimeInMillis(); // Data inicio no tempo em milisegundos

        long currentTime = System.currentTimeMillis(); // Tempo atual em milisegundos

        // verifica se o checkIn é possivel
        // Pode ser verdadeiro se estiver no intervalo de checkIn e se o checkIn nao tiver sido realizado
        // E o usuário for participante do checkIn ou for administrador
        boolean canCheckIn = false;

        // The row must be the user's own or the user must be an admin; then the person must not be
        // checked in yet and the meeting must have started. Example: with a start at 10:00, the
        // control stays hidden at 09:59 and appears at 10:00 exactly, since the test is >=. A
        // non-admin viewing someone else's row always gets false.
        if (data.personID == user.getPersonID() || user.isAdmin()) // verifica se é participante do checkIn OU se é o administrador
            canCheckIn = !data.checkIn && // ainda não deu check-in
                         currentTime >= dateTimeStart; // tempo atual é depois da hora do inicio da reuniao

        // Hiding the control matters on recycled rows: a touch listener from an earlier bind stays
        // attached, but a view that is GONE cannot receive touches.
        checkIn.setVisibility(canCheckIn ? View.VISIBLE : View.GONE);

        // Seta evento de checkIn na caixa de status
        if (canCheckIn) {
            checkIn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acts when the finger lifts, and returning false leaves the touch unconsumed
                    // so the view's own handling still runs.
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        MeetingPeopleAdapter.this.checkIn(position, v);

                    return false;
                }
            });
        }

        // Seta visual on/off para status da reuniao
        if (data.checkIn) {
            // The label shows only the stored flag, whether or not check-in is allowed at the
            // moment.
            textStatus.setText(R.string.md_check);
            textStatus.setBackgroundResource(R.drawable.label_rounded_green);
        } else {
            textStatus.setText(R.string.md_close);
            textStatus.setBackgroundResource(R.drawable.label_rounded_red);
        }

        // Pega imagem do usuário
        this.globalContents.getImageLoader(data.personImage, picture, data.personName);

        return convertView;
    }

    /**
     * Asks for confirmation, then sends the check-in for the row at the position captured when
     * that row was bound.
     */
    private void checkIn(int position, final View view) {
        final Data data = this.dataList.get(position);

        new AlertDialog.Builder(this.activity).setTitle(R.string.text_check_in)
                .setMessage(String.format(this.activity.getString(R.string.text_check_in_confirm), data.personName))
                .setPositiveButton(R.string.buttonYes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs with the request outcome, and every branch ends by notifying the
                        // adapter so the row rebinds; after a success it loses its control and
                        // turns green.
                        Delegate delegate = new Delegate() {
                            @Override
                            public Context getContext() {
                                return null;
                            }

                            @Override
                            public void requestResults(boolean statusBool, Response<String> response, JSONObject result, String status) {

                                if (statusBool) {

                                    // Only HTTP 200 counts as success; a 403 is shown as "can't
                                    // check in now", and any other code or a failed request is
                                    // shown as a network error.
                                    if (response.code() == 200) {
                                        // Atualiza bd
                                        data.checkIn = true; // Atualiza na tela

                                        JSONArray guests = meeting.getGuests(); // Pega convidados

                                        // Marks only the first guest whose personID matches,
                                        // storing the string "1". A guest entry that fails to
                                        // parse is logged and skipped, and the loop goes on to the
                                        // next one.
                                        for (int i = 0; i <guests.length(); i++) {
                                            try {
                                                if (guests.getJSONObject(i).getInt("personID") == data.personID) {
                                                    guests.getJSONObject(i).put("checkIn", "1");
                                                    break;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // The edited guest array is written back and the meeting
                                        // is saved, so the check-in is still there when the
                                        // meeting is loaded again from the local store.
                                        meeting.setGuests(guests); // Seta convidados
                                        meeting.saveToBD(activity); // Atualiza BD

                                        SnackbarHelper.success(view, R.string.snackbar_text_youve_just_checked_in);
                                    } else {
                                        if (response.code() == 403)
                                            SnackbarHelper.error(view, R.string.snackbar_text_you_cant_checkin_now);
                                        else {
                                            // ERROR desconhecida
                                            SnackbarHelper.make(view, R.string.snackbar_text_network_error);
                                        }
                                    }
                                } else
                                    SnackbarHelper.make(view, R.string.snackbar_text_network_error);

                                MeetingPeopleAdapter.this.notifyDataSetChanged();
                            }
                        };

                        // An admin checks in the row's person for the given event. Anyone else can
                        // only reach this from their own row, so the call without a person ID is
                        // used.
                        if (user.isAdmin())
                            meeting.checkIn(user.getTokenID(), event, data.personID, new DefAPI(delegate));
                        else
                            meeting.checkIn(user.getTokenID(), new DefAPI(delegate));
                    }
                })
                .setNegativeButton(R.string.buttonNo, new DialogInterface.OnClickListener() {
                    // Declining only closes the dialog, and nothing is sent.
                    @Override
                    public void onClick(DialogInterface dialog, int which) { }
                }).create().show();
    }
}
