/*
 * Holds one flight voucher's booking, route, timing and seat details; every field, including the
 * Long dates, starts null, so readers must handle missing values.
 */
package com.dalmeria.inevent.model

class FlightVoucherData : VoucherData() {
    var confirmation: String? = null
    var eTicket: String? = null
    var message: String? = null
    var status: String? = null
    var airline: String? = null
    var airportBegin: String? = null
    var airportEnd: String? = null
    var airportCityBegin: String? = null
    var airportCityEnd: String? = null
    var dateIssue: Long? = null
    var dateBegin: Long? = null
    var dateEnd: Long? = null
    var number: String? = null
    var seat: String? = null
    var gate: String? = null
    var insurance: String? = null
}
