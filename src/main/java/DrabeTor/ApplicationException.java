/*
 * Checked exception carrying only a message, with no cause attached.
 */
package DrabeTor;

public class ApplicationException extends Exception {
      public ApplicationException(String message) {
            super(message);
      }
}
