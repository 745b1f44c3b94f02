/*
 * Reports one named event with a value string to Firebase Analytics, to the fallback host's
 * eventReport endpoint and to the Facebook app-events logger. The HTTP report and the later steps
 * each sit in their own try, so a failure in one of them does not stop the Firebase call. Five
 * reward event names also start a login through VpnCfgManager, which rewrites the user's stored
 * account preferences.
 */
package app.vpn.config

import android.os.Bundle
import app.config.AppConfig
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import java.net.URL

internal class LogEventTask(private val values: String, private val eventName: String) {
    suspend fun run() {
        val params = Bundle()
        params.putString("value", values)
        params.putString("uid", AppConfig.channel)
        FirebaseAnalytics.getInstance(VpnCfgManager.app).logEvent(eventName, params)
        try {
            val url = URL(AppConfig.fallbackUrl + "/api/eventReport?event=" + eventName + "&values=" + PriceFormatter.urlEncode(
                values
            ) + "&userId=" + AppConfig.channel + "&os=1")
            // The reply is read only to complete the request; its text is discarded.
            String(url.readBytes(), Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (eventName == "share_reward" ||
                eventName == "video_reward" ||
                eventName == "google_login_reward" ||
                eventName == "sign_in_reward" ||
                eventName == "join_whatsapp_reward"
            ) {
                val userId = AppConfig.channel
                val msgToken = AppConfig.channelCode
                // A null channel or channelCode throws here, and the catch then also skips the
                // Facebook logging below.
                VpnCfgManager.login(userId!!, msgToken!!)
            }
            val logger: AppEventsLogger = AppEventsLogger.newLogger(VpnCfgManager.app)
            logger.logEvent(eventName, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
