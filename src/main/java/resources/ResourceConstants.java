/*
 * Holds one int resource ID constant, ID_SEASON_EPISODE, for shared use.
 */
package resources;

public final class ResourceConstants {

    public static final int ID_SEASON_EPISODE = 2131429255;

}
