package axis.android.sdk.client.ui.pageentry;

import java.util.Collections;
import java.util.Map;

/**
 * Typed reads of a custom fields map (as gson reads it: strings, booleans, numbers as doubles and
 * objects as maps). A missing or unreadable value gives the default: null, false, 0 or the value
 * passed in.
 */
public class PageEntryProperties {
    private final Map<?, ?> customFields;

    /**
     * Anything but a map reads as empty.
     */
    public PageEntryProperties(Object customFields) {
        this.customFields = customFields instanceof Map ? (Map<?, ?>) customFields : Collections.emptyMap();
    }

    public boolean containsKey(PropertyKey key) {
        return customFields.containsKey(key.toString());
    }

    public String getStringPropertyValue(PropertyKey key) {
        return getStringPropertyValue(key.toString());
    }

    /**
     * The value for the language of the tag (key_language, e.g. description_ar), else the key's own.
     */
    public String getStringPropertyValueLocalized(PropertyKey key, String languageTag) {
        String localized = getStringPropertyValue(key + "_" + java.util.Locale.forLanguageTag(languageTag).getLanguage());
        return localized != null ? localized : getStringPropertyValue(key);
    }

    public String getStringPropertyValue(String key) {
        Object value = customFields.get(key);
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value != null ? value.toString() : null;
    }

    public boolean getBooleanPropertyValue(PropertyKey key) {
        return getBooleanPropertyValue(key, false);
    }

    public boolean getBooleanPropertyValue(PropertyKey key, boolean defaultValue) {
        Object value = customFields.get(key.toString());
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof String ? Boolean.parseBoolean((String) value) : defaultValue;
    }

    public double getDoublePropertyValue(PropertyKey key) {
        Object value = customFields.get(key.toString());
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value != null ? Double.parseDouble(value.toString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getIntPropertyValue(PropertyKey key) {
        return (int) getDoublePropertyValue(key);
    }

    public PropertyValue getCustomPropertyValue(PropertyKey key, PropertyValue defaultValue) {
        PropertyValue value = PropertyValue.fromString(getStringPropertyValue(key));
        return value != null ? value : defaultValue;
    }

    /**
     * An absent colour gives a property with no colour and no opacity.
     */
    public ColorProperty getColorProperty(PropertyKey key) {
        return getColorProperty(key, new ColorProperty(null, null));
    }

    public ColorProperty getColorProperty(PropertyKey key, ColorProperty defaultValue) {
        Object value = customFields.get(key.toString());
        if (value instanceof Map) {
            Map<?, ?> color = (Map<?, ?>) value;
            Object opacity = color.get("opacity");
            return new ColorProperty((String) color.get("color"),
                    opacity instanceof Number ? ((Number) opacity).doubleValue() : 100D);
        }
        return value instanceof String ? new ColorProperty((String) value, 100D) : defaultValue;
    }
}
