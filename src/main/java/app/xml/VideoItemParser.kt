/*
 * Turns one feed item's DOM node into an MRSSModel by reading child elements through XmlUtils,
 * which matches tag names case-insensitively and takes the first match. Missing text fields become
 * empty strings, and missing boolean flags become null and then false, except live, which stays
 * nullable.
 */
package app.xml

import app.mrss.MRSSModel
import app.mrss.ProjectionMode
import app.mrss.Translation
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.utils.DateParser
import org.w3c.dom.Node
import java.util.Locale

/**
 * Builds one MRSSModel from a single item element. Returns null when there is no node or the item
 * has no id element.
 */
class VideoItemParser(
    private val resolver: StringResolverService,
    private val node: Node?
) : Parser<MRSSModel?> {

    override fun parse(): MRSSModel? {
        val n = node ?: return null

        // A missing mode360 element gives "", because getChildText defaults to "" here, and that
        // falls to MONOSCOPIC. The text is lowercased first, so "UpDown360" also selects UP_DOWN.
        val mode360Str = XmlUtils.getChildText(n, "mode360")!!.lowercase(Locale.getDefault())
        val mode360 = if (mode360Str == "updown360") ProjectionMode.UP_DOWN else ProjectionMode.MONOSCOPIC

        val translations = mutableListOf<Translation>()
        // A translation is kept only if it has both a languageCode attribute and a title child.
        // Its title and description are trimmed, and the description may be null.
        for (tNode in XmlUtils.findNodes(n, "translations", "translation")) {
            val lang = XmlUtils.getAttributeValue(tNode, "languageCode")
            val title = if (lang != null) XmlUtils.getChildText(tNode, "title", null) else null
            if (lang != null && title != null) {
                val descNullable = XmlUtils.getChildText(tNode, "description", null)
                translations.add(Translation(lang, title.trim(), descNullable?.trim()))
            }
        }

        // The translations are gathered before this check, so a node without an id discards them
        // and returns null. An empty id element still passes as "".
        val id = XmlUtils.getChildText(n, "id", null) ?: return null

        val title = XmlUtils.getChildText(n, "title", null) ?: ""
        val description = XmlUtils.getChildText(n, "description", null) ?: ""
        val label = XmlUtils.getChildText(n, "label", null) ?: ""

        // Parses a boolean, null when the text is absent or parsing fails
        fun parseBoolean(text: String?): Boolean? = try {
            // Kotlin's toBoolean gives true only for "true" in any case, so any other text, such
            // as "yes", yields false rather than null. Null comes only from an absent element.
            text?.toBoolean()
        } catch (_: Exception) {
            null
        }

        val isLive = parseBoolean(XmlUtils.getChildText(n, "live", null))
        val is360Void = parseBoolean(XmlUtils.getChildText(n, "is360", null))

        val link = resolver.resolve(XmlUtils.getChildText(n, "link", null) ?: "")
        // Unlike the thumbnail, the image URL is stored without going through the resolver.
        val videoImage = XmlUtils.getAttributeOrDefault(XmlUtils.findNode(n, "videoImage"), "url", null) ?: ""
        val videoThumbnail = resolver.resolve(XmlUtils.getAttributeOrDefault(XmlUtils.findNode(n, "videoThumbnail"), "url", null) ?: "")
        val pubDate = XmlUtils.getChildText(n, "pubDate", null) ?: String()
        val date = DateParser.parseIsoDate(pubDate, null)

        // Optional fields parsed guardedly
        val hasAdBadge = parseBoolean(XmlUtils.getChildText(n, "adBadge", null))
        val hasCcBadge = parseBoolean(XmlUtils.getChildText(n, "ccBadge", null))

        return MRSSModel(
            id = id,
            title = title,
            description = description,
            label = label,
            live = isLive,
            is360 = is360Void ?: false,
            mode360 = mode360,
            link = link,
            videoImage = videoImage,
            videoThumbnail = videoThumbnail,
            pubDate = date,
            translations = translations,
            adBadge = hasAdBadge ?: false,
            ccBadge = hasCcBadge ?: false
        )
    }
}
