/*
 * Groups the tests of one target, built either from a map entry of target name to test cases or
 * restored from a parcel. Tests are held sorted by case id, and lookups find them by the bracketed
 * id that Test puts in front of each title.
 */
package com.renrovo.divacorelib.models.testapp

import android.os.Parcel
import android.os.Parcelable

import com.renrovo.divacorelib.models.TestCase
import com.renrovo.divacorelib.models.toTestCaseClean

class Target : Parcelable {
    lateinit var target: String
    lateinit var tests: ArrayList<Test>
        private set

    @Throws(MalformedTestCasesException::class)
    constructor(sectionMap: Map.Entry<String, List<TestCase>>) {
        if (sectionMap.key == null) return
        sectionMap.key?.let { target = it }
        tests = ArrayList()

        // Sorting by id before converting fixes the order in which tests are listed and parcelled.
        val testCases = sectionMap.value.sortedBy { it.id }
        tests = ArrayList(testCases.map { Test(it.toTestCaseClean()) })
    }

    fun add(test: Test) {
        tests.add(test)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns the last test whose title contains "[code]"; the brackets keep code "1" from
     * matching a title starting "[12]". No match gives null.
     */
    fun getTest(titleCode: String): Test? {
        var req: Test? = null
        tests.forEach {
            if (it.title!!.contains("[$titleCode]")) {
                req = it
            }
        }
        return req
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(target)
        dest.writeList(tests)
    }

    companion object CREATOR : Parcelable.Creator<Target> {
        override fun createFromParcel(parcel: Parcel): Target {
            return Target(parcel)
        }

        override fun newArray(size: Int): Array<Target?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) {
        target = parcel.readString().toString()
        tests = ArrayList()
        parcel.readList(tests, Test::class.java.classLoader)
    }


}
