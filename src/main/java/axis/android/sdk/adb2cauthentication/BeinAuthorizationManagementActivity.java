package axis.android.sdk.adb2cauthentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;

import org.json.JSONException;

/**
 * Runs one authorization request in the browser. It opens the request's page, then receives the
 * redirect that BeinRedirectUriReceiverActivity forwards and returns it to the activity that
 * started it for a result: the redirect Uri as the result's data, with the AppAuth response or
 * error in its extras. Coming back without a redirect cancels.
 */
public class BeinAuthorizationManagementActivity extends Activity {
    private static final String KEY_AUTH_STARTED = "authStarted";
    private static final String KEY_AUTH_INTENT = "authIntent";
    private static final String KEY_AUTH_REQUEST = "authRequest";

    private boolean authStarted;
    private Intent authIntent;
    private AuthorizationRequest authRequest;

    public static Intent createStartIntent(Context context, AuthorizationRequest request, Intent authIntent) {
        return new Intent(context, BeinAuthorizationManagementActivity.class)
                .putExtra(KEY_AUTH_INTENT, authIntent)
                .putExtra(KEY_AUTH_REQUEST, request.jsonSerializeString());
    }

    public static Intent createRedirectIntent(Context context, Uri responseUri) {
        return new Intent(context, BeinAuthorizationManagementActivity.class)
                .setData(responseUri)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle state = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (state == null) {
            finish();
            return;
        }
        authStarted = state.getBoolean(KEY_AUTH_STARTED, false);
        authIntent = state.getParcelable(KEY_AUTH_INTENT);
        try {
            authRequest = AuthorizationRequest.jsonDeserialize(state.getString(KEY_AUTH_REQUEST));
        } catch (JSONException e) {
            throw new IllegalStateException("Unreadable authorization request", e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!authStarted) {
            authStarted = true;
            startActivity(authIntent);
            return;
        }
        Uri responseUri = getIntent().getData();
        if (responseUri == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, createResult(responseUri));
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_AUTH_STARTED, authStarted);
        outState.putParcelable(KEY_AUTH_INTENT, authIntent);
        outState.putString(KEY_AUTH_REQUEST, authRequest.jsonSerializeString());
    }

    private Intent createResult(Uri responseUri) {
        Intent result;
        if (responseUri.getQueryParameter(AuthorizationException.PARAM_ERROR) != null) {
            result = AuthorizationException.fromOAuthRedirect(responseUri).toIntent();
        } else {
            AuthorizationResponse response =
                    new AuthorizationResponse.Builder(authRequest).fromUri(responseUri).build();
            boolean stateMatches = authRequest.state == null
                    ? response.state == null
                    : authRequest.state.equals(response.state);
            result = stateMatches
                    ? response.toIntent()
                    : AuthorizationException.AuthorizationRequestErrors.STATE_MISMATCH.toIntent();
        }
        return result.setData(responseUri);
    }
}
