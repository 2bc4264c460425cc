package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * The command-line arguments in order, with the option names they hold.
 */
public class ParsedArguments {

  private final List<String> arguments = new ArrayList<String>();
  private final List<String> options = new ArrayList<String>();

  void add(String argument, String option) {
    arguments.add(argument);
    if (option != null) {
      options.add(option.toLowerCase());
    }
  }

  public boolean has(String option) {
    return options.contains(option.toLowerCase());
  }

  public List<String> getArguments() {
    return arguments;
  }
}
