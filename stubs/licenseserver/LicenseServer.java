// Stand-in for the driver maker's license server, for tests and tries on this machine. It refuses
// every request (HTTP 403): it grants no license, installs nothing and makes no key.
// Run: java stubs/licenseserver/LicenseServer.java [port]   (Java 11+; port 0 picks a free one)
// It prints "listening on <port>"; point the driver at it with -Dharperdb.licenseServer=http://localhost:<port>/
// or the HARPERDB_LICENSE_SERVER environment variable.
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class LicenseServer {
  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 9931;
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", exchange -> {
      InputStream in = exchange.getRequestBody();
      String form = new String(in.readAllBytes(), "UTF-8");
      String nodeId = "";
      for (String pair : form.split("&")) {
        if (pair.startsWith("NodeId=")) {
          nodeId = URLDecoder.decode(pair.substring(7), "UTF-8");
        }
      }
      byte[] body = ("License refused: no license is available for node " + nodeId + ".").getBytes("UTF-8");
      exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
      exchange.sendResponseHeaders(403, body.length);
      OutputStream out = exchange.getResponseBody();
      out.write(body);
      out.close();
    });
    server.start();
    System.out.println("listening on " + server.getAddress().getPort());
  }
}
