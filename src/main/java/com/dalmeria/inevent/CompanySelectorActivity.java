/*
 * Lets the user enter a numeric company code and choose the API region, eu or na, then requests
 * that company over the EventBus. The region is stored as soon as a radio button changes and again
 * on Continue. The reply arrives in loadCompany, which on success stores the company's ID and JSON
 * and opens MainActivity, and otherwise shows a not-found toast. Replies are received only while
 * the screen is resumed.
 */
package com.dalmeria.inevent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.service.CompanyService;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanySelectorActivity extends Activity {

    private EditText mInputCompanyID;
    private RadioGroup mInputRegion;
    private Button mButtonContinue;
    /**
     * Starting value only; onCreate replaces it with the stored region.
     */
    private String region = "na";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_selector);

        mInputCompanyID = findViewById(R.id.inputCompanyID);
        mButtonContinue = findViewById(R.id.buttonContinue);
        mInputRegion = findViewById(R.id.inputRegion);

        this.region = ContentHelper.getApiRegion(this);
        // Only "eu" selects the EU button; "na" and any other stored value select NA, while region
        // itself keeps the stored string until the user changes the selection.
        switch (region) {
            case "eu": {
                mInputRegion.check(R.id.inputRegionEu);
                break;
            }

            case "na": {
                mInputRegion.check(R.id.inputRegionNa);
                break;
            }

            default:
                mInputRegion.check(R.id.inputRegionNa);
                break;
        }

        mInputRegion.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every button other than the EU one maps to "na".
                switch (checkedId) {
                    case R.id.inputRegionEu: {
                        CompanySelectorActivity.this.region = "eu";
                        break;
                    }

                    default:
                        CompanySelectorActivity.this.region = "na";
                        break;
                }

                ContentHelper.setApiRegion(CompanySelectorActivity.this, CompanySelectorActivity.this.region);
            }
        });

        mInputCompanyID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Continue is enabled only while the field holds at least one character.
                mButtonContinue.setEnabled(s.toString().length() > 0);
            }
        });

        mButtonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that does not parse, such as "12a" or a number beyond int range, leaves
                // companyID at 0, and that 0 is still posted.
                int companyID = 0;

                try {
                    companyID = Integer.parseInt(mInputCompanyID.getText().toString());
                } catch (NumberFormatException exception) {

                }

                // Written again here so the stored region matches the current selection when the
                // request is made.
                ContentHelper.setApiRegion(CompanySelectorActivity.this, CompanySelectorActivity.this.region);
                EventBus.getDefault().post(new CompanyService.LoadCompanyEvent(companyID, getApplicationContext()));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadCompany(CompanyService.LoadToolResponse companyResponse) {
        // An unsuccessful response and any exception in the success branch, such as a reply
        // without a companyID field, both end in the same not-found toast.
        if (companyResponse.response.isSuccessful()) {
            try {
                JsonObject customerJson = companyResponse.response.body().self;
                // Constants.COMPANY_ID is static and shared across the app; it and the stored
                // copies are all set before MainActivity starts.
                Constants.COMPANY_ID = customerJson.get("companyID").getAsInt();
                ContentHelper.setNonWlCompanyID(this, Constants.COMPANY_ID);
                ContentHelper.setNonWlCompany(this, customerJson);

                Intent homeIntent = new Intent(this, MainActivity.class);
                this.startActivity(homeIntent);
                // Finishing removes the selector, so going back from MainActivity does not return
                // here.
                this.finish();
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.make(R.string.toast_code_not_found, this);
            }
        } else {
            ToastHelper.make(R.string.toast_code_not_found, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered only while resumed, so a company reply that arrives after onPause does not
        // reach loadCompany.
        EventBusHelper.register(EventBus.getDefault(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventBusHelper.unregister(EventBus.getDefault(), this);
    }
}
