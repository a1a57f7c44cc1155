/*
 * Turns a list of Feed items into RecyclerView rows, with one layout and one fill routine for each
 * post kind. The kind string of each Feed is mapped through ViewType to a numeric view type, which
 * picks the inflated layout in onCreateViewHolder and the build method in onBindViewHolder. The
 * build methods share configureFeedControlsLayout for the like, comment, share and approval
 * controls; it reads the stored user for admin checks and the tool settings for sharing. Each
 * ViewHolder turns taps into calls on one OnClickListener, passing the adapter position it was
 * last bound to.
 */
package com.dalmeria.inevent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.FeedCommentActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Feed;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.helper.ToolbarActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Rows come from the inherited dataList; this class adds view-type routing, per-kind binding and
 * click forwarding on top of BaseRecyclerAdapter.
 */
public class FeedAdapter extends BaseRecyclerAdapter<Feed, FeedAdapter.ViewHolder> {

    /**
     * Links the kind string stored on a Feed to the int that RecyclerView uses as a view type;
     * UNDEFINED (-1) catches every kind not listed.
     */
    public enum ViewType {
        UNDEFINED(-1, "undefined"), 
        FEED(1, "feed"), 
        MATERIAL(2, "material"), 
        PHOTO(3, "photo"), 
        TWITTER(4, "tw"), 
        FACEBOOK(5, "fb"), 
        INSTAGRAM(6, "is"), 
        CHATTER(7, "ch");

        /**
         * Returned from getItemViewType and read back by parseId in onCreateViewHolder, so every
         * constant needs a distinct id.
         */
        public int id;
        public String type;

        ViewType(int id, String type) {
            this.id = id;
            this.type = type;
        }

        /**
         * Linear scan over all constants; an unknown string gives UNDEFINED. A null argument also
         * ends at UNDEFINED, because String.equals(null) is false.
         */
        public static ViewType parseType(String type) {
            for (ViewType viewType: ViewType.values()) {
                if (viewType.type.equals(type))
                    return viewType;
            }
            return UNDEFINED;
        }

        /**
         * Reverses the id mapping for onCreateViewHolder; any id not in the table, including -1,
         * gives UNDEFINED.
         */
        public static ViewType parseId(int id) {
            for (ViewType viewType: ViewType.values()) {
                if (viewType.id == id)
                    return viewType;
            }
            return UNDEFINED;
        }

    }

    /**
     * Receives each tap, with the tapped view, its holder and the position stored in the holder at
     * bind time.
     */
    public interface OnClickListener<T extends RecyclerView.ViewHolder> {

        void onPersonClick(View v, T holder, int pos);
        void onPersonPictureClick(View v, T holder, int pos);
        void onFeedOptionsClick(View v, T holder, int pos);
        void onPictureClick(View v, T holder, int pos);
        void onLikeClick(View v, T holder, int pos);
        void onShareClick(View v, T holder, int pos);
        void onCommentsClick(View v, T holder, int pos);
        void onReportClick(View v, T holder, int pos);
        void onExternalLayoutClick(View v, T holder, int pos);
        void onButtonActionClick(View v, T holder, int pos);
        void onItemClick(View v, T holder, int pos);
        void onLayoutViaSocialMediaClick(View v, T holder, int pos);
        void onLikedTextClick(View v, T holder, int pos);

    }

    /**
     * Read in onCreateViewHolder and copied into each new holder, so it has to be set before the
     * RecyclerView creates rows; holders built earlier keep the listener they were given.
     */
    private OnClickListener onClickListener;
    private GlobalContents globalContents;
    private Tool tool;
    /**
     * Checked by isAdmin() for the approval label and the approve button, so it must be non-null
     * whenever rows are bound.
     */
    private Person user;
    private ToolbarActivity activity;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Takes the signed-in user once here; updateUser replaces it later, and rows bound after that
     * show the new user's admin view.
     */
    public FeedAdapter(final ToolbarActivity activity) {
        this.globalContents = GlobalContents.getGlobalContents(activity);
        this.tool = GlobalContents.getTool(activity);
        this.user = this.globalContents.getAuthenticatedUser();
        this.activity = activity;
    }

    public void updateUser(Person user) {
        this.user = user;
    }

    /**
     * Kinds without their own layout, plus UNDEFINED, fall back to the plain feed layout, and all
     * four social kinds share one social layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v;
        switch (ViewType.parseId(viewType)) {
            case FEED:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed, parent, false);
                break;
            case MATERIAL:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed_materials, parent, false);
                break;
            case PHOTO:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed_photo, parent, false);
                break;
            // Twitter, Facebook, Instagram and Chatter inflate the same layout; only the bind step
            // tells them apart, by logo, label and name formatting.
            case TWITTER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed_social, parent, false);
                break;
            case FACEBOOK:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed_social, parent, false);
                break;
            case INSTAGRAM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed_social, parent, false);
                break;
            case CHATTER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed_social, parent, false);
                break;
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed, parent, false);
                break;
        }
        return new ViewHolder(v, onClickListener);
    }

    /**
     * Maps the Feed's kind to an id; for example a Feed of type "tw" yields 4, and a null or
     * unknown type yields -1, which onCreateViewHolder treats as a plain feed.
     */
    @Override
    public int getItemViewType(int position) {
        Feed feed = this.dataList.get(position);
        // Null is turned into "" so a Feed with no type takes the UNDEFINED path.
        String type = feed.getType() == null ? "" : feed.getType();
        return ViewType.parseType(type).id;
    }

    /**
     * Uses the same type parsing as getItemViewType, so a row is always filled by the routine that
     * matches its inflated layout.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Feed feed = this.dataList.get(position);
        // Saved each time the holder is bound, because recycled holders move between rows; the
        // click handlers report this value instead of looking it up.
        holder.pos = holder.getAdapterPosition();
        String type = feed.getType() == null ? "" : feed.getType();
        switch (ViewType.parseType(type)) {
            case FEED:
                buildFeedContent(feed, holder);
                break;
            case MATERIAL:
                buildMaterialContent(feed, holder);
                break;
            case PHOTO:
                buildPhotoContent(feed, holder);
                break;
            case TWITTER:
                buildTwitterContent(feed, holder);
                break;
            case FACEBOOK:
                buildFacebookContent(feed, holder);
                break;
            case INSTAGRAM:
                buildInstagramContent(feed, holder);
                break;
            case CHATTER:
                buildChatterContent(feed, holder);
                break;
            default:
                buildFeedContent(feed, holder);
                break;
        }
        // The options button exists only in some layouts, hence the null check; it is shown again
        // here because the holder may come from recycling.
        if (holder.buttonFeedOptions != null)
            holder.buttonFeedOptions.setVisibility(View.VISIBLE);
    }

    /**
     * Every visibility is set explicitly in both branches, because a recycled holder can still
     * hold state from the last row it showed.
     */
    private void buildFeedContent(Feed feed, FeedAdapter.ViewHolder holder) {

        holder.layoutViaSocialMedia.setVisibility(View.GONE);
        holder.layoutPersonalInformation.setVisibility(View.VISIBLE);
        holder.layoutContent.setVisibility(View.VISIBLE);
        holder.personImage.setVisibility(View.VISIBLE);
        // The name is passed along with the image, for the loader to use when the image can't be
        // shown.
        globalContents.getImageLoader(feed.getImage(), holder.personImage, feed.getName());

        holder.personName.setText(feed.getName());
        holder.personHeadline.setText(feed.getHeadline());

        // Only admins see the waiting-for-approval label; other users see unapproved posts with no
        // marker.
        if (!feed.isApproved() && user.isAdmin()) {
            holder.waitingForApproval.setVisibility(View.VISIBLE);
        } else {
            holder.waitingForApproval.setVisibility(View.GONE);
        }

        // The headline text is set above but always hidden in this layout.
        holder.personHeadline.setVisibility(View.GONE);

        // Title, text, picture, video and external URL are compared with the empty string, so Feed
        // must return non-null strings for them.
        if (feed.getTitle().equals("")) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(feed.getTitle());
        }

        holder.date.setText(buildDate(feed, holder.getContext()));

        holder.text.setVisibility(View.VISIBLE);
        holder.text.setText(feed.getText());

        // With no picture, a video shows both the frame and the placeholder; with a picture, the
        // picture fills that space and only the frame is shown over it.
        if (feed.getPicture().equals("")) {
            holder.picture.setVisibility(View.GONE);

            if (!feed.getVideo().equals("")) {
                holder.videoFrame.setVisibility(View.VISIBLE);
                holder.videoPlaceholder.setVisibility(View.VISIBLE);
            } else {
                holder.videoFrame.setVisibility(View.GONE);
                holder.videoPlaceholder.setVisibility(View.GONE);
            }
        } else {
            holder.picture.setVisibility(View.VISIBLE);
            // event_cover is handed to the loader together with the target view.
            globalContents.getImageLoader(feed.getPicture(), holder.picture, R.drawable.event_cover);

            if (!feed.getVideo().equals("")) {
                holder.videoFrame.setVisibility(View.VISIBLE);
            } else {
                holder.videoFrame.setVisibility(View.GONE);
            }

        }

        // The link preview card is filled only when an external URL is present; an empty URL hides
        // the whole card.
        if (feed.getExternalUrl().equals("")) {
            holder.externalLayout.setVisibility(View.GONE);
        } else {
            holder.externalLayout.setVisibility(View.VISIBLE);
            holder.externalTitle.setText(feed.getExternalTitle());
            holder.externalUrl.setText(feed.getExternalUrl());
            globalContents.getImageLoader(feed.getExternalPicture(), holder.externalPicture);
        }

        // Runs last, so the controls and the approve action reflect this feed after all content
        // fields are set.
        configureFeedControlsLayout(feed, holder);
    }

    /**
     * Material rows show a file name, an extension badge, a date and a download button.
     */
    private void buildMaterialContent(Feed feed, FeedAdapter.ViewHolder holder) {
         // Cuts the extension's length off the end of the name; for example a 10-character name
         // with a 4-character extension keeps the first 6 characters. An extension longer than the
         // name makes substring throw.
         String fileName = feed.getName().substring(0, feed.getName().length() - feed.getExtension().length());
        holder.materialName.setText(fileName);
        holder.materialExt.setText(feed.getExtension().toUpperCase());

        holder.materialDate.setText(buildDate(feed, holder.getContext()));
        // Runs before the two lines below on purpose: the controls step may hide layoutAction or
        // label it Approve, and the lines after it always restore a visible Download button.
        configureFeedControlsLayout(feed, holder);
        holder.buttonAction.setText(R.string.buttonDownloadFile);
        holder.buttonAction.setVisibility(View.VISIBLE);
        holder.layoutAction.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by every kind except photo; sets share, like, comment, liked-by text and the admin
     * approve action.
     */
    private void configureFeedControlsLayout(Feed feed, ViewHolder holder) {

        holder.controlsLayout.setVisibility(View.VISIBLE);

        // The tool is looked up again through the holder's context on each bind, so a change to
        // the sharing block shows on the next bind.
        if (GlobalContents.getTool(holder.getContext()).isBlockSharing()) {
            holder.share.setVisibility(View.GONE);

            if (holder.txtShareCount != null)
                holder.txtShareCount.setVisibility(View.GONE);
        } else {
            holder.share.setVisibility(View.VISIBLE);

            if (holder.txtShareCount != null)
                holder.txtShareCount.setText(String.valueOf(feed.getShares()));
        }

        // An event ID of 0 hides liking and commenting, together with their counters; the share
        // control is decided separately above.
        if (feed.getEventID() == 0) {
            holder.like.setVisibility(View.GONE);
            holder.comment.setVisibility(View.GONE);
            holder.txtLikeCount.setVisibility(View.GONE);
            holder.txtCommentCount.setVisibility(View.GONE);
        } else {
            holder.like.setVisibility(View.VISIBLE);
            holder.comment.setVisibility(View.VISIBLE);
            holder.txtLikeCount.setVisibility(View.VISIBLE);
            holder.txtCommentCount.setVisibility(View.VISIBLE);

            // The like control is a text view showing one of two icon strings, filled or outline,
            // depending on whether the feed is liked.
            holder.like.setText(feed.isLiked() ? R.string.md_favorite : R.string.md_favorite_outline);
            if (holder.txtLikeCount != null)
                holder.txtLikeCount.setText(String.valueOf(feed.getLikes()));
            if (holder.txtCommentCount != null)
                holder.txtCommentCount.setText(String.valueOf(feed.getComments()));
        }

        // The liked-by line is formatted by FeedCommentActivity with this adapter's activity and
        // the holder's views.
        FeedCommentActivity.formatLikedText(activity, holder.likesLayout, holder.txtLikesText, feed);

        // For admins, an unapproved post turns the action button into Approve; in every other case
        // the action area is hidden.
        if (!feed.isApproved() && user.isAdmin()) {
            holder.layoutAction.setVisibility(View.VISIBLE);
            holder.buttonAction.setText(R.string.buttonApprove);
        } else {
            holder.layoutAction.setVisibility(View.GONE);
        }
    }

    /**
     * Photo rows load only the picture from the feed URL; no controls, date or text are set for
     * them.
     */
    private void buildPhotoContent(Feed feed, FeedAdapter.ViewHolder holder) {
        globalContents.getImageLoader(feed.getUrl(), holder.picture);
    }

    /**
     * Twitter rows prefix the handle with "@"; the other social kinds show the username as it is.
     */
    private void buildTwitterContent(Feed feed, ViewHolder holder) {
        holder.personName.setText("@" + feed.getExtraUsername());

        holder.layoutViaSocialMedia.setVisibility(View.VISIBLE);
        holder.personHeadline.setVisibility(View.GONE);
        holder.feedSocialMediaLogo.setImageResource(R.drawable.twitter_logo);
        holder.feedSocialMediaName.setText(R.string.on_twitter);
        holder.feedSocialMediaName.setTextColor(holder.getContext().getResources().getColor(R.color.md_material_blue_600));
        buildSocialContent(feed, holder);
        configureFeedControlsLayout(feed, holder);
    }

    /**
     * Same steps as Twitter, with the Facebook logo, label and colour and no "@" prefix.
     */
    private void buildFacebookContent(Feed feed, ViewHolder holder) {
        holder.personName.setText(feed.getExtraUsername());

        holder.layoutViaSocialMedia.setVisibility(View.VISIBLE);
        holder.personHeadline.setVisibility(View.GONE);
        holder.feedSocialMediaLogo.setImageResource(R.drawable.facebook_logo);
        holder.feedSocialMediaName.setText(R.string.on_facebook);
        holder.feedSocialMediaName.setTextColor(holder.getContext().getResources().getColor(R.color.com_facebook_blue));
        buildSocialContent(feed, holder);
        configureFeedControlsLayout(feed, holder);
    }

    /**
     * Differs from Facebook by logo and label, and by also loading the post picture once the
     * shared steps are done.
     */
    private void buildInstagramContent(Feed feed, ViewHolder holder) {
        holder.personName.setText(feed.getExtraUsername());

        holder.layoutViaSocialMedia.setVisibility(View.VISIBLE);
        holder.personHeadline.setVisibility(View.GONE);
        holder.feedSocialMediaLogo.setImageResource(R.drawable.ic_insta);
        holder.feedSocialMediaName.setText(R.string.on_instagram);
        holder.feedSocialMediaName.setTextColor(holder.getContext().getResources().getColor(R.color.com_facebook_blue));
        buildSocialContent(feed, holder);
        configureFeedControlsLayout(feed, holder);
        // Called without a placeholder, unlike the person image in handleSocialMediaPersonImage.
        globalContents.getImageLoader(feed.getPicture(), holder.picture);
    }

    /**
     * Chatter rows take their source label from the feed's extra name, not from a fixed string
     * resource.
     */
    private void buildChatterContent(Feed feed, ViewHolder holder) {
        holder.personName.setText(feed.getExtraUsername());

        holder.layoutViaSocialMedia.setVisibility(View.VISIBLE);
        holder.personHeadline.setVisibility(View.GONE);
        holder.feedSocialMediaLogo.setImageResource(R.drawable.salesforce_chatter);
        holder.feedSocialMediaName.setText(feed.getExtraName());
        holder.feedSocialMediaName.setTextColor(holder.getContext().getResources().getColor(R.color.com_facebook_blue));
        buildSocialContent(feed, holder);
        configureFeedControlsLayout(feed, holder);
    }

    /**
     * Holds the steps common to all social kinds; its callers run configureFeedControlsLayout
     * afterwards, which can show the action area again as Approve.
     */
    private void buildSocialContent(Feed feed, ViewHolder holder) {
        holder.title.setVisibility(View.GONE);
        holder.date.setText(buildDate(feed, holder.getContext()));

        holder.text.setVisibility(View.VISIBLE);
        holder.text.setText(feed.getText());

        // Hidden here because social posts have no download or link action; only the approval step
        // after it can show it again.
        holder.layoutAction.setVisibility(View.GONE);

        handleSocialMediaPersonImage(feed, holder);
    }

    /**
     * Social rows show the poster's image from the extra fields, with the twitter placeholder for
     * every social kind.
     */
    private void handleSocialMediaPersonImage(Feed feed, ViewHolder holder) {
        holder.personImage.setVisibility(View.VISIBLE);
        globalContents.getImageLoader(feed.getExtraImage(), holder.personImage, R.drawable.twitter_placeholder);
    }

    /**
     * Picks the first non-empty of photo, image and extra image, in that order, and gives "" when
     * all three are empty; all three must be non-null.
     */
    public static String handlePersonImage(Feed feed) {
        if (!feed.getPhoto().equals("")) {
            return feed.getPhoto();
        } else if (!feed.getImage().equals("")) {
            return feed.getImage();
        } else if (!feed.getExtraImage().equals("")) {
            return feed.getExtraImage();
        }
        return "";
    }

    /**
     * Turns the feed's epoch-seconds date into a relative age using the plural string resources;
     * any parse failure returns "".
     */
    private String buildDate(Feed feed, Context context) {
        String result = "";

        try {
            Calendar dateCalendar = new GregorianCalendar();
            // The stored date is in seconds, so it is scaled to milliseconds; a null or
            // non-numeric date throws here and falls into the catch, leaving the result "".
            dateCalendar.setTimeInMillis(Long.parseLong(feed.getDate()) * 1000L);
            dateCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar nowCalendar = new GregorianCalendar();
            nowCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The time zone does not change getTimeInMillis, so diff is the plain elapsed time in
            // milliseconds.
            long diff = nowCalendar.getTimeInMillis() - dateCalendar.getTimeInMillis();

            // Whole minutes, hours and days by truncating division; for example 23h30m gives
            // minutesFull 1410, hoursFull 23 and daysFull 0.
            long minutesFull = diff / 1000 / 60;
            long hoursFull = minutesFull / 60;
            long daysFull = hoursFull / 24;

            // Remainders within the next larger unit; 1410 minutes gives minutes 30 and hours 23.
            long minutes = minutesFull - hoursFull * 60;
            long hours = hoursFull - daysFull * 24;
            long days = daysFull;

            // Rounds 59 minutes up into the next hour, so 2h59m shows as 3 hours.
            if (minutes + 1 == 60) {
                hours += 1;
                minutes = 0;
            }
            // Any age of 23 hours or more counts as a day; in the 23h30m example hours is 23, so
            // days becomes 1 and the row reads as one day.
            if (hours + 1 >= 24) {
                days += 1;
                hours = 0;
            }

            // Shows only the largest non-zero unit, picking the singular or plural resource by the
            // count. A date slightly in the future gives a minutesFull of 0 and reads as 0
            // minutes; a minute or more in the future leaves the result empty.
            if (days > 0) {
                result = String.format(
                    (days == 1 ? context.getResources().getString(R.string.formatted_day) : context.getResources().getString(R.string.formatted_days)),
                    days
                );
            } else if (hours > 0) {
                result = String.format(
                    (hours == 1 ? context.getResources().getString(R.string.formatted_hour) : context.getResources().getString(R.string.formatted_hours)),
                    hours
                );
            } else if (minutes >= 0) {
                result = String.format(
                    (minutes == 1 ? context.getResources().getString(R.string.formatted_minute) : context.getResources().getString(R.string.formatted_minutes)),
                    minutes
                );
            }
                
        } catch (Exception e) {
            // DO NOTHING
        }
        // An empty string here means either a parse failure or a future date, and the date view is
        // then blank.
        return result;
    }

    /**
     * Removes the first element equal to this feed from the list only; a caller needs to notify
     * the adapter for the list on screen to change.
     */
    public void remove(Feed feed) {
        dataList.remove(feed);
    }

    /**
     * Holds every view id used by any of the layouts; a view missing from the inflated layout
     * stays null, which is why bind code and the constructor check some of them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Tags set on child views so onClick can tell which part was tapped; they are compared
         * with equals.
         */
        private final String CLICK_PERSON = "clickPerson";
        private final String CLICK_PERSON_PICTURE = "clickPersonPicture";
        private final String CLICK_FEED_OPTIONS = "clickFeedOptions";
        private final String CLICK_PICTURE = "clickPicture";
        private final String CLICK_EXTERNAL_LAYOUT = "clickExternalLayout";
        private final String CLICK_BUTTON_ACTION = "clickButtonAction";
        private final String CLICK_LIKE = "clickLike";
        private final String CLICK_SHARE = "clickShare";
        private final String CLICK_LAYOUT_VIA_SOCIAL_MEDIA = "clickLayoutViaSocialMedia";
        private final String CLICK_COMMENTS = "clickComments";
        private final String CLICK_REPORT = "clickReport";
        private final String CLICK_LIKED_TEXT = "clickReport";

        /**
         * Filled once in the constructor; which of them are non-null depends on the layout chosen
         * in onCreateViewHolder.
         */
        public ImageView personImage;
        public TextView personName;
        public TextView personHeadline;
        public TextView title;
        public TextView text;
        public TextView date;
        public ImageView picture;
        public View videoPlaceholder;
        public TextView videoFrame;
        public View externalLayout;
        public ImageView externalPicture;
        public TextView externalTitle;
        public TextView externalUrl;
        public View controlsLayout;
        public TextView like;
        public TextView comment;
        public TextView share;
        public View layoutAction;
        public Button buttonAction;
        public View layoutPersonalInformation;
        public View layoutContent;
        public View layoutViaSocialMedia;
        public TextView feedSocialMediaName;
        public ImageView feedSocialMediaLogo;
        public View buttonFeedOptions;
        public TextView waitingForApproval;
        public View layoutMaterial;
        public TextView materialExt;
        public TextView materialName;
        public TextView materialDate;
        public TextView txtLikeCount;
        public TextView txtCommentCount;
        public TextView txtShareCount;
        public TextView txtLikesText;
        public View likesLayout;

        /**
         * Starts at 0 and is overwritten on every bind; all callbacks pass this value instead of
         * asking the adapter.
         */
        public int pos = 0;

        private View rootView;

        /**
         * Fixed when the holder is built; a later setOnClickListener on the adapter does not reach
         * this holder.
         */
        private FeedAdapter.OnClickListener<ViewHolder> onClickListener;

        public Context getContext() {
            return rootView.getContext();
        }

        /**
         * Tagged click views and the row root go through onClick, while like, liked-by, comment
         * and share use touch listeners.
         */
        public ViewHolder(View itemView, FeedAdapter.OnClickListener<ViewHolder> onClickListener) {
            super(itemView);
            // The root gets no tag here, so a tap on the row body reaches the onItemClick branch
            // of onClick.
            itemView.setOnClickListener(this);
            this.rootView = itemView;
            this.onClickListener = onClickListener;

            // Views missing from the inflated layout come back null; each wiring block below
            // checks for null first.
            this.personImage = itemView.findViewById(R.id.image);
            this.personName = itemView.findViewById(R.id.name);
            this.personHeadline = itemView.findViewById(R.id.headline);
            this.title = itemView.findViewById(R.id.title);
            this.text = itemView.findViewById(R.id.text);
            this.date = itemView.findViewById(R.id.date);
            this.picture = (ImageView) itemView.findViewById(R.id.picture);
            this.videoPlaceholder = itemView.findViewById(R.id.videoPlaceholder);
            this.videoFrame = itemView.findViewById(R.id.videoFrame);
            this.externalLayout = itemView.findViewById(R.id.externalLayout);
            this.externalPicture = itemView.findViewById(R.id.externalPicture);
            this.externalTitle = itemView.findViewById(R.id.externalTitle);
            this.externalUrl = itemView.findViewById(R.id.externalUrl);
            this.controlsLayout = itemView.findViewById(R.id.controlsLayout);
            this.like = itemView.findViewById(R.id.like);
            this.comment = itemView.findViewById(R.id.comment);
            this.share = itemView.findViewById(R.id.share);
            this.layoutAction = itemView.findViewById(R.id.layoutAction);
            this.buttonAction = itemView.findViewById(R.id.buttonAction);
            this.layoutPersonalInformation = itemView.findViewById(R.id.layoutPersonalInformation);
            this.layoutContent = itemView.findViewById(R.id.layoutContent);
            this.layoutViaSocialMedia = itemView.findViewById(R.id.layoutViaSocialMedia);
            this.feedSocialMediaName = itemView.findViewById(R.id.feedSocialMediaName);
            this.feedSocialMediaLogo = itemView.findViewById(R.id.feedSocialMediaLogo);
            this.buttonFeedOptions = itemView.findViewById(R.id.buttonFeedOptions);
            this.waitingForApproval = itemView.findViewById(R.id.waitingForApproval);
            this.layoutMaterial = itemView.findViewById(R.id.layoutMaterial);
            this.materialExt = itemView.findViewById(R.id.materialExt);
            this.materialName = itemView.findViewById(R.id.materialName);
            this.materialDate = itemView.findViewById(R.id.materialDate);
            this.txtLikeCount = itemView.findViewById(R.id.txtLikeCount);
            this.txtCommentCount = itemView.findViewById(R.id.txtCommentCount);
            this.txtShareCount = itemView.findViewById(R.id.txtShareCount);
            this.txtLikesText = itemView.findViewById(R.id.txtLikesText);
            this.likesLayout = itemView.findViewById(R.id.likesLayout);

            // Each block gives a view its tag and this holder as listener, so onClick can dispatch
            // on the tag.
            if (personName != null) {
                personName.setTag(CLICK_PERSON);
                personName.setOnClickListener(this);
            }
            if (personImage != null) {
                personImage.setTag(CLICK_PERSON_PICTURE);
                personImage.setOnClickListener(this);
            }
            if (buttonFeedOptions != null) {
                buttonFeedOptions.setTag(CLICK_FEED_OPTIONS);
                buttonFeedOptions.setOnClickListener(this);
            }
            if (text != null) {
                // Tapping the body text counts as a comments tap, the same callback as the comment
                // control.
                text.setTag(CLICK_COMMENTS);
                text.setOnClickListener(this);
            }
            if (picture != null) {
                picture.setTag(CLICK_PICTURE);
                picture.setOnClickListener(this);
            }
            if (externalLayout != null) {
                externalLayout.setTag(CLICK_EXTERNAL_LAYOUT);
                externalLayout.setOnClickListener(this);
            }
            if (buttonAction != null) {
                buttonAction.setTag(CLICK_BUTTON_ACTION);
                buttonAction.setOnClickListener(this);
            }
            // These four controls react on ACTION_UP in a touch listener, not through onClick;
            // returning true consumes the release, and a null listener still consumes it without
            // doing anything.
            if (like != null) {
                like.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only the finger-up event triggers the callback, so one tap gives exactly
                        // one call.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (onClickListener != null) {
                                onClickListener.onLikeClick(v, ViewHolder.this, pos);
                            }
                            return true;
                        }
                        // Down and move events are not consumed and stay with the view's normal
                        // touch handling.
                        return false;
                    }

                });
            }
            if (likesLayout != null) {
                likesLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (onClickListener != null) {
                                onClickListener.onLikedTextClick(v, ViewHolder.this, pos);
                            }
                            return true;
                        }
                        return false;
                    }

                });
            }
            if (comment != null) {
                comment.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (onClickListener != null) {
                                onClickListener.onCommentsClick(v, ViewHolder.this, pos);
                            }
                            return true;
                        }
                        return false;
                    }

                });
            }
            if (share != null) {
                share.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (onClickListener != null) {
                                onClickListener.onShareClick(v, ViewHolder.this, pos);
                            }
                            return true;
                        }
                        return false;

                    }
                });
            }
            if (layoutViaSocialMedia != null) {
                layoutViaSocialMedia.setTag(CLICK_LAYOUT_VIA_SOCIAL_MEDIA);
                layoutViaSocialMedia.setOnClickListener(this);
            }
        }

        /**
         * Dispatches by tag; a tagged view with no matching tag does nothing, and so does any tap
         * while no listener is set.
         */
        @Override
        public void onClick(View v) {
            // A tagged view is handled here only when a listener exists; with no listener the else
            // branch below also does nothing.
            if (onClickListener != null && v.getTag() != null) {
                if (v.getTag().equals(CLICK_PERSON)) {
                    onClickListener.onPersonClick(v, this, pos);
                } else if (v.getTag().equals(CLICK_PERSON_PICTURE)) {
                    onClickListener.onPersonPictureClick(v, this, pos);
                } else if (v.getTag().equals(CLICK_FEED_OPTIONS)) {
                    onClickListener.onFeedOptionsClick(v, this, pos);
                } else if (v.getTag().equals(CLICK_PICTURE)) {
                    onClickListener.onPictureClick(v, this, pos);
                } else if (v.getTag().equals(CLICK_COMMENTS)) {
                    onClickListener.onCommentsClick(v, this, pos);
                } else if (v.getTag().equals(CLICK_REPORT)) {
                    onClickListener.onReportClick(v, this, pos);
                } else if (v.getTag().equals(CLICK_EXTERNAL_LAYOUT)) {
                    onClickListener.onExternalLayoutClick(v, this, pos);
                } else if (v.getTag().equals(CLICK_BUTTON_ACTION)) {
                    onClickListener.onButtonActionClick(v, this, pos);
                } else if (v.getTag().equals(CLICK_LAYOUT_VIA_SOCIAL_MEDIA)) {
                    onClickListener.onLayoutViaSocialMediaClick(v, this, pos);
                } else if (v.getTag().equals(CLICK_LIKED_TEXT)) {
                    onClickListener.onLikedTextClick(v, this, pos);
                }
            } else {
                // Reached for untagged views such as the row root; here it forwards the tap as an
                // item click.
                if (onClickListener != null) {
                    onClickListener.onItemClick(v, this, pos);
                }
            }
        }
    }

}
