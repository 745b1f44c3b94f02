/*
 * Handles the end of the remote-config fetch that VpnCfgManager.initRemoteConfig starts. It copies
 * the host and report-host JSON lists into preferences and logs success or failure. It then reads
 * both lists back from preferences and launches a host probe for each list that is not empty. On
 * failure the values still come from remoteConfig, which answers from its defaults or last
 * activated values, so the preferences are refreshed either way.
 */
package app.vpn.config

import android.text.TextUtils
import app.config.AppConfig
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.ArrayList

object HostFetchListener : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        // Only a successful fetch updates AppConfig.adSource and the ad_bid preference; the
        // failure branch leaves both as they were.
        if (task.isSuccessful) {
            val hosts: String = VpnCfgManager.remoteConfig.getString("host")
            val reportHosts: String = VpnCfgManager.remoteConfig.getString("report_host")
            val adBid: String = VpnCfgManager.remoteConfig.getString("android_ad_bid")

            AppConfig.adSource = adBid
            VpnCfgManager.app.defaultDPreference.setPrefString("ad_bid", adBid)
            VpnCfgManager.app.defaultDPreference.setPrefString("pref_host_backup", hosts)
            VpnCfgManager.app.defaultDPreference.setPrefString(
                "pref_report_backup_url",
                reportHosts
            )
            // Logging runs in an IO coroutine so the network report inside LogEventTask stays off
            // this thread; onComplete returns without waiting for it.
            GlobalScope.launch(
                Dispatchers.IO
            ) {
                LogEventTask(
                    "", "fetch_config_success"
                ).run()
            }
        } else {
            GlobalScope.launch(
                Dispatchers.IO
            ) {
                LogEventTask(
                    "", "fetch_config_failed"
                ).run()
            }
            // The host lists are stored even on failure, so the preferences read below hold
            // whatever remoteConfig currently answers.
            val reportHosts: String = VpnCfgManager.remoteConfig.getString("report_host")
            val hosts: String = VpnCfgManager.remoteConfig.getString("host")
            VpnCfgManager.app.defaultDPreference.setPrefString("pref_host_backup", hosts)
            VpnCfgManager.app.defaultDPreference.setPrefString(
                "pref_report_backup_url",
                reportHosts
            )
        }
        // Both keys were just written in either branch, so the "" defaults only matter if
        // remoteConfig itself answered an empty string.
        val configValue: String =
            VpnCfgManager.app.defaultDPreference.getPrefString("pref_host_backup", "")!!
        val fallbackValue: String =
            VpnCfgManager.app.defaultDPreference.getPrefString("pref_report_backup_url", "")!!
        // The stored text must be a JSON array of strings; an empty value gives null and no probe,
        // while text Gson cannot parse throws out of onComplete.
        val configs: ArrayList<String>? = if (!TextUtils.isEmpty(configValue)) {
            Gson().fromJson(
                configValue,
                object : TypeToken<ArrayList<String>>() {}.type
            )
        } else {
            null
        }
        if (configs != null && configs.isNotEmpty()) {
            // The current primary URL goes in front of the fetched hosts, so a stored [h1, h2]
            // reaches TestHostTask as [primaryUrl, h1, h2].
            configs.add(0, AppConfig.primaryUrl)
            GlobalScope.launch(
                Dispatchers.IO
            ) {
                TestHostTask(
                    configs
                ).run()
            }
        }
        val fallbacks: ArrayList<String>? = if (!TextUtils.isEmpty(fallbackValue)) {
            Gson().fromJson(
                fallbackValue,
                object : TypeToken<ArrayList<String>>() {}.type
            )
        } else {
            null
        }
        if (fallbacks != null && fallbacks.isNotEmpty()) {
            // Report hosts follow the same shape, with AppConfig.fallbackUrl put at index 0 before
            // TestReportHostTask gets the list.
            fallbacks.add(0, AppConfig.fallbackUrl)
            GlobalScope.launch(
                Dispatchers.IO
            ) {
                TestReportHostTask(
                    fallbacks
                ).run()
            }
        }
    }
}
