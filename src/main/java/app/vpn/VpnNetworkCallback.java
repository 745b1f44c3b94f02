/*
 * Keeps the VPN's underlying network in line with the system: an available or changed network
 * becomes the sole underlying network, and a lost network clears the setting.
 */
package app.vpn;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.android.free.vpn.service.V2VpnService;

public final class VpnNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final V2VpnService owner;

    public VpnNetworkCallback(V2VpnService owner) {
        this.owner = owner;
    }

    @Override
    public void onAvailable(Network network) {
        
        owner.setUnderlyingNetworks(new Network[] { network });
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        
        owner.setUnderlyingNetworks(new Network[] { network });
    }

    @Override
    public void onLost(Network network) {
        
        // Passing null tells VpnService to fall back to the system's default network.
        owner.setUnderlyingNetworks(null);
    }
}
