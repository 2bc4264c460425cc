package DrabeTor;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Text and byte conversions: UTF-8, and the encodings values travel in (BASE64 = 1,
 * URL = 3 as in form data and query strings, HEX = 8).
 */
public class Utf8Codec {
    public static final int BASE64 = 1;
    public static final int URL = 3;
    public static final int HEX = 8;

    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toUtf8Bytes(String s) {
        return toBytes(s);
    }

    public static byte[] encode(String s) {
        return toBytes(s);
    }

    public static String decode(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }

    /** Bytes that are already an encoding's ASCII text. */
    public static String toText(byte[] b) {
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    public static byte[] encodeBytes(int encoding, byte[] data) {
        switch (encoding) {
            case BASE64:
                return Base64.getEncoder().encode(data);
            case HEX:
                StringBuilder hex = new StringBuilder();
                for (byte b : data) {
                    hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
                }
                return hex.toString().getBytes(StandardCharsets.ISO_8859_1);
            case URL:
                return toBytes(encodeValue(URL, decode(data)));
            default:
                throw new IllegalArgumentException("Unknown encoding " + encoding + ".");
        }
    }

    public static byte[] decodeBytes(int encoding, byte[] data) {
        switch (encoding) {
            case BASE64:
                return Base64.getMimeDecoder().decode(data);
            case HEX:
                byte[] out = new byte[data.length / 2];
                for (int i = 0; i < out.length; i++) {
                    out[i] = (byte) Integer.parseInt(new String(data, 2 * i, 2, StandardCharsets.ISO_8859_1), 16);
                }
                return out;
            case URL:
                return toBytes(decodeValue(URL, decode(data)));
            default:
                throw new IllegalArgumentException("Unknown encoding " + encoding + ".");
        }
    }

    public static byte[] decodeToBytes(String text) {
        return decodeBytes(BASE64, text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** The text's UTF-8 bytes in the encoding. */
    public static String encode(int encoding, String text) {
        return encoding == URL ? encodeValue(URL, text) : toText(encodeBytes(encoding, toBytes(text)));
    }

    public static String decode(int encoding, String text) {
        return encoding == URL ? decodeValue(URL, text) : decode(decodeBytes(encoding, text.getBytes(StandardCharsets.ISO_8859_1)));
    }

    public static String encodeValue(int encoding, String text) {
        if (encoding != URL) {
            return encode(encoding, text);
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decodeValue(int encoding, String text) {
        if (encoding != URL) {
            return decode(encoding, text);
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
