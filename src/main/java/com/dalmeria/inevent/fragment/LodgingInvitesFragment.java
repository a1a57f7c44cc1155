/*
 * Lists the lodging invitations held by the hosting LodgingActivity in inviteList. Tapping one
 * marks that lodging as not enrolled in the local database, then opens LodgingInnerActivity in
 * invited mode for it and closes the current activity. The skip button instead asks the host
 * activity to load rooms.
 */
package com.dalmeria.inevent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.LodgingActivity;
import com.dalmeria.inevent.LodgingInnerActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.BaseRecyclerAdapter;
import com.dalmeria.inevent.adapter.LodgingInvitesAdapter;
import com.dalmeria.view.DividerItemDecoration;

public class LodgingInvitesFragment extends Fragment {

    private LodgingInvitesAdapter adapter;
    private LodgingActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires a LodgingActivity host; any other host throws a ClassCastException
        // here.
        activity = (LodgingActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lodging_invites, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        adapter = new LodgingInvitesAdapter();
        // Uses the host's list as it is when the view is created; later changes to inviteList
        // reach this list only if the adapter shares the same list.
        adapter.setDataList( activity.inviteList );

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new BaseRecyclerAdapter.OnClickListener<LodgingInvitesAdapter.ViewHolder>() {
            @Override
            public void onItemClick(View view, LodgingInvitesAdapter.ViewHolder viewHolder) {

                // LodgingInnerFragment draws the cached row first, so saving enrolled as false
                // here makes it show the action button instead of the enrolled state.
                viewHolder.lodging.setEnrolled(false);
                viewHolder.lodging.saveToBD(getActivity());

                Intent intent = new Intent(getActivity(), LodgingInnerActivity.class);
                intent.putExtra("lodgingID", viewHolder.lodging.getLodgingID());
                // The invited flag makes LodgingInnerFragment send an invite confirmation rather
                // than a bind, and keeps its button visible even when the lodging is full.
                intent.putExtra("invited",true);
                getActivity().startActivity(intent);

                getActivity().finish();

            }
        });

        view.findViewById(R.id.buttonSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.loadRooms();
            }
        });

    }

}
