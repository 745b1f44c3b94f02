/*
 * Sends a purchase token to the primary host's subscriptionPurchase endpoint with a GET request
 * and ignores the reply. Any exception at once launches a new task with the same arguments, with
 * no delay and no limit on attempts.
 */
package app.vpn.config

import app.config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.URL

internal class SubscriptionTask(private val sku: String, private val token: String, private val sdkFlag: Int) {
    suspend fun run() {
        try {
            var url: URL
            url = URL(
                AppConfig.primaryUrl + "/api/subscriptionPurchase?subscriptionId=" + sku + "&purchaseToken=" + token + "&userId=" + AppConfig.channel + "&os=1" + "&accountFlag=" + sdkFlag + "&pkg=" + VpnCfgManager.packageName
            )
            var response = String(url.readBytes(), Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            GlobalScope.launch(Dispatchers.IO) {
                SubscriptionTask(sku, token, sdkFlag).run()
            }
        }
    }
}
