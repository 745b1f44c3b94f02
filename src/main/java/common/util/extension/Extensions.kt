/*
 * Gives any Context the app's DPreference file, built anew on each access, and formats a Long as
 * speed text via PriceFormatter.
 */
@file:JvmName("Extensions")

package common.util.extension

import android.content.Context
import app.vpn.config.PriceFormatter
import me.dozen.dpreference.DPreference

/** The app's one preference file, `<package>_preferences`. */
val Context.defaultDPreference: DPreference
    get() = DPreference(this, packageName + "_preferences")

fun Long.toSpeedString(): String = PriceFormatter.formatSpeed(this)
