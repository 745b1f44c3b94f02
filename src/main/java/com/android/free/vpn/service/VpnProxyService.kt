/*
 * Runs the VPN inside an Android service: creation registers it with VpnManager as controller,
 * each start command starts the VPN, and destruction stops it.
 */
package com.android.free.vpn.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.vpn.service.VpnManager.INSTANCE as VpnManager
import app.vpn.VpnServiceController
import java.lang.ref.SoftReference

class VpnProxyService : Service(),VpnServiceController{

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Held softly, so the garbage collector may clear it under memory pressure.
        VpnManager.setServiceControl(SoftReference(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        VpnManager.stopVpn()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        VpnManager.startVpn()
        return START_STICKY
    }

    override fun getService(): Service = this

    override fun protectSocket(socket: Int): Boolean {
        return true
    }

    override fun stopTunnel() {
        // Stopping the service leads to onDestroy, which stops the VPN.
        stopSelf()
    }

    override fun setupTunnel(parameters: String) {

    }
}
