package app.model3;

/**
 * Body of the external payment page requests. The app sends none: the class holds no field.
 */
public class InitPurchaseRequest {
}
