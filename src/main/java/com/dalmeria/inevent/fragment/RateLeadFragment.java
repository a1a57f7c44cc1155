/*
 * Lets a sponsor give a star rating to a lead whose name, headline and photo URL arrive as
 * fragment arguments. Pressing Done posts a qualify-lead event with the rating, the lead's ID, the
 * current event and the signed-in user. The subscriber methods show the outcome in a snackbar, and
 * a success also navigates back. They only receive replies between onResume and onPause.
 */
package com.dalmeria.inevent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.service.SponsorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RateLeadFragment extends Fragment {
    public static final String TAG = "com.dalmeria.inevent.fragment.RateLeadFragment";

    public static final String NAME_ARG = "name";
    public static final String HEADLINE_ARG = "headLine";
    public static final String PHOTO_URL_ARG = "photoUrl";
    public static final String PERSON_ID_ARG = "personId";

    /**
     * Set from the arguments in onCreateView; a missing "personId" argument becomes 0.
     */
    private Integer personId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_rate_lead, container, false);

        ((Button) rootView.findViewById(R.id.btnDone)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnDoneClick();
            }
        });

        TextView txtRateHeader = rootView.findViewById(R.id.txtRateHeader);
        TextView txtHeadline = rootView.findViewById(R.id.txtHeadline);
        ImageView imgPhoto = rootView.findViewById(R.id.imgPhoto);

        Bundle args = getArguments();
        if (args != null) {
            String name = args.getString(NAME_ARG, "");
            String headLine = args.getString(HEADLINE_ARG, "");
            String photoUrl = args.getString(PHOTO_URL_ARG, "");
            personId = args.getInt(PERSON_ID_ARG, 0);

            // The lead's name is inserted into the rate_header format string, so that resource
            // must hold one string placeholder.
            txtRateHeader.setText(String.format(getString(R.string.rate_header), name));
            txtHeadline.setText(headLine);
            // The image loader is only started for a non-empty URL; otherwise the layout's own
            // image stays.
            if (!photoUrl.isEmpty()) {
                GlobalContents globalContents = GlobalContents.getGlobalContents(getActivity());
                globalContents.getImageLoader(photoUrl, imgPhoto);
            }
        }

        return rootView;
    }

    public void onBtnDoneClick() {
        View rootView = getView();
        RatingBar rtBar = rootView.findViewById(R.id.ratingBar);
        // The star rating is truncated to a whole number, e.g. 3.5 stars becomes 3.
        int qualifier = (int) rtBar.getRating();

        // Only the ID is set on this Person; it just identifies the lead for the service.
        Person lead = new Person();
        lead.setPersonID(personId);

        GlobalContents globalContents = GlobalContents.getGlobalContents(getActivity());
        Event event = globalContents.getCurrentEvent();
        Person user = globalContents.getAuthenticatedUser();

        EventBus.getDefault().post(new SponsorService.QualifyLeadEvent(user, lead, event, qualifier));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeadQualifiedEvent(SponsorService.LeadQualifiedEvent e) {
        View rootView = getView();
        String successMsg = getString(R.string.lead_qualified);
        SnackbarHelper.make(rootView, successMsg);
        // Leaves this screen only after the server confirmed the rating; an error keeps it open so
        // Done can be pressed again.
        getActivity().onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQualifyLeadEventError(SponsorService.QualifyLeadEventError e) {
        View rootView = getView();
        String errorMsg = getString(R.string.snackbar_text_network_error);
        SnackbarHelper.make(rootView, errorMsg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribing only while resumed means a reply arriving after onPause is not delivered
        // here.
        EventBusHelper.register(EventBus.getDefault(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusHelper.unregister(EventBus.getDefault(), this);
    }
}
