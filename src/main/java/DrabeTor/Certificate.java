package DrabeTor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * X.509 certificates given as PEM text (one or more) or as base64 DER. The subject picks the
 * certificate this object stands for ("*" is the first); the others form its chain. The type
 * tells where the text came from and does not change how it is read.
 */
class Certificate {
  private List<X509Certificate> chain = new ArrayList<X509Certificate>();
  private X509Certificate cert;

  Certificate(int type, String data, String password, String subject) {
    try {
      byte[] bytes = data.contains("-----BEGIN") ? data.getBytes(StandardCharsets.US_ASCII)
          : Base64.getMimeDecoder().decode(data);
      for (java.security.cert.Certificate c : CertificateFactory.getInstance("X.509")
          .generateCertificates(new ByteArrayInputStream(bytes)))
        chain.add((X509Certificate) c);
    } catch (Exception e) {
      throw new WrappedException(e, 280, "Could not read the certificate: " + e.getMessage());
    }
    for (X509Certificate c : chain)
      if (cert == null && ("*".equals(subject) || c.getSubjectX500Principal().getName().equals(subject)))
        cert = c;
    if (cert == null)
      throw new WrappedException(280, "No certificate with subject " + subject + ".");
  }

  public String getSubject() {
    return cert.getSubjectX500Principal().getName();
  }

  public byte[] getEncoded() {
    try {
      return cert.getEncoded();
    } catch (java.security.cert.CertificateEncodingException e) {
      throw new WrappedException(e);
    }
  }

  /** 0 within the validity period, 1 after it, -1 before it. */
  public int checkValidity() {
    try {
      cert.checkValidity();
      return 0;
    } catch (CertificateExpiredException e) {
      return 1;
    } catch (CertificateNotYetValidException e) {
      return -1;
    }
  }

  /** This certificate first, then the others it came with. */
  List<X509Certificate> getChain() {
    List<X509Certificate> path = new ArrayList<X509Certificate>(chain);
    path.remove(cert);
    path.add(0, cert);
    return path;
  }
}
