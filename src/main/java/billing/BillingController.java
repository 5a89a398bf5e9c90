package billing;

/**
 * The billing client; NamedThreadFactory takes it only to name its threads after the billing
 * library.
 */
public final class BillingController {
}
