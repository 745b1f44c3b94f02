// Stand-in for the native proxy core's libv2ray.V2RayPoint: plain HTTP proxies on the config's inbound ports, no core protocols.
package libv2ray;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * runLoop() serves every inbound port of the config on 127.0.0.1 as a plain HTTP proxy (absolute-URI
 * requests and CONNECT) that connects straight to the target. The bytes are counted on the outbound
 * that the config's first matching routing rule names (its inboundTag holds the inbound's tag, its
 * ip "geoip:private" matches a loopback or private target; the fields it has must all match), else
 * on the first outbound; queryStats(tag, "uplink"/"downlink") returns them and starts the count again.
 * The setup parameters are space-separated entries: "m,MTU", "a,address,prefix", "r,route,prefix",
 * "d,dns server" (the config's dns.servers that are IP addresses).
 * The package, code path, local-DNS, domain and proxy-only settings are kept but change nothing here.
 */
public class V2RayPoint {

    private final V2RayVPNServiceSupportsSet supportSet;
    private String packageName;
    private String packageCodePath;
    private String configureFileContent;
    private boolean enableLocalDNS;
    private boolean forwardIpv6;
    private String domainName;
    private boolean proxyOnly;
    private volatile boolean isRunning;

    private final List<ServerSocket> listeners = new ArrayList<>();
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    /** outbound tag -> {uplink, downlink} */
    private final Map<String, AtomicLong[]> stats = new ConcurrentHashMap<>();
    private List<Object> rules = Collections.emptyList();
    private String firstTag;

    V2RayPoint(V2RayVPNServiceSupportsSet supportSet) {
        this.supportSet = supportSet;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageCodePath(String packageCodePath) {
        this.packageCodePath = packageCodePath;
    }

    public void setConfigureFileContent(String configureFileContent) {
        this.configureFileContent = configureFileContent;
    }

    public void setEnableLocalDNS(boolean enableLocalDNS) {
        this.enableLocalDNS = enableLocalDNS;
    }

    public void setForwardIpv6(boolean forwardIpv6) {
        this.forwardIpv6 = forwardIpv6;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setProxyOnly(boolean proxyOnly) {
        this.proxyOnly = proxyOnly;
    }

    public boolean getIsRunning() {
        return isRunning;
    }

    public synchronized void runLoop() throws Exception {
        Map<String, Object> config = asMap(new Json(configureFileContent).value());
        List<Object> outbounds = asList(config.get("outbounds"));
        if (outbounds.isEmpty()) throw new Exception("config has no outbounds");
        stats.clear();
        for (Object outbound : outbounds) {
            // Every outbound is counted here; v2ray counts outbound bytes only when the config's
            // stats and policy settings enable it.
            stats.put(String.valueOf(asMap(outbound).get("tag")), new AtomicLong[]{new AtomicLong(), new AtomicLong()});
        }
        firstTag = String.valueOf(asMap(outbounds.get(0)).get("tag"));
        rules = asList(asMap(config.get("routing")).get("rules"));
        try {
            for (Object inbound : asList(config.get("inbounds"))) {
                Map<String, Object> in = asMap(inbound);
                Object port = in.get("port");
                ServerSocket server = new ServerSocket(port instanceof Number ? ((Number) port).intValue() : Integer.parseInt(String.valueOf(port)),
                        50, InetAddress.getByName("127.0.0.1"));
                listeners.add(server);
                daemon(() -> accept(server, in.get("tag")));
            }
        } catch (Exception e) {
            closeAll();
            throw e;
        }
        isRunning = true;
        supportSet.setup(setupParameters(config));
    }

    public synchronized void stopLoop() throws Exception {
        isRunning = false;
        closeAll();
        supportSet.shutdown();
    }

    public long queryStats(String tag, String direct) {
        AtomicLong[] counters = stats.get(tag);
        if (counters == null) return 0;
        if ("uplink".equals(direct)) return counters[0].getAndSet(0);
        if ("downlink".equals(direct)) return counters[1].getAndSet(0);
        return 0;
    }

    private String setupParameters(Map<String, Object> config) {
        StringBuilder sb = new StringBuilder("m,1500 a,26.26.26.1,30 r,0.0.0.0,0");
        if (forwardIpv6) sb.append(" a,da26:2626::1,126 r,::,0");
        for (Object server : asList(asMap(config.get("dns")).get("servers"))) {
            if (server instanceof String && ((String) server).matches("[0-9.]+|[0-9a-fA-F:]+")) sb.append(" d,").append(server);
        }
        return sb.toString();
    }

    private void closeAll() {
        for (ServerSocket server : listeners) close(server);
        listeners.clear();
        for (Socket socket : connections) close(socket);
        connections.clear();
    }

    /** The counters of the outbound that routes a connection from inbound inTag to host. */
    private AtomicLong[] route(Object inTag, String host) {
        String outTag = firstTag;
        for (Object rule : rules) {
            Map<String, Object> r = asMap(rule);
            Object inTags = r.get("inboundTag");
            if (inTags != null && (inTag == null || !(inTag.equals(inTags) || asList(inTags).contains(inTag)))) continue;
            // Only inboundTag and ip are checked: a rule whose other fields, such as domain or
            // port, would narrow it in v2ray matches here regardless, and ip entries other than
            // geoip:private never match, though v2ray would test them.
            if (r.get("ip") != null && !(asList(r.get("ip")).contains("geoip:private") && isPrivate(host))) continue;
            outTag = String.valueOf(r.get("outboundTag"));
            break;
        }
        return stats.computeIfAbsent(outTag, t -> new AtomicLong[]{new AtomicLong(), new AtomicLong()});
    }

    private static boolean isPrivate(String host) {
        try {
            InetAddress ip = InetAddress.getByName(host);
            return ip.isLoopbackAddress() || ip.isSiteLocalAddress() || ip.isLinkLocalAddress();
        } catch (IOException e) {
            return false;
        }
    }

    private void accept(ServerSocket server, Object inTag) {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                connections.add(client);
                daemon(() -> serve(client, inTag));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One proxy connection: reads the request head, connects to the target and relays both ways. */
    private void serve(Socket client, Object inTag) {
        Socket target = null;
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            String[] lines = readHead(in).split("\r\n");
            String[] request = lines[0].split(" ");
            String host;
            int port;
            byte[] head;
            if ("CONNECT".equalsIgnoreCase(request[0])) {
                int colon = request[1].lastIndexOf(':');
                host = request[1].substring(0, colon).replace("[", "").replace("]", "");
                port = Integer.parseInt(request[1].substring(colon + 1));
                head = new byte[0];
            } else {
                URI uri = URI.create(request[1]);
                host = uri.getHost();
                port = uri.getPort() < 0 ? 80 : uri.getPort();
                String path = (uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath())
                        + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
                StringBuilder sb = new StringBuilder(request[0] + " " + path + " " + request[2] + "\r\n");
                for (int i = 1; i < lines.length; i++) {
                    String name = lines[i].toLowerCase();
                    if (!name.startsWith("proxy-connection:") && !name.startsWith("connection:")) sb.append(lines[i]).append("\r\n");
                }
                head = sb.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1);
            }
            AtomicLong[] counters = route(inTag, host);
            try {
                // Connects straight to the target whichever outbound was chosen; in v2ray that
                // outbound carries the traffic, so a blackhole outbound would drop it and a proxy
                // outbound would relay it.
                target = new Socket(host, port);
            } catch (IOException e) {
                client.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            connections.add(target);
            if (head.length == 0) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            counters[0].addAndGet(head.length);
            target.getOutputStream().write(head);
            Socket upstream = target;
            Thread up = daemon(() -> relay(in, upstream, counters[0]));
            relay(target.getInputStream(), client, counters[1]);
            up.join();
        } catch (Exception e) {
            // the connection ends
        } finally {
            close(client);
            connections.remove(client);
            if (target != null) {
                close(target);
                connections.remove(target);
            }
        }
    }

    private static void relay(InputStream from, Socket to, AtomicLong counter) {
        byte[] buffer = new byte[16384];
        try {
            OutputStream out = to.getOutputStream();
            for (int n; (n = from.read(buffer)) != -1; ) {
                counter.addAndGet(n);
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            close(to);
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        for (int b; matched < 4 && (b = in.read()) != -1; ) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        if (matched < 4) throw new IOException("incomplete request");
        return head.toString("ISO-8859-1");
    }

    private static Thread daemon(Runnable body) {
        Thread thread = new Thread(body, "v2ray-stand-in");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : Collections.emptyMap();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> asList(Object value) {
        return value instanceof List ? (List<Object>) value : Collections.emptyList();
    }

    /** A minimal JSON reader: objects, arrays, strings, numbers (as Double), true, false, null. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s == null ? "" : s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') { i++; return map; }
                do {
                    skip();
                    String key = string();
                    skip();
                    expect(':');
                    map.put(key, value());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("bad JSON at " + i);
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') { i++; return list; }
                do {
                    list.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("bad JSON at " + i);
                return list;
            }
            if (c == '"') return string();
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String token = s.substring(start, i);
            if (token.equals("true") || token.equals("false")) return Boolean.valueOf(token);
            return token.equals("null") ? null : (Object) Double.valueOf(token);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                if (e == 'u') { sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                else sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
            }
            return sb.toString();
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
