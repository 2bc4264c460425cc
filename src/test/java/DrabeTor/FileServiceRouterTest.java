package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

public class FileServiceRouterTest {

    @Test
    public void routesPathsAndFileUrisToLocalFiles() throws Exception {
        File dir = Files.createTempDirectory("fsr").toFile();
        FileServiceRouter router = new FileServiceRouter(null);
        try (OutputStream out = router.openOutput(new File(dir, "a.rsd").getPath(), "UTF-8", false)) {
            out.write("x".getBytes());
        }
        router.copyTo(dir.toURI() + "a.rsd", dir.getPath(), "b.rsb");
        assertEquals(1, router.listFiles(dir.getPath(), "*.rsd", "file").length);
        assertTrue(router.exists(dir.getPath(), "*.rsb"));
        assertFalse(router.exists(dir.getPath(), "*.rst"));
    }

    @Test
    public void checksumOfAnHttpFileCoversItsBytes() throws Exception {
        final byte[] data = { (byte) 0x89, 'P', 'N', 'G', (byte) 0xff, 0, (byte) 0xc3 };
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", exchange -> {
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
        server.start();
        try {
            StringBuilder expected = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                expected.append(String.format("%02x", b));
            }
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
            assertEquals(expected.toString(), new FileServiceRouter(null).checksum(url, "MD5"));
        } finally {
            server.stop(0);
        }
    }
}
