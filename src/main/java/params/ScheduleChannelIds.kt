package params

/**
 * A list of ids sent as one query value: Retrofit writes it with toString, as "a,b,c".
 */
class ScheduleChannelIds(val channelIds: List<String>) {
    override fun toString(): String = channelIds.joinToString(",")
}
