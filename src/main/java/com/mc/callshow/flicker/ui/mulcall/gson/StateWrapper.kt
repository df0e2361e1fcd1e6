/*
 * Lets Gson store a TimerState and read it back as the right subclass; getGson returns a new Gson
 * with the adapter registered for StateWrapper. Writing produces an object with a "type" class
 * name and the "state" fields, and reading loads the class by that name.
 */
package com.mc.callshow.flicker.ui.mulcall.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.mc.callshow.flicker.ui.mulcall.TimerState
import java.lang.reflect.Type

/**
 * Holds a [TimerState] for storage; its JSON keeps the state's class so it reads back as the same
 * subclass (the object states as their single instance).
 */
class StateWrapper(val state: TimerState)

private object StateWrapperAdapter : JsonSerializer<StateWrapper>, JsonDeserializer<StateWrapper> {

    override fun serialize(src: StateWrapper, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val json = JsonObject()
        // The fully qualified name is stored, so moving or renaming a TimerState subclass makes
        // older JSON fail in Class.forName.
        json.addProperty("type", src.state.javaClass.name)
        json.add("state", context.serialize(src.state))
        return json
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): StateWrapper {
        val obj = json.asJsonObject
        val clazz = Class.forName(obj.get("type").asString)
        // Kotlin objects expose their single instance as a static INSTANCE field, read here with
        // get(null). Other classes are rebuilt from the "state" object.
        val instance = clazz.declaredFields.firstOrNull { it.name == "INSTANCE" }?.get(null)
            ?: context.deserialize<TimerState>(obj.get("state"), clazz)
        return StateWrapper(instance as TimerState)
    }
}

fun getGson(): Gson = GsonBuilder().registerTypeAdapter(StateWrapper::class.java, StateWrapperAdapter).create()
