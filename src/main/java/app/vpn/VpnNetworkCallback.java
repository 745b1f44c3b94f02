package app.vpn;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import c.v.c.k_2;

/**
 * Keeps the VPN's underlying network pinned to the one the system reports.
 */
public final class VpnNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final VpnServiceWrapper owner;

    public VpnNetworkCallback(VpnServiceWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void onAvailable(Network network) {
        k_2.d(network, "network");
        
        owner.service.setUnderlyingNetworks(new Network[] { network });
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        k_2.d(network, "network");
        k_2.d(networkCapabilities, "networkCapabilities");
        
        // A capability change on the same network is re-applied, so the system sees its current
        // state.
        owner.service.setUnderlyingNetworks(new Network[] { network });
    }

    @Override
    public void onLost(Network network) {
        k_2.d(network, "network");
        
        // Null makes the VPN follow whatever the system default network is.
        owner.service.setUnderlyingNetworks(null);
    }
}
