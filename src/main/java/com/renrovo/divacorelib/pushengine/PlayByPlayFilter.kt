/*
 * Decides whether a play-by-play item offers a video on any platform from a caller's priority
 * list. Each check first keeps only PBP or COM items whose body is a PlayByPlayBodyPbpCom, then
 * requires a non-empty video reference. It then intersects the upper-cased priority list with the
 * body's platform list.
 */
package com.renrovo.divacorelib.pushengine

import java.util.Locale

class PlayByPlayFilter {
	companion object {

		/**
		 * Returns null for any other message type, and also when the safe cast fails because the
		 * body has a different class.
		 */
		fun extractPlayByPlayBody(item:PlayByPlay) : PlayByPlayBodyPbpCom?
		{
			return if (listOf(PushMessageType.COM, PushMessageType.PBP).contains(item.typeValue)) {
				(item.bodyValue as? PlayByPlayBodyPbpCom)
			}
			else
				null
		}

		/**
		 * Checks videoRefPlatformsValue. uppercase() without a locale maps case the same way on
		 * every device. For example, priority ["hls"] and platforms ["HLS", "dash"] give true.
		 */
		fun matchesVideoPlatformsWithList(item: PlayByPlay?, videoPlatformsPriority: List<String>): Boolean {
			if (item == null)
				return false

			val body = PlayByPlayFilter.extractPlayByPlayBody(item)
			if (body==null)
				return false
			val videoRef = body.videoRefValue ?: ""

			// A missing reference becomes "" through the elvis above, so null and empty are both
			// rejected here.
			if (videoRef.isEmpty())
				return false

			val videoPlatforms = body.videoRefPlatformsValue ?: emptyList()

			val uppercasePriority = videoPlatformsPriority.map { it.uppercase() }
			val uppercaseVideoPlatforms = videoPlatforms.map { it.uppercase() }.toSet()

			return uppercasePriority.intersect(uppercaseVideoPlatforms)
				.isNotEmpty()
		}


		/**
		 * Same gate as matchesVideoPlatformsWithList, but it compares against
		 * video360PlatformsValue instead. A null list counts as empty and yields false.
		 */
		fun matchesVideoPlatforms(item: PlayByPlay?, videoPlatformsPriority: List<String>): Boolean {
			if (item == null)
				return false

			val body = PlayByPlayFilter.extractPlayByPlayBody(item)
			if (body==null)
				return false
			val videoRef = body.videoRefValue ?: ""

			if (videoRef.isEmpty())
				return false

			val video360Platforms = body.video360PlatformsValue ?: emptyList()

			// Case mapping here follows the device default locale, unlike the locale-free
			// uppercase() used in matchesVideoPlatformsWithList.
			val uppercasePriority = videoPlatformsPriority.map { it.uppercase(Locale.getDefault()) }
			val uppercaseVideo360Platforms = video360Platforms.map { it.uppercase(Locale.getDefault()) }

			return uppercasePriority.intersect(uppercaseVideo360Platforms)
				.isNotEmpty()
		}

		/**
		 * Performs the same 360-platform check on a body the caller has already extracted, so no
		 * message-type test is applied.
		 */
		fun matchesBodyVideoPlatforms(body: PlayByPlayBodyPbpCom?, videoPlatformsPriority: List<String>): Boolean {
			if (body==null)
				return false
			val videoRef = body.videoRefValue ?: ""

			if (videoRef.isEmpty())
				return false

			val video360Platforms = body.video360PlatformsValue ?: emptyList()

			val uppercasePriority = videoPlatformsPriority.map { it.uppercase(Locale.getDefault()) }
			val uppercaseVideo360Platforms = video360Platforms.map { it.uppercase(Locale.getDefault()) }

			return uppercasePriority.intersect(uppercaseVideo360Platforms)
				.isNotEmpty()
		}
	}
}
