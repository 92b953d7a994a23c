package axis.android.sdk.client.ui.pageentry;

/**
 * A colour custom field: a "#rrggbb" colour and an opacity in percent (0 to 100).
 */
public class ColorProperty {
    private String color;
    private Double opacity;

    public ColorProperty(String color, Double opacity) {
        this.color = color;
        this.opacity = opacity;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Double getOpacity() {
        return opacity;
    }
}
