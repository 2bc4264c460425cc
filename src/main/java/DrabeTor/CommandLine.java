package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the driver's command line and hands what the main start does not run to a handler.
 */
public class CommandLine {

  public static final String NODE_ID = "nodeid";
  public static final String INFO = "info";
  public static final String VERSION = "version";
  public static final String INSTALL_LICENSE = "license";

  /**
   * An argument starting with "-" or "--" is an option, named by the rest in any letter case.
   */
  public static ParsedArguments parse(String[] args) {
    ParsedArguments parsed = new ParsedArguments();
    if (args != null) {
      for (String arg : args) {
        parsed.add(arg, optionName(arg));
      }
    }
    return parsed;
  }

  static String optionName(String arg) {
    if (arg.startsWith("--")) {
      return arg.substring(2);
    }
    return arg.startsWith("-") ? arg.substring(1) : null;
  }

  /**
   * Arguments the handler does not know print the title and the usage.
   */
  public static void run(DriverCommandHandler handler, ParsedArguments args, String title) {
    List<String> unknown = new ArrayList<String>();
    for (String arg : args.getArguments()) {
      String option = optionName(arg);
      if (option == null || !handler.isCommand(option)) {
        unknown.add(arg);
      }
    }
    if (!unknown.isEmpty()) {
      System.out.println(title);
      System.out.println("Unknown argument(s): " + unknown);
      System.out.println(handler.getUsage());
    }
  }
}
