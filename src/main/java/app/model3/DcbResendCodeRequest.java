package app.model3;

/**
 * Body of the carrier-billing resend-code request. The app sends none: the class holds no field.
 */
public class DcbResendCodeRequest {
}
