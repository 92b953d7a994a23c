/*
 * Maps view ids from the app's generated R class onto named int constants, so other code can read
 * them from one holder. The private constructor keeps the class from being instantiated elsewhere.
 */
package app.config;

import com.todtv.tod.R;

/**
 * The view ids of the personalization screens and their items, of the web page screen and of
 * the message and confirm dialogs.
 */
public final class ResourceIds {
    public static final int competitionContainer = R.id.competition_container;
    public static final int competitionImage = R.id.img_competition;
    public static final int textCompetition = R.id.txt_competition_name;
    public static final int sportName = R.id.txt_sport_name;
    public static final int sportTitle = R.id.txt_sport_title;
    public static final int sportsRecyclerView = R.id.rv_sports;
    /**
     * The constant name and the layout id name differ here: closeButton reads the backBtn id.
     */
    public static final int closeButton = R.id.backBtn;
    /**
     * swipeRefreshLayout reads the refresh id.
     */
    public static final int swipeRefreshLayout = R.id.refresh;
    public static final int webView = R.id.webView;
    public static final int progressBar = R.id.progress;
    public static final int messageTitle = R.id.message_title;
    public static final int messageText = R.id.message_text;
    public static final int positiveButton = R.id.positive_button;
    public static final int secondaryButton = R.id.secondary_button;
    public static final int neutralButton = R.id.neutral_button;
    public static final int confirmTitle = R.id.confirm_title;
    public static final int cancelButton = R.id.cancel_button;

    private ResourceIds() {
    }
}
