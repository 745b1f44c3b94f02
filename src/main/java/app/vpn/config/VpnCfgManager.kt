/*
 * Holds the process-wide VPN state and ties the config tasks together. init must run first: it
 * sets app, packageName, an empty appConfig and the signing-certificate hash. initRemoteConfig
 * then starts the host fetch that HostFetchListener finishes. Node lists reach appConfig.vmess
 * through applyConfig, called from downloadNodes and restoreConfig, while refreshUserNodes
 * replaces one group's list in place. saveConfig persists the raw vpnLine rather than the groups,
 * so a restore rebuilds the groups from that text. The network tasks run in GlobalScope IO
 * coroutines and share state through app.defaultDPreference.
 */
package app.vpn.config

import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.webkit.WebSettings
import app.config.AppConfig
import app.security.OtpGenerator
import com.android.free.vpn.VPNApplication
import com.android.free.vpn.dto.AngConfig
import com.android.free.vpn.dto.LineResult
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.RequestBody
import java.io.ByteArrayInputStream
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.Certificate
import java.security.cert.CertificateEncodingException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap

object VpnCfgManager {
    /**
     * Set by init; members that read app throw UninitializedPropertyAccessException before then.
     */
    lateinit var app: VPNApplication

    @JvmField
    var isInitialized = false

    @JvmField
    var signatureHash = ""
    lateinit var packageName: String

    /**
     * restoreConfig replaces this object wholesale, so a reference held across a restore points at
     * the old config.
     */
    lateinit var appConfig: AngConfig



    /**
     * Created in initRemoteConfig; HostFetchListener reads it, which is safe only because the
     * listener is registered after the assignment.
     */
    lateinit var remoteConfig: FirebaseRemoteConfig


    fun init(app:VPNApplication){
        this.app = app

        // The constructor gets one empty group, which is then cleared, so vmess stays empty and
        // index -1 marks no node selected until a list is applied.
        appConfig =   AngConfig(0, -1, ArrayList(Arrays.asList(AngConfig.CountryGroup())), "", "")
        appConfig.index = -1
        appConfig.vmess.clear()
        packageName = app.packageName

        // SHA1 fingerprint of the first signing certificate
        val packageManager: PackageManager = app.packageManager
        val appPackageName = app.packageName
        var sign: String? = null
        val signatures: Array<Signature>? = try {
            // Only API levels above 28 read apkContentsSigners from SigningInfo; level 28 and
            // below use GET_SIGNATURES.
            if (Build.VERSION.SDK_INT > 28) {
                val signingInfo: SigningInfo = packageManager.getPackageInfo(app.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
                signingInfo.apkContentsSigners
            } else {
                packageManager.getPackageInfo(appPackageName, PackageManager.GET_SIGNATURES).signatures
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (signatures != null && signatures.isNotEmpty()) {
            // Only the first signer is hashed, so any further signers do not affect signatureHash.
            val stream = ByteArrayInputStream(signatures[0].toByteArray())
            val factory: CertificateFactory? = try {
                CertificateFactory.getInstance("X509")
            } catch (e: CertificateException) {
                e.printStackTrace()
                null
            }
            val certificate: X509Certificate? = try {
                val generated: Certificate? = factory?.generateCertificate(stream)
                generated as X509Certificate
            } catch (e: CertificateException) {
                e.printStackTrace()
                null
            }
            try {
                val md = MessageDigest.getInstance("SHA1")
                val digest = md.digest(certificate?.encoded)
                sign = PriceFormatter.bytesToHex(digest)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: CertificateEncodingException) {
                e.printStackTrace()
            }
        }
        // If any step above fails, sign stays null, and toString then stores the text "null".
        signatureHash = sign.toString()
    }

    fun initRemoteConfig(){
        // Hosts saved under pref_last_host and pref_report_host take precedence over the AppConfig
        // values before anything else reads them.
        AppConfig.primaryUrl = app.defaultDPreference.getPrefString("pref_last_host", AppConfig.primaryUrl)!!
        AppConfig.fallbackUrl = app.defaultDPreference.getPrefString("pref_report_host", AppConfig.fallbackUrl)!!
        remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(60 * 60L)
            .build()
        val map = HashMap<String,Any>()
        // The defaults use the same JSON-array-of-strings shape that HostFetchListener parses, and
        // remoteConfig answers with them when no fetched value is active.
        map["host"] = "[\"https://mob.service.example\",\"https://ap.alpha1.example\",\"https://ap.alpha2.example\",\"https://ap.alpha3.example\",\"https://ap.beta2.example\",\"https://ap.beta1.example\",\"https://ap.beta3.example\",\"https://ap.gamma1.example\",\"https://ap.gamma2.example\",\"https://ap.gamma3.example\"]"
        map["report_host"] = "[\"https://mob.service.example\",\"https://rp.alpha1.example\",\"https://rp.alpha2.example\",\"https://rp.alpha3.example\",\"https://rp.beta2.example\",\"https://rp.beta1.example\",\"https://rp.beta3.example\",\"https://rp.gamma1.example\",\"https://rp.gamma2.example\",\"https://rp.gamma3.example\"]"

        remoteConfig.setDefaultsAsync(map)
        remoteConfig.setConfigSettingsAsync(configSettings)
        // HostFetchListener receives the completion whether the fetch succeeded or failed.
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(HostFetchListener)
    }
    /**
     * LogEventTask takes the value first and the event name second, the reverse of this method's
     * parameters.
     */
    fun logEvent(eventName: String, values: String) {
        GlobalScope.launch(Dispatchers.IO) {
            LogEventTask(values,eventName).run()
        }
    }
    fun sub(sku: String, token: String, sdkFlag: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            SubscriptionTask(sku,token,sdkFlag).run()
        }
    }
    /**
     * LoginTask takes msgToken first, the reverse of this method's parameters.
     */
    fun login(userid: String, msgToken: String) {
        GlobalScope.launch(Dispatchers.IO) {
            LoginTask(msgToken,userid).run()
        }
    }
    /**
     * Fetches the nodes of the currently selected group and replaces that group's list in place,
     * answering true when at least one row arrived. Any failure, an empty reply, a code other than
     * 1 or an empty row list answers false. Those cases leave vmess and testUrl unchanged.
     */
    fun refreshUserNodes():Boolean{
        var nodes = ""
        try {
            val userId = app.defaultDPreference.getPrefString("pref_user_id", AppConfig.channel)!!
            // Base64.DEFAULT ends the encoding with a newline, and that text, newline included, is
            // what OtpGenerator receives.
            val encodedId = Base64.encode(userId.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            val otp = OtpGenerator.generate(String(encodedId, Charsets.UTF_8))
            val time = System.currentTimeMillis()
            // With section past the end of vmess, for example section 0 on an empty list, this
            // throws into the catch, so nodes stays empty and the result is false.
            var groupName = (appConfig.vmess[appConfig.section] as AngConfig.CountryGroup).name
            // The free group is requested with an empty country value.
            if(groupName == "Free Server"){
                groupName = ""
            }
            groupName = PriceFormatter.urlEncode(groupName!!)
            val url = URL(AppConfig.primaryUrl + "/api/getNodeListPage?userId=" + userId
                    + "&os=1"
                    + "&otp=" + otp
                    + "&signstr=" + signatureHash
                    + "&pkg=" + packageName
                    + "&time=" + time + "&country=" + groupName)
            nodes = String(url.readBytes(), Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (nodes.isNotEmpty()) {
                val lineResult = Gson().fromJson(nodes, LineResult::class.java)
                if (lineResult.code == 1) {
                    // The payload is decrypted with AppConfig.channel, not the pref_user_id value
                    // sent in the request.
                    val decoded = PriceFormatter.decodeString(lineResult.data)
                    val vpnLine = PriceFormatter.decrypt(decoded,AppConfig.channel)
                    val lineData = Gson().fromJson(vpnLine,LineResult.LineData::class.java)
                    if(lineData.row!=null&&lineData.row.size>0){
                        val countryGroup =  appConfig.vmess[appConfig.section] as AngConfig.CountryGroup
                        // The new list is not persisted, because saveConfig stores only vpnLine; a
                        // later restore rebuilds this group from the last full download.
                        countryGroup.list = lineData.row
                        appConfig.testUrl = lineData.testUrl
                        return true
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return false
    }
    /**
     * Downloads the full grouped list, keeps the raw response in vpnLine and rebuilds the groups
     * from it. pref_last_init is stamped only after a non-empty response that applyConfig parsed.
     */
    fun downloadNodes(){
        var nodes = ""
        try {
            val userId = app.defaultDPreference.getPrefString("pref_user_id", AppConfig.channel)!!
            val encodedId = Base64.encode(userId.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            val otp = OtpGenerator.generate(String(encodedId, Charsets.UTF_8))
            val time = System.currentTimeMillis()
            val url = URL(AppConfig.primaryUrl + "/api/downloadNodeList?userId=" + userId
                    + "&os=1"
                    + "&otp=" + otp
                    + "&signstr=" + signatureHash
                    + "&pkg=" + packageName
                    + "&time=" + time + "&groupby=1")
            nodes = String(url.readBytes(), Charsets.UTF_8)
        } catch (e: Exception) {
            // A network failure is reported here alone; "response empty" is for an empty body.
            if(e.localizedMessage!=null){
                logEvent("download_node_fail",e.localizedMessage!!)
            }else{
                logEvent("download_node_fail","")
            }
            return
        }
        try {
            if (nodes.isNotEmpty()) {
                val userLevel = app.defaultDPreference.getPrefInt("pref_user_level", 0)
                // The old response is kept so that it can be put back if applyConfig rejects the
                // new one.
                val savedLine = appConfig.vpnLine
                appConfig.vpnLine = nodes

                // Level-3 users start on the section read from the vip_index value, default "1";
                // every other level starts on section 0.
                appConfig.section = if(userLevel==3) {
                    Integer.parseInt(NativeAdManager.getInstance(app).getConfigValue(app, "vip_index", "1"))
                }else{
                    0
                }

                // The node selection is cleared because the group contents are about to change.
                appConfig.index = -1
                // A list that doesn't decode or parse leaves the saved one and the last-init time.
                if (applyConfig(nodes)) {
                    app.defaultDPreference.setPrefLong("pref_last_init", System.currentTimeMillis())
                } else {
                    appConfig.vpnLine = savedLine
                }
            } else {
                logEvent("download_node_fail","response empty")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds vmess from a raw response: the free group first, under the name "Free Server" that
     * refreshUserNodes maps to an empty country, then the VIP groups. Decode or parse errors
     * before the clear leave the previous groups untouched. Answers whether the list was applied.
     */
    fun applyConfig(nodes: String): Boolean {
        try {
            // The reply is a LineResult whose data field is decoded by PriceFormatter.decodeString
            // and then decrypted with AppConfig.channel into LineData JSON.
            val lineResult = Gson().fromJson(nodes,LineResult::class.java)
            val decoded = PriceFormatter.decodeString(lineResult.data)
            val vpnLine = PriceFormatter.decrypt(decoded,AppConfig.channel)
            val lineData = Gson().fromJson(vpnLine,LineResult.LineData::class.java)
            val countryGroup = AngConfig.CountryGroup()
            // After this clear, a later failure such as a null vipList leaves vmess empty or
            // holding only the free group, and the method still answers false.
            appConfig.vmess.clear()
            var groupCount = 0
            if (lineData.freeList.size > 0) {
                /*更新free节点*/
                countryGroup.name = "Free Server"
                countryGroup.list.addAll(lineData.freeList)
                appConfig.vmess.add(countryGroup)
            }
            if (lineData.vipList.size > 0) {
                /*更新vip节点*/
                appConfig.vmess.addAll(lineData.vipList)
                // The count includes the free group but stays 0 when vipList is empty: a free list
                // plus 3 VIP groups reports 4, while a free list alone reports 0.
                groupCount = appConfig.vmess.size
            }

            appConfig.testUrl = lineData.testUrl
            // saveConfig stores the current vpnLine, so callers must set vpnLine before applying,
            // as downloadNodes does.
            saveConfig()
            logEvent("update_complete", "" + groupCount)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            if(e.localizedMessage!=null) {
                logEvent("parse_node_fail",e.localizedMessage!!)
            }else{
                logEvent("parse_node_fail","")
            }
            return false
        }
    }
    fun updateUserInfo(userid: String, msgToken: String) {
        GlobalScope.launch(Dispatchers.IO) {
            UserInfoTask(msgToken, userid).run()
        }
    }
    /**
     * Loads the saved config JSON, clears its groups and rebuilds them by reapplying the stored
     * vpnLine, then normalizes every node. With no saved data it starts from an empty config with
     * section 0 and index -1. Exceptions are only printed, which can leave appConfig as the parsed
     * copy with an empty vmess.
     */
    fun restoreConfig() {
        try {
            val data: String? = app.defaultDPreference.getPrefString("v2vpn_config_groupby", "")
            if (!TextUtils.isEmpty(data)) {
                appConfig = Gson().fromJson(data,AngConfig::class.java)
                appConfig.vmess.clear()
                if (!TextUtils.isEmpty(appConfig.vpnLine)) {
                    // applyConfig also calls saveConfig and logs update_complete, so each restore
                    // rewrites the saved config and reports that event.
                    applyConfig(appConfig.vpnLine)
                }
            } else {
                appConfig = AngConfig(0, -1, ArrayList(Arrays.asList(AngConfig.CountryGroup())), "", "")
                appConfig.section = 0
                appConfig.index = -1
                appConfig.vmess.clear()
            }
            for (countryGroup in appConfig.vmess) {
                for (vmessBean in countryGroup.list) {
                    // Each restore revisits every node, and nodes already at configVersion 2
                    // return without change.
                    normalizeVmess(vmessBean)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Stores the chosen section and index and persists them, answering 0. saveConfig catches its
     * own errors, so -1 comes only when the assignments throw, for example before appConfig is
     * set.
     */
    fun selectNode(section:Int,index:Int):Int{
        try{
            appConfig.section = section
            appConfig.index = index
            saveConfig()
        }catch (e:java.lang.Exception){
            e.printStackTrace()
            return -1
        }
        return 0
    }
    /**
     * Entries with an empty key are dropped; an entry that makes builder.add throw is skipped, and
     * the rest are still added.
     */
    fun buildFormBody(map: Map<String, String>): RequestBody {
        val builder = FormBody.Builder()
        for (entry in map.entries) {
            try {
                if (!TextUtils.isEmpty(entry.key)) {
                    builder.add(entry.key, entry.value)
                }
            }catch (e:Exception){
                continue
            }
        }
        return builder.build()
    }
    fun buildUserAgent():String{
        val defaultUserAgent: String = try {
            WebSettings.getDefaultUserAgent(app)
        } catch (e: java.lang.Exception) {
            System.getProperty("http.agent")
        }
        val sb = StringBuffer()
        val len = defaultUserAgent.length
        for (i in 0 until len) {
            val c = defaultUserAgent[i]
            if (c.toInt() > 0x1f && c.toInt() < 0x7f) {
                sb.append(c)
            } else {
                sb.append(String.format("\\u%04x", c.toInt()))
            }
        }
        return sb.toString()
    }
    /**
     * Persists only section, index, vpnLine and testUrl. tmp's single empty group is serialized as
     * well, and restoreConfig clears it on load before rebuilding from vpnLine.
     */
    fun saveConfig() {
        try {
            val tmp = AngConfig(0, -1, ArrayList(Arrays.asList(AngConfig.CountryGroup())), "", "")
            tmp.section = appConfig.section
            tmp.index = appConfig.index
            tmp.vpnLine = appConfig.vpnLine
            tmp.testUrl = appConfig.testUrl
            val data = Gson().toJson(tmp)
            app.defaultDPreference.setPrefString("v2vpn_config_groupby", data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Upgrades a node to configVersion 2 once, and nodes already at version 2 return 0 at once.
     * For "ws" and "h2", requestHost is split at ";", so "/p;h" gives path "/p" and requestHost
     * "h". "ws" keeps a field whose part is empty, so "/p" alone sets path "/p" and leaves
     * requestHost as "/p". "h2" always writes both parts, so "/p" alone leaves requestHost "".
     * Other networks only get the version bump, and any exception answers -1.
     */
    fun normalizeVmess(vmessBean: AngConfig.VmessBean): Int {
        try {
            if (vmessBean.configVersion == 2) {
                return 0
            }
            // requestHost may carry "path;host"
            val sep = ";"
            when (vmessBean.network) {
                "ws" -> {
                    val raw = vmessBean.requestHost.split(sep).toTypedArray()
                    var path = ""
                    var host = ""
                    if (raw.size > 0) {
                        path = raw[0].trim()
                    }
                    if (raw.size > 1) {
                        path = raw[0].trim()
                        host = raw[1].trim()
                    }
                    if (!TextUtils.isEmpty(path)) {
                        vmessBean.path = path
                    }
                    if (!TextUtils.isEmpty(host)) {
                        vmessBean.requestHost = host
                    }
                }
                "h2" -> {
                    val raw = vmessBean.requestHost.split(sep).toTypedArray()
                    var path = ""
                    var host = ""
                    if (raw.size > 0) {
                        path = raw[0].trim()
                    }
                    if (raw.size > 1) {
                        path = raw[0].trim()
                        host = raw[1].trim()
                    }
                    vmessBean.path = path
                    vmessBean.requestHost = host
                }
                "kcp" -> {
                }
            }
            vmessBean.configVersion = 2
            return 0
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }
    }
}
