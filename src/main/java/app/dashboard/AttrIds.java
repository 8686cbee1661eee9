/*
 * Holds three constant int arrays of ids, each ascending and consecutive. Anything that reads
 * results by position in an array depends on this order, so inserting or reordering entries shifts
 * every later index.
 */
package app.dashboard;

// Attribute resource ids used to read styled attributes.
public final class AttrIds {

    public static final int[] firstAttrIds = {
            2130903301, 2130903302, 2130903303,
            2130903304, 2130903305,
            2130903306 };

    public static final int[] secondAttrIds = {
            2130903408,  2130903409,
    		2130903410, 2130903411,
    		2130903412, 2130903413,
    		2130903414, 2130903415};

    public static final int[] thirdAttrIds = { 2130904015, 2130904016,
    		2130904017, 2130904018};
}
