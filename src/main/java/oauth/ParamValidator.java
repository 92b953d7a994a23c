/*
 * Validates OAuth request parameters in a fixed order: an error response is raised first, then
 * alternative keys, then plain required names. Subclasses fill the alternatives map and the
 * requiredParams list before validate is called. Each check gathers every missing name before it
 * throws, so one exception reports all the gaps found in that stage.
 */
package oauth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import request.RequestParams;
import exception.OAuthException;
import validation.ValidationUtils;

public abstract class ParamValidator {
    protected Map<String, String[]> alternatives = new HashMap<>();
    protected List<String> requiredParams = new ArrayList<>();
    public void validate(RequestParams params) throws OAuthException {
        checkError(params);
        checkParams(params);
    }
    public void checkError(RequestParams params) throws OAuthException {
        // A non-blank error parameter ends validation; description, URI and state are passed into
        // the exception exactly as read from the parameters.
        String error = params.get("error");
        if (!ValidationUtils.isBlank(error)) {
            String errorDescription = params.get("error_description");
            String errorUri = params.get("error_uri");
            String state = params.get("state");
            throw OAuthException.withError(error)
                .withDescription(errorDescription)
                    .withUri(errorUri)
                        .withState(state);
        }
    }
    public void checkRequired(RequestParams params) throws OAuthException {
        List<String> missing = new ArrayList<>();
        // Example: with requiredParams [code] and a blank code, the exception lists [code].
        for (String name : requiredParams) {
            if (ValidationUtils.isBlank(params.get(name)))
                missing.add(name);
        }
        if (!missing.isEmpty())
            throw ValidationUtils.missingParams(missing);
    }
    public void checkParams(RequestParams params) throws OAuthException {
        // Alternatives are checked first and throw before checkRequired runs, so missing required
        // names are not reported together with missing alternatives.
        checkAlternatives(params);
        checkRequired(params);
    }
    // each key must be present; when it is, every name listed for it must be present too
    public void checkAlternatives(RequestParams params) throws OAuthException {
        // A set, so a name listed under several keys, or as both a key and a dependent, is
        // reported once.
        Set<String> missing = new HashSet<>();
        for (Map.Entry<String, String[]> entry : alternatives.entrySet()) {
            String name = entry.getKey();
            if (ValidationUtils.isBlank(params.get(name)))
                missing.add(name);
            else {
                String[] required = entry.getValue();
                // Dependents are checked only when their key is present; a blank key adds just the
                // key's own name.
                if (!ValidationUtils.isEmptyArray(required)) {
                    for (String string : required) {
                        if (ValidationUtils.isBlank(params.get(string)))
                            missing.add(string);
                    }
                }
            }
        }
        if (!missing.isEmpty())
            throw ValidationUtils.missingAlternatives(missing);
    }
}
