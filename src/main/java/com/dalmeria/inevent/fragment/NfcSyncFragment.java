/*
 * Shows one person's name and picture in the NFC sync layout. The person can be supplied through
 * setPerson before or after the view exists, because setViews runs both from onViewCreated and
 * from setPerson and does nothing until both the view and the person are present. Whichever of the
 * two comes second fills the views.
 */
package com.dalmeria.inevent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.listener.BackPressedListener;

public class NfcSyncFragment extends Fragment implements BackPressedListener {

    public static final String TAG = "NfcSyncF";

    private GlobalContents globalContents;
    private Person person;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched in onCreate, so it is ready before onViewCreated or any later setPerson call
        // reaches setViews.
        globalContents = GlobalContents.getGlobalContents(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nfc_sync, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews();
    }

    private void setViews() {
        View view = getView();

        // Returning early here lets setPerson be called before the view is inflated; onViewCreated
        // then repeats the fill.
        if(view == null || person == null) {
            return;
        }

        TextView userName = view.findViewById(R.id.user_name);
        userName.setText(person.getName());

        ImageView userImage = view.findViewById(R.id.user_image);
        // The default picture is set first, so the view has an image before getImageLoader is
        // handed the person's image, the view and the name.
        userImage.setImageResource(R.drawable.default_picture);
        globalContents.getImageLoader(person.getImage(), userImage, person.getName());

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
        setViews();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press to the host.
        return false;
    }

}
