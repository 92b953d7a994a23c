/*
 * Hosts the forgot-password screen. It wraps its base context with the locale returned by
 * LocaleUtils before the activity uses it, then inflates the forgot-password layout and makes the
 * status bar transparent.
 */
package axis.android.sdk.app.templates.page.forgotpassword;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import axis.android.sdk.client.util.LocaleUtils;

import com.todtv.tod.R;

import app.ui2.ViewUtils;

public class ForgotPasswordActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context c) {
        super.attachBaseContext(LocaleUtils.setLocale(c));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ViewUtils.setTransparentStatusBar(this);
    }
}
