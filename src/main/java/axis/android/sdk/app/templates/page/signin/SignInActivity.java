/*
 * Hosts the sign-in screen: it applies the app locale to its base context before any resources
 * load, then sets the sign-in layout and a transparent status bar.
 */
package axis.android.sdk.app.templates.page.signin;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import axis.android.sdk.client.util.LocaleUtils;

import com.todtv.tod.R;

import app.ui2.ViewUtils;

public class SignInActivity extends AppCompatActivity {


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        ViewUtils.setTransparentStatusBar(this);
    }
}
