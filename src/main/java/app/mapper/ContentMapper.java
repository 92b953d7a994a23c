/*
 * Turns profile summaries into ItemEntry rows for a profile picker, keeping input order. Each
 * entry gets the profile id, a selected flag when that id equals selectedId, the pin flag, a short
 * and a full label from the profile name, a kids flag and the edit mode. On API 24 and above a
 * stream does the mapping through toContentItem. Older devices run a loop with the same arguments,
 * because java.util.stream is not available there.
 */
package app.mapper;

import android.os.Build;

import axis.android.sdk.client.account.profile.ProfileType;

import app.device.ItemEntry;

import app.model3.ProfileSummary;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class ContentMapper {

    /**
     * Sets the edit mode after construction because the ItemEntry constructor takes no mode.
     */
    private static ItemEntry createContent(ProfileSummary profile, String contentId, boolean selected, boolean pinEnabled, String shortTitle, String fullTitle, boolean isKids, ItemEntry.EditMode editMode) {
        ItemEntry contentItem = new ItemEntry(profile, contentId, selected, pinEnabled, shortTitle, fullTitle, isKids);
        contentItem.setMode(editMode);
        return contentItem;
    }

    /**
     * Title-cases the profile name for the full label.
     */
    public static String normalizeLabel(String label) {
        return StringUtils.toTitleCase(label);
    }

    /**
     * Short label built by StringUtils.initials with a limit of 1.
     */
    public static String truncateLabel(String label) {
        return StringUtils.initials(label, 1);
    }

    public static List<ItemEntry> toContentItems(List<ProfileSummary> profileSummary, String selectedId, ItemEntry.EditMode editMode) {
        final List<ItemEntry> accounts = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            accounts.addAll(profileSummary.stream().map(summary -> toContentItem(selectedId, editMode, summary)).collect(Collectors.toList()));
        } else {
            for (ProfileSummary summary : profileSummary) {
                // The kids flag is true when the segments contain the string form of
                // ProfileType.KIDS.
                accounts.add(createContent(summary, summary.getProfileId(),
                        StringUtils.contentEquals(selectedId, summary.getProfileId()),
                        summary.getPinEnabled(),
                        truncateLabel(summary.getProfileName()),
                        normalizeLabel(summary.getProfileName()),
                        summary.getSegments().contains(String.valueOf(ProfileType.KIDS)), editMode));
            }
        }
        return accounts;
    }

    /**
     * Stream-branch twin of the loop body in toContentItems; both must change together to keep old
     * and new devices in step.
     */
    private static ItemEntry toContentItem(String selectedId, ItemEntry.EditMode editMode, ProfileSummary summary) {
        return createContent(summary, summary.getProfileId(),
                StringUtils.contentEquals(selectedId, summary.getProfileId()),
                summary.getPinEnabled(),
                truncateLabel(summary.getProfileName()),
                normalizeLabel(summary.getProfileName()),
                summary.getSegments().contains(String.valueOf(ProfileType.KIDS)), editMode);
    }

}
