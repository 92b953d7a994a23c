package com.renrovo.divamobilelib.services

/** Commands ChromecastPlayer sends to the receiver on its message channel, under "command". */
enum class ChromeCastCommand(val value: String) {
    load("load"), play("play"), pause("pause"), seek("seek"), update("update"), audio("audio"), cc("cc"), close("close")
}

/** The receiver's "playerState" values. */
enum class ChromeCastState(val value: String) {
    buffering("buffering"), playing("playing"), paused("paused"), seeking("seeking"), ended("ended"), error("error")
}

/** The kind of stream sent with a load: on demand, live with DVR, or live without it. */
enum class ChromecastVideoMode(val value: String) {
    vod("vod"), live("live"), live24x7("live24x7")
}
