/*
 * Checks an EditText's length after trimming and dropping inner spaces, so "  a b " counts as 2.
 */
package com.dalmeria.inevent.utils

import android.widget.EditText

object EditTextUtils {

    @JvmStatic
    fun isTextLengthLessThan(editText: EditText, length: Int): Boolean =
        editText.text.toString().trim().replace(" ", "").length < length

    @JvmStatic
    fun isTextLengthLessOrEqualThan(editText: EditText, length: Int): Boolean =
        editText.text.toString().trim().replace(" ", "").length <= length
}
