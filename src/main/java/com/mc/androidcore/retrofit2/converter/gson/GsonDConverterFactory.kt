/*
 * A Retrofit converter factory built on one Gson instance. Requests are written to JSON with the
 * adapter for the declared type. Responses are first parsed into a JSON tree, so the code field
 * can be checked before that same tree is bound to the declared type.
 */
package com.mc.androidcore.retrofit2.converter.gson

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Gson converters for answers shaped {code, msg, data}. Only code 1 is decoded into the declared
 * type; any other code throws ResultException(code, msg) before data is read, so a failed answer
 * whose data does not fit the type still reaches the caller as the server's message.
 */
class GsonDConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        fun create(): GsonDConverterFactory = GsonDConverterFactory(Gson())
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // Returns a converter for every type, so Retrofit never consults factories added after
        // this one for response bodies.
        return ResponseConverter(gson, gson.getAdapter(TypeToken.get(type)))
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<Any, RequestBody> { value ->
            @Suppress("UNCHECKED_CAST")
            (adapter as TypeAdapter<Any>).toJson(value)
                .toRequestBody("application/json; charset=UTF-8".toMediaType())
        }
    }

    private class ResponseConverter<T>(
        private val gson: Gson,
        private val adapter: TypeAdapter<T>
    ) : Converter<ResponseBody, T> {
        override fun convert(value: ResponseBody): T {
            // use closes the body whether decoding succeeds or throws.
            value.use { body ->
                val tree = gson.fromJson(body.charStream(), JsonElement::class.java) ?: JsonNull.INSTANCE
                // An empty body parses to null and becomes JsonNull. Arrays, primitives, and
                // objects without code skip the check and go straight to the adapter.
                if (tree.isJsonObject) {
                    val obj = tree.asJsonObject
                    val code = obj.get("code")
                    // asInt throws when code is not numeric, e.g. "ok". A string "2" converts to 2
                    // and throws ResultException, while "1" passes. A missing or null msg gives an
                    // empty errMsg.
                    if (code != null && !code.isJsonNull && code.asInt != 1) {
                        val msg = obj.get("msg")
                        throw ResultException(
                            code.asInt,
                            if (msg == null || msg.isJsonNull) "" else msg.asString
                        )
                    }
                }
                // Binds from the tree already parsed, so the body stream is read only once.
                return adapter.fromJsonTree(tree)
            }
        }
    }
}
