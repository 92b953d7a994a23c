/*
 * Looks up a Profile by id and lists pending Segmenter actions.
 */
package app.profile.contract;

import profiles.Profile;

import java.util.List;

import text.Segmenter;

public interface ProfileRepository {
	List<Segmenter> getPendingActions();

	Profile getProfile(String id);
}
