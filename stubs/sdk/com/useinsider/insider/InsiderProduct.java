/* Stand-in for the Insider SDK's product (see Insider.java): its fields and custom attributes. */
package com.useinsider.insider;

import java.util.HashMap;
import java.util.Map;

public class InsiderProduct {
    private final String productId;
    private final String name;
    private final String[] taxonomy;
    private final String imageUrl;
    private final double price;
    private final String currency;
    private final Map<String, Object> attributes = new HashMap<>();

    InsiderProduct(String productId, String name, String[] taxonomy, String imageUrl, double price, String currency) {
        this.productId = productId;
        this.name = name;
        this.taxonomy = taxonomy;
        this.imageUrl = imageUrl;
        this.price = price;
        this.currency = currency;
    }

    private InsiderProduct set(String key, Object value) {
        if (key != null && value != null) {
            attributes.put(key, value);
        }
        return this;
    }

    public InsiderProduct setCustomAttributeWithString(String key, String value) {
        return set(key, value);
    }

    public InsiderProduct setCustomAttributeWithInt(String key, int value) {
        return set(key, value);
    }

    public InsiderProduct setCustomAttributeWithBoolean(String key, boolean value) {
        return set(key, value);
    }

    public String getProductId() {
        return productId;
    }
}
