package app.model3;

/**
 * Body of the carrier-billing finalize request. The app sends none: the class holds no field.
 */
public class DcbFinalizePaymentRequest {
}
