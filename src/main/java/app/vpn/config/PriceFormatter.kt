/*
 * Holds helpers used across the app. The text helpers (speed, query, hex, Base64, AES) are
 * stateless. connect reads the selected node group from VpnCfgManager.appConfig and builds a JSON
 * config for the core. It stores that config and related values in the default preferences, then
 * starts V2VpnService or VpnProxyService, which read them. getDelay measures a node through one of
 * the local HTTP inbounds that connect creates.
 */
package app.vpn.config

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.util.Base64
import app.vpn.service.VpnManager
import com.android.free.vpn.dto.AngConfig
import com.android.free.vpn.dto.ConfigType
import com.android.free.vpn.service.V2VpnService
import com.android.free.vpn.service.VpnProxyService
import common.util.extension.defaultDPreference
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.LinkedHashSet
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The app's general helpers: formatting, encoding, network type, and building and starting the
 * core's config for the selected node.
 */
object PriceFormatter {

    /** A byte count as "1.2 MB/s"; callers strip "/s" for a traffic amount. */
    fun formatSpeed(bytes: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = bytes.toDouble()
        var unit = 0
        // Divides by 1024 until the value is below 1024 or the unit is TB. So 1536 gives "1.5
        // KB/s", 5 * 1024^5 stays "5120.0 TB/s", and a negative count stays in B.
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %s/s", value, units[unit])
    }

    /**
     * Adds "&" when url already has a "?" and otherwise starts the query, so "a?x=1" with "y=2"
     * gives "a?x=1&y=2".
     */
    fun appendQuery(url: String, query: String): String =
        url + (if (url.contains("?")) "&" else "?") + query

    fun urlEncode(s: String): String = URLEncoder.encode(s, "UTF-8")

    fun bytesToHex(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (b in bytes) {
            // The 0xff mask turns a negative byte into 0..255, so -1 prints "ff" and not a
            // sign-extended value.
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }

    /** The type of the active network (ConnectivityManager.TYPE_*), or -1 when there is none. */
    fun getNetworkType(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is connected, which gives -1.
        return cm.activeNetworkInfo?.type ?: -1
    }

    /** The app's data directory, where the core looks for its files. */
    fun getAppDataDir(context: Context): String = context.applicationInfo.dataDir + "/"

    fun encode(s: String): String = Base64.encodeToString(s.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    fun decodeString(s: String): String = String(Base64.decode(s, Base64.NO_WRAP), Charsets.UTF_8)

    fun encrypt(s: String, key: String): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(s.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)

    fun decrypt(s: String, key: String): String =
        String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(s, Base64.NO_WRAP)), Charsets.UTF_8)

    private fun cipher(mode: Int, key: String): Cipher {
        // The key string is hashed to a 16-byte MD5 digest, which makes an AES-128 key from a
        // string of any length. encrypt and decrypt must get the same string.
        val md5 = MessageDigest.getInstance("MD5").digest(key.toByteArray(Charsets.UTF_8))
        // ECB with PKCS5 padding takes no IV, so the Base64 text is the whole ciphertext. decrypt
        // throws when the padding left after decryption is invalid.
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(mode, SecretKeySpec(md5, "AES"))
        return cipher
    }

    /**
     * Writes the core's config for node [index] of the current section (every node of it, on
     * ports 10808 + i, for -1) and starts the service of the chosen mode.
     */
    fun connect(context: Context, index: Int) {
        val config = VpnCfgManager.appConfig
        val group = config.vmess[config.section]
        // config.section indexes vmess and index indexes its list. Either one out of range throws,
        // and -1 with an empty list throws at nodes[0].
        val nodes = if (index == -1) group.list else listOf(group.list[index])
        val prefs = context.defaultDPreference
        val vpnMode = prefs.getPrefBoolean("pref_v2vpn_mode", true)
        val inbounds = JSONArray()
        val outbounds = JSONArray()
        val rules = JSONArray()
        val tags = LinkedHashSet<String>()
        // Unless global mode is on, this rule is added first, ahead of every per-inbound rule. It
        // sends private addresses to the freedom outbound tagged "direct".
        if (!prefs.getPrefBoolean("pref_global_mode", false)) {
            rules.put(JSONObject().put("type", "field").put("ip", JSONArray().put("geoip:private")).put("outboundTag", "direct"))
        }
        if (vpnMode) {
            // the tun's traffic comes in through tun2socks
            inbounds.put(inbound("socks", V2VpnService.SOCKS_PORT, "socks"))
            // In VPN mode all tunnel traffic goes to proxy0, the first node, even when index is
            // -1.
            rules.put(JSONObject().put("type", "field").put("inboundTag", JSONArray().put("socks")).put("outboundTag", "proxy0"))
        }
        // Example: index -1 with three nodes makes inbounds http0..http2 on ports 10808..10810 and
        // outbounds proxy0..proxy2, each pair tied by its own rule. A single index makes only
        // http0 on 10808.
        for ((i, node) in nodes.withIndex()) {
            inbounds.put(inbound("http$i", 10808 + i, "http"))
            outbounds.put(outbound(node).put("tag", "proxy$i"))
            rules.put(JSONObject().put("type", "field").put("inboundTag", JSONArray().put("http$i")).put("outboundTag", "proxy$i"))
            tags.add("proxy$i")
        }
        outbounds.put(JSONObject().put("protocol", "freedom").put("tag", "direct"))
        // The empty stats object, together with the system uplink and downlink policy, turns on
        // per-outbound traffic counters for the tags saved below.
        val json = JSONObject()
            .put("inbounds", inbounds)
            .put("outbounds", outbounds)
            .put("routing", JSONObject().put("domainStrategy", "IPIfNonMatch").put("rules", rules))
            .put("dns", JSONObject().put("servers", JSONArray().put("1.1.1.1").put("8.8.8.8")))
            .put("stats", JSONObject())
            .put("policy", JSONObject().put("system", JSONObject().put("statsOutboundUplink", true).put("statsOutboundDownlink", true)))
        // These preferences are written before the service starts because the service reads them.
        // setupTunnel uses pref_v2vpn_config_name as the session name.
        prefs.setPrefString("pref_v2vpn_config", json.toString())
        prefs.setPrefString("pref_v2vpn_config_domain", nodes[0].address + ":" + nodes[0].port)
        prefs.setPrefString("pref_v2vpn_config_name", if (index == -1) group.name else nodes[0].remarks)
        prefs.setPrefStringSet("pref_v2vpn_config_outbound_tags", tags)
        val service = if (vpnMode) V2VpnService::class.java else VpnProxyService::class.java
        context.startService(Intent(context, service))
    }

    private fun inbound(tag: String, port: Int, protocol: String): JSONObject =
        JSONObject().put("tag", tag).put("port", port).put("listen", "127.0.0.1").put("protocol", protocol)

    private fun outbound(node: AngConfig.VmessBean): JSONObject {
        // server is changed in place by the branch below, which adds users, a password or a method
        // before placing it in settings.
        val server = JSONObject().put("address", node.address).put("port", node.port)
        val outbound = JSONObject()
        // Any type not matched, including an unknown value, is built as vmess. SOCKS and HTTP
        // share a bare server entry, with the protocol picked by comparing the raw configType.
        when (ConfigType.fromInt(node.configType)) {
            ConfigType.VLESS -> outbound.put("protocol", "vless").put("settings", JSONObject().put("vnext", JSONArray().put(
                server.put("users", JSONArray().put(JSONObject().put("id", node.id).put("encryption", node.encryption).put("flow", node.flow))))))
            ConfigType.TROJAN -> outbound.put("protocol", "trojan").put("settings", JSONObject().put("servers", JSONArray().put(
                server.put("password", node.id))))
            ConfigType.SHADOWSOCKS -> outbound.put("protocol", "shadowsocks").put("settings", JSONObject().put("servers", JSONArray().put(
                server.put("method", node.security).put("password", node.id))))
            ConfigType.SOCKS, ConfigType.HTTP -> outbound.put("protocol", if (node.configType == ConfigType.SOCKS.value) "socks" else "http")
                .put("settings", JSONObject().put("servers", JSONArray().put(server)))
            else -> outbound.put("protocol", "vmess").put("settings", JSONObject().put("vnext", JSONArray().put(
                server.put("users", JSONArray().put(JSONObject().put("id", node.id).put("alterId", node.alterId).put("security", node.security))))))
        }
        val stream = JSONObject().put("network", node.network)
        if (node.streamSecurity.isNotEmpty()) {
            stream.put("security", node.streamSecurity)
            // TLS names the server by requestHost and falls back to address when requestHost is
            // empty.
            stream.put("tlsSettings", JSONObject().put("allowInsecure", false).put("serverName", node.requestHost.ifEmpty { node.address }))
        }
        // Plain tcp adds no tcpSettings, and only the "http" header type gets a request, with its
        // path defaulting to "/". Networks not listed add nothing beyond network.
        when (node.network) {
            "ws" -> stream.put("wsSettings", JSONObject().put("path", node.path).put("headers", JSONObject().put("Host", node.requestHost)))
            "h2" -> stream.put("httpSettings", JSONObject().put("path", node.path).put("host", JSONArray().put(node.requestHost)))
            "kcp" -> stream.put("kcpSettings", JSONObject().put("header", JSONObject().put("type", node.headerType.ifEmpty { "none" })))
            "tcp" -> if (node.headerType == "http") {
                stream.put("tcpSettings", JSONObject().put("header", JSONObject().put("type", "http")
                    .put("request", JSONObject().put("path", JSONArray().put(node.path.ifEmpty { "/" }))
                        .put("headers", JSONObject().put("Host", JSONArray().put(node.requestHost))))))
            }
        }
        return outbound.put("streamSettings", stream)
    }

    /** Stops the running tunnel. */
    fun reset(context: Context) {
        VpnManager.INSTANCE.stopVpn(context)
    }

    /**
     * Blocking: fetches the test URL through the local HTTP proxy on [port] and returns the time
     * taken in ms, or -1 when it fails.
     */
    fun getDelay(port: Int): Long {
        // Does network I/O, so it must run off the main thread. port should be one of connect's
        // http inbounds, 10808 + i.
        var conn: HttpURLConnection? = null
        return try {
            val start = System.currentTimeMillis()
            conn = URL(VpnCfgManager.appConfig.testUrl).openConnection(
                Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", port))) as HttpURLConnection
            // Connect and read can each wait up to 10 s, so a dead node takes at least that long
            // to report -1.
            conn.connectTimeout = 10000
            conn.readTimeout = 10000
            conn.useCaches = false
            val code = conn.responseCode
            // Any 2xx or 3xx code counts, and the time includes connecting through the proxy.
            // Other codes and any exception give -1.
            if (code in 200..399) System.currentTimeMillis() - start else -1L
        } catch (e: Exception) {
            e.printStackTrace()
            -1L
        } finally {
            conn?.disconnect()
        }
    }
}
