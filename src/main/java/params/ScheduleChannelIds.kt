package params

/**
 * A list of ids sent as one query value: Retrofit writes it with toString, as "a,b,c".
 */
class ScheduleChannelIds(channelIds: List<String>?) {
    val params: List<String> = channelIds.orEmpty()

    override fun toString(): String = params.joinToString(",")
}
