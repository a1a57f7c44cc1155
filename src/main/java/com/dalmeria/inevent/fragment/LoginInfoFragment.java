/*
 * Shows the signed-in user's name and username and offers sign-out behind a confirmation dialog.
 * Confirming posts an UnauthorizedEvent on the default event bus, leaving the sign-out itself to
 * whichever subscriber handles it.
 */
package com.dalmeria.inevent.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;

import org.greenrobot.eventbus.EventBus;

public class LoginInfoFragment extends Fragment {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login_info, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		GlobalContents globalContents = GlobalContents.getGlobalContents(getActivity());
		TextView textName = view.findViewById(R.id.textName);
		TextView textUsername = view.findViewById(R.id.textUsername);
		View actionSignOut = view.findViewById(R.id.actionSignOut);

		Person user = globalContents.getAuthenticatedUser();
		// With no authenticated user, both text views keep whatever text the layout gives them.
		if (user != null) {
			textName.setText(user.getName());
			textUsername.setText(user.getUsername());
		}

		actionSignOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The title inserts the app name into the signOutAsk format string; the No button
				// has a null listener, so it just dismisses the dialog.
				new AlertDialog.Builder(getActivity())
						.setTitle(String.format(getString(R.string.signOutAsk), getString(R.string.app_name)))
						.setPositiveButton(getString(R.string.buttonYes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Posted before dismissing, so the sign-out request goes out even
								// though the dialog closes afterwards.
								EventBus.getDefault().post(new InEvent.UnauthorizedEvent());
								dialogInterface.dismiss();
							}
						})
						.setNegativeButton(getString(R.string.buttonNo), null)
						.show();
			}
		});
	}

}
