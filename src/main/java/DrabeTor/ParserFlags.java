package DrabeTor;

/**
 * Bit values meant to be combined with OR into one int option mask.
 */
public class ParserFlags
{
    public static final int OPTION_FLAG_1 = 1;

    public static final int OPTION_FLAG_4 = 4;

    public static final int OPTION_FLAG_512 = 512;
}
