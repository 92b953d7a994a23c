/*
 * Requires non-blank code and access_token parameters; access_token has no dependent names.
 */
package oauth;

public class AuthCodeValidator extends ParamValidator {
    public AuthCodeValidator() {
        alternatives.put("access_token", new String[0]);
        requiredParams.add("code");
    }
}
