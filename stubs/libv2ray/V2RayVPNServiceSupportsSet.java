// Stand-in for the native proxy core's callback interface libv2ray.V2RayVPNServiceSupportsSet.
package libv2ray;

public interface V2RayVPNServiceSupportsSet {

    long onEmitStatus(long code, String message);

    long prepare();

    long protect(long fd);

    long setup(String parameters);

    long shutdown();
}
