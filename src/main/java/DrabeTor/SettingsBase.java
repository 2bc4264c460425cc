package DrabeTor;

/**
 * Base of the settings records; they are copied with clone.
 */
public class SettingsBase implements Cloneable {
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
