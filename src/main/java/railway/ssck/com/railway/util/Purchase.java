/*
 * One bought product, identified only by its SKU string.
 */
package railway.ssck.com.railway.util;

/**
 * A bought product.
 */
public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
