/*
 * Placeholder screen shown where sign-in is needed: it sets the action bar title and launches
 * SignInActivity for a result, both immediately and again whenever the sign-in button is tapped.
 */
package com.dalmeria.inevent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.SignInActivity;
import com.dalmeria.inevent.content.GlobalContents;

public class SignInRequiredFragment extends Fragment {
    /**
     * Set by newInstance and kept across recreation only through the saved-state bundle.
     */
    private String title = "";

    public static SignInRequiredFragment newInstance(String title) {
        SignInRequiredFragment fragment = new SignInRequiredFragment();
        fragment.title = title;
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        if (savedInstanceState != null) {
            String savedTitle = (String) savedInstanceState.get("title");
            // An empty saved title is ignored, leaving the title already set.
            if (savedTitle != null && !savedTitle.equals("")) {
                title = savedTitle;
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(savedTitle);
            }
        }

        View v = inflater.inflate(R.layout.fragment_not_available, container, false);

        v.findViewById(R.id.signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), SignInActivity.class);
                // Started from the activity, so the result with request code 6 goes to the host
                // activity, not this fragment.
                getActivity().startActivityForResult(it, 6);
                GlobalContents.slideTransitionBegin(getActivity());
            }
        });

        // Launches sign-in every time the view is created, without waiting for a tap.
        Intent it = new Intent(getActivity(), SignInActivity.class);
        getActivity().startActivityForResult(it, 6);
        GlobalContents.slideTransitionBegin(getActivity());

        return v;
    }
}
