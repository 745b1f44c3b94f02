package app.config;

public final class ResourceIds {
    /**
     * The entries are in ascending order. Inserting or reordering one shifts the index of every
     * later entry.
     */
    public static final int[] themeAttrIds = {
            2130968659, 2130968674, 2130969272, 2130969354, 2130969379
    };
    public static final int[] menuAttrIds = {
            2130968985
    };
}
