/*
 * Reads and writes typed values in a custom-fields object that is expected to be a Map from names
 * to values. Every accessor goes through resolveCustomField, which returns null when the object is
 * not a Map or when a value has the wrong type, logging the ClassCastException at debug level. The
 * public getters add fallbacks on top of that. Booleans fall back to a string value, integers try
 * a Double first and then an Integer, and text prefers a nonzero integer over the string.
 */
package app.util;

import java.util.Map;

import app.callbacks.UnaryFunction;
import axis.log.LogManager;

public final class CustomFields {

    private static final String TAG = "j";

    @SuppressWarnings("unchecked")
    public static <T> T setCustomField(Object customFields, String customFieldName, T object) {
        Preconditions.checkNotNull(customFields, "customFields cannot be null");
        return resolveCustomField(customFields, customFieldName, customFieldsMap -> (T) putCustomValue(customFieldName, object, customFieldsMap));
    }

    @SuppressWarnings("unchecked")
    private static <T, R> R resolveCustomField(Object customFields, String customFieldName, UnaryFunction<Map<String, T>, R> resolverFunction) {
        if (customFields instanceof Map) {
            Map<String, T> customFieldsMap = (Map<String, T>) customFields;
            try {
                return resolverFunction.call(customFieldsMap);
            } catch (ClassCastException e) {
                LogManager.getDefaultLogger().debug(TAG, "Custom field not found: "+ customFieldName + e.toString());
                return null;
            }
        } else {
            return null;
        }
    }

    public static Boolean getCustomBoolean(Object customFields, String customBooleanName) {
        // A missing key gives false from booleanFromMap. A stored String fails the cast and gives
        // null, so the string is read instead: "TRUE" lowercases to true. A non-Map or an
        // unreadable value ends as false.
        Boolean value = resolveCustomField(customFields, customBooleanName, customFieldsMap -> booleanFromMap(customBooleanName, customFieldsMap));
        if (value == null) {
            String stringValue = getCustomString(customFields, customBooleanName);
            value = (stringValue != null) ? Boolean.valueOf(stringValue.toLowerCase()) : null;
        }

        return (value != null) ? value : false;
    }

    public static Double getCustomDouble(Object customFields, String customDoubleName) {
        return resolveCustomField(customFields, customDoubleName, customFieldsMap -> doubleFromMap(customDoubleName, customFieldsMap));
    }

    public static String getCustomText(Object customFields, String customTextName) {

        final Integer customFieldInteger = getCustomInteger(customFields, customTextName);
        // A stored 42.0 gives "42". An integer of zero counts as absent, so the string lookup
        // runs; for a stored numeric 0 the String cast then fails and null is returned.
        if (customFieldInteger != null && customFieldInteger != 0) {
            return customFieldInteger.toString();
        } else {
            return getCustomString(customFields, customTextName);
        }
    }

    public static String getCustomString(Object customFields, String customStringName) {
        return resolveCustomField(customFields, customStringName, customFieldsMap -> stringFromMap(customStringName, customFieldsMap));
    }

    public static Integer getCustomInteger(Object customFields, String customIntegerName) {

        // try to lookup for numeric value and return integer part, if not found return 0
        final Double customDouble = getCustomDouble(customFields, customIntegerName);
        if (customDouble != null) {
            return customDouble.intValue();
        }

        // try to lookup for integer value, if not found return 0
        final Integer numId = lookupInteger(customFields, customIntegerName);
        return (numId != null) ? numId : 0;
    }

    private static Integer lookupInteger(Object customFields, String customIntegerName) {
        return resolveCustomField(customFields, customIntegerName, customFieldsMap -> integerFromMap(customIntegerName, customFieldsMap));
    }

    /**
     * Map.put returns the old value, which setCustomField passes back to the caller.
     */
    private static Object putCustomValue(String name, Object value, Map map) {
        return map.put(name, value);
    }

    private static Boolean booleanFromMap(String key, Map customFieldsMap) {
        // A missing key gives false; a non-Boolean value throws ClassCastException for the
        // resolver to catch.
        if (customFieldsMap.containsKey(key)) {
            return (Boolean)customFieldsMap.get(key);
        } else {
            return false;
        }
    }

    private static Double doubleFromMap(String key, Map customFieldsMap) {
        if (customFieldsMap.containsKey(key)) {
            // Only a Double passes this cast. An Integer value throws ClassCastException,
            // which the resolver turns into null.
            return (Double)customFieldsMap.get(key);
        } else {
            return (double) 0;
        }
    }

    private static Integer integerFromMap(String key, Map customFieldsMap) {
        // A missing key gives 0; a Double stored under the key fails the cast, and the resolver
        // returns null.
        if (customFieldsMap.containsKey(key)) {
            return (Integer) customFieldsMap.get(key);
        } else {
            return 0;
        }
    }

    private static String stringFromMap(String key, Map customFieldsMap){
        // A missing key gives an empty string, not null. getCustomString therefore returns null
        // only for a non-Map, a non-String value or a stored null.
        if (customFieldsMap.containsKey(key)) {
            return (String) customFieldsMap.get(key);
        } else {
            return "";
        }
    }


}
