/*
 * Signs the user in against the primary host. run gathers the stored profile fields into a form
 * body and posts it. On a 200 reply it parses a UserResult and copies its account, traffic and
 * profile fields back into the same preferences. The next login therefore sends the profile that
 * the previous reply stored.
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

/**
 * Posts the stored profile to /api/login and copies the reply into preferences. A non-200 status
 * or any exception schedules a new attempt after 10 s on a new Timer, which ends once it has
 * started it, with no limit on retries.
 */
internal class LoginTask(private val msgToken: String, private val userid: String) {
    suspend fun run() {
        var response: String? = null
        try {
            // Missing preferences are read with "" defaults; a null result makes the !! below
            // throw into the outer catch, which schedules a retry.
            val use_channel =
                VpnCfgManager.app.defaultDPreference.getPrefString("pref_use_channel_url", "")
            val emails = VpnCfgManager.app.defaultDPreference.getPrefString("pref_user_email", "")
            val names = VpnCfgManager.app.defaultDPreference.getPrefString("pref_user_name", "")
            val photos =
                VpnCfgManager.app.defaultDPreference.getPrefString("pref_user_photo", "")
            val sendGo = OkHttpClient().newBuilder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .build()
            // AppConfig.channel is passed only as the default for an unset pref_user_id, and the
            // same id is sent as userId.
            val user_id = VpnCfgManager.app.defaultDPreference.getPrefString("pref_user_id", AppConfig.channel)!!
            val map: MutableMap<String, String> = HashMap()
            map.put("userId", user_id)
            // msgToken is sent only when it is not empty; an empty token leaves the key out of the
            // form.
            if (!TextUtils.isEmpty(msgToken)) {
                map.put("msgToken", msgToken)
            }
            map.put("osVer", "1.4.4")
            // A failure reading the locale only drops countryIso, and the request still goes out.
            try {
                val locale: Locale = Locale.getDefault()
                val countryISO = locale.country
                map.put("countryIso", countryISO)
            }catch (e:Exception){
            }

            map.put("os", "1")
            map.put("channel", use_channel!!)
            map.put("email", emails!!)
            map.put("familyName", names!!)
            map.put("photoUrl", photos!!)
            map.put("pkg", VpnCfgManager.packageName)
            // init_time is read with the current time as its default and then written back, so the
            // first run sets the value and later runs resend the same initTime.
            var init_time =
                VpnCfgManager.app.defaultDPreference.getPrefString("init_time", System.currentTimeMillis().toString())
            map.put("initTime", init_time!!)
            VpnCfgManager.app.defaultDPreference.setPrefString("init_time", init_time)
            val builder = Request.Builder()
            val userAgent = VpnCfgManager.buildUserAgent()
            builder.header("User-Agent", userAgent)
            builder.url(URL(AppConfig.primaryUrl + "/api/login"))
            // buildFormBody drops only entries with empty keys, so empty values such as an unset
            // email are still sent.
            builder.post(VpnCfgManager.buildFormBody(map))
            val post = builder.build()
            val resp = sendGo.newCall(post).execute()
            resp.header("")
            // Any status other than 200 counts as a failure: the response is closed and the 10 s
            // retry is armed instead of reading a body.
            if (resp.code() != 200) {
                resp.close()
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        timer.cancel()
                        GlobalScope.launch(Dispatchers.IO) {
                            LoginTask(msgToken, userid).run()
                        }
                    }
                }, 10 * 1000L)
                return
            }
            // A null body leaves response null, and the parsing step below then does nothing.
            response = resp.body()?.string()
        } catch (e: Exception) {
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    GlobalScope.launch(Dispatchers.IO) {
                        LoginTask(msgToken, userid).run()
                    }
                }
            }, 10 * 1000L)
            return
        }
        try {
            // Parse and field errors are swallowed here without a retry; only transport and status
            // failures retry.
            if (response!=null&& response.length > 0) {
                val resultBean = Gson().fromJson(
                    response,
                    UserResult::class.java
                )
                // A reply code of -1 turns AppConfig.debugEnabled on, and every other code turns
                // it off.
                AppConfig.debugEnabled = resultBean.code == -1
                VpnCfgManager.app.defaultDPreference.setPrefString("pref_expire_date",resultBean.data.vipExpireDate)
                VpnCfgManager.app.defaultDPreference.setPrefBoolean("pref_vip_user",resultBean.data.isVip)
                VpnCfgManager.app.defaultDPreference.setPrefBoolean("pref_need_pay",resultBean.data.isNeedPay)
                VpnCfgManager.app.defaultDPreference.setPrefLong("pref_available_data",resultBean.data.remainDataTraffic)
                VpnCfgManager.app.defaultDPreference.setPrefLong("pref_daily_available_data",resultBean.data.remainDailyDataTraffic)
                VpnCfgManager.app.defaultDPreference.setPrefLong("pref_total_available_data",resultBean.data.totalRemainTraffic)
                // This write of pref_app_rate is replaced by the magnification write further down,
                // so only magnification remains stored.
                VpnCfgManager.app.defaultDPreference.setPrefString("pref_app_rate",resultBean.data.remainDailyDataTraffic.toString())


                VpnCfgManager.app.defaultDPreference.setPrefString("pref_user_email",resultBean.data.email)
                VpnCfgManager.app.defaultDPreference.setPrefString("pref_user_photo",resultBean.data.photoUrl)
                VpnCfgManager.app.defaultDPreference.setPrefString("pref_user_name",resultBean.data.familyName)
                // This repeats the earlier pref_available_data write with the same value.
                VpnCfgManager.app.defaultDPreference.setPrefLong("pref_available_data",resultBean.data.remainDataTraffic)
                VpnCfgManager.app.defaultDPreference.setPrefInt("pref_user_level",resultBean.data.vipLevel)
                VpnCfgManager.app.defaultDPreference.setPrefString("pref_user_country",resultBean.data.country)
                VpnCfgManager.app.defaultDPreference.setPrefString("pref_app_rate",resultBean.data.magnification.toString())

            }
        } catch (e: Exception) {
        }
    }
}
