package profiles;

/**
 * An event of a profile, as the app.profile.contract listeners and transforms pass it on.
 */
public class ProfileEvent {
}
