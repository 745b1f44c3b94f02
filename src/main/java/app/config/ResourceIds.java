/*
 * Two public constant int arrays of resource ids used as attribute lookup sets.
 */
package app.config;

public final class ResourceIds {
    public static final int[] speedBarViewAttrs = {
            2130772051, 2130772066, 2130772664, 2130772746, 2130772771
    };
    public static final int[] menuAttrIds = {
            2130968985
    };
}
