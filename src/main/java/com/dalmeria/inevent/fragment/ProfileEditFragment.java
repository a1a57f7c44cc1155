/*
 * Lets the signed-in user edit their profile: it fills the form from the user cached in
 * GlobalContents, draws the current event's person tags as toggleable chips and lets the user pick
 * and crop a new picture. On save it checks the required fields, uploads a changed picture through
 * an EventBus FileService event and continues in onFileForProfileProcessed with the returned URL,
 * or calls editProfile directly when there is no new picture. editProfile applies the tag changes,
 * collects only the changed fields, stores the user locally, posts a PersonEventEditEvent and
 * finishes the activity. Privacy is read and written per event by the inner PrivacyManager.
 * onCreate must run before onCreateView, and the upload result is received only while the fragment
 * is resumed.
 */
package com.dalmeria.inevent.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tag;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.helper.BitmapHelper;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.TakePhotoOrPickImageHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.service.FileService;
import com.dalmeria.inevent.service.PersonService;
import com.dalmeria.inevent.utils.EditTextUtils;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.RowLayout;
import com.j256.ormlite.dao.Dao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ProfileEditFragment extends Fragment {

    public static String TAG = "EventActivity$ProfileEditFragment";

    private ToolbarActivity mainActivity = null;
    private GlobalContents globalContents;
    private Tracking tracking;
    private EditText userName, userEmail, userCompany, userRole, userSummary, userPhone, userCity, userLinkedIn, userFacebook, userTwitter, userInstagram;
    private ImageView userPicture;
    private Person user;
    private View rootView, loadPrivate;
    private Event currentEvent;
    private SwitchCompat switchPrivate;
    private ProgressDialog dialog;
    /**
     * Created only when there is a current event, so every use is guarded by a currentEvent or
     * null check.
     */
    private PrivacyManager privacyManager;

    /* Take a photo vars */
    private Bitmap selectedImage;
    /**
     * Holds the PNG encoding of selectedImage, filled each time a crop decodes successfully.
     */
    private ByteArrayOutputStream imageBytes = null;
    /**
     * Set only after a crop yields a decodable bitmap; both the upload decision and the image
     * field in editProfile require it.
     */
    private boolean changedPicture = false;
    private File croppedImageFile;
    TakePhotoOrPickImageHelper takePhotoOrPickImageHelper;

    /* Tags */
    private Dao<Tag, Integer> tagDao;
    /**
     * Tags the user had when the form was built; setupTags compares it against userTagsNew, the
     * working copy the chips toggle.
     */
    private List<Tag> userTags;
    private List<Tag> userTagsNew;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu callbacks below are never called, so there would be no save or
        // cancel action.
        setHasOptionsMenu(true);
        // The host activity must be a ToolbarActivity or this cast throws ClassCastException.
        mainActivity = (ToolbarActivity) getActivity();
        globalContents = GlobalContents.getGlobalContents(mainActivity);
        takePhotoOrPickImageHelper = new TakePhotoOrPickImageHelper(this);
        try {
            tagDao = ContentHelper.getDbHelper(mainActivity).getTagDao();
        } catch (SQLException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // vars
        RowLayout layoutTags;
        View layoutInterest;

        // ---------------------------
        //            init
        // ---------------------------

        user = globalContents.getAuthenticatedUser();
        currentEvent = globalContents.getCurrentEvent();

        if (currentEvent != null) {

            // tracking
            tracking = Tracking.getInstance(getActivity());
            // Records the edit-profile action with the event ID, the person ID and the current
            // time in milliseconds.
            tracking.track(new Tracking.Data(currentEvent.getEventID(), "action/profile/edit", user.getPersonID(), new Date().getTime()));

        }
        mainActivity.getSupportActionBar().setTitle(R.string.Profile);

        rootView = inflater.inflate(R.layout.fragment_profile_edit, container, false);

        // ---------------------------
        //            views
        // ---------------------------

        userPicture = rootView.findViewById(R.id.userPicture);
        userName = rootView.findViewById(R.id.editTextName);
        userRole = rootView.findViewById(R.id.editTextUserRole);
        userCompany = rootView.findViewById(R.id.editTextUserCompany);
        userSummary = rootView.findViewById(R.id.editTextUserSummary);
        userCity = rootView.findViewById(R.id.editTextUserCity);
        userEmail = rootView.findViewById(R.id.editTextUserEmail);
        userPhone = rootView.findViewById(R.id.editTextUserPhone);
        userLinkedIn = rootView.findViewById(R.id.editTextUserLinkedIn);
        userFacebook = rootView.findViewById(R.id.editTextUserFacebook);
        userTwitter = rootView.findViewById(R.id.editTextUserTwitter);
        userInstagram = rootView.findViewById(R.id.editTextUserInstagram);

        switchPrivate = rootView.findViewById(R.id.switchPrivate);
        loadPrivate = rootView.findViewById(R.id.loadPrivate);
        layoutTags = rootView.findViewById(R.id.layoutTags);
        layoutInterest = rootView.findViewById(R.id.layoutInterests);

        View layoutPicture = rootView.findViewById(R.id.layoutPicture);

        //Privacy
        if (currentEvent != null) {
            // The constructor starts the privacy request at once; the switch becomes visible when
            // that reply arrives.
            privacyManager = new PrivacyManager();
        } else {
            // With no event there is nothing to scope privacy to, so the section is hidden and
            // privacyManager stays null.
            rootView.findViewById(R.id.layoutPrivacy).setVisibility(View.GONE);
        }

        // ---------------------------
        //       display data
        // ---------------------------

        globalContents.getImageLoader(user.getImage(), userPicture, user.getName());
        userName.setText(user.getName());
        // The switch means visible, the inverse of the private flag: a private user shows
        // unchecked.
        switchPrivate.setChecked(!user.isPrivate());

        switchPrivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only changes the cached user's flag; the server is updated when the profile is
                // saved.
                updateUser(!isChecked);
            }
        });

        // Empty values leave the field blank. The getters must not return null or equals throws.
        if (!user.getRole().equals("")) userRole.setText(user.getRole());
        if (!user.getCompany().equals("")) userCompany.setText(user.getCompany());
        if (!user.getEmail().equals("")) userEmail.setText(user.getEmail());
        if (!user.getTelephone().equals("")) userPhone.setText(user.getTelephone());
        if (!user.getCity().equals("")) userCity.setText(user.getCity());
        if (!user.getFacebook().equals("")) userFacebook.setText(user.getFacebook());
        if (!user.getLinkedIn().equals("")) userLinkedIn.setText(user.getLinkedIn());
        if (!user.getTwitter().equals("")) userTwitter.setText(user.getTwitter());
        if (!user.getInstagram().equals("")) userInstagram.setText(user.getInstagram());

        if (!user.getSummary().equals("")) if (userSummary != null) userSummary.setText(user.getSummary());

        // ---------------------------
        //      set onClicks
        // ---------------------------

        layoutPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the helper's permission check and image flow; its results come back
                // through onActivityResult.
                takePhotoOrPickImageHelper.checkPermissionAndTakeAPicture(1);
            }
        });

        // ---------------------------
        //      Tags
        // ---------------------------

        userTags = new ArrayList<>();
        userTagsNew = new ArrayList<>();
        Tool tool = GlobalContents.getTool(getActivity());

        // A hidden phone field keeps its text, and editProfile still compares and saves it.
        if (userPhone != null) {
            if (tool.isBlockTelephones()) {
                userPhone.setVisibility(View.GONE);
            } else {
                userPhone.setVisibility(View.VISIBLE);
            }
        }

        //Cargo a lista de tag antigua y nueva
        if (globalContents.getCurrentEvent() != null) {
            try {

                userTags = user.getTags(mainActivity);
                userTagsNew = new ArrayList<>();
                // Loads only the tags of this event whose type is person.
                List<Tag> eventTags = tagDao.queryBuilder().where().eq("eventID", globalContents.getCurrentEvent().getEventID()).and().eq("type", Tag.TYPE.person).query();

                // With no tags to offer, the interests section is hidden.
                if (eventTags.size() == 0) {
                    layoutInterest.setVisibility(View.GONE);
                }

                // Copies element by element so toggling chips changes userTagsNew but never the
                // baseline userTags.
                for (Tag t : userTags) {
                    userTagsNew.add(t);
                }

                for (final Tag tag : eventTags) {
                    final NewTextView textView = new NewTextView(getActivity(), 2, 10);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textView.setHorizontallyScrolling(true);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setSingleLine(true);
                    textView.setMaxLines(1);
                    textView.setLayoutParams(lp);
                    textView.setText(tag.getName().toUpperCase());
                    
                    textView.setBackgroundResource(R.drawable.tag_text);
                    textView.setPadding(8, 4, 8, 4);
                    
                    // Membership uses Tag.equals. A selected chip gets white text on a fill of the
                    // tag color. An unselected one gets colored text, a 1-pixel outline and a
                    // near-white fill. tag.getColor must be a string Color.parseColor accepts,
                    // such as #RRGGBB, or it throws.
                    if (userTags.indexOf(tag) != -1) { //Tag selecionada
                        textView.setTextColor(Color.parseColor("#ffffff"));
                        // The cast requires R.drawable.tag_text to yield a GradientDrawable.
                        GradientDrawable bg = (GradientDrawable) textView.getBackground();
                        bg.setStroke(0, Color.parseColor(tag.getColor()));
                        bg.setColor(Color.parseColor(tag.getColor()));
                        
                    } else { //Tag não selecionada
                        textView.setTextColor(Color.parseColor(tag.getColor()));
                        GradientDrawable bg = (GradientDrawable) textView.getBackground();
                        bg.setStroke(1, Color.parseColor(tag.getColor()));
                        bg.setColor(Color.parseColor("#fefefe"));
                        
                    }
                    
                    // Stores the tag on the view so the shared click logic can read it back.
                    textView.setTag(tag);
                    textView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Tag t = (Tag) view.getTag();
                            NewTextView tagView = (NewTextView) view;
                            // Toggles on the working list: if the user had A and taps A, A leaves
                            // userTagsNew and its chip turns outlined; tapping again adds it back
                            // and fills it.
                            if (userTagsNew.indexOf(t) == -1) { //Selecionando uma nova tag
                                tagView.setTextColor(Color.parseColor("#ffffff"));
                                GradientDrawable bg = (GradientDrawable) tagView.getBackground();
                                bg.setStroke(0, Color.parseColor(t.getColor()));
                                bg.setColor(Color.parseColor(t.getColor()));
                                userTagsNew.add(t);
                            } else { //Desselecionando tag
                                tagView.setTextColor(Color.parseColor(t.getColor()));
                                GradientDrawable bg = (GradientDrawable) tagView.getBackground();
                                bg.setStroke(1, Color.parseColor(t.getColor()));
                                bg.setColor(Color.parseColor("#fefefe"));
                                userTagsNew.remove(t);
                            }
                        }
                    });
                    layoutTags.addView((View) textView);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                layoutInterest.setVisibility(View.GONE);
            }
        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { //Recebe resposta das chamadas de imagem
        try {

            // Only two request codes are handled: 9 goes to the helper's picture-result handler
            // and 10 to its crop-result handler, whose listener loads the cropped file. resultCode
            // is not checked here.
            if (requestCode == 9) {

                takePhotoOrPickImageHelper.checkPermissionsAndHandleResultFromPicture(0, data);

            } else if (requestCode == 10) {

                takePhotoOrPickImageHelper.checkPermissionsAndHandleResultFromCrop(2, data, new TakePhotoOrPickImageHelper.ResultFromCropListener() {
                    @Override
                    public void run(Activity activity) {
                        croppedImageFile = takePhotoOrPickImageHelper.getCroppedImageFile();
                        // Decodes the file sampled toward the view's size, then scales to that
                        // size, using 480 for a dimension the view has not measured yet. A width
                        // of 0 and a height of 200 give a 480×200 bitmap.
                        Bitmap bitmap = BitmapHelper.decodeSampledBitmapFromFile(croppedImageFile.getAbsolutePath(), userPicture.getWidth(), userPicture.getHeight());
                        if (bitmap != null) {
                            selectedImage = Bitmap.createScaledBitmap(bitmap, userPicture.getWidth() == 0 ? 480 : userPicture.getWidth(), userPicture.getHeight() == 0 ? 480 : userPicture.getHeight(), false);
                            imageBytes = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument of 100 has no effect.
                            selectedImage.compress(Bitmap.CompressFormat.PNG, 100, imageBytes);
                            userPicture.setImageBitmap(selectedImage);
                            changedPicture = true;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /* EventBus */

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes for FileUploadedEvent only between onResume and onPause.
        EventBusHelper.register(EventBus.getDefault(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusHelper.unregister(EventBus.getDefault(), this);
    }

    /**
     * Each true call creates, shows and stores a new dialog; a false call dismisses only the
     * stored one. Exceptions are swallowed, for example getString after the fragment is detached.
     */
    private void setProgress(boolean progress) {
        try {
            if (progress) {
                dialog = new ProgressDialog(getActivity());
                dialog.setCanceledOnTouchOutside(false);
                dialog.setIndeterminate(true);
                dialog.setMessage(getString(R.string.progress_please_wait));
                dialog.show();
            } else {
                if (!progress && dialog != null) dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    private void uploadPictureAndProceed() {
        setProgress(true);
        // Uploads only when a cropped file exists and a crop succeeded; otherwise the profile is
        // saved at once with an empty image URL.
        if (croppedImageFile != null && changedPicture) { // Upload picture
            //Popula dados da imagem de perfil
            EventBus.getDefault().post(new FileService.UploadFileEvent(user.getTokenID(), croppedImageFile, getActivity()));
        } else // No pic to upload
            editProfile("");
    }

    /**
     * Applies the difference between the two lists. With userTags {A, B} and userTagsNew {B, C}, A
     * is dismissed, C is bound and ids holds only C's id.
     */
    private void setupTags() {
        //Remove as tags - Caso existam tags a ser atualizadas
        List<Integer> ids = new ArrayList<>();
        if (userTags.size() != 0 || userTagsNew.size() != 0) {
            for (Tag t : userTags) {
                if (userTagsNew.indexOf(t) == -1) {
                    user.dismissTag(t, mainActivity);
                }
            }

            for (Tag t : userTagsNew) {
                if (userTags.indexOf(t) == -1) {
                    ids.add(t.getId());
                    user.bindTag(t, mainActivity);
                }
            }
        }
        //Add tags
        EventBus.getDefault().post(new PersonService.PersonBindTagsEvent(user, ids));
        // Makes the working list the user's tag list.
        user.setTags(userTagsNew);
    }

    /**
     * An empty image means no new picture was uploaded.
     */
    private void editProfile(String image) {

        setupTags();

        // Parallel lists: the name at index i goes with the value at index i.
        List<String> fieldName = new ArrayList<>();
        List<String> fieldValue = new ArrayList<>();

        // These comparisons must run before the setters below overwrite user, or no field would
        // ever count as changed.
        if (!user.getName().equals(userName.getText().toString())) {
            fieldName.add("name");
            fieldValue.add(userName.getText().toString());
        }
        if (!user.getRole().equals(userRole.getText().toString())) {
            fieldName.add("role");
            fieldValue.add(userRole.getText().toString());
        }
        if (!user.getCompany().equals(userCompany.getText().toString())) {
            fieldName.add("company");
            fieldValue.add(userCompany.getText().toString());

        }
        if (!user.getCity().equals(userCity.getText().toString())) {
            fieldName.add("city");
            fieldValue.add(userCity.getText().toString());
        }
        if (!user.getTelephone().equals(userPhone.getText().toString())) {
            fieldName.add("telephone");
            fieldValue.add(userPhone.getText().toString());
        }
        if (!user.getSummary().equals(userSummary.getText().toString())) {
            fieldName.add("summary");
            fieldValue.add(userSummary.getText().toString());
        }
        if (!user.getLinkedIn().equals(userLinkedIn.getText().toString())) {
            fieldName.add("linkedIn");
            fieldValue.add(userLinkedIn.getText().toString());
        }
        if (!user.getFacebook().equals(userFacebook.getText().toString())) {
            fieldName.add("facebook");
            fieldValue.add(userFacebook.getText().toString());
        }
        if (!user.getTwitter().equals(userTwitter.getText().toString())) {
            fieldName.add("twitter");
            fieldValue.add(userTwitter.getText().toString());
        }
        if (!user.getInstagram().equals(userInstagram.getText().toString())) {
            fieldName.add("instagram");
            fieldValue.add(userInstagram.getText().toString());
        }

        user.setName(userName.getText().toString());
        user.setRole(userRole.getText().toString());
        user.setCompany(userCompany.getText().toString());
        user.setSummary(userSummary.getText().toString());
        // Derived from the two fields: role Designer and company Studio give "Designer @ Studio".
        user.setHeadline(userRole.getText().toString() + " @ " + userCompany.getText().toString());
        user.setCity(userCity.getText().toString());
        user.setTelephone(userPhone.getText().toString());
        user.setLinkedIn(userLinkedIn.getText().toString());
        user.setFacebook(userFacebook.getText().toString());
        user.setTwitter(userTwitter.getText().toString());
        user.setInstagram(userInstagram.getText().toString());

        // The image is sent only for a non-empty uploaded URL after a successful crop.
        if (!image.equals("") && changedPicture) {
            user.setImage(image);
            fieldName.add("image");
            fieldValue.add(image);
        } else {
            setProgress(true);

        }

        if (currentEvent != null) {
            // Sends the switch state as the private flag: unchecked means private.
            privacyManager.updatePrivacy(!switchPrivate.isChecked());
        }

        // Stores locally and replaces the cached user before posting the server edit.
        user.saveToBD(mainActivity);
        GlobalContents.getGlobalContents(mainActivity).setAuthenticatedUser(user);

        // Fields that did not change are left out of the lists.
        EventBus.getDefault().post(new PersonService.PersonEventEditEvent(user, currentEvent, fieldName, fieldValue));

        setProgress(false);
        // Closes the screen right after posting, without waiting for the edit event's outcome.
        mainActivity.finish();
    }

    /* EventBus */

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onFileForProfileProcessed(FileService.FileUploadedEvent event) {
        // A null response means the upload failed: the dialog is closed, a network error is shown
        // and the screen stays open. ASYNC runs this on an EventBus background thread.
        if (event.response == null) {
            dialog.dismiss();
            SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
            return;
        }
        // Passes the uploaded file's URL, read from the response's self object, as the new image.
        editProfile(event.response.self.get("url").getAsString());
    }

    /*

    Menu

     */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        // Removes items already in the menu so only the edit_profile actions show.
        if (menu.hasVisibleItems()) {
            menu.clear();
        }
        menuInflater.inflate(R.menu.edit_profile, menu);
        super.onCreateOptionsMenu(menu, menuInflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_cancel:
                GlobalContents.dismissKeyboard(mainActivity);
                mainActivity.finish();
                return true;

            case R.id.action_save:

                GlobalContents.dismissKeyboard(mainActivity);
                // Set before validation, so the result stays 100 even when validation fails.
                mainActivity.setResult(100);
                int error = 0;

                // Name, role and company must be non-empty and pass the length check with 3.
                if (userName.getText().toString().isEmpty() || EditTextUtils.isTextLengthLessThan(userName, 3)) {
                    userName.setError(getString(R.string.errTextTooShort));
                    error = 1;
                }
                if (userRole.getText().toString().isEmpty() || EditTextUtils.isTextLengthLessThan(userRole, 3)) {
                    userRole.setError(getString(R.string.errTextTooShort));
                    error = 1;
                }
                if (userCompany.getText().toString().isEmpty() || EditTextUtils.isTextLengthLessThan(userCompany, 3)) {
                    userCompany.setError(getString(R.string.errTextTooShort));
                    error = 1;
                }
                // The phone is optional: an empty value passes, while "12" fails for being under 3
                // characters.
                if (userPhone.getText().length() < 3 && !userPhone.getText().toString().equals("")) {
                    userPhone.setError(getString(R.string.errTextTooShort));
                    error = 1;
                }

                // Every check runs first, so all invalid fields show their errors at once, and
                // nothing is saved while any fails.
                if (error == 0) {
                    uploadPictureAndProceed();
                }
                // Runs whether or not validation passed.
                if(currentEvent != null) {
                    if(privacyManager != null) {
                        privacyManager.updatePrivacy(!switchPrivate.isChecked());
                    }
                }

                return true;

        }
        // Any other item is reported as handled too.
        return true;

    }

    /**
     * Changes only the cached user's flag, and only while the activity is attached and not
     * finishing.
     */
    private void updateUser(boolean isPrivado) {
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                Person persoAuth = GlobalContents.getGlobalContents(getActivity()).getAuthenticatedUser();
                if (persoAuth != null) persoAuth.setPrivate(isPrivado);
            }
        }
    }

    /**
     * Receives DefAPI replies for this screen's privacy requests. type records the last request
     * made, 0 for load and 1 for update, so a load reply that arrives after an update has been
     * issued is ignored.
     */
    private class PrivacyManager extends Delegate {
        private int type = 0;
        /**
         * The API is created with this object as its delegate, so replies arrive in
         * requestResults.
         */
        private DefAPI api = new DefAPI(this);

        public PrivacyManager() {
            loadPrivacy();
        }

        public void loadPrivacy() {
            type = 0;
            user.loadPrivacy(currentEvent.getEventID(), api);
        }

        public void updatePrivacy(boolean newValue) {
            type = 1;
            user.updatePrivacy(currentEvent.getEventID(), newValue, api);
        }

        @Override
        public void requestResults(boolean success, Response<String> response, JSONObject rootJSON, String error) {

            // Only load replies change the UI; update replies are ignored.
            if (type == 0) {
                switchPrivate.setVisibility(View.VISIBLE);
                loadPrivate.setVisibility(View.GONE);
                // Shows the cached setting before parsing, so a failed or unparsable response leaves
                // the switch as the user last had it. setChecked may fire the listener and update
                // the cached user.
                switchPrivate.setChecked(!user.isPrivate());
                if (success && response.code() == 200) {
                    try {
                        // Expects a body like {"data":[{"private":1}]}, where 1 means private;
                        // that example leaves the switch unchecked.
                        boolean value = rootJSON.getJSONArray("data").getJSONObject(0).getInt("private") == 1;
                        switchPrivate.setChecked(!value);
                        // Called as well as setChecked because the listener fires only when the
                        // checked state actually changes.
                        updateUser(value);
                    } catch (JSONException e) {

                    }
                }
            }

        }

        @Override
        public void bitmapDelegate(Bitmap bitmap, int code, int secondCode) {

        }

        @Override
        public DefAPI getAPI() {
            return null;
        }

        @Override
        public Context getContext() {
            return null;
        }
    }

}
