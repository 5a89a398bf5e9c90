package app.billing;

/**
 * Marks an object that the billing client calls back.
 */
public interface BillingCallback {
}
