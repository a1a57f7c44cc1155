/*
 * Shows a code-entry form over the kiosk screen, with OK and Cancel buttons and a text field that
 * the host reads back through getCode. The host must call setListener before the view is created,
 * because the listener is attached to both buttons during inflation and that one listener serves
 * both, so it tells them apart by view id.
 */
package com.dalmeria.inevent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import com.dalmeria.inevent.KioskActivity;
import com.dalmeria.inevent.R;

import eightbitlab.com.blurview.BlurView;

public class PrinterRequestCode extends Fragment {

    private BlurView blurView;
    private TextView txtBtnOk, txtBtnCancel;
    private EditText inputCompanyID;

    private View.OnClickListener listener;

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public PrinterRequestCode() {

    }

    /**
     * Reads the field's current text, which works only after onCreateView has run, because the
     * field is looked up there.
     */
    public String getCode() {
        return inputCompanyID.getText().toString();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_request_code_company, container, false);

        txtBtnOk = root.findViewById(R.id.txtBtnOk);
        txtBtnCancel = root.findViewById(R.id.txtBtnCancel);

        // Both buttons take whatever listener is set at this moment, and a listener set later is
        // not attached to them.
        txtBtnOk.setOnClickListener(listener);
        txtBtnCancel.setOnClickListener(listener);

        inputCompanyID = root.findViewById(R.id.inputCompanyID);

        blurView = root.findViewById(R.id.ctnFooter);
        // The footer blurs the content of the hosting KioskActivity's coordinatorLayout, so this
        // fragment must be hosted by a KioskActivity.
        blurView.setupWith(((KioskActivity) getActivity()).coordinatorLayout)
                .blurAlgorithm(new SupportRenderScriptBlur(getActivity()))
                .blurRadius(5)
                .setHasFixedTransformationMatrix(true);

        return root;
    }
}
