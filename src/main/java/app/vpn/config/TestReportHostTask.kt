/*
 * Picks the report host by probing each host in list order at "<host>/api/test". The first host
 * that answers HTTP 200 becomes AppConfig.fallbackUrl and is saved under "pref_report_host".
 * Failures are sent as "error_domain" events on coroutines in GlobalScope on Dispatchers.IO.
 */
package app.vpn.config

import app.config.AppConfig
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.HttpURLConnection
import java.net.URL

class TestReportHostTask(private val hosts: ArrayList<String>) {
    private lateinit var scope: CoroutineScope

    fun run() {
        scope = GlobalScope
        hosts.forEach {
            try {
                val url = URL("$it/api/test")
                val connection = url.openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                // Both limits are in milliseconds; a host that exceeds either throws and is
                // handled by the catch below.
                connection.readTimeout = 5000
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    /* update report host */
                    AppConfig.fallbackUrl = it
                    VpnCfgManager.app.defaultDPreference.setPrefString("pref_report_host", it)
                    // This return ends run, not just this iteration, so later hosts are
                    // never probed.
                    return
                } else {
                    val data = hashMapOf<String, String>()
                    data["domain"] = it
                    // For example, a 404 reply yields a JSON object with domain set to the host
                    // and code "404".
                    data["code"] = connection.responseCode.toString()
                    val json = Gson().toJson(data)
                    scope.launch(
                        context = Dispatchers.IO,
                        block = { LogEventTask(json, "error_domain").run() }
                    )
                    connection.disconnect()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Only the domain is sent here, since no status code may exist when the request
                // itself failed.
                val data = hashMapOf<String, String>()
                data["domain"] = it
                val json = Gson().toJson(data)
                scope.launch(
                    context = Dispatchers.IO,
                    block = { LogEventTask(json, "error_domain").run() }
                )
            }
        }
    }
}
