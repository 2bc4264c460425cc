/*
 * Declares a store of named string values that can be read and written by name or by position,
 * enabled or disabled, and copied to and from maps, lists and other stores.
 */
package DrabeTor;

import java.util.HashMap;
import java.util.Vector;

public interface ValueStore
{
    String resolve(String p0);
    
    void put(String p0, String p1) throws ConversionException;
    
    String get(String p0) throws ConversionException;
    
    String getTruncated(String p0, int p1) throws ConversionException;
    
    int indexOfKey(String p0) throws ConversionException;
    
    String[] keys();
    
    String[] valuesOf(String p0);
    
    void setDefault(String p0, String p1) throws ConversionException;
    
    void putWithFlags(String p0, String p1, int p2) throws ConversionException;
    
    void setAt(int p0, String p1) throws ConversionException;
    
    void setAtWithFlags(int p0, String p1, int p2) throws ConversionException;
    
    void remove(String p0) throws ConversionException;
    
    void copyFrom(ValueStore p0) throws ConversionException;
    
    void setEnabled(boolean p0);
    
    boolean isEnabled();
    
    /**
     * The map and list forms use raw HashMap and Vector, so their element types are not checked at
     * compile time.
     */
    HashMap asMap() throws ConversionException;
    
    void loadMap(HashMap p0) throws ConversionException;
    
    Vector asList() throws ConversionException;
    
    void loadList(Vector p0) throws ConversionException;
    
    int sizeOf(String p0) throws ConversionException;
    
    void setRaw(String p0, String p1) throws ConversionException;
    
    void setList(String p0, Vector p1) throws ConversionException;
    
    String getAt(int p0) throws ConversionException;
    
    String getRange(int p0, int p1) throws ConversionException;
    
    int countAt(int p0) throws ConversionException;

    /** Sets the entry to this one value, as put does. */
    default void set(String name, String value) throws ConversionException {
        // Delegates straight to put, so each implementation's put behaviour and its
        // ConversionException apply unchanged.
        put(name, value);
    }
}
