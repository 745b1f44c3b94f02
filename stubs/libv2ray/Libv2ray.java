// Stand-in for the native proxy core's entry class libv2ray.Libv2ray.
package libv2ray;

public abstract class Libv2ray {

    public static V2RayPoint newV2RayPoint(V2RayVPNServiceSupportsSet supportSet) {
        return new V2RayPoint(supportSet);
    }
}
