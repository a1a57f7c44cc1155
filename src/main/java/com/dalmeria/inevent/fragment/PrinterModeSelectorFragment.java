/*
 * Landing screen of the kiosk, offering three entry cards: QR-code camera, search and registration
 * form. Each card is rendered as a BlurView over the activity's coordinatorLayout. The event
 * printer settings decide whether the search and form cards show, and updateForm lets outside code
 * re-toggle the form card from activity.form. A terms-of-service overlay loads the event's
 * agreement page in a WebView that refuses all navigation away from that page. The inherited
 * activity field is filled lazily from the host.
 */
package com.dalmeria.inevent.fragment;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import com.dalmeria.inevent.KioskActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.helper.NetworkHelper;
import com.dalmeria.inevent.helper.ToastHelper;

import eightbitlab.com.blurview.BlurView;

public class PrinterModeSelectorFragment extends KioskActivity.PrinterFragment {

    public static final String TAG = "$PMSelector";
    private FrameLayout root;
    private BlurView blurQrCode, blurSearch, blurForm;
    private View buttonQrCode, buttonSearch, buttonForm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_printer_mode_selector, container, false);
    }

    /**
     * Each card blurs whatever lies behind it in the activity's coordinatorLayout with radius 5,
     * and auto-update keeps the blur current as that content changes. Returns early when the
     * fragment is detached.
     */
    private void setBlurForCards() {
        if (getActivity() == null) return;
        KioskActivity k = (KioskActivity) getActivity();
        blurQrCode.setupWith(k.coordinatorLayout)
                .blurAlgorithm(new SupportRenderScriptBlur(k))
                .blurRadius(5)
                .setHasFixedTransformationMatrix(true);
        blurSearch.setupWith(k.coordinatorLayout)
                .blurAlgorithm(new SupportRenderScriptBlur(k))
                .blurRadius(5)
                .setHasFixedTransformationMatrix(true);
        blurForm.setupWith(k.coordinatorLayout)
                .blurAlgorithm(new SupportRenderScriptBlur(k))
                .blurRadius(5)
                .setHasFixedTransformationMatrix(true);
        blurQrCode.setBlurAutoUpdate(true);
        blurSearch.setBlurAutoUpdate(true);
        blurForm.setBlurAutoUpdate(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The blur is set up again after a configuration change so the cards pick up the new
        // layout.
        setBlurForCards();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inherited field may still be unset at this point, so it is filled from the host.
        if (activity == null) activity = (KioskActivity) getActivity();

        root = (FrameLayout) view.findViewById(R.id.root);

        blurQrCode = view.findViewById(R.id.blurQrCode);
        blurSearch = view.findViewById(R.id.blurSearch);
        blurForm = view.findViewById(R.id.blurForm);

        buttonQrCode = view.findViewById(R.id.buttonQrCode);
        buttonSearch = view.findViewById(R.id.buttonSearch);
        buttonForm = view.findViewById(R.id.buttonForm);

        TextView txtEventName = view.findViewById(R.id.eventName);
        // Requires a current event to be set in GlobalContents.
        txtEventName.setText(GlobalContents.getGlobalContents(getActivity()).getCurrentEvent().getName());

        TextView termsOfService = view.findViewById(R.id.termsOfService);
        termsOfService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTermsOfService();
            }
        });

        buttonQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.loadFragment(KioskActivity.Screen.Camera, KioskActivity.Screen.ModeSelector);
            }
        });

        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.loadFragment(KioskActivity.Screen.Search, KioskActivity.Screen.ModeSelector);
            }
        });

        buttonForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration needs the network to be up; otherwise a toast is shown and the
                // screen stays.
                if (!activity.networkStateMonitor.isUp()) {
                    ToastHelper.make(R.string.toastNetworkError, activity);
                    return;
                }
                // The flag is set before the screen switch, so it is already in place when
                // Registration is loaded.
                activity.initCleanRegistration = true;
                activity.loadFragment(KioskActivity.Screen.Registration, KioskActivity.Screen.ModeSelector);
            }
        });

        // The form card becomes visible only when isForm() is true, and otherwise keeps its layout
        // visibility. Search is removed only when isSearch() is false, while the QR card is never
        // hidden here.
        if(activity.getPrinterHelper().getEventPrinter().isForm()) buttonForm.setVisibility(View.VISIBLE);
        if(!activity.getPrinterHelper().getEventPrinter().isSearch()) buttonSearch.setVisibility(View.GONE);

        setBlurForCards();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed and does nothing on this screen.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity == null) activity = (KioskActivity) getActivity();
        activity.hideKeyboard();
    }

    private void closeTermsOfService(){
        if(getView() == null) return;
        // Only the overlay is hidden; the WebView keeps the page it has loaded.
        View tOS = getView().findViewById(R.id.termsOfServiceView);
        tOS.setVisibility(View.GONE);
    }

    private void openTermsOfService() {
        if(getView() == null) return;
        if (activity == null)
            activity = (KioskActivity)getActivity();
        String url;
        GlobalContents gc = GlobalContents.getGlobalContents(getActivity());
        Event e = gc.getCurrentEvent();
        // An agreement that is empty or only whitespace falls back to "en/privacy.php" under
        // NetworkHelper.baseWebsite(). getAgreement() must not return null.
        if(e.getAgreement().trim().isEmpty())
            url = NetworkHelper.baseWebsite() + "en/privacy.php";
        else
            url = e.getAgreement();


        View tOS = getView().findViewById(R.id.termsOfServiceView);
        tOS.setVisibility(View.VISIBLE);
        TextView txtBtnDone = tOS.findViewById(R.id.txtBtnDone);
        WebView browser = tOS.findViewById(R.id.browser);
        BlurView ctnBrowser = tOS.findViewById(R.id.ctnBrowser);

        // Gives the browser container the same radius-5 blur as the cards.
        ctnBrowser.setupWith(activity.coordinatorLayout)
                .blurAlgorithm(new SupportRenderScriptBlur(activity))
                .blurRadius(5)
                .setHasFixedTransformationMatrix(true);

        txtBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeTermsOfService();
            }
        });
        browser.setWebChromeClient(new WebChromeClient());
        final String finalUrl = url;
        // Returning true for every request stops the WebView from following any link by itself.
        // Only a URL whose string equals finalUrl exactly is loaded again, so a link to the same
        // page with an added "#part" is still blocked.
        browser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri url = request.getUrl();
                String u = url.toString();

                // Only the agreement page itself may be loaded; other navigation is blocked
                if (u.equals(finalUrl)) {
                    view.loadUrl(finalUrl);
                }

                return true;
            }
        });
        // JavaScript and DOM storage let scripted agreement pages render. Wide viewport with
        // overview mode fits the page to the view's width, and an initial scale of 0 leaves the
        // zoom to the WebView default.
        browser.getSettings().setPluginState(WebSettings.PluginState.ON);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setBuiltInZoomControls(true);
        browser.getSettings().setLoadWithOverviewMode(true);
        browser.getSettings().setUseWideViewPort(true);
        browser.getSettings().setDatabaseEnabled(true);
        browser.getSettings().setDomStorageEnabled(true);
        browser.setInitialScale(0);
        browser.loadUrl(url);
    }

    /**
     * Can be called from outside at any time. It quietly does nothing when the fragment has no
     * activity or view, and any exception is swallowed.
     */
    public void updateForm(){
        try {
            if (activity == null)
                activity = (KioskActivity)getActivity();
            if(activity==null) return;
            View root = getView();

            if(root == null) return;

            root.findViewById(R.id.buttonForm).setVisibility(activity.form ? View.VISIBLE :  View.GONE);

        } catch (Exception e) {
        }
    }
}
