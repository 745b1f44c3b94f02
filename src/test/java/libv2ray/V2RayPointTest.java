package libv2ray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class V2RayPointTest {

  @Test
  public void forwardsThroughTheInboundPortAndCountsTheBytesOnItsOutbound() throws Exception {
    byte[] body = "pong".getBytes(StandardCharsets.UTF_8);
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/ping", exchange -> {
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    int port;
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    List<String> calls = new ArrayList<>();
    V2RayPoint point = Libv2ray.newV2RayPoint(new V2RayVPNServiceSupportsSet() {
      public long onEmitStatus(long code, String message) { return 0; }
      public long prepare() { return 0; }
      public long protect(long fd) { return 0; }
      public long setup(String parameters) { calls.add("setup " + parameters); return 0; }
      public long shutdown() { calls.add("shutdown"); return 0; }
    });
    point.setConfigureFileContent("{\"inbounds\":[{\"tag\":\"http-in\",\"port\":" + port
        + ",\"listen\":\"127.0.0.1\",\"protocol\":\"http\"}],"
        + "\"outbounds\":[{\"tag\":\"direct\",\"protocol\":\"freedom\"},{\"tag\":\"proxy0\",\"protocol\":\"vmess\"}],"
        + "\"routing\":{\"rules\":[{\"type\":\"field\",\"inboundTag\":[\"http-in\"],\"outboundTag\":\"proxy0\"}]},"
        + "\"dns\":{\"servers\":[\"8.8.8.8\"]}}");
    point.runLoop();
    assertTrue(point.getIsRunning());
    assertEquals("setup m,1500 a,26.26.26.1,30 r,0.0.0.0,0 d,8.8.8.8", calls.get(0));

    URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/ping");
    HttpURLConnection conn = (HttpURLConnection) url.openConnection(
        new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
    try (InputStream in = conn.getInputStream()) {
      assertEquals("pong", new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
    conn.disconnect();

    assertTrue(point.queryStats("proxy0", "uplink") > 0);
    assertTrue(point.queryStats("proxy0", "downlink") > body.length);
    assertEquals(0, point.queryStats("proxy0", "downlink"));
    assertEquals(0, point.queryStats("direct", "downlink"));

    point.stopLoop();
    server.stop(0);
    assertFalse(point.getIsRunning());
    assertEquals("shutdown", calls.get(1));
  }
}
