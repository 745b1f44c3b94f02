package app.vpn;

import android.app.Service;

/**
 * Implementations expose their Service, a level check, tunnel stop and status reporting.
 */
public interface VpnServiceController {

    Service getService();

    boolean checkLevel(int vipLevel);
    
    void stopTunnel();

    void notifyStatus(String status);
}
