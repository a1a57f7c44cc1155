package com.dalmeria.inevent.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.StreamActivity;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.WebChromeFullScreenClient;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

import retrofit2.Response;

/**
 * Plays the live stream of the lecture shown by StreamActivity. The address is asked from the
 * server (activity.stream.get) and falls back to the lecture's own stream field. Direct media
 * files and RTSP play in a VideoView; any other address (a player or video page) opens in a
 * WebView.
 */
public class StreamVideoFragment extends Fragment {

    private Activity mainActivity;
    private Lecture lecture;

    private View rootView;
    private WebView webView;
    private VideoView videoView;
    private ProgressBar progress;
    private TextView textUnavailable;

    /**
     * The address being played, kept so a recreated view does not ask the server again.
     */
    private String streamUrl = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainActivity = getActivity();

        // StreamActivity has already loaded the lecture from its extra; the global current lecture
        // is only a fallback.
        if (mainActivity instanceof StreamActivity) {
            lecture = ((StreamActivity) mainActivity).currentLecture;
        }
        if (lecture == null) {
            lecture = GlobalContents.getGlobalContents(mainActivity).getCurrentLecture();
        }

        if (savedInstanceState != null) {
            streamUrl = savedInstanceState.getString("streamUrl", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stream_video, container, false);

        webView = (WebView) rootView.findViewById(R.id.webView);
        videoView = (VideoView) rootView.findViewById(R.id.videoView);
        progress = (ProgressBar) rootView.findViewById(R.id.progress);
        textUnavailable = (TextView) rootView.findViewById(R.id.textUnavailable);

        configureWebView();
        resizeForOrientation(getResources().getConfiguration().orientation);

        if (streamUrl != null) {
            play(streamUrl);
        } else {
            requestStream();
        }

        return rootView;
    }

    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);

        // Links stay inside the player area instead of opening a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progress.setVisibility(View.GONE);
            }
        });

        // The page's own full-screen button takes over the whole window.
        if (mainActivity instanceof ToolbarActivity) {
            webView.setWebChromeClient(new WebChromeFullScreenClient((ToolbarActivity) mainActivity));
        }
    }

    /**
     * Asks the server for the current address of the stream. Any failure falls back to the
     * address stored with the lecture.
     */
    private void requestStream() {
        if (lecture == null) {
            showUnavailable();
            return;
        }

        Person user = GlobalContents.getGlobalContents(mainActivity).getAuthenticatedUser();
        if (user == null) {
            play(lecture.getStream());
            return;
        }

        progress.setVisibility(View.VISIBLE);
        lecture.stream(user.getTokenID(), new DefAPI(new Delegate() {
            @Override
            public Context getContext() {
                return mainActivity;
            }

            @Override
            public void requestResults(boolean hasInternet, Response<String> response, JSONObject result, String value) {
                // The view may be gone by the time the reply arrives.
                if (!isAdded() || rootView == null) {
                    return;
                }

                String url = null;
                if (hasInternet && response != null && response.code() == 200 && result != null) {
                    url = readStreamUrl(result);
                }
                if (url == null || url.isEmpty()) {
                    url = lecture.getStream();
                }
                play(url);
            }
        }));
    }

    /**
     * Reads the address from the reply: the first item of "data" (or the reply itself), under
     * "stream" like the lecture model, or under "url".
     */
    private static String readStreamUrl(JSONObject result) {
        JSONObject object = result;
        JSONArray data = result.optJSONArray("data");
        if (data != null && data.length() > 0 && data.optJSONObject(0) != null) {
            object = data.optJSONObject(0);
        }

        String url = object.optString("stream", "");
        if (url.isEmpty()) {
            url = object.optString("url", "");
        }
        return url;
    }

    private void play(String url) {
        if (url == null || url.trim().isEmpty()) {
            showUnavailable();
            return;
        }

        streamUrl = url.trim();
        textUnavailable.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        if (isMediaUrl(streamUrl)) {
            webView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);

            MediaController mediaController = new MediaController(mainActivity);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    progress.setVisibility(View.GONE);
                    videoView.start();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    showUnavailable();
                    // Handled here, so the framework shows no dialog of its own.
                    return true;
                }
            });
            videoView.setVideoURI(Uri.parse(streamUrl));
        } else {
            videoView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(streamUrl);
        }
    }

    /**
     * True for RTSP and for addresses whose path ends in a media file or HLS playlist extension.
     */
    private static boolean isMediaUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
        if (scheme.equals("rtsp")) {
            return true;
        }

        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.US);
        return path.endsWith(".m3u8") || path.endsWith(".mp4") || path.endsWith(".3gp")
                || path.endsWith(".webm") || path.endsWith(".mkv");
    }

    private void showUnavailable() {
        if (rootView == null) {
            return;
        }
        progress.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        textUnavailable.setVisibility(View.VISIBLE);
    }

    /**
     * Portrait keeps a 16:9 player above the comments; landscape, where StreamActivity hides the
     * comments, gives the player the whole height.
     */
    private void resizeForOrientation(int orientation) {
        if (rootView == null) {
            return;
        }

        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            params.height = metrics.widthPixels * 9 / 16;
        }
        rootView.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resizeForOrientation(newConfig.orientation);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("streamUrl", streamUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        // Sound stops while the screen is not in front.
        if (webView != null) {
            webView.onPause();
        }
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        rootView = null;
        webView = null;
        videoView = null;
        super.onDestroyView();
    }

}
