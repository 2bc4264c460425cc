package DrabeTor;

/**
 * The driver's command-line options and the usage text that describes them.
 */
public class DriverCommandHandler {

  private static final String[][] commands = {
    { CommandLine.VERSION, "Prints the driver's version." },
    { CommandLine.INFO, "Prints the build number, SKU and help URL." },
    { CommandLine.NODE_ID, "Prints this machine's host name and node id." },
    { CommandLine.INSTALL_LICENSE, "Installs a license; the answers are read from standard input." },
  };

  public boolean isCommand(String option) {
    for (String[] command : commands) {
      if (command[0].equalsIgnoreCase(option)) {
        return true;
      }
    }
    return false;
  }

  public String getUsage() {
    StringBuilder usage = new StringBuilder("Usage: java -jar <driver jar> [option]\r\n  (no option)  Opens the connection string builder.");
    for (String[] command : commands) {
      usage.append(String.format("\r\n  -%-11s %s", command[0], command[1]));
    }
    return usage.toString();
  }
}
