/*
 * Maps one ProfileEvent to a possibly different ProfileEvent.
 */
package app.profile.contract;

import profiles.ProfileEvent;

public interface ProfileTransform {
	ProfileEvent transform(ProfileEvent event);
}
