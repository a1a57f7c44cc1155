/*
 * Shows the signed-in attendee's voucher for the current event as a list: a ticket entry first,
 * then note, flight, shuttle and lodging entries for whichever of those tools the event enables.
 * getVoucher draws any copy stored on the local person record and, when a user and event exist,
 * posts a request on the EventBus. The reply reaches onGotVoucherEvent or onGetVoucherErrorEvent
 * on the main thread, and both rebuild the list through handleJsonVoucher or show the empty state,
 * then stop the refresh spinner. The fragment registers with the bus in getVoucher and onResume
 * and unregisters in onPause.
 */
package com.dalmeria.inevent.ui.voucher

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dinuscxj.refresh.RecyclerRefreshLayout
import com.dalmeria.inevent.EventActivity
import com.dalmeria.inevent.InEvent
import com.dalmeria.inevent.R
import com.dalmeria.inevent.adapter.VoucherAdapter
import com.dalmeria.inevent.content.ContentHelper
import com.dalmeria.inevent.content.GlobalContents
import com.dalmeria.inevent.content.Tab
import com.dalmeria.inevent.fragment.InEventFragment
import com.dalmeria.inevent.helper.EventBusHelper
import com.dalmeria.inevent.helper.RecyclerRefreshView
import com.dalmeria.inevent.helper.SnackbarHelper
import com.dalmeria.inevent.helper.ToastHelper
import com.dalmeria.inevent.helper.ToolbarActivity
import com.dalmeria.inevent.listener.InEventTab
import com.dalmeria.inevent.model.FlightVoucherData
import com.dalmeria.inevent.model.LodgingVoucherData
import com.dalmeria.inevent.model.NoteVoucherData
import com.dalmeria.inevent.model.ShuttleVoucherData
import com.dalmeria.inevent.model.TicketVoucherData
import com.dalmeria.inevent.model.VoucherData
import com.dalmeria.inevent.service.PersonService
import com.dalmeria.inevent.utils.VoucherType
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException
import java.io.StringReader
import java.sql.SQLException
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * As the refresh listener, a pull-to-refresh gesture calls onRefresh, which reruns getVoucher.
 */
class VoucherFragment : InEventFragment(), InEventTab, RecyclerRefreshLayout.OnRefreshListener {

    /**
     * These view references are filled in onViewCreated and stay null before it.
     */
    private var recyclerView: RecyclerView? = null
    private var layoutNoContent: View? = null
    private var pullToRefreshLayout: RecyclerRefreshLayout? = null

    override fun getType(): Tab.Type = Tab.Type.VOUCHER

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // keep the screen on at full brightness while the voucher is shown
        try {
            // These flags are set on the host activity's window, so they cover every screen in it,
            // until onDestroy clears them.
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            // The attributes are copied out, changed and assigned back, because changing the
            // returned object alone does not apply to the window; 1f is the brightest setting.
            val layoutParams = requireActivity().window.attributes
            layoutParams.screenBrightness = 1f
            requireActivity().window.attributes = layoutParams
        } catch (ignored: Exception) {
        }
    }

    override fun onDestroy() {
        try {
            // Undoes onCreate's window changes before the base class is destroyed; any exception,
            // such as requireActivity failing once the fragment is detached, is swallowed.
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            val layoutParams = requireActivity().window.attributes
            // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting.
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            requireActivity().window.attributes = layoutParams
        } catch (ignored: Exception) {
        }
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_voucher, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // findViewById returns null when the layout lacks the id, hence the null checks around
        // each view.
        recyclerView = view.findViewById(R.id.recyclerView)
        if (recyclerView != null)
            recyclerView!!.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        if (recyclerView != null)
            recyclerView!!.itemAnimator = DefaultItemAnimator()
        layoutNoContent = view.findViewById(R.id.layoutNoContent)

        pullToRefreshLayout = view.findViewById(R.id.pullToRefreshLayout)
        RecyclerRefreshView.setRefreshViewForRecyclerView(pullToRefreshLayout)
        if (pullToRefreshLayout != null)
            pullToRefreshLayout!!.setOnRefreshListener(this)

        // Fills the empty-state layout shown by showNoContentLayout: no image, the voucher title
        // and a retry-later message.
        val imagePlaceholder = view.findViewById<ImageView>(R.id.imagePlaceholder)
        val textTitle = view.findViewById<TextView>(R.id.textTitle)
        val textMessage = view.findViewById<TextView>(R.id.textMessage)
        imagePlaceholder?.visibility = View.GONE
        textTitle?.setText(R.string.voucher)
        textMessage?.setText(R.string.try_again_later)

        // Sets the toolbar title for the voucher tab only when the host has a toolbar.
        if (activity is ToolbarActivity) {
            EventActivity.screenTabTitle(GlobalContents.getTool(activity as Context), Tab.Type.VOUCHER, activity as ToolbarActivity?)
        }

        // Only the standalone VoucherActivity host gets an up arrow; the cast to ToolbarActivity
        // relies on VoucherActivity being one.
        if (activity is VoucherActivity) {
            val actionBar = (activity as ToolbarActivity).supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(true)
        }

        // First load; onRefresh reruns the same path.
        getVoucher()
    }

    override fun onRefresh() {
        getVoucher()
    }

    /**
     * Reselecting the tab does nothing.
     */
    override fun onTabReSelect() {

    }

    /**
     * The network request is sent only when both a signed-in user and a current event exist, but
     * the stored JSON is read regardless; it is drawn right away, and a later reply rebuilds the
     * whole list.
     */
    fun getVoucher() {
        val gc = GlobalContents.getGlobalContents(activity as Context)
        val user = gc.authenticatedUser
        val event = gc.getCurrentEvent()
        if (user != null && event != null) {
            // The !! relies on onViewCreated having found the refresh layout.
            pullToRefreshLayout!!.isRefreshing = true
            // Subscribed before the request, so a reply arriving before onResume is not lost.
            EventBusHelper.register(EventBus.getDefault(), this)
            // Replies are handled by the two @Subscribe methods below.
            EventBus.getDefault().post(PersonService.GetVoucherEvent(user, event))
        }

        //tenta recuperar json do banco de dados
        val voucher = getVoucherFromDb()
        // With no user, no person row or no stored JSON, nothing is drawn here and the layout
        // stays as it was.
        if (voucher != null)
            handleJsonVoucher(voucher)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGotVoucherEvent(ev: PersonService.GotVoucherEvent) {

        // Cases: 200 with a body whose self is non-null redraws the list; a missing body with 406
        // shows the empty state; 403 toasts and otherwise changes nothing; every case stops the
        // spinner.
        if (ev.response.code() == 403) {
            ToastHelper.make(R.string.not_enrolled_at_this_event, activity as Context?)
        }

        if (ev.response.body() != null) {
            if (ev.response.code() == 200) {
                val self = ev.response.body()!!.self
                if (self != null)
                    handleJsonVoucher(self)
            }
        } else if (ev.response.code() == 406) {
            // No voucher issued yet; an error reply has no body.
            showNoContentLayout()
        }

        dismissProgress()
    }

    /**
     * A failed request falls back to the stored JSON; only when there is none are an error and the
     * empty state shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetVoucherErrorEvent(ev: PersonService.GetVoucherErrorEvent) {
        val voucher = getVoucherFromDb()
        if (voucher == null) {
            SnackbarHelper.error(view, getString(R.string.get_voucher_error))
            showNoContentLayout()
        } else {
            SnackbarHelper.make(view, getString(R.string.using_local_cache_version))
            handleJsonVoucher(voucher)
        }
        dismissProgress()
    }

    /**
     * Looks up the person row by the user's personID and parses its voucherJson. Returns null for
     * no user, no stored JSON or an SQLException; a missing person row also posts
     * UnauthorizedEvent, once per call.
     */
    private fun getVoucherFromDb(): JsonObject? {
        val user = GlobalContents.getGlobalContents(activity as Context).authenticatedUser
        if (user == null)
            return null
        val dbHelper = ContentHelper.getDbHelper(activity as Context)
        try {
            val person = dbHelper.personDao.queryForId(user.personID)
            if (person != null) {
                val json = person.voucherJson
                return if (json != null)
                    Gson().fromJson(StringReader(json), JsonObject::class.java)
                else
                    null
            }

            EventBus.getDefault().post(InEvent.UnauthorizedEvent())

        } catch (e: SQLException) {
        }
        return null
    }

    /**
     * Rebuilds the list from one voucher object and sets a new adapter, so earlier entries are
     * discarded on each call; order is ticket, note, flight, shuttle, lodging.
     */
    private fun handleJsonVoucher(self: JsonObject) {
        showContentLayout()

        val tool = GlobalContents.getTool(activity as Context)
        // Registered for long and Long, so dates sent as text (or blank) read as numbers (or null).
        val gson = GsonBuilder().registerTypeAdapter(Long::class.javaPrimitiveType, LongTypeAdapter())
            .registerTypeAdapter(Long::class.javaObjectType, LongTypeAdapter()).create()
        val gc = GlobalContents.getGlobalContents(activity as Context)
        val ticketVoucherData = TicketVoucherData()
        val voucherDataList = ArrayList<VoucherData>()

        // Missing or null fields become empty strings, so the ticket entry is added even when the
        // voucher lacks them.
        var qrCode = getAsString(self.get("qrCode") as JsonElement?)
        val ticketName = getAsString(self.get("ticketName") as JsonElement?)
        val ticketEntrance = getAsString(self.get("ticketEntrance") as JsonElement?)

        ticketVoucherData.type = VoucherType.TICKET
        ticketVoucherData.qrCode = qrCode
        ticketVoucherData.ticketName = ticketName
        ticketVoucherData.ticketEntrance = ticketEntrance
        ticketVoucherData.event = gc.getCurrentEvent()
        // The !! requires a signed-in user at the time the voucher is drawn.
        ticketVoucherData.personName = gc.authenticatedUser!!.name
        voucherDataList.add(ticketVoucherData)


        if (tool.isItinerary) {
            val messageElement = self.get("message")
            // A note entry is added only for a non-empty message; a missing key, JSON null or ""
            // adds nothing.
            if (messageElement != null && !messageElement.isJsonNull) {
                val message = getAsString(messageElement)
                if (message.isNotEmpty()) {
                    val noteVoucherData = NoteVoucherData()
                    noteVoucherData.type = VoucherType.NOTES
                    noteVoucherData.note = message
                    voucherDataList.add(noteVoucherData)
                }
            }
        }

        if (tool.isFlight) {
            val element = self.get("flight")
            handleData(gson, voucherDataList, element, VoucherType.FLIGHT, FlightVoucherData::class.java)
        }

        if (tool.isShuttle) {
            val element = self.get("shuttle")
            handleData(gson, voucherDataList, element, VoucherType.SHUTTLE, ShuttleVoucherData::class.java)
        }

        if (tool.isLodging) {
            val element = self.get("lodging")
            handleData(gson, voucherDataList, element, VoucherType.LODGING, LodgingVoucherData::class.java)
        }

        // A fresh adapter replaces the old one rather than updating it.
        val adapter = VoucherAdapter(requireContext(), tool)
        adapter.setDataList(voucherDataList)
        if (recyclerView != null)
            recyclerView!!.adapter = adapter
    }

    /**
     * Expects the element to be a JSON array; a non-array root makes asJsonArray throw. Each
     * non-null item is parsed into voucherDataClass and tagged with voucherType, e.g. flight:
     * [{..}, null, {..}] adds two FLIGHT entries; an absent or null root or empty array adds none.
     */
    private fun handleData(gson: Gson, voucherDataList: MutableList<VoucherData>, jsonElementRoot: JsonElement?, voucherType: VoucherType, voucherDataClass: Class<out VoucherData>) {
        if (jsonElementRoot != null && !jsonElementRoot.isJsonNull) {
            val itemsArray = jsonElementRoot.asJsonArray
            if (itemsArray != null && !itemsArray.isJsonNull && itemsArray.size() > 0) {
                for (itemElement in itemsArray) {
                    if (itemElement != null && !itemElement.isJsonNull) {
                        val voucherData = gson.fromJson(itemElement, voucherDataClass)
                        // The type comes from the section the item sat in, overwriting whatever
                        // Gson read into it.
                        voucherData!!.type = voucherType
                        voucherDataList.add(voucherData)
                    }
                }
            }
        }
    }

    /**
     * e.g. a missing key or JSON null gives "", the number 5 gives "5"; a JSON object makes
     * asString throw.
     */
    private fun getAsString(e: JsonElement?): String {
        return if (e == null || e.isJsonNull) "" else e.asString
    }

    /**
     * Both toggles key off layoutNoContent but use recyclerView with !!, so they expect both views
     * to have been found.
     */
    private fun showNoContentLayout() {
        if (layoutNoContent != null) {
            recyclerView!!.visibility = View.GONE
            layoutNoContent!!.visibility = View.VISIBLE
        }
    }

    private fun showContentLayout() {
        if (layoutNoContent != null) {
            recyclerView!!.visibility = View.VISIBLE
            layoutNoContent!!.visibility = View.GONE
        }
    }

    private fun dismissProgress() {
        if (pullToRefreshLayout != null)
            pullToRefreshLayout!!.isRefreshing = false
    }

    /**
     * Pairs with onPause; getVoucher also registers, so this relies on EventBusHelper.register
     * tolerating a repeated registration.
     */
    override fun onResume() {
        super.onResume()
        EventBusHelper.register(EventBus.getDefault(), this)
    }

    /**
     * Unregistering before super means replies that arrive while paused are not delivered to this
     * fragment, since EventBus does not queue non-sticky events for absent subscribers.
     */
    override fun onPause() {
        EventBusHelper.unregister(EventBus.getDefault(), this)
        super.onPause()
    }

    // Reads longs sent as strings; values that cannot be parsed become null
    inner class LongTypeAdapter : TypeAdapter<Long>() {

        /**
         * e.g. "1700" gives 1700, while "" or "abc" gives null; nextString also accepts an
         * unquoted JSON number, so 1700 reads the same way.
         */
        @Throws(IOException::class)
        override fun read(reader: JsonReader): Long? {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }
            val stringValue = reader.nextString()
            try {
                return java.lang.Long.valueOf(stringValue)
            } catch (e: NumberFormatException) {
                return null
            }

        }

        /**
         * Writes a JSON number rather than a string, and a null value as JSON null.
         */
        @Throws(IOException::class)
        override fun write(writer: JsonWriter, value: Long?) {
            if (value == null) {
                writer.nullValue()
                return
            }
            writer.value(value)
        }
    }
}
