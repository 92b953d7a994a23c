package feedparser

import com.google.gson.Gson
import com.renrovo.divaboadapter.feedpublisher.model.FeedPublisherVideoMetadata
import java.net.URL

/**
 * Reads a video's feed-publisher metadata from its url (a blocking read: call it off the main
 * thread).
 */
class FeedPublisherParser {
    fun parse(url: String): FeedPublisherVideoMetadata =
        Gson().fromJson(URL(url).readText(), FeedPublisherVideoMetadata::class.java)
}
