package app.model3;

/**
 * Body of the registration request. The app sends none: the class holds no field.
 */
public class RegistrationRequest {
}
