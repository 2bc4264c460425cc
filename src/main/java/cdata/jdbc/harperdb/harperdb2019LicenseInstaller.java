package cdata.jdbc.harperdb;

import DrabeTor.LicenseValidator;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;

/**
 * Asks for the license details, sends them to the license server for this node and prints its
 * answer.
 */
public class harperdb2019LicenseInstaller {
  private BufferedReader reader;

  public void setResponseReader(Reader reader) {
    this.reader = new BufferedReader(reader);
  }

  public void install() throws Exception {
    String name = ask("Name: ");
    String email = ask("Email: ");
    String key = ask("Product key (empty for a trial): ");
    System.out.println(LicenseValidator.installLicense(25, name, email, key));
  }

  private String ask(String prompt) throws IOException {
    System.out.print(prompt);
    String line = reader.readLine();
    if (line == null) {
      throw new EOFException("No answer for " + prompt.substring(0, prompt.indexOf(':')));
    }
    return line.trim();
  }
}
