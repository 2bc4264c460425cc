package DrabeTor;

/**
 * Told by a response parser as each element opens and closes, with the element's path
 * ("/root/error/code") and, on close, its text.
 */
public interface ValueParserListener {
    void onOpen(StringBuilder path);

    void onClose(StringBuilder path, String value);
}
