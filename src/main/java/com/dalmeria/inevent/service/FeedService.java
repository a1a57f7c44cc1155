/*
 * Turns request objects posted on an EventBus into Retrofit calls to the feed actions of a remote
 * API, then posts each outcome back onto the same bus as a result or error event. Each @Subscribe
 * handler builds its call from the request's fields and the acting person's tokenID, and its
 * callback wraps the Response or Throwable in a matching event. Creating a post is a chain: a
 * FeedProcessEvent may first go through a file upload handled elsewhere on the bus, and the same
 * event type is reposted with its process flag cleared before the create call is made. The bus and
 * the Calls proxy are reached through the inherited getBus and getCalls.
 */
package com.dalmeria.inevent.service;

import android.content.Context;
import android.util.Log;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.adapter.FeedAdapter;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.Feed;
import com.dalmeria.inevent.content.FeedComment;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.service.abstractions.AbstractService;
import com.dalmeria.inevent.service.abstractions.ErrorEvent;
import com.dalmeria.inevent.service.abstractions.ListEvent;
import com.dalmeria.inevent.service.abstractions.NetworkListEvent;
import com.dalmeria.inevent.service.abstractions.SimpleEntityEvent;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class FeedService extends AbstractService
{

	/**
	 * Registered on the bus in the constructor, so it receives events posted there; nothing in
	 * this class unregisters it.
	 */
	private Feed feed = new Feed();

	public FeedService(EventBus bus, Context context) {
		super(bus, Calls.class, context);

		bus.register(feed);
	}

	//create
	public static class FeedProcessEvent {
		/**
		 * Serves both as the request to publish a post and as the message passed between the
		 * create handlers: process true means the file step is still pending, false means the
		 * event is ready to send.
		 */
		public String tokenID = null;
		public String title = null;
		public String text = null;
		/**
		 * Ends up as the picture URL, video URL or external URL depending on type; after an upload
		 * it is overwritten with the uploaded file's url.
		 */
		public String extra = null;
        /**
         * Not set by the constructor; filled from the upload response for videos or copied by hand
         * when reposting.
         */
        public String thumbnail = null;
		public boolean process = true;
		public TYPE type = TYPE.none;
		public String actionTitle;
		public String actionUrl;
		/**
		 * When non-null the first handler uploads it; both paths onward clear it to null.
		 */
		public File file;
		public Event event;
		public Context context;

		public FeedProcessEvent(String tokenID, String title, String text,
                                String extra, TYPE type, String actionTitle,
                                String actionUrl, File file, Event event,
                                Context context)
		{
			this.tokenID 	 = tokenID;
			this.title   	 = title;
			this.text    	 = text;
			this.extra   	 = extra;
			this.type  	 	 = type;
			this.actionTitle = actionTitle;
			this.actionUrl   = actionUrl;
			this.file 		 = file;
			this.event 		 = event;
			this.context     = context;
		}

		/**
		 * Chooses which form field extra is sent in: picture, video, or externalUrl for none.
		 */
		public enum TYPE { video, picture, none }
	}

	/**
	 * Posted for any HTTP status, so listeners must check the response themselves; only a network
	 * failure yields FeedCreateErrorEvent.
	 */
	public static class FeedCreatedEvent
	{
		private Response<Feed> response;

		public FeedCreatedEvent(Response<Feed> response) {
			this.response = response;
		}

		public Response<Feed> getResponse() {
			return response;
		}
	}

	/**
	 * Carries no detail; posted when an upload returns no response, when an upload error arrives,
	 * or when the create call fails.
	 */
	public static class FeedCreateErrorEvent
	{
	}

	/**
	 * First stage of creation. Both this handler and onCreateFeed receive every FeedProcessEvent,
	 * so the process flag alone decides which of them acts on it.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onProcessFileForFeed(FeedProcessEvent event)
	{
		if (!event.process)
			return;

		Log.d("FeedService", "onProcessFileForFeed begin");

		if (event.file != null) {
			Log.d("FeedService", "onProcessFileForFeed needs upload");

			// The FeedProcessEvent itself is the upload's extra, so onFileForFeedProcessed can
			// pick it back out of the FileUploadedEvent and continue the chain.
			getBus().post(new FileService.UploadFileEvent(
					event.tokenID, event.file, event, event.context
			));
		}
		else {
			// Must be cleared before reposting, or this method would take the event again and
			// repost it forever. A copy is reposted: onCreateFeed may still be reading the original.
			FeedProcessEvent ready = new FeedProcessEvent(event.tokenID, event.title, event.text, event.extra,
					event.type, event.actionTitle, event.actionUrl, null, event.event, event.context);
			// Copied separately because the constructor has no thumbnail parameter.
			ready.thumbnail = event.thumbnail;
			ready.process = false;
			getBus().post(ready);
		}
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onFileForFeedProcessed(FileService.FileUploadedEvent event)
	{
		// Upload results started for other purposes carry other extras and are ignored here.
		if (!(event.extra instanceof FeedProcessEvent))
			return;

		Log.d("FeedService", "onProcessFileForFeed uploaded!");

		// A null response is treated as a failed upload.
		if (event.response == null)
			getBus().post(new FeedCreateErrorEvent());
		else {
			// The original request is mutated in place rather than copied; process false and file
			// null keep it from being uploaded again once reposted.
			final FeedProcessEvent process = (FeedProcessEvent)event.extra;
			process.process = false;
			process.file 	= null;
			// Example: uploading a picture whose response self holds url U leaves extra equal to
			// U, which onCreateFeed then sends as the picture field.
			process.extra   = event.response.self.get("url").getAsString();

			// Only videos take a thumbnail from the upload response; other types keep whatever
			// thumbnail was already set.
			if (process.type == FeedProcessEvent.TYPE.video)
				process.thumbnail = event.response.self.get("thumbnail").getAsString();

			Log.d("FeedService", "onProcessFileForFeed url = " + process.extra);

			// Reposting delivers it to onCreateFeed, while onProcessFileForFeed now returns early
			// because process is false.
			getBus().post(process);
		}
	}

	/**
	 * Reacts to every FileUploadErrorEvent without checking what started the upload, so each
	 * upload error surfaces here as a FeedCreateErrorEvent.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onFileForFeedError(FileService.FileUploadErrorEvent event)
	{
		getBus().post(new FeedCreateErrorEvent());
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onCreateFeed(FeedProcessEvent event)
	{
		// Runs only once process has been cleared, either by the copy in onProcessFileForFeed or
		// by the upload handler.
		if (event.process)
			return;

		Log.d("FeedService", "onCreateFeed begin");

		// Exactly one of companyID and eventID is non-null, and Retrofit omits null values, so a
		// post goes either to the company or to the event. For a video with extra V and thumbnail
		// T the form carries picture T and video V with no externalUrl; type none sends extra as
		// externalUrl and the thumbnail as picture.
		getCalls(Calls.class).create(
			event.tokenID,
            event.event == null ? Constants.COMPANY_ID : null,
			event.event == null ? null : event.event.getEventID(),
			event.title,
			event.text,
            event.type == FeedProcessEvent.TYPE.picture ? event.extra : event.thumbnail,
			event.type == FeedProcessEvent.TYPE.video   ? event.extra : null,
            event.type == FeedProcessEvent.TYPE.none    ? event.extra : null,
			event.actionTitle, event.actionUrl
		).enqueue(new Callback<Feed>() {
    		@Override public void onResponse(Call<Feed> call, Response<Feed> response) {
				Log.d("FeedService", "onResponse");
				Log.d("FeedService", response.message());
				Log.d("FeedService", String.valueOf(response.code()));

				// Posted whatever the status code, including 4xx and 5xx replies.
				getBus().post(new FeedCreatedEvent(response));
			}

			@Override public void onFailure(Call<Feed> call, Throwable t) {
				Log.d("FeedService", "onFailure");
				Log.d("FeedService", String.valueOf(t.getMessage()));
				getBus().post(new FeedCreateErrorEvent());
			}
   		});
	}

	//load
	public static class FeedListSaveEvent
	{
		public Response<List<Feed>> response;
		public boolean append;
		public Context context;

		public FeedListSaveEvent(Response<List<Feed>> response, boolean append, Context context)
		{
			this.response = response;
			this.append   = append;
			this.context  = context;
		}
	}

	/**
	 * Request for a page of posts from either an event or a company; the private constructor
	 * forces use of the two factories, each of which leaves the other source null.
	 */
	public static class LoadFeedListEvent extends NetworkListEvent
	{
		public Person user;
		public Event  event;
		public Integer companyId;
		public Context context;

		private LoadFeedListEvent(Person user, Event event, Integer companyId,
								  Integer limit, Integer offset, Context context) {
			super(limit, offset);

			this.user 		= user;
			this.event 		= event;
			this.companyId  = companyId;
			this.context    = context;
		}

		/**
		 * Keeps the context, so an admin loading an event feed gets the all selection.
		 */
		public static LoadFeedListEvent buildLoadFromEvent(Person user, Event event,
														   Integer limit, Integer offset,
														   Context context) {
			return new LoadFeedListEvent(user, event, null, limit, offset, context);
		}

		public static LoadFeedListEvent buildLoadFromCompany(Person user, Integer companyId,
															 Integer limit, Integer offset) {
			// No context is passed, so onLoadFeed never grants the all selection to a company
			// load, even for an admin; it always asks for approved+me.
			return new LoadFeedListEvent(user, null, companyId, limit, offset, null);
		}

	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onLoadFeed(final LoadFeedListEvent loadFeedEvent)
	{
		Person user = loadFeedEvent.user;
		// A null user gives a null tokenID, which Retrofit leaves out of the query.
		String userID = user != null ? user.getTokenID() : null;

		// admins with a context see every feed, everyone else only approved ones and their own
		boolean getLists = user != null &&
						   loadFeedEvent.context != null &&
						   loadFeedEvent.user.isAdmin();

		final Callback<List<Feed>> callback =  new Callback<List<Feed>>() {
			@Override public void onResponse(Call<List<Feed>> call, Response<List<Feed>> response) {
				// The 401 and 403 events are posted in addition to, not instead of, the
				// FeedListEvent below, so list listeners still receive the failed response.
				if (response.code() == 401)
					getBus().post(new InEvent.UnauthorizedEvent());
				if (response.code() == 403)
					getBus().post(new InEvent.InEventerNotEnrolled());

				// Offset 0 marks a fresh first page with append false; any later page, for example
				// offset 20, is flagged to be appended.
				getBus().post(new FeedListEvent(response).
                        setAppend(loadFeedEvent.offset > 0));
			}

			@Override public void onFailure(Call<List<Feed>> call, Throwable t) {
				getBus().post(new FeedErrorEvent(t));
			}
		};

        Calls calls = getCalls(Calls.class);

		// Without an event the company id scopes the search, with one the event id does; both use
		// the same callback.
		if (loadFeedEvent.event == null)
        calls.findFromCompany(
				userID,
				loadFeedEvent.companyId,
				getLists ? "all" : "approved+me",
				loadFeedEvent.limit,
				loadFeedEvent.offset
		).enqueue(callback);
		else
			calls.findFromEvent(
					userID,
					loadFeedEvent.event.getEventID(),
					getLists ? "all" : "approved+me",
					loadFeedEvent.limit,
					loadFeedEvent.offset
			).enqueue(callback);
	}

	/**
	 * The limit 20 and offset 0 passed to the superclass are not used by onGetFeed, which sends
	 * only the token and the feed id.
	 */
	public static class GetFeedEvent extends NetworkListEvent {
		public Person user;
		public Feed feed;

		public GetFeedEvent(Person user, Feed feed) {
			super(20, 0);

			this.user = user;
			this.feed = feed;
		}
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onGetFeed(final GetFeedEvent event)
	{
		getCalls(Calls.class).get(
				event.user.getTokenID(),
				event.feed.getFeedID()
		).enqueue(new Callback<Feed>() {
			@Override public void onResponse(Call<Feed> call, Response<Feed> response)
			{
				// Same 401 and 403 side events as onLoadFeed, followed by a FeedEvent for every
				// response that arrives.
				if (response.code() == 401)
					getBus().post(new InEvent.UnauthorizedEvent());
				if (response.code() == 403)
					getBus().post(new InEvent.InEventerNotEnrolled());

				getBus().post(new FeedEvent(response));
			}

			@Override
			public void onFailure(Call<Feed> call, Throwable t) {
				getBus().post(new FeedErrorEvent(t));
			}
		});
	}


	//preview
	public static class FeedPreviewEvent {
		public String tokenID;
		public String url;

		public FeedPreviewEvent(String tokenID, String url) {
			this.tokenID = tokenID;
			this.url = url;
		}
	}

	/**
	 * Carries the requested url so a listener can match the result to the link it asked about.
	 */
	public static class FeedPreviewSuccessEvent {
		public Response<JsonObject> response;
		public String url;

		public FeedPreviewSuccessEvent(Response<JsonObject> response, String url) {
			this.response = response;
			this.url = url;
		}
	}

	public static class FeedPreviewErrorEvent extends ErrorEvent {
		public String url;

		public FeedPreviewErrorEvent(Throwable throwable, String url) {
			super(throwable);

			this.url = url;
		}
	}

	/**
	 * Sticky subscription: a FeedPreviewEvent posted sticky before this service registered is
	 * still delivered at registration. With no thread mode given it runs on the posting thread,
	 * but only long enough to enqueue the call.
	 */
	@Subscribe(sticky = true)
	public void onFeedPreviewEvent(final FeedPreviewEvent event) {

		getCalls(Calls.class).loadPreview(event.tokenID, event.url).enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				// Drops the last success from the default bus, then posts the new one sticky on
				// getBus(); postSticky keeps one event per class there, so a subscriber
				// registering later receives only the newest result together with its url.
				FeedPreviewSuccessEvent stickyEvent = EventBus.getDefault().getStickyEvent(FeedPreviewSuccessEvent.class);

				if (stickyEvent != null)
					EventBus.getDefault().removeStickyEvent(stickyEvent);

				getBus().postSticky(new FeedPreviewSuccessEvent(response, event.url));
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// Same replacement as on success, applied to the error sticky, which also keeps
				// the url that failed.
				FeedPreviewErrorEvent stickyEvent = EventBus.getDefault().getStickyEvent(FeedPreviewErrorEvent.class);

				if (stickyEvent != null)
					EventBus.getDefault().removeStickyEvent(stickyEvent);

				getBus().postSticky(new FeedPreviewErrorEvent(t, event.url));
			}
		});
	}

	// feed comments
	public static class CreateFeedCommentEvent {
		public Person person;
		public Feed feed;
		public String text;

		public CreateFeedCommentEvent(Person person, Feed feed, String text) {
			this.person = person;
			this.feed = feed;
			this.text = text;
		}
	}

	public static class FeedCommentCreatedEvent {
		public Response<FeedComment> response;

		public FeedCommentCreatedEvent(Response<FeedComment> response) {
			this.response = response;
		}
	}

	/**
	 * call is null when creating a comment failed and holds the failed call when loading comments
	 * failed, so listeners must handle both.
	 */
	public static class FeedCommentsErrorEvent {
		public Call<List<FeedComment>> call;

		public FeedCommentsErrorEvent(Call<List<FeedComment>> call) {
			this.call = call;
		}
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onCreateFeedComment(CreateFeedCommentEvent event) {
		getCalls(Calls.class).createComment(
				event.person.getTokenID(),
				event.feed.getFeedID(),
				event.text
		).enqueue(new Callback<FeedComment>() {
			@Override
			public void onResponse(Call<FeedComment> call, Response<FeedComment> response) {
				getBus().post(new FeedCommentCreatedEvent(response));
			}

			@Override
			public void onFailure(Call<FeedComment> call, Throwable t) {
				// No call is passed here, unlike the load failure below.
				getBus().post(new FeedCommentsErrorEvent(null));
			}
		});
	}

	public static class LoadFeedCommentsEvent extends NetworkListEvent {
		public Person person;
		public Feed feed;

		/**
		 * limit and offset are sent unchanged as query parameters by onLoadFeedComments.
		 */
		public LoadFeedCommentsEvent(Person person, Feed feed, Integer limit, Integer offset) {
			super(limit, offset);

			this.person = person;
			this.feed 	= feed;
		}
	}

	public static class FeedCommentsLoadedEvent {
		public Response<List<FeedComment>> response;

		public FeedCommentsLoadedEvent(Response<List<FeedComment>> response) {
			this.response = response;
		}
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onLoadFeedComments(LoadFeedCommentsEvent event) {
		getCalls(Calls.class).findComments(
				event.person.getTokenID(),
				event.feed.getFeedID(),
				event.limit,
				event.offset
		).enqueue(new Callback<List<FeedComment>>() {
			@Override
			public void onResponse(Call<List<FeedComment>> call, Response<List<FeedComment>> response) {
				// Posted for any status code; only a network failure goes to
				// FeedCommentsErrorEvent.
				getBus().post(new FeedCommentsLoadedEvent(response));
			}

			@Override
			public void onFailure(Call<List<FeedComment>> call, Throwable t) {
				getBus().post(new FeedCommentsErrorEvent(call));
			}
		});
	}

	//edit
	public static class FeedEditEvent
	{
		public final Person person;
		public final Feed feed;
		public final String key;
		public final String value;

		public FeedEditEvent(Person person, Feed feed, String key, String value)
		{
			this.person = person;
			this.feed   = feed;
			this.key    = key;
			this.value  = value;
		}

		/**
		 * String.valueOf picks its Object overload for an Integer, so 5 becomes the text 5 and a
		 * null value becomes the text null.
		 */
		public FeedEditEvent(Person person, Feed feed, String key, Integer value)
		{
			this.person = person;
			this.feed   = feed;
			this.key    = key;
			this.value  = String.valueOf(value);
		}
	}

	public static class FeedEditedEvent {
		public Response<Feed> response;

		public FeedEditedEvent(Response<Feed> response) {
			this.response = response;
		}
	}

	/**
	 * Shared failure event for edit, report, comment report and comment removal; it carries
	 * nothing, so a listener cannot tell which request failed.
	 */
	public static class BasicFeedNetworkError
	{

	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onEditFeed(FeedEditEvent event)
	{
		// The key travels in the query string and only the value in the form body, so one endpoint
		// can change any field the server accepts by name.
		getCalls(Calls.class).edit(
				event.person.getTokenID(),
				event.feed.getFeedID(),
				event.key,
				event.value
		).enqueue(new Callback<Feed>() {
			@Override
			public void onResponse(Call<Feed> call, Response<Feed> response) {
				getBus().post(new FeedEditedEvent(response));
			}

			@Override
			public void onFailure(Call<Feed> call, Throwable t) {
				getBus().post(new BasicFeedNetworkError());
			}
		});
	}

	//report
	public static class ReportFeedEvent
	{
		public final Person person;
		public final Feed feed;

		public ReportFeedEvent(Person person, Feed feed)
		{
			this.person = person;
			this.feed = feed;
		}
	}

	public static class FeedReportedEvent
	{
		public final Response<List<Feed>> response;

		public FeedReportedEvent(Response<List<Feed>> response)
		{
			this.response = response;
		}
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onReportFeedEvent(ReportFeedEvent event)
	{
		getCalls(Calls.class).report(
				event.person.getTokenID(),
				event.feed.getFeedID()
		).enqueue(new Callback<List<Feed>>() {
			@Override
			public void onResponse(Call<List<Feed>> call, Response<List<Feed>> response) {
				// The list returned by the report endpoint is passed on unchanged.
				getBus().post(new FeedReportedEvent(response));
			}

			@Override
			public void onFailure(Call<List<Feed>> call, Throwable t) {
				getBus().post(new BasicFeedNetworkError());
			}
		});
	}

	//report comment
	public static class ReportFeedCommentEvent
	{
		public final Person person;
		public final FeedComment feedComment;

		public ReportFeedCommentEvent(Person person, FeedComment feedComment)
		{
			this.person = person;
			this.feedComment = feedComment;
		}
	}

	public static class FeedCommentReportedEvent
	{
		public final Response<List<FeedComment>> response;

		public FeedCommentReportedEvent(Response<List<FeedComment>> response)
		{
			this.response = response;
		}
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onReportFeedCommentEvent(ReportFeedCommentEvent event)
	{
		getCalls(Calls.class).reportComment(
				event.person.getTokenID(),
				event.feedComment.getFeedCommentID()
		).enqueue(new Callback<List<FeedComment>>() {
			@Override
			public void onResponse(Call<List<FeedComment>> call, Response<List<FeedComment>> response) {
				getBus().post(new FeedCommentReportedEvent(response));
			}

			@Override
			public void onFailure(Call<List<FeedComment>> call, Throwable t) {
				getBus().post(new BasicFeedNetworkError());
			}
		});
	}

	//remove comment
	public static class RemoveFeedCommentEvent
	{
		public final Person person;
		public final FeedComment feedComment;

		public RemoveFeedCommentEvent(Person person, FeedComment feedComment)
		{
			this.person = person;
			this.feedComment = feedComment;
		}
	}

	public static class FeedCommentRemovedEvent {
		public final Response<List<FeedComment>> response;
		/**
		 * Holds the comment from the request rather than anything from the response, so listeners
		 * can identify which comment went without reading the body.
		 */
		public final FeedComment removedFeed;

		public FeedCommentRemovedEvent(Response<List<FeedComment>> response, FeedComment removedFeed)
		{
			this.response = response;
			this.removedFeed = removedFeed;
		}
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onRemoveFeedCommentEvent(final RemoveFeedCommentEvent event)
	{
		getCalls(Calls.class).removeComment(
				event.person.getTokenID(),
				event.feedComment.getFeedCommentID()
		).enqueue(new Callback<List<FeedComment>>() {
			@Override
			public void onResponse(Call<List<FeedComment>> call, Response<List<FeedComment>> response) {

				getBus().post(new FeedCommentRemovedEvent(response, event.feedComment));
			}

			@Override
			public void onFailure(Call<List<FeedComment>> call, Throwable t) {
				getBus().post(new BasicFeedNetworkError());
			}
		});
	}

	//remove feed
	public static class RemoveFeedEvent
	{
		public final Person person;
		public final Feed feed;

		public RemoveFeedEvent(Person person, Feed feed)
		{
			this.person = person;
			this.feed = feed;
		}
	}

	public static class FeedRemoveEvent {
		public final Response<List<FeedComment>> response;

		public FeedRemoveEvent(Response<List<FeedComment>> response)
		{
			this.response = response;
		}
	}

	/**
	 * fromBd and append default to false; the setters return this so they chain onto the
	 * constructor, as onLoadFeed does with setAppend.
	 */
	public static class FeedListEvent extends ListEvent<Feed>
	{
		public boolean fromBd = false;
		public boolean append = false;

		public FeedListEvent(Response<List<Feed>> response)
		{
			super(response);
		}

		public FeedListEvent setFromBd(boolean fromBd)
		{
			this.fromBd = fromBd;
			return this;
		}

		public FeedListEvent setAppend(boolean append)
		{
			this.append = append;
			return this;
		}
	}

	public static class FeedErrorEvent extends ErrorEvent
	{
		public FeedErrorEvent(Throwable throwable) {
			super(throwable);
		}
	}

	public static class FeedEvent extends SimpleEntityEvent<Feed> {
		public FeedEvent(Response<Feed> response) {
			super(response);
		}
	}

	public static class ToggleResponseEvent {

		public FeedAdapter.ViewHolder holder;
		public long likes;
		public Feed feed;
		public boolean liked;

		/**
		 * Bundles the new like state and count with the post and the FeedAdapter view holder it
		 * belongs to.
		 */
		public ToggleResponseEvent(boolean liked, long likes, Feed feed, FeedAdapter.ViewHolder holder) {
			this.liked = liked;
			this.holder = holder;
			this.likes = likes;
			this.feed = feed;
		}
	}

	public interface Calls
	{
		/**
		 * Both finds use the same action and differ only in whether companyID or eventID scopes
		 * the search; selection is all or approved+me as chosen in onLoadFeed.
		 */
		@GET("?action=feed.find")
		Call<List<Feed>> findFromCompany(
				@Query("tokenID") String userID, @Query("companyID") Integer companyID,
				@Query("selection") String selection,
				@Query("limit") Integer limit, @Query("offset") Integer offset
		);

		@GET("?action=feed.find")
		Call<List<Feed>> findFromEvent(
				@Query("tokenID") String userID,
				@Query("eventID") Integer eventID, @Query("selection") String selection,
				@Query("limit") Integer limit, @Query("offset") Integer offset
		);

		@GET("?action=feed.get")
		Call<Feed> get(
				@Query("tokenID") String tokenID, @Query("feedID") Integer feedID
		);

		@GET("?action=feed.preview")
		Call<JsonObject> loadPreview(
				@Query("tokenID") String userID,
				@Query("url") String url
		);

		/**
		 * Form encoding puts title, text, media and action fields in the body while the token and
		 * scope ids stay in the query string.
		 */
		@FormUrlEncoded
		@POST("?action=feed.create")
		Call<Feed> create(
				@Query("tokenID") String tokenID,
				@Query("companyID") Integer companyID, @Query("eventID") Integer eventID,
				@Field("title") String title, @Field("text") String text,
				@Field("picture") String picture, @Field("video") String video,
                @Field("externalUrl") String externalUrl,
				@Field("actionTitle") String actionTitle, @Field("actionUrl") String actionUrl
		);

		@FormUrlEncoded
		@POST("?action=feed.edit")
		Call<Feed> edit(
				@Query("tokenID") String tokenID,
				@Query("feedID") Integer feedID,
				@Query("key") String key,
				@Field("value") String value
		);

		@GET("?action=feed.report")
		Call<List<Feed>> report(
				@Query("tokenID") String tokenID,
				@Query("feedID") Integer feedID
		);

		/**
		 * The comment text goes in the form body; the post is addressed by feedID in the query.
		 */
		@FormUrlEncoded
		@POST("?action=feed.comment.create")
		Call<FeedComment> createComment(
				@Query("tokenID") String tokenID,
				@Query("feedID") Integer feedID,
				@Field("text") String text
		);

		@GET("?action=feed.comment.find")
		Call<List<FeedComment>> findComments(
				@Query("tokenID") String tokenID,
				@Query("feedID") Integer feedID,
				@Query("limit") Integer limit,
				@Query("offset") Integer offset
		);

		/**
		 * Reporting and removing address a comment by its own id, not by its post's id.
		 */
		@GET("?action=feed.comment.report")
		Call<List<FeedComment>> reportComment(
				@Query("tokenID") String tokenID,
				@Query("feedCommentID") Integer feedCommentID
		);

		@GET("?action=feed.comment.remove")
		Call<List<FeedComment>> removeComment(
				@Query("tokenID") String tokenID,
				@Query("feedCommentID") Integer feedCommentID
		);
	}

}
