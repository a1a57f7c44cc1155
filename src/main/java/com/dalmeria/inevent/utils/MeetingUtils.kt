/*
 * Joins the "name" field of each guest object into a comma-separated list; for example, [{name:
 * Ana}, {name: Ben}] gives "Ana, Ben".
 */
package com.dalmeria.inevent.utils

import org.json.JSONArray
import org.json.JSONException

class MeetingUtils {
    companion object {
        fun getStringBuilderForGuests(guests: JSONArray): StringBuilder {
            val stringBuilder = StringBuilder()
            for (idx in 0 until guests.length()) {
                try {
                    val personContact = guests.getJSONObject(idx)
                    val name = personContact.getString("name")

                    stringBuilder.append(name)
                    // An entry that fails to parse is logged and skipped, and the separator is
                    // chosen by position, not by whether later entries parse.
                    if (idx + 1 < guests.length()) {
                        stringBuilder.append(", ")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            return stringBuilder
        }
    }
}
