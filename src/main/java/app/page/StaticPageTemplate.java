/*
 * Names the static screens a route with the "Static" template can open, keyed by the page summary
 * key, and maps a key string back to its constant for PageFragmentFactory.
 */
package app.page;

import java.util.HashMap;
import java.util.Map;

public enum StaticPageTemplate {
  ACCOUNT_PREFERENCES("AccountPreferences"),

  CREATE_PIN("CreatePIN"),

  ACCOUNT_PROFILE_WATCHED("AccountProfileWatched"),
  ACCOUNT_PROFILE_BOOKMARKS("AccountProfileBookmarks"),

  ACCOUNT_CHANGE_PASSWORD("AccountChangePassword"),
  ACCOUNT_CHANGE_PIN("AccountProfileChangePIN"),
  ACCOUNT_PROFILE_ADD("AccountProfileAdd"),
  ACCOUNT_PROFILE_EDIT("AccountProfileEdit"),
  MY_DOWNLOADS("MyDownloads"),

  GEOLOCATION("Geolocation"),
  ACCOUNT_MANAGE_DEVICES("AccountDevices"),
  PERSONALIZATION_SPORTS("PersonalizationSports"),
  PERSONALIZATION_COMPETITIONS("PersonalizationCompetitions"),
  PARTNER_LOGIN("PartnerLogin"),
  DELETE_ACCOUNT("deleteAccount"),
  DELETE_ACCOUNT_SUCCESS("deleteAccountSuccess");

  private String value;

  StaticPageTemplate(String value) {
    this.value = value;
  }

  public String getStaticPageValue() {
    return value;
  }

  private static final Map<String, StaticPageTemplate> lookup = new HashMap<>();

  static {
    // Every key is distinct, so each constant has its own map entry.
    for (StaticPageTemplate s : StaticPageTemplate.values()) {
      lookup.put(s.getStaticPageValue(), s);
    }
  }

  /**
   * Exact, case-sensitive lookup: "AccountDevices" gives ACCOUNT_MANAGE_DEVICES, while
   * "accountdevices" or null gives null; note "deleteAccount" starts lowercase.
   */
  public static StaticPageTemplate fromString(String value) {
    return lookup.get(value);
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
