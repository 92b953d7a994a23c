package browsertabs;

/**
 * How the browser tab of an authorization flow looks.
 */
public class CustomTabsConfig {

    private final Integer toolbarColor;

    private CustomTabsConfig(Integer toolbarColor) {
        this.toolbarColor = toolbarColor;
    }

    /**
     * The toolbar colour, or null for the browser's own.
     */
    public Integer getToolbarColor() {
        return toolbarColor;
    }

    public static final class Builder {
        private Integer toolbarColor;

        public Builder setToolbarColor(int toolbarColor) {
            this.toolbarColor = toolbarColor;
            return this;
        }

        public CustomTabsConfig build() {
            return new CustomTabsConfig(toolbarColor);
        }
    }
}
