/*
 * Reports whether a package is installed by asking PackageManager for its info. A
 * NameNotFoundException yields false, and a null name throws NullPointerException.
 */
package com.dalmeria.inevent.utils

import android.content.Context
import android.content.pm.PackageManager

object PackageUtils {

    fun isPackageInstalled(packageName: String?, context: Context): Boolean {
        val packageManager = context.packageManager
        return try {
            packageManager.getPackageInfo(packageName!!, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
