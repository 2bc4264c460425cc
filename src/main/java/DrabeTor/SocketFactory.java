package DrabeTor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * Sockets, encoding and file access as the platform provides them.
 */
public interface SocketFactory {
  boolean isReuseAddress(DatagramSocket socket);

  DatagramSocket bindSocket(InetAddress adapterAddr, int port, boolean reuse) throws IOException;

  MulticastSocket createMulticastSocket(InetAddress addr, int port, boolean reuse) throws IOException;

  String urlEncode(String url) throws IOException;

  String regexReplace(String expr, String pattern, String replacement);

  File[] listRoots();

  RandomAccessFile openFileAt(String path, long size) throws IOException;
}
