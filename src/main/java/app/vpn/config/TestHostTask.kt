/*
 * Probes hosts in list order with a request to "<host>/api/test". The first host that answers HTTP
 * 200 becomes AppConfig.primaryUrl and is saved under "pref_last_host". Each host that fails, by
 * another status or an exception, is reported as an "error_domain" event on a coroutine launched
 * in GlobalScope on Dispatchers.IO. The probes themselves block the caller's thread, one host
 * after another.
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

class TestHostTask(private val hosts: ArrayList<String>) {
    /**
     * Assigned at the start of run, before any launch below reads it.
     */
    private lateinit var scope: CoroutineScope

    fun run() {
        scope = GlobalScope
        hosts.forEach {
            var connection: HttpURLConnection? = null
            try {
                val url = URL("$it/api/test")
                connection = url.openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                // Reading responseCode sends the request and waits for the reply; a timeout
                // surfaces as an exception caught below.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    /* update last host */
                    AppConfig.primaryUrl = it
                    VpnCfgManager.app.defaultDPreference.setPrefString("pref_last_host", it)
                    connection.disconnect()
                    // forEach is inline, so this return ends run and later hosts are
                    // never probed.
                    return
                } else {
                    val data = hashMapOf<String, String>()
                    data["domain"] = it
                    data["code"] = connection.responseCode.toString()
                    val json = Gson().toJson(data)
                    // The report is fire-and-forget: run does not wait for it, so the next host is
                    // probed at once.
                    scope.launch(
                        context = Dispatchers.IO,
                        block = { LogEventTask(json, "error_domain").run() }
                    )
                    connection.disconnect()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // The connection is null when the failure came before openConnection, for example
                // from a malformed URL.
                connection?.disconnect()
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
