package com.lorsalor.patient.localdatabase

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

/**
 * Dates are stored as epoch milliseconds, so ClinicDAO can compare them with its Long timestamps.
 * Booleans are stored as the text "true"/"false", both in rows and in query arguments, because
 * ClinicDAO compares is_deleted and is_created with ('false'). String lists are stored as JSON.
 */
class Converters {

    @TypeConverter
    fun fromDate(date: Date?): Long? = date?.time

    @TypeConverter
    fun toDate(time: Long?): Date? = time?.let { Date(it) }

    @TypeConverter
    fun fromBoolean(value: Boolean?): String? = value?.toString()

    @TypeConverter
    fun toBoolean(text: String?): Boolean? = text?.toBoolean()

    // Kotlin Boolean query arguments reach Room as primitive boolean.
    @TypeConverter
    fun fromPrimitiveBoolean(value: Boolean): String = value.toString()

    @TypeConverter
    fun toPrimitiveBoolean(text: String?): Boolean = text.toBoolean()

    @TypeConverter
    fun fromList(list: ArrayList<String>?): String? = list?.let { Gson().toJson(it) }

    @TypeConverter
    fun toList(text: String?): ArrayList<String>? =
        text?.let { Gson().fromJson(it, object : TypeToken<ArrayList<String>>() {}.type) }
}
