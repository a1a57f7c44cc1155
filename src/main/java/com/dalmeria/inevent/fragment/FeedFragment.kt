/*
 * Shows a paged wall of posts for the current event, or for the company when there is no event, in
 * a pull-to-refresh RecyclerView. Loading runs through the EventBus. onResume posts
 * LoadFeedFromBD; loadFeedFromBD reads cached rows off the main thread and either posts them as a
 * FeedListEvent or asks the network through requestFeedLoad. onLoadFeed and onRefreshError then
 * fill the adapter, save network pages and switch the empty state. Scrolling near the bottom makes
 * FeedEndlessScroll request the next page, using the current item count as the offset, guarded by
 * a shared static lock and isReachedEnd. Post actions go from adapter click callbacks to dialogs
 * and then to FeedService events or direct API calls, and replies arrive only while the fragment
 * is registered, between onResume and onPause.
 */
package com.dalmeria.inevent.fragment

import android.app.Activity
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dinuscxj.refresh.RecyclerRefreshLayout
import com.dalmeria.inevent.EventActivity
import com.dalmeria.inevent.FeedActivity
import com.dalmeria.inevent.FeedCommentActivity
import com.dalmeria.inevent.FeedNewActivity
import com.dalmeria.inevent.FullScreenSinglePhotoActivity
import com.dalmeria.inevent.FullScreenVideoActivity
import com.dalmeria.inevent.InEvent
import com.dalmeria.inevent.MainActivity
import com.dalmeria.inevent.PersonActivity
import com.dalmeria.inevent.R
import com.dalmeria.inevent.adapter.FeedAdapter
import com.dalmeria.inevent.content.AbstractModel
import com.dalmeria.inevent.content.ContentHelper
import com.dalmeria.inevent.content.Event
import com.dalmeria.inevent.content.Feed
import com.dalmeria.inevent.content.GlobalContents
import com.dalmeria.inevent.content.Person
import com.dalmeria.inevent.content.Tab
import com.dalmeria.inevent.content.Tool
import com.dalmeria.inevent.databinding.FragmentFeedBinding
import com.dalmeria.inevent.helper.Constants
import com.dalmeria.inevent.helper.EndlessRecyclerViewScrollListener
import com.dalmeria.inevent.helper.EventBusHelper
import com.dalmeria.inevent.helper.FileProviderHelper
import com.dalmeria.inevent.helper.RecyclerRefreshView
import com.dalmeria.inevent.helper.SnackbarHelper
import com.dalmeria.inevent.helper.ToastHelper
import com.dalmeria.inevent.helper.ToolbarActivity
import com.dalmeria.inevent.helper.Tracking
import com.dalmeria.inevent.listener.InEventTab
import com.dalmeria.inevent.network.DefAPI
import com.dalmeria.inevent.network.Delegate
import com.dalmeria.inevent.network.HttpClientHelper
import com.dalmeria.inevent.service.FeedService
import com.dalmeria.inevent.service.PersonService
import com.dalmeria.inevent.utils.EditTextUtils
import com.j256.ormlite.dao.Dao
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import java.io.File
import java.lang.ref.WeakReference
import java.sql.SQLException
import java.util.Date

/**
 * Serves as the refresh listener of its own pull-to-refresh layout and as a tab whose reselection
 * scrolls the list back to the top.
 */
class FeedFragment : InEventFragment(), RecyclerRefreshLayout.OnRefreshListener, InEventTab {
    private val mBus = EventBus.getDefault()
    private var mainActivity: ToolbarActivity? = null
    /**
     * Set when a like request starts and cleared only in that request's callback; while true, like
     * taps on every post are dropped, not just on the post being toggled.
     */
    private var isLikeRequestInProgress: Boolean = false
    private var user: Person? = null
    private var globalContents: GlobalContents? = null
    private var event: Event? = null
    /**
     * Becomes true when a page comes back empty; any request with offset 0 and flushLoadFeed reset
     * it, and FeedEndlessScroll stops paging while it is true.
     */
    var isReachedEnd = false; private set
    /**
     * Written by FeedEndlessScroll with the item count just before each next-page request.
     */
    private var offsetState: Int = 0
    private var tool: Tool? = null
    /**
     * Looked up in configureFeedFragment; loadFeedFromBD fetches it again if it is still null, and
     * onFeedReportedEvent skips its whole loop while it is null.
     */
    private var feedDao: Dao<Feed, Int>? = null
    /**
     * Kept across onDestroyView, because only the binding is cleared there, so a recreated view
     * gets the same adapter and items back in configureFeedFragment.
     */
    internal var adapter: FeedAdapter? = null
    /**
     * Local file of the last downloaded video that was shared; it is set in shareVideo and deleted
     * when the share chooser returns with FOR_DELETE_VIDEO_FILE.
     */
    internal var videoFile: File? = null
    /**
     * Kept so that instantiateEndlessScroll can remove the previous listener before adding a new
     * one, leaving one listener after any number of resumes.
     */
    private var endlessScroll: Listeners.FeedEndlessScroll? = null
    private var _binding: FragmentFeedBinding? = null
    /**
     * Null after onDestroyView, so network and bus callbacks that arrive later go through safe
     * calls and leave the views alone.
     */
    private val binding get() = _binding


    /**
     * Outside MainActivity, the action bar title is the tool's "feed" tab text, with feedTitle as
     * the fallback; inside FeedActivity the list loses its padding; the empty-state placeholder
     * gets its image, title and message up front.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentFeedBinding.inflate(inflater, container, false)
        mainActivity = activity as ToolbarActivity?
        tool = GlobalContents.getTool(mainActivity)

        if (mainActivity !is MainActivity && mainActivity!!.supportActionBar != null) {
            mainActivity!!.supportActionBar!!.title = tool?.getTabText("feed", getString(R.string.feedTitle))
        }

        if (mainActivity is FeedActivity) {
            binding?.recyclerView?.setPadding(0, 0, 0, 0)
        }

        binding?.emptyState?.imagePlaceholder?.setImageResource(R.drawable.empty_state_feed)
        binding?.emptyState?.textTitle?.text = tool?.getTabText("feed", getString(R.string.text_no_content_feed_title))
        binding?.emptyState?.textMessage?.setText(R.string.text_no_content_feed_message)

        RecyclerRefreshView.setRefreshViewForRecyclerView(binding?.pullToRefreshLayout)
        return binding?.root
    }

    /**
     * Each request code is checked on its own, and resultCode is never looked at, so a cancelled
     * screen triggers the same handling as a completed one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // FOR_REFRESH comes back from FeedNewActivity, which the fab opens, and reloads the first
        // page so a new post can appear.
        if (requestCode == Constants.FOR_REFRESH) {
            flushLoadFeed()
            requestFeedLoad(0)
        }

        // FOR_DELETE_VIDEO_FILE comes back from the video share chooser; the downloaded copy is
        // removed once the chooser returns.
        if (requestCode == Constants.FOR_DELETE_VIDEO_FILE) {
            if (videoFile != null) {
                if (videoFile!!.exists()) {
                    videoFile!!.delete()
                    Log.i("FeedFragment", "File deleted: " + videoFile!!.path)
                } else {
                    Log.i("FeedFragment", "File not found: " + videoFile!!.path)
                }
            }
        }

        if (requestCode == Constants.FOR_UPDATE_FEED) { // Recarrega o post que voltou da tela de comentários
            // The comment screen's result intent is required here; if it lacks UPDATED_FEED_ID, -1
            // is used and sent as the string "-1".
            val updatedFeedID = data!!.getIntExtra(UPDATED_FEED_ID, -1)

            // Fetches that single post again; only the first entry of the response's data array is
            // used, and updateFeed swaps it into the list in place.
            Feed.get(user?.tokenID, updatedFeedID.toString(), DefAPI(object : Delegate() {
                override fun getContext(): Context = requireContext()

                override fun requestResults(hasInternet: Boolean, response: Response<String>?, result: JSONObject?, value: String?) {
                    if (hasInternet && response?.code() == 200) {
                        val feedUpdatedJSON = result?.getJSONArray("data")?.getJSONObject(0)
                        val feedUpdated = Feed(feedUpdatedJSON)
                        updateFeed(feedUpdated)
                    }
                }
            }))

        }
    }

    private fun updateFeed(feed: Feed) {
        // A null adapter or list, or no item with the same feedID, all give -1, so nothing
        // changes. Example: with IDs [7, 3, 9] and feedID 3, i is 1, item 1 is replaced and only
        // that row is bound again.
        val i = adapter?.dataList?.indexOfFirst { it.feedID == feed.feedID } ?: -1
        if (i >= 0) {
            adapter?.dataList?.set(i, feed)
            adapter?.notifyItemChanged(i)
        }
    }

    /**
     * Registering on the bus comes before the LoadFeedFromBD post because this fragment is itself
     * that event's subscriber. The cache is read only when the adapter is missing or empty, so
     * returning to a filled feed keeps its items. The authenticated event person is then refreshed
     * from the server.
     */
    override fun onResume() {
        super.onResume()

        mainActivity = activity as ToolbarActivity?
        if (mainActivity is EventActivity) {
            (mainActivity as EventActivity).uncollapseToolbar()
        }

        EventBusHelper.register(EventBus.getDefault(), this)

        configureFeedFragment()

        instantiateEndlessScroll()

        setClickListenersForAdapter()

        if (adapter == null || adapter!!.itemCount == 0) {
            EventBus.getDefault().post(LoadFeedFromBD())
        }

        globalContents = GlobalContents.getGlobalContents(activity)
        event = globalContents?.currentEvent

        updateAuthenticatedUser()
    }

    /**
     * Asks for the user's enrollment in the current event. On a 200 reply it builds a Person from
     * the first data entry and copies the current user's tokenID onto it. It saves that person and
     * hands it to globalContents, the adapter and EventActivity. globalContents must already be
     * set, which onResume does first. Without a current event, the ID is sent as the text "null".
     */
    private fun updateAuthenticatedUser() {
        val tokenID = globalContents!!.authenticatedUser.tokenID
        PersonService.getAuthenticatedEventPerson(tokenID, event?.eventID.toString(), DefAPI(object : Delegate() {
            override fun getContext(): Context? = null

            override fun requestResults(hasInternet: Boolean, response: Response<String>?, result: JSONObject?, value: String?) {
                try {
                    // The reply can arrive after the view is gone; then nothing is applied.
                    // requireContext throws IllegalStateException once the fragment is detached,
                    // and the catch below absorbs it.
                    if (binding != null) {
                        if (hasInternet && response?.code() == 200) {
                            val entrollment = result?.getJSONArray("data")?.getJSONObject(0)
                            val eventPerson = Person(entrollment)
                            eventPerson.tokenID = user?.tokenID

                            eventPerson.saveToBD(requireContext())

                            globalContents!!.authenticatedUser = eventPerson
                            adapter?.updateUser(eventPerson)

                            // Staff see every post: when the role differs from the one the wall
                            // was loaded with, it loads again with the right selection.
                            val roleChanged = user?.isAdmin != eventPerson.isAdmin
                            user = eventPerson
                            // The options menu reads the event home's user.
                            (mainActivity as? EventActivity)?.user = eventPerson
                            // If user was still null, null differs from both true and false, so
                            // the first successful reply always reloads the first page.
                            if (roleChanged) requestFeedLoad(0)
                        }
                    }
                } catch (illegal: IllegalStateException) {
                    illegal.printStackTrace()
                }
            }
        }))
    }

    /**
     * Unregistering stops bus replies from reaching a paused fragment. The fab belongs to the
     * activity, so its listener is detached here and attached again by configureFeedFragment on
     * resume. A spinner left running is stopped.
     */
    override fun onPause() {
        super.onPause()

        EventBusHelper.unregister(EventBus.getDefault(), this)

        if (mainActivity != null) {
            if (mainActivity!!.fab != null) {
                mainActivity!!.fab.setOnClickListener(null)
            }
        }

        binding?.pullToRefreshLayout?.setRefreshing(false)
    }

    /**
     * A non-null PersonEvent body becomes the authenticated user in globalContents, this fragment,
     * EventActivity and the adapter, and then the first page is reloaded; a null body is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonRefresh(ev: PersonService.PersonEvent) {
        val personSynched = ev.response.body()
        if (personSynched != null) {
            personSynched.saveToBD(requireContext())

            globalContents!!.authenticatedUser = personSynched
            user = personSynched
            (mainActivity as? EventActivity)?.user = personSynched

            // Também atualiza diretamente o usuário do Adapter para posts/comentarios
            adapter?.updateUser(personSynched)

            // Dispara um refresh do Feed
            requestFeedLoad(0)
        }
    }

    /**
     * Runs on every onResume. The layout manager, adapter and adapter attachment are created only
     * when missing, so repeated resumes keep the current list. The binding must exist, which holds
     * between onCreateView and onDestroyView.
     */
    private fun configureFeedFragment() {
        setHasOptionsMenu(true)

        try {
            feedDao = ContentHelper.getDbHelper(activity).feedDao
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        globalContents = GlobalContents.getGlobalContents(activity)
        event = globalContents?.currentEvent

        if (event != null) {
            // With an event, every resume records screen/feed and action/feed, and later
            // screen/event, each stamped with the current time in milliseconds.
            mainActivity!!.tracking.track(Tracking.Data(event!!.eventID, "screen/feed", 0, Date().time))
            mainActivity!!.tracking.track(Tracking.Data(event!!.eventID, "action/feed", 0, Date().time))
        }

        user = globalContents?.authenticatedUser

        val pullToRefreshLayout = binding!!.pullToRefreshLayout
        pullToRefreshLayout.setOnRefreshListener(this)

        if (binding?.recyclerView?.layoutManager == null) {
            binding?.recyclerView?.layoutManager = LinearLayoutManager(mainActivity)
        }

        if (adapter == null) {
            adapter = FeedAdapter(mainActivity)
        }

        if (binding?.recyclerView?.adapter == null) {
            binding?.recyclerView?.adapter = adapter
        }

        if (mainActivity!!.fab != null) {
            // The listener reaches the fragment through a WeakReference, so the activity-owned fab
            // does not keep this fragment alive.
            mainActivity!!.fab.setOnClickListener(Listeners.FabOnClickListener(WeakReference(this)))

            mainActivity!!.fab.visibility = View.VISIBLE
            mainActivity!!.fab.setImageDrawable(ContextCompat.getDrawable(mainActivity!!, R.drawable.m_ic_action_new_light))
        }

        if (mainActivity != null) {
            if (mainActivity!!.tracking != null && event != null) {
                mainActivity!!.tracking.track(Tracking.Data(event!!.eventID, "screen/event", 0, Date().time))
            }
        }
    }

    /**
     * The cast needs a LinearLayoutManager, which configureFeedFragment installs just before this
     * is called.
     */
    private fun instantiateEndlessScroll() {
        val linearLayoutManager = binding?.recyclerView?.layoutManager as LinearLayoutManager
        endlessScroll?.let { binding?.recyclerView?.removeOnScrollListener(it) }
        val scroll = Listeners.FeedEndlessScroll(linearLayoutManager, this)
        endlessScroll = scroll
        binding?.recyclerView?.addOnScrollListener(scroll)
    }

    /**
     * The adapter's listener is replaced on every resume; each callback finds its post by position
     * through adapter.getItem(pos).
     */
    private fun setClickListenersForAdapter() {
        adapter!!.setOnClickListener(object : FeedAdapter.OnClickListener<RecyclerView.ViewHolder> {
            override fun onItemClick(view: View?, viewHolder: RecyclerView.ViewHolder?, pos: Int) {

            }

            // Twitter, Facebook and Chatter posts go to handleSocialPersonClick, which matches
            // only Twitter and Facebook, so a Chatter author opens nothing; every other type opens
            // PersonActivity with the author's personID.
            override fun onPersonClick(view: View?, viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                val post = adapter!!.getItem(pos)
                when (FeedAdapter.ViewType.parseType(post.type)) {
                    FeedAdapter.ViewType.TWITTER, FeedAdapter.ViewType.FACEBOOK, FeedAdapter.ViewType.CHATTER -> {
                        handleSocialPersonClick(post)
                    }
                    else -> {
                        val intent = Intent(mainActivity, PersonActivity::class.java)
                        intent.putExtra("personID", post.personID)
                        mainActivity!!.startActivity(intent)
                        GlobalContents.slideTransitionBegin(mainActivity as Activity)
                    }
                }
            }

            override fun onPersonPictureClick(view: View?, viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                val post = adapter!!.getItem(pos)
                val intent = Intent(mainActivity, FullScreenSinglePhotoActivity::class.java)
                intent.putExtra("photoUrl", FeedAdapter.handlePersonImage(post))
                intent.putExtra("name", post.name)
                intent.putExtra("type", post.type)
                intent.putExtra("display", true)
                mainActivity!!.startActivity(intent)
            }

            override fun onReportClick(view: View?, viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            }

            // Inside EventActivity, the user is read from the activity, which
            // updateAuthenticatedUser and onPersonRefresh keep current. The menu depends on
            // whether the user is staff and whether they wrote the post, giving four menus. For
            // staff, exactly one of pin and unpin stays visible, and disapprove is hidden for
            // unapproved posts. Example: staff opening someone else's pinned, approved post get
            // menu_post_staff with unpin and disapprove showing.
            override fun onFeedOptionsClick(view: View?, viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                if (mainActivity is EventActivity) {
                    user = (mainActivity as EventActivity).user
                }

                if (user == null) {
                    return
                }

                val holder = viewHolder as FeedAdapter.ViewHolder
                val feed: Feed = adapter!!.getItem(pos)
                val popupMenu = PopupMenu(activity!!, holder.buttonFeedOptions)
                if (user!!.isAdmin) {
                    if (user!!.personID == feed.personID) {
                        popupMenu.menuInflater.inflate(R.menu.menu_post_staff_self, popupMenu.menu)
                    } else {
                        popupMenu.menuInflater.inflate(R.menu.menu_post_staff, popupMenu.menu)
                    }

                    if (feed.isPinned) {
                        popupMenu.menu.findItem(R.id.action_pin).isVisible = false
                    } else {
                        popupMenu.menu.findItem(R.id.action_unpin).isVisible = false
                    }

                    if (!feed.isApproved) {
                        popupMenu.menu.findItem(R.id.action_disapprove).isVisible = false
                    }

                } else {
                    if (user!!.personID == feed.personID) {
                        popupMenu.menuInflater.inflate(R.menu.menu_post_self, popupMenu.menu)
                    } else {
                        popupMenu.menuInflater.inflate(R.menu.menu_post, popupMenu.menu)
                    }
                }
                // The handler returns true for every item, so a click is consumed even when its id
                // matches none of the branches.
                popupMenu.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.action_remove -> feedActionRemove(feed, pos)
                        R.id.action_report -> feedActionReport(pos)
                        R.id.action_edit -> feedActionEdit(feed)
                        R.id.action_pin -> feedActionTogglePin(pos)
                        R.id.action_unpin -> feedActionTogglePin(pos)
                        R.id.action_disapprove -> feedActionDisapprove(pos)
                    }
                    true
                }
                popupMenu.show()
            }

            // A PHOTO post shows its url and any other type shows its picture; a non-empty video
            // string opens the video player instead and passes that string as "uri".
            override fun onPictureClick(view: View?, viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                val feed: Feed = adapter!!.getItem(pos)
                Log.d("onPictureClick", "Clicked!")

                val type = FeedAdapter.ViewType.parseType(feed.type)
                val url =
                    if (type == FeedAdapter.ViewType.PHOTO) feed.url else feed.picture

                // Only the exact empty string counts as "no video".
                if (feed.video =="") {
                    val intent = Intent(mainActivity, FullScreenSinglePhotoActivity::class.java)
                    intent.putExtra("photoUrl", url)
                    mainActivity!!.startActivity(intent)
                } else {
                    val intent = Intent(mainActivity, FullScreenVideoActivity::class.java)
                    intent.putExtra("uri", feed.video)
                    mainActivity!!.startActivity(intent)
                }
            }

            override fun onExternalLayoutClick(view: View?, viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                val feed: Feed = adapter!!.getItem(pos)
                val intent = Intent(Intent.ACTION_VIEW, feed.externalUrl.toUri())
                mainActivity!!.startActivity(intent)
            }

            // A "material" post opens its file URL and records a download with its materialID. Any
            // other post is approved through a FeedEditEvent with approved=1. Its waiting label
            // and action row are hidden at once, before the server answers; onFeedEdited or a
            // BasicFeedNetworkError later reloads the list from the server.
            override fun onButtonActionClick(view: View?, viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                val holder = viewHolder as FeedAdapter.ViewHolder
                val feed: Feed = adapter!!.getItem(pos)

                if (feed.type == "material") {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = feed.url.toUri()
                    mainActivity!!.startActivity(intent)
                    event?.let { mainActivity!!.tracking.track(Tracking.Data(it.eventID, "action/material/download", feed.materialID, Date().time)) }
                } else {
                    EventBus.getDefault().post(FeedService.FeedEditEvent(user, feed, "approved", 1))

                    holder.waitingForApproval?.visibility = View.GONE
                    holder.layoutAction?.visibility = View.GONE
                }
            }

            override fun onLikeClick(view: View?, viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                val holder = viewHolder as FeedAdapter.ViewHolder
                val feed: Feed = adapter!!.getItem(pos)

                // Posts with eventID 0 cannot be liked here; the same check guards comments.
                if (feed.eventID == 0) {
                    return
                }
                if (!isLikeRequestInProgress) {
                    isLikeRequestInProgress = true
                    toggleLike(feed, user!!.tokenID, DefAPI(null), holder)
                }
                // Tracking runs on every tap, including taps dropped because a like request was
                // still pending.
                event?.let { mainActivity!!.tracking.track(Tracking.Data(it.eventID, "action/feed/like", feed.feedID, Date().time)) }
            }

            override fun onLikedTextClick(view: View?, viewHolder: RecyclerView.ViewHolder?, pos: Int) {

            }

            // A video is downloaded and then shared; a picture is shared with the post text
            // through ShareIntentEvent; otherwise only text is shared. That text is a hashtag of
            // the event nickname, or the app name, followed by the external URL if there is one,
            // otherwise the post text. Example: nickname "conf", externalUrl "", text "Hello"
            // gives "#conf Hello".
            override fun onShareClick(view: View?, viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                val holder = viewHolder as FeedAdapter.ViewHolder
                val feed: Feed = adapter!!.getItem(pos)

                if (feed.video != "") {
                    downloadVideoFromURI(feed)
                } else if (feed.picture != "") {
                    EventBus.getDefault().post(InEvent.ShareIntentEvent(feed.text, feed.picture, activity))
                } else {
                    val hashtagEvent: String
                    if (event != null) {
                        hashtagEvent = "#" + event!!.nickname + " "
                    } else {
                        hashtagEvent = "#" + mainActivity!!.getString(R.string.app_name) + " "
                    }

                    val text = if ( feed.externalUrl != "") hashtagEvent +  feed.externalUrl else hashtagEvent + feed.text
                    EventBus.getDefault().post(InEvent.ShareIntentEvent(text, null, activity))
                }

                // The share is reported to the server without waiting for a reply, and the row
                // shows shares + 1 right away.
                feed.share(user!!.tokenID, DefAPI(null))
                holder.txtShareCount.text = (feed.shares + 1).toString()
                event?.let { mainActivity!!.tracking.track(Tracking.Data(it.eventID, "action/feed/share", feed.feedID, Date().time)) }
            }

            // Only feedID goes into the intent, and the post is written to the local database
            // first. The result comes back as FOR_UPDATE_FEED, and onActivityResult then fetches
            // the post again.
            override fun onCommentsClick(view: View?, viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                val feed = adapter!!.getItem(pos)
                if (feed.eventID == 0) {
                    return
                }

                val intent = Intent(mainActivity, FeedCommentActivity::class.java)
                intent.putExtra("feedID", feed.feedID)
                adapter!!.getItem(pos).saveToBD(activity)
                startActivityForResult(intent,Constants.FOR_UPDATE_FEED)
            }

            override fun onLayoutViaSocialMediaClick(view: View?, viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                val post: Feed = adapter!!.getItem(pos)
                handleSocialPersonClick(post)
            }

            // The profile address is the site's base URL plus the post's username; types other
            // than Twitter and Facebook do nothing.
            private fun handleSocialPersonClick(feed: Feed) {
                val type: FeedAdapter.ViewType? = FeedAdapter.ViewType.parseType(feed.type)
                if (type == FeedAdapter.ViewType.TWITTER) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + feed.username))
                    mainActivity!!.startActivity(intent)
                } else if (type == FeedAdapter.ViewType.FACEBOOK) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/" + feed.username))
                    mainActivity!!.startActivity(intent)
                }
            }

            // Baixa o vídeo do feed e o compartilha quando o download termina
            private fun downloadVideoFromURI(feed: Feed) {
                // The file is always saved as video.mp4 in the app's external Downloads directory,
                // over Wi-Fi or mobile data but not while roaming.
                val uri = Uri.parse(feed.video)
                val request = DownloadManager.Request(uri)
                    .setTitle("Downloading Video")
                    .setDescription("Downloading Video from API")
                    .setDestinationInExternalFilesDir(
                        context,
                        Environment.DIRECTORY_DOWNLOADS,
                        "video.mp4"
                    )
                    .setAllowedNetworkTypes(
                        DownloadManager.Request.NETWORK_WIFI
                                or DownloadManager.Request.NETWORK_MOBILE
                    )
                    .setAllowedOverRoaming(false)

                val manager =
                    context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                // The returned download ID is what the completion receiver compares each broadcast
                // against.
                val enqueue = manager.enqueue(request)

                // Broadcasts for other downloads are ignored, and the receiver stays registered.
                // For the matching one, it reads the status, shares only when the download
                // succeeded, and unregisters itself either way.
                val onComplete: BroadcastReceiver = object : BroadcastReceiver() {
                    override fun onReceive(ctxt: Context?, intent: Intent?) {
                        val referenceId = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) ?: -1
                        if (enqueue == referenceId) {
                            val query = DownloadManager.Query()
                            query.setFilterById(referenceId)
                            val cursor = manager.query(query)
                            // if the download is complete and successful
                            if (cursor.moveToFirst()) {
                                val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                                    shareVideo(cursor)
                                }
                            }
                            cursor.close()
                            ctxt?.unregisterReceiver(this)
                        }
                    }

                    // The DownloadManager's local file URI becomes a File and then a content URI
                    // through FileProviderHelper, and the read flag lets the chosen app open it.
                    // Starting the chooser for result makes onActivityResult delete the file
                    // afterwards.
                    private fun shareVideo(cursor: Cursor) {
                        val uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                        if (uriIndex >= 0) {
                            val localUri = Uri.parse(cursor.getString(uriIndex))
                            videoFile = File(localUri.path!!)
                            val videoURI = FileProviderHelper.getUri(context, videoFile)

                            val shareIntent = Intent(Intent.ACTION_SEND)
                            shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI)
                            shareIntent.putExtra(Intent.EXTRA_TEXT, feed.text)
                            shareIntent.type = "video/*"
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                            startActivityForResult(
                                Intent.createChooser(
                                    shareIntent, "Share video using"
                                ), Constants.FOR_DELETE_VIDEO_FILE
                            )
                        }
                    }
                }

                // The download manager broadcasts from its own app, so the receiver is exported
                // (Android 14 requires the flag).
                ContextCompat.registerReceiver(
                    requireContext(), onComplete, IntentFilter(
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE
                    ), ContextCompat.RECEIVER_EXPORTED
                )
            }
        })
    }

    /**
     * Works optimistically: the action is chosen from the state before the flip, then isLiked and
     * likes change, a ToggleResponseEvent redraws the row and the post is saved, all before the
     * request goes out. Example: liked with 5 likes sends feed.unlike, leaving isLiked false and
     * likes 4. A 200 reply posts a second ToggleResponseEvent with the server's values. Any other
     * outcome keeps the optimistic values.
     */
    private fun toggleLike(feed: Feed, tokenID: String?, api: DefAPI, holder: FeedAdapter.ViewHolder) {
        val helper = HttpClientHelper(DefAPI.HOST)

        if (feed.isLiked) {
            helper.addParamForGet("action", "feed.unlike")
        } else {
            helper.addParamForGet("action", "feed.like")
        }

        feed.isLiked = !feed.isLiked
        helper.addParamForGet("tokenID", tokenID)
        helper.addParamForGet("feedID", feed.feedID.toString())
        feed.likes = if (feed.isLiked) feed.likes + 1 else feed.likes - 1

        EventBus.getDefault().post(FeedService.ToggleResponseEvent(feed.isLiked, feed.likes.toLong(), feed, holder))

        feed.saveToBD(holder.context)

        api.newRequest(helper, 0, object : Delegate() {
            override fun getContext(): Context? = null

            override fun requestResults(hasInternet: Boolean, response: Response<String>?, result: JSONObject?, value: String?) {
                // Cleared before any check, so failed or empty replies also let later likes
                // through.
                isLikeRequestInProgress = false
                if (hasInternet && response?.code() == 200) {
                    if (result == null) return
                    try {
                        val serverStatus = result.getJSONArray("data")
                        if (serverStatus.length() > 0) {
                            val currentObj = serverStatus.getJSONObject(0)

                            // parseInt falls back to 0, so a missing or unparsable field reads as
                            // zero likes or as not liked.
                            val likesNetwork = AbstractModel.parseInt(feed.getWithEH(currentObj, "likes"), 0).toLong()
                            val liked = AbstractModel.parseInt(feed.getWithEH(currentObj, "liked"), 0)
                            EventBus.getDefault().post(
                                FeedService.ToggleResponseEvent(
                                    liked == 1,
                                    likesNetwork, Feed(currentObj), holder
                                )
                            )
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * The dialog opens with the current text. On OK, text that EditTextUtils rejects against the
     * limit 5 only shows an error snackbar, and the dialog closes anyway. Accepted text is sent as
     * a FeedEditEvent, then applied to the local post and saved; onFeedEdited later reloads the
     * list.
     */
    fun feedActionEdit(feed: Feed) {
        if (activity == null) return
        val layoutInflater = LayoutInflater.from(activity)
        val dialogContent: View = layoutInflater.inflate(R.layout.dialog_edit_post, null, false)
        val editPost: EditText = dialogContent.findViewById(R.id.editPost)
        editPost.setText(feed.text)
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.alert_feed_edit)
            .setView(dialogContent)
            .setPositiveButton(R.string.buttonOk) { _, _ ->
                val newText = editPost.text.toString()
                if (EditTextUtils.isTextLengthLessThan(editPost, 5)) SnackbarHelper.error(binding?.recyclerView, requireContext().getString(R.string.errTextTooShort))
                else {
                    EventBus.getDefault().post(FeedService.FeedEditEvent(user, feed, "text", newText))
                    feed.text = newText
                    feed.saveToBD(activity)
                }
            }
            .setNegativeButton(R.string.buttonCancel) { _, _ ->
            }
            .create()
        builder.show()
    }

    /**
     * The post is looked up by position when OK is pressed, and the report is sent with
     * globalContents' authenticated user; the reply arrives in onFeedReportedEvent.
     */
    fun feedActionReport(pos: Int) {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.alert_feed_report)
            .setPositiveButton(R.string.buttonOk) { _, _ -> EventBus.getDefault().post(FeedService.ReportFeedEvent(globalContents!!.authenticatedUser, adapter!!.getItem(pos))) }
            .setNegativeButton(R.string.buttonCancel) { dialog, _ -> dialog.dismiss() }
            .create().show()
    }

    /**
     * A progress dialog covers the delete call. On a 200 reply, the post leaves the adapter and
     * the database and the empty state is checked. Any other status, or no connection, shows a
     * network toast and keeps the post.
     */
    fun feedActionRemove(feed: Feed, pos: Int) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.popup_remove_post_title)
            .setMessage(R.string.popup_remove_post_message)
            .setPositiveButton(R.string.buttonYes, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    val progress = ProgressDialog(activity)
                    progress.setMessage(activity!!.getString(R.string.progress_please_wait))
                    progress.show()

                    feed.delete(user!!.tokenID, DefAPI(object : Delegate() {
                        override fun getContext(): Context? = null

                        override fun requestResults(hasInternet: Boolean, response: Response<String>?, result: JSONObject?, value: String?) {
                            progress.dismiss()
                            if (hasInternet) {
                                if (response?.code() == 200) {
                                    adapter?.remove(feed)
                                    feed.removeFromBD(activity)
                                    adapter?.notifyItemRemoved(pos)
                                    // Rows from the removed position onward are bound again so
                                    // that they show their new positions.
                                    adapter?.notifyItemRangeChanged(pos, adapter!!.itemCount)
                                    verifyEmptyState()
                                } else {
                                    ToastHelper.make(R.string.toastNetworkError, activity)
                                }
                            } else {
                                ToastHelper.make(R.string.toastNetworkError, activity)
                            }
                        }
                    }))
                }
            })
            .setNegativeButton(R.string.buttonCancel, null)
            .create().show()
    }

    /**
     * The pinned state is captured before the dialog. OK sends pinned=1 for an unpinned post and 0
     * for a pinned one, and onFeedEdited reloads the list, where pinned posts sort first.
     */
    fun feedActionTogglePin(pos: Int) {
        val feed = adapter!!.getItem(pos)
        val isPinned = feed.isPinned
        AlertDialog.Builder(requireContext())
            .setMessage(if (!isPinned) R.string.alert_pin_post else R.string.alert_unpin_post)
            .setPositiveButton(R.string.buttonOk) { dialog, which ->
                EventBus.getDefault().post(FeedService.FeedEditEvent(user, feed, "pinned", if (!isPinned) 1 else 0))
            }.setNegativeButton(R.string.buttonCancel) { dialog, which -> dialog.dismiss() }
            .create().show()
    }

    /**
     * OK sends approved=0 for the post at that position; the reply is handled by onFeedEdited or
     * onFeedApproveError.
     */
    fun feedActionDisapprove(pos: Int) {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.alert_disapprove_post)
            .setPositiveButton(R.string.buttonOk) { dialog, which -> EventBus.getDefault().post(FeedService.FeedEditEvent(user, adapter!!.getItem(pos), "approved", 0)) }
            .setNegativeButton(R.string.buttonCancel) { dialog, which -> dialog.dismiss() }
            .create().show()
    }

    /**
     * The body is a list of posts. Each one is removed from a non-empty adapter, triggers
     * refresh(true), and is stored with createOrUpdate; a null body only shows the network error
     * snackbar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedReportedEvent(feedReported: FeedService.FeedReportedEvent) {
        val reportedFeed = feedReported.response.body()
        if (reportedFeed != null) {
            ToastHelper.make(R.string.snackbar_feed_reported, context)

            for (feed in reportedFeed) {
                if (feedDao != null) {
                    if (adapter != null && adapter!!.itemCount > 0) {
                        adapter!!.removeFromDataList(feed)
                        refresh(true)
                    }
                    try {
                        feedDao!!.createOrUpdate(feed)
                    } catch (e: SQLException) {
                        e.printStackTrace()
                    }
                }
            }
        } else {
            SnackbarHelper.make(mainActivity!!.coordinatorLayout, R.string.snackbar_text_network_error)
        }
    }

    /**
     * A null body shows the error and reloads; a body with status 200 shows success and reloads; a
     * body with any other status changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedEdited(event: FeedService.FeedEditedEvent) {
        val editedFeed = event.response.body()
        if (editedFeed == null) {
            basicNetworkError()
        } else if (event.response.code() == 200) {
            SnackbarHelper.success(binding?.recyclerView, R.string.toastSyncronized)
            refresh(true)
        }
    }

    /**
     * Any BasicFeedNetworkError shows the error and reloads the first page, which replaces
     * optimistic changes such as the hidden approval row with the server's state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedApproveError(ev: FeedService.BasicFeedNetworkError?) {
        basicNetworkError()
    }

    private fun basicNetworkError() {
        SnackbarHelper.make(mainActivity!!.coordinatorLayout, R.string.snackbar_text_network_error)
        refresh(true)
    }

    /**
     * Arrives twice per like, once with the optimistic values from toggleLike and once with the
     * server's. The icon glyph follows liked, the liked text is built from the event's post, and
     * the count is set from the event's likes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onToggleResponseEvent(toggleResponseEvent: FeedService.ToggleResponseEvent) {
        val holder = toggleResponseEvent.holder
            ?: // Não é possível atualizar ViewHolder caso ele não esteja disponível
            return

        // Row layouts without a like icon or count view are left as they are.
        if (holder.like == null) return
        if (holder.txtLikeCount == null) return

        if (toggleResponseEvent.liked) {
            holder.like.setText(R.string.md_favorite)
        } else {
            holder.like.setText(R.string.md_favorite_outline)
        }

        FeedCommentActivity.formatLikedText(activity, holder.likesLayout, holder.txtLikesText, toggleResponseEvent.feed)
        holder.txtLikeCount.text = toggleResponseEvent.likes.toString()
    }


    /**
     * ASYNC delivery runs this on EventBus's background pool, so the database read stays off the
     * main thread. An SQLException leaves the list empty, which leads to a network load.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun loadFeedFromBD(loadFeedFromBD: LoadFeedFromBD?) {
        var feedList: List<Feed>? = ArrayList()
        try {
            if (feedDao == null) {
                feedDao = ContentHelper.getDbHelper(activity).feedDao
            }

            if (event != null) {
                // Newest first; with an event, it takes rows for that eventID or with the
                // company's COMPANY_ID; without one, only company rows.
                val query = feedDao!!.queryBuilder().orderBy("date", false).where().eq("eventID", event!!.eventID).or().eq("companyID", Constants.COMPANY_ID)
                feedList = query.query()
            } else {
                feedList = feedDao!!.queryBuilder().orderBy("date", false).where().eq("companyID", Constants.COMPANY_ID).query()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        refreshFeed(feedList)
    }

    /**
     * An empty or missing cache asks the network on the main thread. Cached rows are wrapped in a
     * successful Response and marked fromBd, so onLoadFeed neither clears the table nor saves them
     * again.
     */
    private fun refreshFeed(feedList: List<Feed>?) {
        Log.d(TAG, "refreshFeed")
        if (feedList == null || feedList.isEmpty()) {
            refreshFeedOnMainThread(true)
        } else {
            mBus.post(FeedService.FeedListEvent(Response.success(feedList)).setFromBd(true))
        }
    }

    private fun refreshFeedOnMainThread(onlyBd: Boolean) {
        Log.d(TAG, "refreshFeedOnMainThread")
        // The Handler is needed because this is reached from the ASYNC subscriber and refresh
        // touches views.
        Handler(Looper.getMainLooper()).post { refresh(onlyBd) }
    }

    /**
     * With onlyBd true, it clears the end flag and shows the spinner before asking for the first
     * page; with false, it only asks.
     */
    private fun refresh(onlyBd: Boolean) {
        if (onlyBd) {
            flushLoadFeed()
            binding?.pullToRefreshLayout?.setRefreshing(true)
        }
        requestFeedLoad(0)
    }

    /**
     * Pages hold 20 posts. Example: with 40 items shown, endless scroll asks for offset 40,
     * meaning the posts after those 40. Event requests pass the activity; company requests use
     * COMPANY_ID.
     */
    fun requestFeedLoad(offset: Int) {
        if (offset == 0) {
            isReachedEnd = false
        }

        Log.d(TAG, "requestFeedLoad with offset = $offset")
        if (event != null) {
            mBus.post(FeedService.LoadFeedListEvent.buildLoadFromEvent(user, event, 20, offset, activity))
        } else {
            mBus.post(FeedService.LoadFeedListEvent.buildLoadFromCompany(user, Constants.COMPANY_ID, 20, offset))
        }
    }

    private fun flushLoadFeed() {
        isReachedEnd = false
    }

    /**
     * A delete builder with no where clause removes every row of the feed table, for all events
     * and the company; onLoadFeed calls it only for a fresh first page from the network.
     */
    private fun clearFeedTable() {
        if (activity == null) {
            return
        }
        val helper = ContentHelper.getDbHelper(activity)
        if (helper != null) {
            try {
                val dao = helper.feedDao
                if (dao != null) {
                    val builder = dao.deleteBuilder()
                    builder?.delete()
                }
            } catch (e: SQLException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The pull gesture reloads from the first page with the spinner showing.
     */
    override fun onRefresh() {
        flushLoadFeed()
        refresh(true)
    }

    /**
     * Carries no data; posting it on the bus is what starts loadFeedFromBD.
     */
    class LoadFeedFromBD

    /**
     * Shows a toast when the user is reported as not enrolled in the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExitEvent(ext: InEvent.InEventerNotEnrolled?) {
        ToastHelper.make(getString(R.string.not_enrolled_at_this_event), activity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadFeed(ev: FeedService.FeedListEvent) {
        Log.d(TAG, "onLoadFeed")

        // The lock is released first, whatever branch follows, so the next page can be requested.
        Listeners.FeedEndlessScroll.lock = false
        val feedList: List<Feed?>? = ev.response.body()
        if (feedList != null) {
            if (feedList.isNotEmpty()) {
                // A fresh first page from the network wipes the whole feed table before the list is shown. The
                // network copy is then saved again through FeedListSaveEvent. Appended pages keep
                // the table as it is.
                if (!ev.append && !ev.fromBd) {
                    Log.d(this.javaClass.name, "Downloaded " + feedList.size + " cleaning database")
                    clearFeedTable()
                }

                loadFeedListRecyclerView(feedList, ev.append, ev.fromBd)

                if (!ev.fromBd) {
                    // Salva Feed atualizado no banco de dados
                    EventBus.getDefault().post(FeedService.FeedListSaveEvent(ev.response, true, requireActivity().applicationContext))
                }
            } else {
                Log.d(TAG, "Reached end of feed")
                // Example: 45 posts in total give pages of 20, 20 and 5; the request at offset 45
                // returns none and ends paging.
                isReachedEnd = true
            }
        } else {
            // A null body is passed on as an empty-content error, so onRefreshError shows the
            // empty state without a snackbar.
            mBus.post(FeedService.FeedErrorEvent(Throwable()).setEmptyContent(true))
        }

        verifyEmptyState()

        binding?.pullToRefreshLayout?.setRefreshing(false)
    }

    /**
     * With no items, the placeholder replaces the list; the error snackbar appears only for errors
     * that are not marked empty-content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshError(ev: FeedService.FeedErrorEvent) {
        Listeners.FeedEndlessScroll.lock = false
        // Sem itens carregados, mostra o estado vazio no lugar da lista
        if (adapter!!.itemCount == 0) {
            binding?.emptyState?.layoutNoContent!!.visibility = View.VISIBLE
            binding?.recyclerView!!.visibility = View.GONE
        }

        // Caso a resposta não tenha conteudo nós apenas ignoramos esse erro é o usuário percebe naturalmente que o Feed está vazio
        if (!ev.isEmptyContent) {
            SnackbarHelper.make(mainActivity!!.coordinatorLayout, R.string.snackbar_text_network_error)
        }

        binding?.pullToRefreshLayout?.setRefreshing(false)
    }

    /**
     * Sorting puts pinned posts first, because false sorts before true, and then newer dates.
     * Example: A unpinned at 10:00, B pinned at 08:00 and C unpinned at 12:00 give B, C, A. Only
     * the incoming page is sorted, so an appended page goes after the existing items as a block.
     */
    private fun loadFeedListRecyclerView(feedList: List<Feed?>?, append: Boolean, fromBd: Boolean) {
        // Fixados primeiro, depois os mais recentes
        val sortedFeedList: List<Feed?> = (feedList ?: emptyList()).sortedWith(
            compareBy<Feed?> { !it!!.isPinned }.thenByDescending { it!!.date }
        )

        // Only network pages are appended; a cached list always replaces the adapter's contents
        // and sets the list's visibility.
        if (append && !fromBd) {
            adapter?.addToDataList(sortedFeedList)
        } else {
            val showEmptyState = sortedFeedList.isEmpty() && adapter?.itemCount == 0
            binding?.emptyState?.layoutNoContent?.visibility = if (showEmptyState) View.VISIBLE else View.GONE
            binding?.recyclerView?.visibility = if (showEmptyState) View.GONE else View.VISIBLE
            adapter?.setDataList(sortedFeedList)
        }
        verifyEmptyState()
    }

    /**
     * True only for an unapproved post when the current user is staff; user must be set.
     */
    private fun feedNotApprovedAndUserIsStaff(feed: Feed): Boolean {
        return !feed.isApproved && user!!.isAdmin
    }

    /**
     * Toggles only the placeholder; the list's own visibility is set by loadFeedListRecyclerView
     * and onRefreshError.
     */
    internal fun verifyEmptyState() {
        val visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
        binding?.emptyState?.layoutNoContent?.visibility = visibility
    }

    override fun getType(): Tab.Type {
        return Tab.Type.FEED
    }

    override fun onTabReSelect() {
        binding?.recyclerView?.smoothScrollToPosition(0)
    }

    /**
     * Only the binding is dropped; the adapter and its items remain for the next view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Groups the fab listener and the paging listener, which reach the fragment only through weak
     * references.
     */
    private class Listeners {
        /**
         * Starts FeedNewActivity through the fragment, so the FOR_REFRESH result lands in the
         * fragment's onActivityResult. If the fragment has been collected, or the view's context
         * is not an Activity, the click does nothing.
         */
        class FabOnClickListener(private val feedFragmentWeakReference: WeakReference<FeedFragment>) : View.OnClickListener {
            override fun onClick(v: View) {
                if (v.context is Activity) {
                    val frag = feedFragmentWeakReference.get()
                    if (frag != null) {
                        val activity = v.context as Activity
                        frag.startActivityForResult(Intent(activity, FeedNewActivity::class.java), Constants.FOR_REFRESH)
                        activity.overridePendingTransition(
                            R.animator.schedule_selector_transition,
                            R.animator.schedule_selector_transition_back
                        )
                    }
                }
            }
        }

        /**
         * onLoadMore receives the total item count from the base listener. It does nothing when
         * the end was reached or the lock is set. Otherwise it shows the spinner, asks for offset
         * = count, and locks until onLoadFeed or onRefreshError releases the lock.
         */
        class FeedEndlessScroll(linearLayoutManager: LinearLayoutManager, feedFragment: FeedFragment) : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            var feedFragmentWeakReference: WeakReference<FeedFragment> = WeakReference(feedFragment)

            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                val feedFragment = feedFragmentWeakReference.get()
                if (feedFragment == null) {
                    Log.d(TAG, "WeakRef is null")
                    return
                }
                // Check if is reached end and bail if we are matching this condition
                Log.d(TAG, "isReachedEnd? " + feedFragment.isReachedEnd + ", is lock? " + lock)
                if (feedFragment.isReachedEnd || lock) return
                feedFragment.binding?.pullToRefreshLayout?.setRefreshing(true)
                feedFragment.offsetState = totalItemsCount
                feedFragment.requestFeedLoad(totalItemsCount)
                lock = true
            }

            companion object {
                /**
                 * Lives in the companion object, so one flag is shared by every instance; a
                 * request started by a replaced listener still blocks the new one until its reply
                 * arrives.
                 */
                var lock = false
            }
        }
    }

    companion object {
        const val TAG = "FeedFrag"
        /**
         * Extra key that the comment screen's result intent uses to carry the updated post's ID.
         */
        const val UPDATED_FEED_ID = "UPDATED_FEED_ID"
    }
}
