/*
 * Robolectric tests of LocaleUtils and DateFormatUtils. setNewLocale takes a language tag, keeps
 * it, and returns a context in that locale; setLocale reapplies the kept choice to another context
 * and the JVM default locale follows it. Date formatting is then checked under a chosen language:
 * a local time converted for the server, and a Thai short date. The default locale is restored
 * after each test because setNewLocale changes it.
 */
package core2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.test.core.app.ApplicationProvider;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.dialog.DateFormatUtils;
import axis.android.sdk.client.util.LocaleUtils;

/**
 * The app's language: a chosen language is kept and given to every later context, and dates are
 * written and read back in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocaleRulesTest {

    /**
     * Taken per test instance, before any test code runs, so restore returns the locale from
     * before that test.
     */
    private final Locale initial = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(initial);
    }

    private static Locale localeOf(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void aChosenLanguageIsKeptAndAppliedToLaterContexts() {
        Context app = ApplicationProvider.getApplicationContext();
        // Before any language is chosen, the context reports en-US.
        assertEquals(Locale.US, localeOf(LocaleUtils.setLocale(app)));

        // The tag fr-CA gives language fr and country CA.
        assertEquals(new Locale("fr", "CA"), localeOf(LocaleUtils.setNewLocale(app, "fr-CA")));
        // Without a tag, setLocale applies the language kept by the previous call.
        assertEquals(new Locale("fr", "CA"), localeOf(LocaleUtils.setLocale(app)));
        assertEquals(new Locale("fr", "CA"), Locale.getDefault());

        // A tag with a language only gives a locale with no country.
        assertEquals(new Locale("ar"), localeOf(LocaleUtils.setNewLocale(app, "ar")));
    }

    @Test
    public void anEventTimeIsReadBackUnderALanguageWithItsOwnDigits() {
        LocaleUtils.setNewLocale(ApplicationProvider.getApplicationContext(), "ar");
        DateTime local = new DateTime(2024, 3, 5, 14, 37, 52);
        // The wall-clock fields are read as UTC and the seconds dropped: local 14:37:52 becomes
        // 14:37:00 UTC.
        assertEquals(new DateTime(2024, 3, 5, 14, 37, DateTimeZone.UTC).getMillis(),
                DateFormatUtils.toServerDate(local).getMillis());
    }

    @Test
    public void aShortDateThatAlreadyShowsTheFullYearKeepsIt() {
        Context app = ApplicationProvider.getApplicationContext();
        Configuration thai = new Configuration(app.getResources().getConfiguration());
        thai.setLocale(new Locale("th", "TH", "TH"));
        // 5 March 2024 formats as 5/3/2024, keeping the four-digit year the pattern already shows.
        assertEquals("5/3/2024", DateFormatUtils.formatLocalizedDate(new DateTime(2024, 3, 5, 0, 0).toDate(),
                app.createConfigurationContext(thai)));
    }
}
