package profiles;

/**
 * A profile, as app.profile.contract.ProfileRepository looks it up by id.
 */
public class Profile {
}
