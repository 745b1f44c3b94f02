/*
 * VpnManager drives this service through VpnServiceController: onCreate registers it,
 * onStartCommand starts the core and onDestroy stops it. The core calls protectSocket for its own
 * sockets and setupTunnel with the tun settings. setupTunnel establishes the tun, starts tun2socks
 * and passes it the tun descriptor. stopTunnel undoes all of it.
 */
package com.android.free.vpn.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import app.vpn.SendFileDescriptorTask
import app.vpn.VpnNetworkCallback
import app.vpn.VpnServiceController
import app.vpn.service.VpnManager
import common.util.extension.defaultDPreference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.lang.ref.SoftReference

/**
 * Full VPN mode: the core's setup callback builds the tun here, tun2socks carries its traffic to
 * the core's socks inbound, and the tun descriptor is handed to tun2socks over a local socket.
 */
class V2VpnService : VpnService(), VpnServiceController {

    companion object {
        /** The core's socks inbound that tun2socks connects to. */
        const val SOCKS_PORT = 10807
    }

    /**
     * Replaced on every setupTunnel call, and the previous descriptor is closed first.
     */
    private var tunInterface: ParcelFileDescriptor? = null
    private var tun2socks: Process? = null

    private val connectivity by lazy { getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }

    private val networkCallback by lazy { VpnNetworkCallback(this) }

    override fun onCreate() {
        super.onCreate()
        VpnManager.INSTANCE.setServiceControl(SoftReference(this))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        VpnManager.INSTANCE.startVpn()
        // START_STICKY asks the system to recreate the service after it is killed and to call this
        // again with a null intent, which this method accepts.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        VpnManager.INSTANCE.stopVpn()
    }

    override fun getService(): Service = this

    /**
     * protect keeps the given socket off the tun, so the core's own traffic to the server does not
     * loop back into the tunnel.
     */
    override fun protectSocket(socket: Int): Boolean = protect(socket)

    /** The core's setup: "m,mtu a,address,prefix r,route,prefix d,dns s,search-domain". */
    override fun setupTunnel(parameters: String) {
        val builder = Builder()
        // Each space-separated entry is split on commas. "m,1500" sets MTU 1500, and an "a" or "r"
        // entry needs a prefix length as its third field. Unknown keys are ignored, and a missing
        // field or a non-numeric number throws.
        for (entry in parameters.split(" ").map { it.split(",") }) {
            when (entry[0]) {
                "m" -> builder.setMtu(entry[1].toInt())
                "a" -> builder.addAddress(entry[1], entry[2].toInt())
                "r" -> builder.addRoute(entry[1], entry[2].toInt())
                "d" -> builder.addDnsServer(entry[1])
                "s" -> builder.addSearchDomain(entry[1])
            }
        }
        val prefs = defaultDPreference
        builder.setSession(prefs.getPrefString("pref_v2vpn_config_name", "")!!)
        // per-app proxy: only the chosen apps go through the tunnel; otherwise all but this app
        if (prefs.getPrefBoolean("pref_v2vpn_app_proxy", false)) {
            for (app in prefs.getPrefStringSet("pref_v2vpn_app_proxy_set", HashSet())!!) {
                try {
                    // This app is never added, so its own traffic stays out of the tunnel in both
                    // branches. A name that is not installed throws NameNotFoundException, and
                    // only that entry is dropped.
                    if (app != packageName) builder.addAllowedApplication(app)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
        } else {
            builder.addDisallowedApplication(packageName)
        }
        tunInterface?.close()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On P and later, a request for an internet-capable, unrestricted network is
            // registered with networkCallback, and stopTunnel unregisters it.
            connectivity.requestNetwork(NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .build(), networkCallback)
        }
        // establish returns null when the app is not prepared as a VPN, and sendFd then returns
        // without sending.
        tunInterface = builder.establish()
        runTun2socks()
    }

    private fun runTun2socks() {
        val socketPath = File(filesDir, "sock_path").absolutePath
        // tun2socks gets its side of a /30 tun network, the core's socks inbound, and the socket
        // path that sendFd sends the descriptor to.
        val command = listOf(VpnManager.INSTANCE.findLibraryPath(this, "tun2socks"),
            "--netif-ipaddr", "26.26.26.2",
            "--netif-netmask", "255.255.255.252",
            "--socks-server-addr", "127.0.0.1:$SOCKS_PORT",
            "--tunmtu", "1500",
            "--sock-path", socketPath,
            "--enable-udprelay",
            "--loglevel", "notice")
        tun2socks = ProcessBuilder(command).redirectErrorStream(true).directory(filesDir).start()
        sendFd(socketPath)
    }

    private fun sendFd(socketPath: String) {
        val fd = tunInterface?.fileDescriptor ?: return
        @Suppress("UNCHECKED_CAST")
        GlobalScope.launch(Dispatchers.IO, CoroutineStart.DEFAULT,
            SendFileDescriptorTask(this, socketPath, fd, null) as suspend CoroutineScope.() -> Unit)
    }

    override fun stopTunnel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // Unregistering a callback that was never registered, as when setupTunnel never
                // ran, throws. The catch lets the rest of the shutdown run.
                connectivity.unregisterNetworkCallback(networkCallback)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // tun2socks is stopped before the tun it reads from is closed.
        tun2socks?.destroy()
        tun2socks = null
        stopForeground(true)
        stopSelf()
        tunInterface?.close()
        tunInterface = null
    }
}
