package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TokenGeneratorTest {
  @Test
  public void appendDomainTakesTheDomainOfTheAddress() {
    assertEquals("bob@x.com", TokenGenerator.appendDomain("bob", "<alice@x.com>"));
    assertEquals("bob@x.com", TokenGenerator.appendDomain("bob", "Alice <alice@x.com>"));
    assertEquals("bob@x.com", TokenGenerator.appendDomain("bob", "x.com"));
    assertEquals("bob@y.org", TokenGenerator.appendDomain("bob@y.org", "alice@x.com"));
  }

  @Test
  public void tokensDifferForOneSeed() {
    Seed seed = new Seed("mail");
    assertFalse(TokenGenerator.generateToken(seed).equals(TokenGenerator.generateToken(seed)));
  }
}
