/*
 * Derives new ConvivaParams and leaves the receiver unchanged. mergeTags takes every cs value from
 * its argument and merges the cs9 maps, with the argument's tags overriding the receiver's on
 * equal keys. withAssetTitle replaces only cs4, with the bracketed id followed by the title.
 */
package conviva

fun ConvivaParams.mergeTags(convivaParams: ConvivaParams) = ConvivaParams(
    cs1Param = convivaParams.cs1Param,
    cs2Param = convivaParams.cs2Param,
    cs3Param = convivaParams.cs3Param,
    cs4Param = convivaParams.cs4Param,
    cs5Param = convivaParams.cs5Param,
    cs6Param = convivaParams.cs6Param,
    cs7Param = convivaParams.cs7Param,
    cs9Params = this.cs9Params.toMutableMap().apply { putAll(convivaParams.cs9Params) },
    cs10Params = convivaParams.cs10Params
)

fun ConvivaParams.withAssetTitle(videoId: String, title: String): ConvivaParams {
    return ConvivaParams(
        cs1Param = cs1Param,
        cs2Param = cs2Param,
        cs3Param = cs3Param,
        cs4Param = "[$videoId] $title",
        cs5Param = cs5Param,
        cs6Param = cs6Param,
        cs7Param = cs7Param,
        cs9Params = cs9Params,
        cs10Params = cs10Params
    )
}
