/*
 * Fetches the user's account state from the primary host's getUserInfo endpoint, using the same
 * form fields as LoginTask but without initTime. It stores the parsed reply in the same
 * preferences, writing pref_app_rate only from magnification. A non-200 reply or a transport
 * exception schedules a fresh UserInfoTask after 10 s on a one-shot Timer, with no limit on
 * retries.
 */
package app.vpn.config

import android.text.TextUtils
import app.config.AppConfig
import com.android.free.vpn.dto.UserResult
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.URL
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

internal class UserInfoTask(private val msgToken: String, private val userid: String) {
    suspend fun run() {
        var response: String? = null
        // Everything up to the request runs outside any try. An exception while preparing it, such
        // as from the !! below or from reading the locale, escapes run and schedules no retry.
        val use_channel = VpnCfgManager.app.defaultDPreference.getPrefString("pref_use_channel_url", "")
        val emails = VpnCfgManager.app.defaultDPreference.getPrefString("pref_user_email", "")
        val names = VpnCfgManager.app.defaultDPreference.getPrefString("pref_user_name", "")
        val photos = VpnCfgManager.app.defaultDPreference.getPrefString("pref_user_photo", "")
        val client = OkHttpClient().newBuilder()
            .connectTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS)
            .build()
        val builder = Request.Builder()
        // AppConfig.channel is only the default for an unset pref_user_id.
        val user_id =VpnCfgManager.app.defaultDPreference.getPrefString("pref_user_id", AppConfig.channel)!!
        val map: MutableMap<String, String> = HashMap()
        map["userId"] = user_id
        if (!TextUtils.isEmpty(msgToken)) {
            map["msgToken"] = msgToken
        }
        map["osVer"] = "1.4.4"
        val locale: Locale = Locale.getDefault()
        val countryISO = locale.country
        map["countryIso"] = countryISO
        map["os"] = "1"
        map["channel"] = use_channel!!
        map["email"] = emails!!
        map["familyName"] = names!!
        map["photoUrl"] = photos!!
        map["pkg"] = VpnCfgManager.packageName
        val userAgent = VpnCfgManager.buildUserAgent()
        builder.header("User-Agent", userAgent)
        builder.url(URL(AppConfig.primaryUrl + "/api/getUserInfo"))
        builder.post(VpnCfgManager.buildFormBody(map))
        val post = builder.build()
        // The try expression yields the body text only on a 200 reply; both failure paths arm the
        // timer and return from run, so the parse below runs only after success.
        response = try {
            val resp = client.newCall(post).execute()
            if (resp.code() != 200) {
                resp.close()
                // The task cancels its own Timer when it fires, so each Timer runs once and hands
                // the retry to an IO coroutine.
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        timer.cancel()
                        GlobalScope.launch(Dispatchers.IO) {
                            UserInfoTask(msgToken, userid).run()
                        }
                    }
                }, 10 * 1000L)
                return
            } else {
                // A null body gives a null response, and the parse below is skipped.
                resp.body()?.string()
            }
        } catch (e: Exception) {
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    GlobalScope.launch(Dispatchers.IO) {
                        UserInfoTask(msgToken, userid).run()
                    }
                }
            }, 10 * 1000L)
            return
        }
        // Parse or field errors are swallowed without a retry.
        try {
            if (response!=null && response.length > 0) {
                val resultBean = Gson().fromJson(response, UserResult::class.java)
                // A reply code of -1 enables AppConfig.debugEnabled, and every other code disables
                // it.
                AppConfig.debugEnabled = resultBean.code == -1
                VpnCfgManager.app.defaultDPreference.setPrefString("pref_expire_date",resultBean.data.vipExpireDate)
                VpnCfgManager.app.defaultDPreference.setPrefBoolean("pref_vip_user",resultBean.data.isVip)
                VpnCfgManager.app.defaultDPreference.setPrefBoolean("pref_need_pay",resultBean.data.isNeedPay)
                VpnCfgManager.app.defaultDPreference.setPrefLong("pref_available_data",resultBean.data.remainDataTraffic)
                VpnCfgManager.app.defaultDPreference.setPrefLong("pref_daily_available_data",resultBean.data.remainDailyDataTraffic)
                VpnCfgManager.app.defaultDPreference.setPrefLong("pref_total_available_data",resultBean.data.totalRemainTraffic)

                VpnCfgManager.app.defaultDPreference.setPrefString("pref_user_email",resultBean.data.email)
                VpnCfgManager.app.defaultDPreference.setPrefString("pref_user_photo",resultBean.data.photoUrl)
                VpnCfgManager.app.defaultDPreference.setPrefString("pref_user_name",resultBean.data.familyName)
                // This is the same value as the pref_available_data write above.
                VpnCfgManager.app.defaultDPreference.setPrefLong("pref_available_data",resultBean.data.remainDataTraffic)
                VpnCfgManager.app.defaultDPreference.setPrefInt("pref_user_level",resultBean.data.vipLevel)
                VpnCfgManager.app.defaultDPreference.setPrefString("pref_user_country",resultBean.data.country)
                // This is the only pref_app_rate write here, taken from magnification.
                VpnCfgManager.app.defaultDPreference.setPrefString("pref_app_rate",resultBean.data.magnification.toString())
            }
        } catch (e: Exception) {
        }
    }
}
