/*
 * Turns a JSON object into a CNPJ by handing it to a fresh default Gson that has no custom
 * adapter, so parsing never re-enters this deserializer.
 */
package br.com.zallaza.sfvandroid.data.helpers

import br.com.zallaza.sfvandroid.data.model.CNPJ
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class CNPJDeserializer : JsonDeserializer<CNPJ> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CNPJ {
        // An element that is not a JSON object makes asJsonObject throw.
        val element: JsonObject? = json?.asJsonObject
        return Gson().fromJson(element,CNPJ::class.java)
    }
}
