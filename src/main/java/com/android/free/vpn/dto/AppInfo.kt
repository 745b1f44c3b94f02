/*
 * Holds an app's name, package name, icon, system flag and a changeable Int selection marker.
 */
package com.android.free.vpn.dto

import android.graphics.drawable.Drawable

data class AppInfo(
    val appName: String,
    val packageName: String,
    val appIcon: Drawable,
    val isSystemApp: Boolean,
    var isSelected: Int
)
