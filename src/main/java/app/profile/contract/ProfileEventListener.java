/*
 * Receives a profile event together with a string naming its type.
 */
package app.profile.contract;

import profiles.ProfileEvent;

public interface ProfileEventListener {
	void onEvent(String eventType, ProfileEvent event);
}
