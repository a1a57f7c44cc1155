/*
 * Shows the current event's photos in a swipeable full-screen pager, starting at a given index,
 * with buttons to go back, download the visible photo, or share it. onCreate reads photoUrl and
 * position from the intent or the saved state, loads all photos of the current event from the
 * database newest first, and hands them to the inner FullScreenPhotoAdapter. Position and photoUrl
 * follow the selected page and are saved in onSaveInstanceState, so recreation reopens the same
 * photo. Sharing fetches the bitmap off the main thread, writes it as a JPEG file and opens a
 * chooser.
 */
package com.dalmeria.inevent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Photo;
import com.dalmeria.inevent.helper.FileProviderHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.utils.DownloadUtils;
import com.dalmeria.view.TouchImageView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FullScreenPhotoActivity extends Activity {

    private Dao<Photo, Integer> photoDao;
    private GlobalContents globalContents;
    private Event currentEvent;

    private FullScreenPhotoAdapter adapter;
    /**
     * Index and URL of the photo on screen, updated on every page change.
     */
    private int position = 0;
    private String photoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globalContents = GlobalContents.getGlobalContents(this);
        currentEvent = globalContents.getCurrentEvent();

        setContentView(R.layout.activity_full_screen_photo);

        GlobalContents.setStatusBarColor(this);

        // Get view objects from xml
        final ViewPager viewPager = findViewById(R.id.pager);

        // Init vars
        adapter = new FullScreenPhotoAdapter(this);
        viewPager.setAdapter(adapter);

        // A fresh launch without extras finishes at once; after recreation the same keys are read
        // from the saved state.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                finish();
                return;
            } else {
                photoUrl = extras.getString("photoUrl", "");
                position = extras.getInt("position", 0);
            }
        } else {
            photoUrl = savedInstanceState.getString("photoUrl", "");
            position = savedInstanceState.getInt("position", 0);
        }

        // Load the event's photos from the db
        List<Photo> dataList;
        try {
            photoDao = ContentHelper.getDbHelper(this).getPhotoDao();
            QueryBuilder<Photo, Integer> qb = photoDao.queryBuilder();
            // Sorts by date descending, so index 0 is the newest photo; position is read against
            // this order.
            qb.orderBy("date", false);
            dataList = qb.where().eq("eventID", currentEvent.getEventID()).query();

            try {
                // If the passed URL is not blank and differs from the stored URL at position, the
                // passed URL replaces it in the in-memory list only. Example: position 2, stored
                // URL a, passed URL b gives a page 2 that shows b. Any exception here is ignored,
                // so the list is still shown.
                if (dataList.size() > position && !dataList.get(position).getUrl().equals(photoUrl) && !photoUrl.trim().isEmpty()) {
                    Photo photo = dataList.get(position);
                    photo.setUrl(photoUrl);
                    dataList.set(position, photo);
                }
            } catch (Exception e) {
            }

            adapter.setDataList(dataList);

        } catch (SQLException ex) {
            // A database failure closes the screen before any listener is set.
            finish();
            return;
        }

        // Opens on the requested page; ViewPager clamps an index past the last page.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int selected) {
                position = selected;
                // Keeps photoUrl in step with the visible page, so onSaveInstanceState stores the
                // photo on screen.
                photoUrl = adapter.getItem(selected).getUrl();
            }
        });

        View backButton = findViewById(R.id.actionBack);
        View downloadButton = findViewById(R.id.actionDownload);

        View shareButton = findViewById(R.id.actionShare);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {

            // Guards against re-entry; the download call runs within the click, so the flag is
            // cleared before the click returns.
            boolean lock = false;

            @Override
            public void onClick(View v) {
                if (lock) return;

                lock = true;

                // Downloads the page currently shown, using the photo string formatted with the
                // current time in milliseconds as the name.
                Photo item = adapter.getItem(viewPager.getCurrentItem());

                try {
                    DownloadUtils.Companion.downloadFromURL(getApplicationContext(), item.getUrl(), "image/*", getString(R.string.photo, new Date().getTime()),  R.string.photo_has_been_downloaded_successfully);
                } catch (IllegalStateException e) {
                    // An IllegalStateException from the download helper shows a try-again-later
                    // toast instead of crashing.
                    ToastHelper.make(R.string.try_again_later, FullScreenPhotoActivity.this);
                }

                lock = false;
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {

            // Unlike the download lock, this one stays set until onPostExecute, so taps are
            // ignored while the background work runs.
            boolean lock = false;

            @Override
            public void onClick(View v) {
                if (lock) return;

                lock = true;

                // The page index is captured on the main thread before the task starts.
                final int currentItem = viewPager.getCurrentItem();
                new AsyncTask<String, String, String>() {

                    private Intent share;

                    @Override
                    protected String doInBackground(String... strings) {
                        // getBitmap loads the image synchronously through the image loader, so it
                        // has to run in doInBackground.
                        Bitmap bitmap = adapter.getBitmap(currentItem);

                        share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/jpeg");
                        if (bitmap != null) {
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            // Compresses at quality 100 into memory, then writes the bytes to a
                            // new .jpg file that FileProviderHelper creates for the pictures
                            // directory.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                            File file = FileProviderHelper.createFile(getApplication(), Environment.DIRECTORY_PICTURES, ".jpg");
                            // If no file could be created, share stays a plain intent with no
                            // stream attached.
                            if (file != null) {


                                try (FileOutputStream fo = new FileOutputStream(file)) {
                                    fo.write(bytes.toByteArray());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // On a write failure the partial file is removed and share is
                                    // nulled, so no chooser appears.
                                    file.delete();
                                    share = null;
                                    return null;
                                }

                                Uri uri = FileProviderHelper.getUri(getApplication(), file);

                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                // The content URI together with the read grant lets the receiving
                                // app open the file.
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                        } else {
                            // Without a bitmap there is nothing to share, so onPostExecute skips
                            // the chooser.
                            share = null;
                        }


                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        if (share != null) {
                            startActivity(Intent.createChooser(share, getString(R.string.action_share)));
                        }

                        lock = false;
                    }

                }.execute();
            }
        });

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoUrl", photoUrl);
        outState.putInt("position", position);
    }

    /**
     * Pager adapter over a list of Photo items; each page is an inflated layout whose
     * TouchImageView loads its image by URL through GlobalContents.
     */
    public class FullScreenPhotoAdapter extends PagerAdapter {

        private Activity activity;
        private List<Photo> dataList;
        private LayoutInflater inflater;
        private GlobalContents globalContents;

        public FullScreenPhotoAdapter(Activity activity) {
            this.activity = activity;
            dataList = new ArrayList<Photo>();
            globalContents = GlobalContents.getGlobalContents(activity);
        }

        public Photo getItem(int position) {
            return dataList.get(position);
        }

        public Bitmap getBitmap(int position) {
            try {
                // Blocks until the image has loaded; an IOException yields null, which the share
                // task treats as nothing to share.
                return globalContents.getImageLoader(getItem(position).getUrl()).get();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        public void setDataList(List<Photo> dataList) {
            this.dataList = dataList;
            // notifyDataSetChanged makes the pager read its page count again from the new list.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View viewLayout = inflater.inflate(R.layout.fragment_full_screen_photo, container, false);
            TouchImageView imageView = viewLayout.findViewById(R.id.imageView);

            // Get Photo object and set the image to the ImageView
            Photo photo = dataList.get(position);

            globalContents.getImageLoader(photo.getUrl(), imageView);

            container.addView(viewLayout);

            return viewLayout;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the inflated root view, cast here to RelativeLayout before it is
            // removed.
            container.removeView((RelativeLayout) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by their root view, the same object instantiateItem returns.
            return (view == object);
        }
    }
}
