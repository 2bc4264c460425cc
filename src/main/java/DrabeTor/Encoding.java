package DrabeTor;

/**
 * The encoding of a field's value.
 */
public class Encoding {

  /** Lower-case hex of the bytes. */
  public static String encode(byte[] data) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < data.length; i++)
      sb.append(Character.forDigit((data[i] >> 4) & 15, 16)).append(Character.forDigit(data[i] & 15, 16));
    return sb.toString();
  }
}
