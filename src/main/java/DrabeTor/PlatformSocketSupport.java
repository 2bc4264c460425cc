/*
 * Supplies platform operations behind SocketFactory: datagram and multicast socket creation with
 * address reuse, UTF-8 URL encoding, regex replacement, filesystem roots and opening a file at a
 * set length. The socket methods first create an unbound socket so the reuse option is set before
 * bind. If any step throws, they fall back to the plain constructors.
 */
package DrabeTor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.URLEncoder;

/**
 * Platform helpers for datagram sockets, URL encoding, regex replacement
 * and file access.
 */
public class PlatformSocketSupport extends PlatformBase implements SocketFactory {

    /**
     * Any failure reading the option, such as a closed socket, is reported as false.
     */
    @Override
    public boolean isReuseAddress(DatagramSocket socket) {

        try {
            return socket.getReuseAddress();
        }
        catch (Throwable e) {}
        return false;
    }

    @Override
    public DatagramSocket bindSocket(
            InetAddress adapterAddr, int port, boolean reuse) throws IOException {

        try {
            DatagramSocket s = new DatagramSocket(null);
            s.setReuseAddress(reuse);
            s.bind(new InetSocketAddress(adapterAddr, port));
            return s;
        }
        catch (Throwable e) {}

        // This fallback binds to port and adapterAddr directly, so the reuse flag is not applied.
        return new DatagramSocket(port, adapterAddr);
    }

    @Override
    public MulticastSocket createMulticastSocket(
            InetAddress addr, int port, boolean reuse) throws IOException {

        try {
            // Created unbound, as in bindSocket, so the reuse flag is set before binding to addr.
            MulticastSocket s = new MulticastSocket(null);
            s.setReuseAddress(reuse);
            s.bind(new InetSocketAddress(addr, port));
            return s;
        }
        catch (Throwable e) {}
        // This fallback binds only the port on the wildcard address, so neither addr nor reuse is
        // applied.
        return new MulticastSocket(port);
    }

    @Override
    public String urlEncode(String url) throws IOException {
        // Form encoding: a space becomes '+' and other non-ASCII characters are percent-escaped as
        // UTF-8 bytes.
        return URLEncoder.encode(url, "UTF8");
    }

    @Override
    public String regexReplace(String expr, String pattern, String replacement) {
        // The pattern is a Java regular expression, and the replacement may refer to groups with
        // $n.
        return expr.replaceAll(pattern, replacement);
    }

    @Override
    public File[] listRoots() {
        return File.listRoots();
    }

    @Override
    public RandomAccessFile openFileAt(String path, long size) throws IOException {
        RandomAccessFile f = new RandomAccessFile(path, "rw");
		// Moves the pointer to size, then truncates or extends the file to exactly size bytes,
		// leaving the pointer at the end.
		f.seek(size);
		f.setLength(size);
        return f;
    }
}
