/*
 * Alert dialog for sign-up input that inflates a layout and keeps references to its name, username
 * and password fields and to its positive and negative buttons, handing them out through getters.
 * inflate passes the view to setView, which resolves the three fields, and setOnShowListener
 * resolves the buttons. Callers therefore call inflate or setView before reading the fields, and
 * read the buttons once the dialog is shown.
 */
package com.dalmeria.inevent.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.dalmeria.inevent.R;

public class SignUpDialog extends AlertDialog {

    /**
     * Zero means no layout was chosen, which is what the single-argument constructor leaves;
     * inflate then falls back to R.layout.dialog_signup.
     */
    private int layoutId;

    private EditText editName, editUsername, editPassword;

    private Button buttonPositive, buttonNegative;

    public SignUpDialog(@NonNull Context context) {
        super(context);
    }

    public SignUpDialog(@NonNull Context context, int themeResId, int layoutId) {
        super(context, themeResId);
        this.layoutId = layoutId;
    }

    public SignUpDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener, int layoutId) {
        super(context, cancelable, cancelListener);
        this.layoutId = layoutId;
    }

    public SignUpDialog setLayout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public SignUpDialog inflate(LayoutInflater inflater, @Nullable ViewGroup root) {
        // Inflates with attachToRoot false, so root only supplies layout parameters and the
        // dialog, not root, becomes the view's parent.
        setView(inflater.inflate(layoutId != 0 ? layoutId : R.layout.dialog_signup, root, false));
        return this;
    }

    @Override
    public void setView(View view) {
        super.setView(view);

        // Each field is null if the view has no child with that id.
        editName = view.findViewById(R.id.editName);
        editUsername = view.findViewById(R.id.editUsername);
        editPassword = view.findViewById(R.id.editPassword);
    }

    @Override
    public void setOnShowListener(@Nullable OnShowListener listener) {
        super.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Refreshed at show time so the fields hold the shown dialog's buttons before the
                // caller's listener, which may be null, runs.
                buttonPositive = getButton(BUTTON_POSITIVE);
                buttonNegative = getButton(BUTTON_NEGATIVE);
                if (listener != null) {
                    listener.onShow(dialog);
                }
            }
        });

        buttonPositive = getButton(BUTTON_POSITIVE);
        buttonNegative = getButton(BUTTON_NEGATIVE);
    }

    public EditText getEditName() {
        return editName;
    }

    public EditText getEditUsername() {
        return editUsername;
    }

    public EditText getEditPassword() {
        return editPassword;
    }

    public Button getButtonPositive() {
        return buttonPositive;
    }

    public Button getButtonNegative() {
        return buttonNegative;
    }
}
