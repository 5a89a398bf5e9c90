/*
 * Wraps one product's JSON object as is, without parsing any of its fields.
 */
package app.billing;

import org.json.JSONObject;

/**
 * One entry of the "products" array of a products JSON document.
 */
public final class Product {
    public final JSONObject json;

    public Product(JSONObject json) {
        this.json = json;
    }
}
