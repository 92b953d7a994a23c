/*
 * Parses JSON into a given class through one shared Gson that has UppercaseEnumTypeAdapterFactory
 * registered, so enum fields are read through that factory.
 */
package json

import com.renrovo.axis.network.UppercaseEnumTypeAdapterFactory
import com.google.gson.Gson
import com.google.gson.GsonBuilder

object JsonMapper {
    private val gsonUpperCase: Gson = GsonBuilder()
        .registerTypeAdapterFactory(UppercaseEnumTypeAdapterFactory())
        .create()

    private val gson: Gson = GsonBuilder().create()

    fun <T> fromJson(json: String, clazz: Class<T>) = gsonUpperCase.fromJson(json, clazz)
}
