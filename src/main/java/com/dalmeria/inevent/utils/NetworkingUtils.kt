/*
 * Turns a tag list into a comma-separated id string, so tags with ids 3 and 7 give "3, 7"; null or
 * empty input gives null.
 */
package com.dalmeria.inevent.utils

import com.dalmeria.inevent.content.Tag

class NetworkingUtils {

    companion object {
        fun formatTags(tagFilter: List<Tag>?): String? {
            if(tagFilter == null || tagFilter.isEmpty()) return null
            val array = ArrayList<Int>()
            for (tag in tagFilter) {
                array.add(tag.id)
            }
            return array.toString().replace("[", "").replace("]", "")
        }
    }
}
