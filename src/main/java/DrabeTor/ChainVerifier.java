package DrabeTor;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * Checks a certificate chain with PKIX against the trusted certificates set (DER), or against
 * the JDK's trust store when none are set. A host, when given, must be the subject's common
 * name. Revocation is not checked, so the flags that choose its sources change nothing here.
 */
class ChainVerifier {
  private Vector trusted;

  public void setTrustedCertificates(Vector trusted) {
    this.trusted = trusted;
  }

  /** 0 when the chain leads to a trusted certificate, 1 otherwise. */
  public int verify(Certificate certificate, String host, int flags) {
    if (host != null && host.length() > 0 && !commonNameIs(certificate, host))
      return 1;
    try {
      CertificateFactory factory = CertificateFactory.getInstance("X.509");
      Set<TrustAnchor> anchors = new HashSet<TrustAnchor>();
      if (trusted != null) {
        for (Object der : trusted)
          anchors.add(new TrustAnchor((X509Certificate) factory.generateCertificate(
              new ByteArrayInputStream((byte[]) der)), null));
      } else {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        java.io.FileInputStream in = new java.io.FileInputStream(
            System.getProperty("java.home") + "/lib/security/cacerts");
        try {
          store.load(in, null);
        } finally {
          in.close();
        }
        anchors = new PKIXParameters(store).getTrustAnchors();
      }
      List<X509Certificate> chain = certificate.getChain();
      // A trusted certificate at the end of the chain is the anchor, not part of the path.
      for (TrustAnchor anchor : anchors)
        if (chain.size() > 1 && anchor.getTrustedCert().equals(chain.get(chain.size() - 1)))
          chain.remove(chain.size() - 1);
      PKIXParameters params = new PKIXParameters(anchors);
      params.setRevocationEnabled(false);
      CertPathValidator.getInstance("PKIX").validate(factory.generateCertPath(chain), params);
      return 0;
    } catch (Exception e) {
      return 1;
    }
  }

  private static boolean commonNameIs(Certificate certificate, String host) {
    try {
      LdapName name = new LdapName(
          certificate.getChain().get(0).getSubjectX500Principal().getName());
      for (Rdn rdn : name.getRdns())
        if (rdn.getType().equalsIgnoreCase("CN") && host.equals(rdn.getValue()))
          return true;
    } catch (Exception e) {
    }
    return false;
  }
}
