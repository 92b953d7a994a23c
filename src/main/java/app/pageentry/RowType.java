/*
 * Enumerates the row template names a page entry can carry, each constant holding the exact string
 * that arrives as the entry's template. A static map built from those strings turns a template
 * back into its constant, and any string not in the map resolves to CUSTOM. The view holder
 * factory switches on the result, so these strings, spacing and punctuation included, decide which
 * holder a row gets.
 */
package app.pageentry;

import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public enum RowType {
    TEXT_HEADING("Text Heading"),
    EDITORIAL_TEXT("Editorial Text"),
    SUPPORT_TEXT("Support Text"),
    EDITORIAL_IMAGE("Editorial Image"),
    IMAGE_HEADING("Image Heading"),
    AUTOMATIC_HEADER("Automatic Header"),
    CUSTOM_ROW("Custom Row"),
    /**
     * Descriptive strings like this one only match a template written exactly the same, with the
     * same ratio, spaces and parentheses.
     */
    BANNER("7:1 Hero (Banner)"),
    HERO_CAROUSEL("3:1 Hero (Standard)"),
    HERO_FULLSCREEN("Hero (Full Screen)"),
    POSTER_STANDARD("2:3 Poster (Standard)"),
    POSTER_TITLE("2:3 Poster (Title)"),
    POSTER_HERO("2:3 Poster (Hero)"),
    POSTER_HERO_BLOCK("2:3 Poster (Block Hero)"),
    TILE_STANDARD("16:9 Tile (Standard)"),
    TILE_REDUCED("16:9 Tile (Reduced)"),
    TILE_TITLE("16:9 Tile (Title)"),
    TILE_HERO("16:9 Tile (Hero)"),
    TILE_HERO_BLOCK("16:9 Tile (Block Hero)"),
    TILE_BLOCK("16:9 Tile (Block)"),
    BLOCK_STANDARD("4:3 Block (Standard)"),
    BLOCK_REDUCED("4:3 Block (Reduced)"),
    BLOCK_HERO("4:3 Block (Hero)"),
    TEXT_STANDARD("Text (Standard)"),
    TEXT_REDUCED("Text (Reduced)"),
    TEXT_COLUMN("Text (Column - TV)"),
    HERO_STANDARD("3:1 Carousel (Standard)"),
    SQUARE_STANDARD("1:1 Square (Standard)"),
    TALL_STANDARD("1:2 Tall (Standard)"),
    CUSTOM_IMAGE_EXAMPLE("Custom Image Example"),
    USER_TILE_REDUCED("User (16:9 Tile Reduced)"),
    USER_TILE_STANDARD("User (16:9 Tile Standard)"),
    USER_POSTER_STANDARD("User (2:3 Poster Standard)"),
    USER_BLOCK_REDUCED("User (4:3 Block Reduced)"),
    USER_BLOCK_STANDARD("User (4:3 Block Standard)"),
    I_FRAME("I_FRAME"),
    CUSTOM("Custom"),
    H_1("H1"),
    H_7("H7"),
    H_2("H2"),
    H_5("H5"),
    H_6("H6"),
    H_9("H9"),
    H_10("H10"),
    H_11("H11"),
    BEIN_H_5("BEINH5"),
    DH_1("DH1"),
    DH_2("DH2"),
    D_1("D1"),
    D_2("D2"),
    D_3("D3"),
    D_4("D4"),
    D_5("D5"),
    D_6("D6"),
    D_7("D7"),
    D_8("D8"),
    D_9("D9"),
    D_10("D10"),
    BEIN_D_3("BEIND3"),
    BEIN_DH_1("BEINDH1"),
    BEIN_DH_2("BEINDH2"),
    SEARCH_MOVIES("results-movies"),
    SEARCH_TV("results-tv"),
    SEARCH_PEOPLE("results-people"),
    SEARCH_MATCHES("results-matches"),
    SEARCH_NEWS("results-news"),
    SEARCH_COMPETITIONS("results-competitions"),
    SEARCH_TRAILERS("results-trailers"),
    P_1("P1"),
    P_2("P2"),
    T_1("T1"),
    T_2("T2"),
    B_1("B1"),
    B_2("B2"),
    S_1("S1"),
    S_2("S2"),
    TL_1("TL1"),
    TL_2("TL2"),
    T_3("T3"),
    B_3("B3"),
    S_3("S3"),
    BEINP_S1("BEINPS1"),
    BEIN_T1("BEINT1"),
    BEIN_T2("BEINT2"),
    U_1("U1"),
    U_2("U2"),
    U_3("U3"),
    U_4("U4"),
    TX_1("TX1"),
    PR_1("PR1"),
    LFH_1("LFH1"),
    LFH_2("LFH2"),
    LH_1("LH1"),
    LH_2("LH2"),
    CS_1("CS1"),
    CS_2("CS2"),
    CS_3("CS3"),
    CS_4("CS4"),
    CS_5("CS5"),
    ED_1("ED1"),
    ED_5("ED5"),
    ED_4("ED4"),
    ED_2("ED2"),
    BEIN_ED_2("BEINED2"),
    ED_3("ED3"),
    BEIN_ED_3("BEINED3"),
    BEINP_ED_1("BEINPED1"),
    BEINP_ED_2("BEINPED2"),
    BEINP_ED_3("BEINPED3"),
    BEINP_ED_4("BEINPED4"),
    AH_1("AH1"),
    AH_2("AH2"),
    AH_3("AH3"),
    A_1("A1"),
    A_2("A2"),
    A_3("A3"),
    A_4("A4"),
    A_5("A5"),
    A_6("A6"),
    BEIN_A2("BEINA2"),
    BEIN_A99("BEINA99"),
    SETTINGS("Settings"),
    MANAGE_MY_ACCOUNT("ManageMyAccount"),
    SIGN_OUT("SignOut"),
    PB_1("PB1"),
    PB_2("PB2"),
    PB_3("PB3"),
    PB_4("PB4"),
    TB_1("TB1"),
    TB_2("TB2"),
    TB_3("TB3"),
    TB_4("TB4"),
    SB_1("SB1"),
    SB_2("SB2"),
    SB_3("SB3"),
    SB_4("SB4"),
    BEINTB_2("BEINTB2"),
    BEINTB_4("BEINTB4"),
    X2("X2"),
    X3("X3"),
    XH1("XH1"),
    EPG3("EPG3"),
    BEINEPG3("BEINEPG3"),
    BEINEPG1("BEINEPG1"),
    BEINEPG1_SINGLE_CHANNEL("BEINEPG1_SINGLE_CHANNEL"),
    LOADER("LOADER"),
    CH2("CH2"),
    CHD2("CHD2"),
    EPG_FILTER("EPG_FILTER"),
    EPG_FILTER_EMPTY("EPG_FILTER_EMPTY"),
    BEINDEL("BEINDEL"),
    /**
     * DEFAULT comes out of fromString only for the literal template "DEFAULT"; elsewhere it serves
     * as the factory's starting value when there is no entry.
     */
    DEFAULT("DEFAULT");

    /**
     * Keyed by template string and filled once while the class initialises, after every constant
     * exists.
     */
    private static final Map<String, RowType> lookup = new HashMap<>();

    static {
        for (RowType elemValue : RowType.values()) {
            // If two constants ever shared a string, the later one in declaration order would
            // replace the earlier one in the map.
            lookup.put(elemValue.getTemplateValue(), elemValue);
        }
    }

    private String value;

    RowType(String value) {
        this.value = value;
    }

    public static RowType fromString(String input) {
        // Null or empty input returns before the map lookup; both that and an unmatched string
        // give CUSTOM, never DEFAULT. Matching is exact and case-sensitive: "ED5" yields ED_5,
        // while "ed5" or " ED5" yields CUSTOM.
        if (StringUtils.isNullOrEmpty(input) || lookup.get(input) == null) {
            return RowType.CUSTOM;
        }
        return lookup.get(input);
    }

    /**
     * Returns the declared string, the same key used in the lookup map.
     */
    public String getTemplateValue() {
        return value;
    }

    @Override
    public String toString() {
        // Gives the template string rather than the constant name, so logging CUSTOM prints
        // "Custom".
        return String.valueOf(value);
    }
}
