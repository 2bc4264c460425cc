package DrabeTor;

/**
 * The settings a response writer is given for its columns.
 */
public class ParamSettings {
    /** One column's setting: its value (the column's type, or a prefix). */
    public static class ParamSetting {
        public String value;

        public ParamSetting(String value) {
            this.value = value;
        }
    }
}
