/*
 * Gives Gson an adapter only for classes that declare at least one field marked SerializeNull, and
 * leaves every other class to Gson's remaining adapters. Writing runs the next adapter Gson would
 * have chosen into a JSON tree, drops null properties of unmarked fields, then writes the tree
 * with null output on. Reading goes straight to that same next adapter.
 */
package com.solrodor.model.rest

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.lang.reflect.Field

/**
 * Writes fields annotated with [SerializeNull] even when they are null,
 * while null values of all other fields are left out of the JSON.
 */
class SerializableAsNullConverter : TypeAdapterFactory {

    /**
     * Key for a field: the SerializedName value if present, otherwise the declared field name.
     */
    private fun Field.serializedName(): String {
        val annotations = this.declaredAnnotations
        return annotations.filterIsInstance<SerializedName>().firstOrNull()?.value ?: this.name
    }

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val fields: Array<Field> = type.rawType.declaredFields
        val serializedNamesField: List<Field> = fields
                .filter { field ->
                    val annotations = field.declaredAnnotations
                    annotations.filterIsInstance<SerializeNull>().isNotEmpty()
                }
        val serializedNamesNull = serializedNamesField.map { it.serializedName() }
        val serializedNames = fields.map { it.serializedName() }
        // Only fields declared directly on the raw type are looked at, not inherited ones.
        val serializedNamesNonNull = serializedNames - serializedNamesNull

        // Returning null tells Gson that this factory does not handle the type.
        if (serializedNamesNull.isEmpty()) return null
        return object : TypeAdapter<T>() {
            val delegateAdapter : TypeAdapter<T> = gson.getDelegateAdapter(this@SerializableAsNullConverter, type)
            val elementAdapter : TypeAdapter<JsonElement> = gson.getAdapter(JsonElement::class.java)

            override fun write(out: JsonWriter, value: T) {
                val jsonTree = delegateAdapter.toJsonTree(value).asJsonObject
                // Example: with field a marked and field b unmarked, both null, the tree
                // {"a":null,"b":null} loses b and is written as {"a":null}.
                serializedNamesNonNull
                        .filter { jsonTree[it] is JsonNull }
                        .forEach { jsonTree.remove(it) }
                val oldSerializeNulls = out.serializeNulls
                // Forced on so the JsonNull values kept for marked fields reach the output, then
                // restored so the caller's writer setting is unchanged.
                out.serializeNulls = true
                elementAdapter.write(out, jsonTree)
                out.serializeNulls = oldSerializeNulls
            }

            override fun read(`in`: JsonReader): T?
                = delegateAdapter.read(`in`)
        }.nullSafe()
    }
}
