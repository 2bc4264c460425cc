package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Vector;
import org.junit.Test;

public class JoseHeaderTest {
  static final String CERT = "MIIBNTCB3aADAgECAggvcaelP8NUPTAKBggqhkjOPQQDAjAPMQ0wCwYDVQQDEwRqb3NlMCAXDTI2MTIxMjEzMzcyOVoYDzIx"
      + "MjYxMTE4MTMzNzI5WjAPMQ0wCwYDVQQDEwRqb3NlMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEhfb56UN+EFeVX2a5uNDs6R85SDyvecYi9oOMKW2f"
      + "RpB3WAKle2RDfXzBEaAPbPF7ugtiLSWE7pvjy7kZzVQgCqMhMB8wHQYDVR0OBBYEFFSggxof8YniChbfLHFlrPaAIo3wMAoGCCqGSM49BAMCA0cAMEQC"
      + "IHJ06WuSASo7d68uuj5UVDpyBa3L2ourtwHfL+0z7jsTAiBZNFaQHHgXevn1Ta2hnnWS/dO5bySeIueoQ6RWNS9CPQ==";

  static JoseHeader header() {
    return new JoseHeader() {
      protected void collectHeaders(Vector nodes) {
        addHeader(nodes, "alg", "ES256", 2);
      }
    };
  }

  @Test
  public void headerJsonAndItsSerializedForm() {
    JoseHeader header = header();
    header.addTyp("JWT");
    header.addCertificate(CERT);
    Tally chain = new Tally();
    JoseHeader.writeCertificateChain(header.getCertificates(), chain);
    header.addX5c(chain.getString());
    header.setIv(new byte[] { (byte) 0xfb, (byte) 0xff });
    header.addCustomHeader("note", "say \"hi\"", 2);
    String json = "{\"alg\":\"ES256\",\"typ\":\"JWT\",\"x5c\":[\"" + CERT + "\"],\"iv\":\"-_8\",\"note\":\"say \\\"hi\\\"\"}";
    assertEquals(json, header.toString());
    Tally serialized = new Tally();
    header.writeSerialized(serialized);
    JoseHeader copy = header();
    copy.appendSerialized(serialized.getString());
    assertEquals(json, copy.toString());
  }

  @Test
  public void x5cChainIsReadAndVerified() {
    JsonProcessor json = new JsonProcessor(header(), header());
    json.beginObject();
    json.addProperty("x5c", "[\"" + CERT + "\"]", 1);
    json.endObject();
    JoseHeader trusting = header();
    trusting.addCertificateEntry(CERT);
    trusting.readCertificates(json, true, 0);
    assertEquals(1, trusting.getCertificates().size());
    assertEquals("/json", json.getLocation());
    try {
      header().readCertificates(json, true, 0);
      fail("a self-signed certificate the JDK does not trust must be refused");
    } catch (HttpStatusException expected) {
      assertEquals(401, expected.getStatus());
    }
  }
}
