package app.model3;

/**
 * Body of the add-payment-method request. The app sends none: the class holds no field.
 */
public class AddPaymentMethodRequest {
}
