/*
 * Flattens a cleaned test case into display and launch fields for the test app. The init block
 * copies everything once, turning list fields into comma-joined strings, and wraps any
 * JSONException as MalformedTestCasesException. The two flags then search those joined strings for
 * Android.
 */
package com.renrovo.divacorelib.models.testapp

import com.renrovo.divacorelib.models.DivaLaunchParamsClean
import com.renrovo.divacorelib.models.TestCaseClean

import java.io.Serializable
import java.util.Locale

import org.json.JSONException

class Test @Throws(MalformedTestCasesException::class) constructor(testCase: TestCaseClean) : Serializable {
    var divaParameter: DivaParameter? = null
        get() {
            return field
        }

    var title: String? = null
        get() {
            return field
        }

    var platforms: String? = null
        get() {
            return field
        }

    var expectedResult: String? = null
        get() {
            return field
        }

    var action: String? = null
        get() {
            return field
        }

    var severity: String? = null
        get() {
            return field
        }

    var videoIds: List<String>? = null
        get() {
            return field
        }

    var divaLaunchParameter: DivaLaunchParamsClean? = null
    var testId: String? = null

    var settingId: String? = null

    private var automatedTest: String? = null

    var videoPolling: Long = 0

    init {
        try {
            // The bracketed id prefix, e.g. id "12" and title "Seek" giving "[12] Seek", is what
            // lets Target.getTest find a test by id.
            title = "[" + testCase.id + "] " + testCase.title
            // joinToString uses ", " as its separator, so platforms ["iOS", "Android"] become
            // "iOS, Android".
            platforms = testCase.platforms.joinToString()
            expectedResult = testCase.expectedResult
            action = testCase.action
            severity = testCase.severity?.value ?: ""

            videoIds = testCase.divaLaunchParams.videoId
            divaLaunchParameter = testCase.divaLaunchParams
            testId = testCase.id
            settingId = testCase.divaLaunchParams.settingId

            automatedTest = testCase.automated.joinToString()
            videoPolling = testCase.videoPolling
        } catch(e: JSONException) {
            throw MalformedTestCasesException(e)
        }
    }


    /**
     * True when the joined automated list contains "android" in any case, e.g. "iOS, Android"
     * lowercases to a match; null or empty gives false.
     */
    val isAutomatedTest: Boolean
        get() {
            var isMatched = false
            automatedTest?.let {
                if (it.isNotEmpty()) {
                    isMatched = it.lowercase(Locale.getDefault())
                        .contains("android")
                }
            }
            return isMatched
        }


    /**
     * The same substring check over the joined platforms string, so a name that merely contains
     * "android" also counts.
     */
    val isPlatformTest: Boolean
        get() {
            var isMatched = false
            platforms?.let {
                if (it.isNotEmpty()) {
                    isMatched = it.lowercase(Locale.getDefault())
                        .contains("android")
                }
            }
            return isMatched
        }
}
