/*
 * Renders a list of event vouchers in a RecyclerView, where each item is a flight, lodging,
 * shuttle, ticket or note record with its own inflated binding layout. The item's type code picks
 * the view type, onCreateViewHolder inflates the matching holder, and onBindViewHolder casts item
 * and holder back to that type before handing them to one mount method per kind. The mount methods
 * copy fields into views and switch cards or rows between VISIBLE and GONE depending on whether
 * each value is present. Timestamps arrive as seconds and are formatted in UTC, and the Tool
 * passed in decides whether ticket QR codes and ticket details appear.
 */
package com.dalmeria.inevent.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.dalmeria.inevent.R
import com.dalmeria.inevent.content.Tool
import com.dalmeria.inevent.databinding.FlightViewBinding
import com.dalmeria.inevent.databinding.LodgingViewBinding
import com.dalmeria.inevent.databinding.NotesViewBinding
import com.dalmeria.inevent.databinding.ShuttleViewBinding
import com.dalmeria.inevent.databinding.TicketViewBinding
import com.dalmeria.inevent.helper.LabelBuilder
import com.dalmeria.inevent.model.FlightVoucherData
import com.dalmeria.inevent.model.LodgingVoucherData
import com.dalmeria.inevent.model.NoteVoucherData
import com.dalmeria.inevent.model.ShuttleVoucherData
import com.dalmeria.inevent.model.TicketVoucherData
import com.dalmeria.inevent.model.VoucherData
import com.dalmeria.inevent.utils.VoucherType
import com.dalmeria.view.NewTextView

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

/**
 * The context is used only for string resources and the tool only for its ticket flags; items are
 * read from the inherited dataList by adapter position.
 */
class VoucherAdapter(private val context: Context, private val tool: Tool) :
    BaseRecyclerAdapter<VoucherData, VoucherAdapter.BaseViewHolder<ViewBinding>>() {

    companion object {
        /**
         * Joda pattern that prints month, then day, then year; every date line in the flight,
         * lodging and shuttle views uses it.
         */
        const val DD_MM_YYYY = "MM/dd/yyyy"
    }

    /**
     * Common supertype that lets the adapter be declared over one holder type; the binding serves
     * only to supply its root as the item view.
     */
    abstract class BaseViewHolder<B : ViewBinding>(private val binding: B) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Looks up each view of the flight layout once per holder, so binding a recycled row reuses
     * these references.
     */
    class FlightViewHolder(val binding: FlightViewBinding) : BaseViewHolder<ViewBinding>(binding) {
        val flightContainer: LinearLayout = binding.flightContainer
        val flightDepartureAirportCode: NewTextView = binding.flightDepartureAirportCode
        val flightArrivalAirportCode: NewTextView = binding.flightArrivalAirportCode
        val flightDepartureTime: NewTextView = binding.flightDepartureTime
        val flightDepartureDate: NewTextView = binding.flightDepartureDate
        val flightArrivalTime: NewTextView = binding.flightArrivalTime
        val flightDepartureCityName: NewTextView = binding.flightDepartureCityName
        val flightArrivalCityName: NewTextView = binding.flightArrivalCityName
        val flightNumber: NewTextView = binding.flightNumber
        val flightGateDate: NewTextView = binding.flightGateDate
        val flightSeat: NewTextView = binding.flightSeat
        val flightConfirmationCode: NewTextView = binding.flightConfirmationCode
        /**
         * Paired with flightDateCard in mountFlightView, which hides this card or narrows the date
         * card depending on the confirmation code.
         */
        val flightStatusCard: CardView = binding.flightStatusCard
        val flightDateCard: CardView = binding.flightDateCard
        val flightAirline: NewTextView = binding.flightAirline
        /**
         * Paired with flightAirlineCard the same way, driven by whether a gate is present.
         */
        val flightGateCard: CardView = binding.flightGateCard
        val flightAirlineCard: CardView = binding.flightAirlineCard
        val flightInsuranceCard: CardView = binding.flightInsuranceCard
        val flightInsurance: NewTextView = binding.flightInsurance
        val flightETicketCard: CardView = binding.flightETicketCard
        val flightETicket: NewTextView = binding.flightETicket
        val layoutMessage: LinearLayout = binding.layoutMessage
        val flightMessage: NewTextView = binding.flightMessage

    }

    /**
     * Each optional lodging section has its own layout or card, so it can be removed with GONE as
     * a whole.
     */
    class LodgingViewHolder(val binding: LodgingViewBinding) : BaseViewHolder<ViewBinding>(binding) {
        val lodgingContainer: LinearLayout = binding.lodgingContainer
        val lodgingName: NewTextView = binding.lodgingName
        val lodgingAddressLayout: LinearLayout = binding.lodgingAddressLayout
        val lodgingAddress: NewTextView = binding.lodgingAddress
        val lodgingDescription: NewTextView = binding.lodgingDescription
        val lodgingCheckInLayout: LinearLayout = binding.lodgingCheckinLayout
        val lodgingCheckInTime: NewTextView = binding.lodgingCheckInTime
        val lodgingCheckInDate: NewTextView = binding.lodgingCheckInDate
        val lodgingCheckoutLayout: LinearLayout = binding.lodgingCheckoutLayout
        val lodgingCheckOutTime: NewTextView = binding.lodgingCheckOutTime
        val lodgingCheckOutDate: NewTextView = binding.lodgingCheckOutDate
        val lodgingMessageCard: CardView = binding.lodgingMessageCard
        val lodgingMessage: NewTextView = binding.lodgingMessage
    }

    /**
     * Driver, car model, plate and message each sit in a container that is hidden when its value
     * is empty.
     */
    class ShuttleViewHolder(val binding: ShuttleViewBinding) : BaseViewHolder<ViewBinding>(binding) {
        val shuttleTime: NewTextView = binding.shuttleTime
        val shuttleStart: NewTextView = binding.shuttleStart
        val shuttleEnd: NewTextView = binding.shuttleEnd
        val shuttleDriverLinearLayout: LinearLayout = binding.shuttleDriverLinearLayout
        val shuttleDriver: NewTextView = binding.shuttleDriver
        val shuttleCarModelLinearLayout: LinearLayout = binding.shuttleCarModelLinearLayout
        val shuttleCar: NewTextView = binding.shuttleCar
        val shuttleCarPlateCard: CardView = binding.shuttleCarPlateCard
        val shuttleCarPlate: NewTextView = binding.shuttleCarPlate
        val shuttleMessageCard: CardView = binding.shuttleMessageCard
        val shuttleMessage: NewTextView = binding.shuttleMessage
    }

    /**
     * The QR image, ticket name, entrance and person name each have a wrapper layout that
     * mountTicketView toggles.
     */
    class TicketViewHolder(val binding: TicketViewBinding) : BaseViewHolder<ViewBinding>(binding) {
        val ticketContainer: LinearLayout = binding.ticketContainer
        val layoutQrCode: FrameLayout = binding.layoutQrCode
        val qrCode: ImageView = binding.qrCode
        val ticketName: NewTextView = binding.ticketName
        val ticketEntrance: NewTextView = binding.ticketEntrance
        val ticketPersonName: NewTextView = binding.ticketPersonName
        val layoutPersonName: LinearLayout = binding.layoutPersonName
        val layoutTicket: LinearLayout = binding.layoutTicket
        val layoutEntrance: LinearLayout = binding.layoutEntrance
    }

    class NoteViewHolder(val binding: NotesViewBinding) : BaseViewHolder<ViewBinding>(binding) {
        val note: NewTextView = binding.note
    }

    /**
     * Uses the item's VoucherType code as the view type, so onCreateViewHolder receives the same
     * code; a null item or null type throws NullPointerException from the !! operators.
     */
    override fun getItemViewType(position: Int): Int {
        val item = dataList[position]!!
        return item.type!!.code
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ViewBinding> {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Each branch must match a code that getItemViewType can return; any other code throws
        // IllegalArgumentException. Inflating with attachToRoot false leaves attaching the view to
        // RecyclerView.
        return when(viewType) {
            VoucherType.FLIGHT.code -> FlightViewHolder(
                FlightViewBinding.inflate(
                layoutInflater, parent, false)
            )
            VoucherType.LODGING.code -> LodgingViewHolder(
                LodgingViewBinding.inflate(
                layoutInflater, parent, false))
            VoucherType.SHUTTLE.code -> ShuttleViewHolder(
                ShuttleViewBinding.inflate(
                layoutInflater, parent, false)
            )
            VoucherType.TICKET.code -> TicketViewHolder(
                TicketViewBinding.inflate(
                layoutInflater, parent, false)
            )
            VoucherType.NOTES.code -> NoteViewHolder(
                NotesViewBinding.inflate(
                layoutInflater, parent, false)
            )
            else -> throw IllegalArgumentException("Invalid viewType")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ViewBinding>, position: Int) {
        val item = dataList[position]!!
        // The casts hold because getItemViewType and this switch both read item.type, so a FLIGHT
        // item was always given a FlightViewHolder; any other type binds nothing.
        when(item.type) {
            VoucherType.FLIGHT -> {
                holder as FlightViewHolder
                mountFlightView(item as FlightVoucherData, holder)
            }
            VoucherType.LODGING -> {
                holder as LodgingViewHolder
                mountLodgingView(item as LodgingVoucherData, holder)
            }
            VoucherType.SHUTTLE -> {
                holder as ShuttleViewHolder
                mountShuttleView(item as ShuttleVoucherData, holder)
            }
            VoucherType.TICKET -> {
                holder as TicketViewHolder
                mountTicketView(item as TicketVoucherData, holder)
            }
            VoucherType.NOTES -> {
                holder as NoteViewHolder
                mountNoteView(item as NoteVoucherData, holder)
            }
            else -> { }
        }
    }

    private fun mountFlightView(flightData: FlightVoucherData, holder: FlightViewHolder) {

        // Set on every bind regardless of the data.
        holder.flightContainer.visibility = View.VISIBLE

        holder.flightDepartureAirportCode.text = flightData.airportBegin
        holder.flightArrivalAirportCode.text = flightData.airportEnd

        // dateBegin holds seconds since the epoch; multiplying by 1000 gives the milliseconds Joda
        // expects, so 3600 becomes 3,600,000 ms, one hour past the epoch in UTC. When dateBegin is
        // null, the departure time and date views are not written.
        flightData.dateBegin?.let {
            DateTime(it.toLong() * 1000, DateTimeZone.UTC).let { datetime ->
                holder.flightDepartureTime.text = DateTimeFormat.shortTime().print(datetime)
                holder.flightDepartureDate.text = DateTimeFormat.forPattern(DD_MM_YYYY).print(datetime)
            }
        }

        // Only the arrival time is printed; the holder has no arrival date view.
        flightData.dateEnd?.let {
            DateTime(it.toLong() * 1000, DateTimeZone.UTC).let { arrivalDateTime ->
                holder.flightArrivalTime.text = DateTimeFormat.shortTime().print(
                    arrivalDateTime)
            }
        }

        // Null city names become empty strings, while the other flight text fields are assigned as
        // they are.
        holder.flightDepartureCityName.text = flightData.airportCityBegin ?: ""
        holder.flightArrivalCityName.text = flightData.airportCityEnd ?: ""
        holder.flightConfirmationCode.text = flightData.confirmation

        // A null or empty confirmation removes the status card and stretches the date card to
        // MATCH_PARENT; otherwise the status card is shown and the date card's width is set to 0.
        if (flightData.confirmation.isNullOrEmpty()) {
            hideFirstCardAndExpandSecondCard(holder.flightStatusCard, holder.flightDateCard)
        } else {
            showFirstCardAndCollapseSecondCard(holder.flightStatusCard, holder.flightDateCard)
        }

        holder.flightNumber.text = flightData.number
        holder.flightSeat.text = flightData.seat
        holder.flightGateDate.text = flightData.gate

        // Same pairing for gate and airline: without a gate, the airline card takes the full
        // width.
        if (flightData.gate.isNullOrEmpty()) {
            hideFirstCardAndExpandSecondCard(holder.flightGateCard, holder.flightAirlineCard)
        } else {
            showFirstCardAndCollapseSecondCard(holder.flightGateCard, holder.flightAirlineCard)
        }

        holder.flightAirline.text = flightData.airline

        // Insurance, e-ticket and message each hide their container when the string is null or
        // empty, but the text is assigned either way.
        holder.flightInsuranceCard.visibility =
            if (flightData.insurance.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.flightInsurance.text = flightData.insurance

        holder.flightETicketCard.visibility =
            if (flightData.eTicket.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.flightETicket.text = flightData.eTicket

        holder.layoutMessage.visibility =
            if (flightData.message.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.flightMessage.text = flightData.message

    }

    /**
     * Mutates the second card's existing LayoutParams in place; width 0 replaces any MATCH_PARENT
     * left by hideFirstCardAndExpandSecondCard on an earlier bind of this recycled holder.
     */
    private fun showFirstCardAndCollapseSecondCard(firstCard: CardView, secondCard: CardView) {
        firstCard.visibility = View.VISIBLE
        val param = secondCard.layoutParams
        param.width = 0
    }

    /**
     * Every flight bind calls exactly one of this or showFirstCardAndCollapseSecondCard for each
     * card pair, so the visibility and width from a previous item are always overwritten.
     */
    private fun hideFirstCardAndExpandSecondCard(firstCard: CardView, secondCard: CardView) {
        firstCard.visibility = View.GONE
        val param = secondCard.layoutParams
        param.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    private fun mountLodgingView(lodgingData: LodgingVoucherData, holder: LodgingViewHolder) {

        holder.lodgingContainer.visibility = View.VISIBLE

        // Name is hidden only when null; an empty string leaves the view visible with no text,
        // whereas address and description also treat empty as missing.
        if (lodgingData.name != null) {
            holder.lodgingName.visibility = View.VISIBLE
            holder.lodgingName.text = lodgingData.name
        } else {
            holder.lodgingName.visibility = View.GONE
        }

        if (lodgingData.address != null && lodgingData.address != "") {
            holder.lodgingAddressLayout.visibility = View.VISIBLE
            // The inner address view is made visible too, while the else branch hides only the
            // outer layout.
            holder.lodgingAddress.visibility = View.VISIBLE
            holder.lodgingAddress.text = lodgingData.address
        } else {
            holder.lodgingAddressLayout.visibility = View.GONE
        }

        if (lodgingData.description != null && lodgingData.description != "") {
            holder.lodgingDescription.visibility = View.VISIBLE
            holder.lodgingDescription.text = lodgingData.description
        } else {
            holder.lodgingDescription.visibility = View.GONE
        }

        // Check-in and check-out share one helper, each toggling its own layout.
        setDateTimeView(lodgingData.checkIn, holder.lodgingCheckInTime, holder.lodgingCheckInDate, holder.lodgingCheckInLayout)
        setDateTimeView(lodgingData.checkOut, holder.lodgingCheckOutTime, holder.lodgingCheckOutDate, holder.lodgingCheckoutLayout)

        holder.lodgingMessageCard.visibility =
            if (lodgingData.message.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.lodgingMessage.text = lodgingData.message
    }

    // Shows the date and time of a timestamp in seconds; hides the layout when it is missing or zero
    private fun setDateTimeView(date: String?, timeView: TextView, dateView: TextView, layout: View) {
        // Only null or empty maps to missing; a non-numeric string makes toLong throw
        // NumberFormatException.
        val parsedDate = if (date.isNullOrEmpty()) null else date.toLong()
        if (parsedDate != null) {
            layout.visibility = View.VISIBLE
            // A zero timestamp counts as missing, so "0" hides the layout just as null does, while
            // "3600" shows a time one hour past midnight UTC.
            if (parsedDate == 0L) {
                layout.visibility = View.GONE
            } else {
                val dateTime = DateTime(parsedDate * 1000, DateTimeZone.UTC)
                timeView.text = DateTimeFormat.shortTime().print(dateTime)
                dateView.text = DateTimeFormat.forPattern(DD_MM_YYYY).print(dateTime)
            }
        } else {
            layout.visibility = View.GONE
        }
    }

    private fun mountShuttleView(shuttleData: ShuttleVoucherData, holder: ShuttleViewHolder) {

        // Date and time are joined through the space_between_fields resource, with the date as the
        // first argument and the time as the second; a null begin value leaves shuttleTime
        // unchanged.
        shuttleData.getDateBegin()?.let {
            DateTime(it.toLong() * 1000, DateTimeZone.UTC).let { shuttleDateTime ->
                holder.shuttleTime.text =
                    context.getString(R.string.space_between_fields,
                        DateTimeFormat.forPattern(DD_MM_YYYY).print(shuttleDateTime),
                        DateTimeFormat.shortTime().print(shuttleDateTime))
            }
        }

        // Arrival and departure are shown with no visibility check.
        holder.shuttleEnd.text = shuttleData.getArrival()
        holder.shuttleStart.text = shuttleData.getDeparture()

        holder.shuttleDriverLinearLayout.visibility =
            if (shuttleData.getDriverName().isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.shuttleDriver.text = shuttleData.getDriverName()

        holder.shuttleCarModelLinearLayout.visibility =
            if (shuttleData.getCarModel().isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.shuttleCar.text = shuttleData.getCarModel()

        holder.shuttleCarPlateCard.visibility =
            if (shuttleData.getLicensePlate().isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.shuttleCarPlate.text = shuttleData.getLicensePlate()

        holder.shuttleMessageCard.visibility =
            if (shuttleData.getMessage().isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.shuttleMessage.text = shuttleData.getMessage()

    }

    private fun mountTicketView(data: TicketVoucherData, holder: TicketViewHolder) {
        holder.ticketContainer.visibility = View.VISIBLE

        // tool.isQrCode is read on every bind, so the QR layout follows the tool's current flag;
        // the bitmap is built from the item's QR string with 600 as the second argument.
        if (tool.isQrCode) {
            holder.layoutQrCode.visibility = View.VISIBLE
            holder.qrCode.setImageBitmap(LabelBuilder.buildStandaloneQrCode(data.getQrCode(), 600))
        } else {
            holder.layoutQrCode.visibility = View.GONE
        }

        // Null names become empty text; the row shows only when tool.isTicket is set and the name
        // is not blank, so a whitespace-only name stays hidden.
        holder.ticketName.text = data.getTicketName() ?: ""
        holder.layoutTicket.visibility =
            if (tool.isTicket && !data.getTicketName().isNullOrBlank()) View.VISIBLE else View.GONE

        holder.ticketEntrance.text = data.getTicketEntrance() ?: ""
        // Entrance follows the same rule as the ticket name: tool.isTicket must be set and the
        // value not blank.
        holder.layoutEntrance.visibility =
            if (tool.isTicket && !data.getTicketEntrance().isNullOrBlank()) View.VISIBLE else View.GONE

        holder.ticketPersonName.text = data.getPersonName() ?: ""
        // Unlike ticket name and entrance, the person name ignores the tool flags and shows
        // whenever it is not blank.
        holder.layoutPersonName.visibility =
            if (!data.getPersonName().isNullOrBlank()) View.VISIBLE else View.GONE
    }

    private fun mountNoteView(data: NoteVoucherData, holder: NoteViewHolder) {
        // Notes get no visibility handling; the text is assigned exactly as returned.
        holder.note.text = data.getNote()
    }

}
