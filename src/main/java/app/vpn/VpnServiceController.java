package app.vpn;

import android.app.Service;

/**
 * Implementations expose their Service, socket protection, tunnel setup and stop.
 */
public interface VpnServiceController {

    Service getService();

    boolean protectSocket(int socket);
    
    void stopTunnel();

    void setupTunnel(String parameters);
}
