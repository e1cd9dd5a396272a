/*
 * Stand-in for Facebook's Graph server (an outside server that can't be had here): a loopback HTTP
 * server that answers the one request deferred app links make, POST /<version>/<app id>/activities,
 * with the deferred link that a test or run gives it, or with none. The SDK names no setting for
 * its address, so start() installs a URL stream handler that sends every https request to this
 * server; other paths answer 404, so nothing leaves this machine.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookGraphStandIn {
    private static final String PORT_PROPERTY = "standin.graph.port";
    private final HttpServer server;
    private volatile String deferredLink;

    private FacebookGraphStandIn(HttpServer server) {
        this.server = server;
    }

    public static synchronized FacebookGraphStandIn start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        FacebookGraphStandIn standIn = new FacebookGraphStandIn(server);
        server.createContext("/", exchange -> {
            byte[] body = standIn.answer(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The handler is installed once per JVM, so it reads the current server's port each time.
        boolean install = System.getProperty(PORT_PROPERTY) == null;
        System.setProperty(PORT_PROPERTY, String.valueOf(server.getAddress().getPort()));
        if (install) {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    int port = Integer.parseInt(System.getProperty(PORT_PROPERTY));
                    return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), port, url.getFile()).openConnection();
                }
            } : null);
        }
        return standIn;
    }

    /** The link the next deferred-link request answers with; null answers no link. */
    public void setDeferredLink(String targetUrl) {
        deferredLink = targetUrl;
    }

    public void stop() {
        server.stop(0);
    }

    private String answer(String path) {
        if (!path.endsWith("/activities")) {
            return "";
        }
        String link = deferredLink;
        if (link == null) {
            return "{}";
        }
        try {
            JSONObject args = new JSONObject()
                    .put("version", 2)
                    .put("bridge_args", new JSONObject().put("method", "applink"))
                    .put("method_args", new JSONObject().put("target_url", link));
            return new JSONObject().put("applink_args", args.toString()).put("applink_url", link).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
