/*
 * Voucher kinds, each paired with a numeric code from 1 to 5.
 */
package com.dalmeria.inevent.utils

enum class VoucherType(val code: Int) {
    FLIGHT(1),
    LODGING(2),
    SHUTTLE(3),
    TICKET(4),
    NOTES(5)
}
