/*
 * Shows a titled link in a WebView tab, with a progress bar, file downloads, file pickers for page
 * uploads and reload on refresh. The title and link come from the arguments set by
 * setupInstanceWithTitleAndLink, or from the state saved in onSaveInstanceState. onViewCreated
 * wires the clients and settings and then loads the page. A link containing .pdf opens in a
 * bundled pdf viewer page; any other link gets the user's token or person ID appended as a query
 * parameter. File picks are started on the hosting activity, which receives the result under one
 * of two request codes and completes the callback parked in its upload fields.
 */
package com.dalmeria.inevent.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.WebChromeFullScreenClient;
import com.dalmeria.inevent.listener.InEventTab;
import com.dalmeria.inevent.utils.DownloadUtils;

public class WebLinkFragment extends InEventFragment implements InEventTab, SwipeRefreshLayout.OnRefreshListener {
	public static final String TAG = "WEBV";

	private ToolbarActivity activity;
	private String title		= null;
	private String link			= null;

	/**
	 * Request code for picks started by onShowFileChooser. Picks from the openFileChooser variants
	 * use FILECHOOSER_RESULTCODE instead.
	 */
	public static final int FILECHOOSER_RESULTCODE_LOLLIPOP = 24215;

	public static final int FILECHOOSER_RESULTCODE = 12314;

	/*
	 * **********************************
	 * FRAGMENT LIFE CYCLE
	 * **********************************
	 */

	public static WebLinkFragment setupInstanceWithTitleAndLink(String title, String link) {
		// Title and link go into the arguments, which survive recreation of the fragment and are
		// read back in loadConfigVariables.
		WebLinkFragment fragmentSlide = new WebLinkFragment();

		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("link", link);
		fragmentSlide.setArguments(args);

		return fragmentSlide;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadConfigVariables(savedInstanceState);
		activity = (ToolbarActivity) getActivity();
	}

	private void loadConfigVariables(Bundle savedInstanceState) {
		// Saved state, when present, takes priority over the arguments. A missing key becomes an
		// empty string.
		if (savedInstanceState != null) {
			this.title = savedInstanceState.getString("title", "");
			this.link = savedInstanceState.getString("link", "");
		} else {
			this.title = getArguments().getString("title", "");
			this.link = getArguments().getString("link", "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_web_link, container, false);
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {

		activity.getSupportActionBar().setTitle(title);

		final ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
		rootView.setPadding(0, 0, 0, 0);
		webview = rootView.findViewById(R.id.webView);

		// Kept in a field because the chrome client set later forwards progress to this one. The
		// bar hides at 100 and shows for any lower value.
		webChromeFullScreenClient = new WebChromeFullScreenClient(activity) {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);

				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		};

		webview.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				ToastHelper.make(getString(R.string.downloading), requireContext());

				Log.d(TAG, "onDownloadStart url: " + url);
				// The file name is whatever follows the last slash: a URL ending in /docs/a.pdf
				// gives a.pdf. An IllegalStateException from the download helper becomes a
				// try-again toast.
				String filename = url.substring(url.lastIndexOf("/") + 1);
				try {
					DownloadUtils.Companion.downloadFromURL(requireContext(), url, mimetype, filename, R.string.file_has_been_downloaded_successfully);
				} catch (IllegalStateException ex) {
					ToastHelper.make(R.string.try_again_later, requireContext());
				}
			}
		});


		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));

				startActivity(intent);

				return true;
			}
		});
		webview.setWebChromeClient(webChromeFullScreenClient);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView viewx, String url) {
				// Links tapped inside the page load in this same WebView instead of leaving the
				// app.
				viewx.loadUrl(url);
				return true;
			}
		});
		// This client replaces the one set above, so it is a full-screen client too and hands the
		// page progress to the one that shows it.
		webview.setWebChromeClient(new WebChromeFullScreenClient(activity) {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				webChromeFullScreenClient.onProgressChanged(view, newProgress);
			}

			// Page console output goes to the log, and returning true marks the message as
			// handled.
			public boolean onConsoleMessage(ConsoleMessage cmsg) {
				Log.d("WebView", cmsg.message() + ", line " + cmsg.lineNumber() + " " + cmsg.sourceId());
				return true;
			}

			// This single-argument variant offers only images; the other pickers accept any type.
			// Each picker fetches the activity again if the reference is missing and drops the
			// pick when there is none. The callback is parked on the activity, which completes it
			// from its result.
			public void openFileChooser(ValueCallback<Uri> uploadMessage) {
				if (activity == null && getActivity() != null) {
					activity = (ToolbarActivity) getActivity();
				} else if (activity == null) {
					return;
				}
				activity.mUploadMessage = uploadMessage;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				// On select image call onActivityResult method of activity
				intent.setType("image/*");
				activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				if (activity == null && getActivity() != null) {
					activity = (ToolbarActivity) getActivity();
				} else if (activity == null) {
					return;
				}
				activity.mUploadMessage = uploadMsg;

				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);

				intent.setType("*/*");

				activity.startActivityForResult(
						Intent.createChooser(intent, "File Browser"),
						FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
										String acceptType,
										String capture) {
				if (activity == null && getActivity() != null) {
					activity = (ToolbarActivity) getActivity();
				} else if (activity == null) {
					return;
				}

				activity.mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);

				intent.setType("*/*");
				activity.startActivityForResult(
						Intent.createChooser(intent, "File Chooser"),
						FILECHOOSER_RESULTCODE);
			}

			// Returns false when there is no activity, which tells the WebView no chooser was
			// shown. Returning true means the activity must later answer filePathCallback.
			public boolean onShowFileChooser(
					WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				if (activity == null && getActivity() != null) {
					activity = (ToolbarActivity) getActivity();
				} else if (activity == null) {
					return false;
				}
				activity.mUploadMessageLollipop = filePathCallback;

				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);

				intent.setType("*/*");
				activity.startActivityForResult(
						Intent.createChooser(intent, ""), FILECHOOSER_RESULTCODE_LOLLIPOP);

				return true;
			}
		});

		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);

		// File and content URLs may load, but file pages cannot read other files or other origins;
		// only the pdf branch below widens this.
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setAllowContentAccess(true);
		webview.getSettings().setAllowFileAccessFromFileURLs(false);
		webview.getSettings().setAllowUniversalAccessFromFileURLs(false);

		// database access
		webview.getSettings().setDatabaseEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);

		//Webview initial zoom
		webview.setInitialScale(0);

		// A link counts as a pdf when it contains .pdf but not .html. The whole link is
		// URL-encoded into the viewer's file parameter, and file-URL access is widened so the
		// bundled viewer page can fetch it.
		if (link.contains(".pdf") && !link.contains(".html")) {
			String encodeURLString = Uri.encode(link);
			webview.getSettings().setAllowFileAccessFromFileURLs(true);
			webview.getSettings().setAllowUniversalAccessFromFileURLs(true);
			webview.loadUrl("file:///android_asset/pdfviewer/web/viewer.html?file=" + encodeURLString);
		} else {
			try {
				// For the four listed hosts the user's token is appended, and cache, history and
				// cookies are cleared before loading. Any other host gets the person ID instead.
				// Any exception, such as a link with no host or no signed-in user, leaves the link
				// unchanged.
				Uri uri = Uri.parse(this.link);

				Person user = GlobalContents.getGlobalContents(getActivity()).getAuthenticatedUser();
				if (uri.getHost().trim().equals("host-us.example") ||
						uri.getHost().trim().equals("host-com.example") ||
						uri.getHost().trim().equals("host-uk.example") ||
						uri.getHost().trim().equals("host-hk.example")) {

					link = uri.buildUpon()
							.appendQueryParameter("tokenID", user.getTokenID())
							.build().toString();

					// remove cache, history and cookies
					webview.clearCache(true);
					webview.clearHistory();
					WebLinkFragment.clearCookies(getActivity());
				} else {
					// add personID
					link = uri.buildUpon()
							.appendQueryParameter("personID", String.valueOf(user.getPersonID()))
							.build().toString();
				}
			} catch (Exception ex) {
				// Link guest
			}

			webview.loadUrl(this.link);
		}
	}

	/**
	 * Removes every WebView cookie held by CookieManager across the app and flushes the change to
	 * storage. The null callback means the result is not reported.
	 */
	public static void clearCookies(Context context)
	{
		Log.d(TAG, "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
		CookieManager.getInstance().removeAllCookies(null);
		CookieManager.getInstance().flush();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Keeps the title and link across recreation. loadConfigVariables prefers these saved
		// values over the arguments.
		savedInstanceState.putString("title", this.title);
		savedInstanceState.putString("link", this.link);
	}


	/*
	 * ******************************************
	 * NAVIGATION AND MENU
	 * ******************************************

	 */
	@Override
	public Tab.Type getType() {
		return Tab.Type.LINK;
	}

	@Override
	public void onTabReSelect() {
		// Detaching and reattaching recreates the view, so onViewCreated runs again and reloads
		// the page from the start.
		getFragmentManager().beginTransaction().detach(this).attach(this).commit();
	}

	@Override
	public void onRefresh() {
		// Reloads whatever page the WebView shows now, which may differ from the starting link
		// after navigation.
		webview.reload();
	}

	/**
	 * Public, and only assigned in onViewCreated, so it is null until the view exists.
	 */
	public WebView webview;
	public WebChromeFullScreenClient webChromeFullScreenClient;
}
