/*
 * Turns the configured languages into (display name, code) pairs for a language picker, and reads
 * or stores the chosen code through the session. The pair list is rebuilt from the config on each
 * call, so names, lookups by position and the current-name match follow the config as it stands at
 * that moment. For Arabic session codes, a custom field in the general app config can replace the
 * code that is returned. Switching is offered only when at least two languages exist and the
 * regional UI config turns the switcher on.
 */
package language;

import android.os.Build;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.ui.pageentry.PropertyKey;

import axis.log.LogManager;

import app.model2.StringPair;

import app.model3.AppConfigGeneral;
import app.model3.BeinAppConfigRegional;
import app.model3.Language;

import app.util.CustomFields;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class LanguageManager {
    private final static String TAG = "d";
    private final static Locale ARABIC = Locale.forLanguageTag("ar");
    private final static Locale ARABIC_QATAR = Locale.forLanguageTag("ar-QA");
    private final ConfigActions configActions;
    private final SessionManager sessionManager;

    public LanguageManager(ConfigActions configActions, SessionManager sessionManager) {
        this.configActions = configActions;
        this.sessionManager = sessionManager;
    }

    private List<Language> getLanguages() {
        return configActions.getLanguages();
    }

    /**
     * The first value of each pair is the label, or the title when the label is null or empty; the
     * second is the language code. A null or empty config list gives an empty list.
     */
    private List<StringPair> buildLanguageUiModels() {
        List<StringPair> stringPairList = new ArrayList<>();
        if (getLanguages() != null && !getLanguages().isEmpty()) {
            for (final Language language : getLanguages()) {
                String title = !StringUtils.isNullOrEmpty(language.getLabel()) ? language.getLabel() : language.getTitle();
                StringPair stringPair = new StringPair(
                        title,
                        language.getCode());
                stringPairList.add(stringPair);
            }
        }
        return stringPairList;
    }

    public String getLanguageCode() {
        return sessionManager.getLanguageCode();
    }

    public String findCurrentLanguageName() {
        for (final StringPair item : buildLanguageUiModels()) {
            // Matches on the code against the session's code and returns the first match's name;
            // returns null when no configured language has that code.
            if (StringUtils.contentEquals(item.getSecond(), getLanguageCode())) {
                return item.getFirst();
            }
        }
        return null;
    }

    public String getEffectiveLanguageCode() {
        // Only the primary language subtag is compared, so both "ar" and "ar-QA" reach the
        // forced-code check.
        Locale locale = Locale.forLanguageTag(sessionManager.getLanguageCode());
        if (ARABIC.getLanguage().equals(locale.getLanguage())) {
            AppConfigGeneral appConfigGeneral = configActions.getAppConfigGeneral();
            if (appConfigGeneral != null) {
                String forced = CustomFields.getCustomString(appConfigGeneral.getCustomFields(), PropertyKey.FORCE_ARABIC_LANGUAGE_CODE.toString());
                // An empty custom string means no override, and the plain session code is returned
                // instead.
                if (!forced.isEmpty()) {
                    return forced;
                }
            }
        }
        return getLanguageCode();
    }

    public List<String> getLanguageNames() {
        List<String> languageList = new ArrayList<>();
        // Both branches give the same names in config order; the stream form runs only from API
        // level 24, where java.util.stream is available on Android.
        if (Build.VERSION.SDK_INT >= 24) {
            languageList = buildLanguageUiModels().stream().map(StringPair::getFirst).collect(Collectors.toList());
        } else {
            for (final StringPair item : buildLanguageUiModels()) {
                languageList.add(item.getFirst());
            }
        }
        return languageList;
    }

    public StringPair getLanguageAt(int position) {
        try {
            // A position that is negative or past the end is logged and gives null instead of
            // throwing.
            return buildLanguageUiModels().get(position);
        } catch (IndexOutOfBoundsException e) {
            LogManager.getDefaultLogger().error(TAG, "Language Ui model is not found", e);
            return null;
        }
    }

    public boolean isLanguageSelectionEnabled() {
        boolean result = false;
        BeinAppConfigRegional regionalConfig = configActions.getConfigModel().getAppConfig().getRegional();
        // Fewer than two languages turns the switcher off whatever the config says; a null or
        // false switcher flag also counts as off.
        if (getLanguages() != null && getLanguages().size() >= 2 && regionalConfig != null && regionalConfig.getUi() != null) {
            result = Boolean.TRUE.equals(regionalConfig.getUi().getLanguageSwitcher());
        }
        return result;
    }

    public void saveLanguageCode(String code) {
        sessionManager.addLanguageCode(code);
    }
}
