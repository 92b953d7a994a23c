/*
 * Builds a ProfileEventListener bound to the given ProfileRepository.
 */
package app.profile.contract;

public interface ProfileListenerFactory {
	ProfileEventListener create(ProfileRepository repository);
}
