/*
 * Exposes begin and end timestamps, each in plain, time-zone and TS variants.
 */
package com.dalmeria.inevent.interfaces

interface DateInterface {
    val dateBegin: Long
    val dateBeginTS: Long
    val dateBeginTimeZone: Long
    val dateBeginTimeZoneTS: Long
    val dateEnd: Long
    val dateEndTS: Long
    val dateEndTimeZone: Long
    val dateEndTimeZoneTS: Long
}
