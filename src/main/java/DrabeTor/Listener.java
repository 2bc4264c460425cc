package DrabeTor;

/**
 * A callback for text messages and a done signal; neither method may throw a checked exception.
 */
public interface Listener {

    /**
     * Handle an incoming message.
     *
     * @param message  message received
     */
    void onMessage(String message);

  /**
   * Handle a done signal.
   */
  void onDone();
}
