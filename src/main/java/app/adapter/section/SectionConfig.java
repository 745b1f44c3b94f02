package app.adapter.section;

/**
 * SectionConfig contains all section configurations.
 */
public final class SectionConfig {

    /**
     * Resource id of an item layout for the section. Must be set.
     */
    public final Integer itemResourceId;

    /**
     * (Optional) Resource id of a header layout for the section.
     */
    public final Integer headerResourceId;

    /**
     * itemResourceId is required. headerResourceId may stay null, which means the section has no
     * header.
     */
    public SectionConfig(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;

        // Rejects a builder that was never given an item layout, so every Section has one.
        if (itemResourceId == null) {
                throw new IllegalArgumentException("Either itemResourceId or itemViewWillBeProvided must be set");
            }
    }

    /**
     * Holds the values for creating a section configuration.
     */
    public static class Builder {

        public Integer itemResourceId;
        public Integer headerResourceId;

        public Builder() {
        }
    }
}
