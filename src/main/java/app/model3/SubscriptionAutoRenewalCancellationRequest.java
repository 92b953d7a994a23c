package app.model3;

/**
 * Body of the request that cancels a subscription's auto-renewal. The app sends none: the class holds no field.
 */
public class SubscriptionAutoRenewalCancellationRequest {
}
