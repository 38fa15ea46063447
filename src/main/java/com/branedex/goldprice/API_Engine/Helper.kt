/*
 * Static helpers that parse and format dates with SimpleDateFormat, read and write string values
 * in one private preferences file, and compute a date some days before now.
 */
package com.branedex.goldprice.API_Engine

import android.content.Context
import android.content.SharedPreferences
import com.branedex.goldprice.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class Helper {

    companion object {

        fun StringToDateTime(_dateStr: String, _format: String): Date {
            val dateFormat = SimpleDateFormat(_format, Locale.ENGLISH)
            // parse throws ParseException when the text does not match the pattern, so this
            // returns a date or throws and never yields null.
            return dateFormat.parse(_dateStr)!!
        }

        fun StringToDateTime(_dateStr: String): Date {
            val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
            return dateFormat.parse(_dateStr)!!
        }

        fun StringToTime(_dateStr: String): Date {
            val dateFormat = SimpleDateFormat("HH:mm:ss")
            // With only a time pattern, the result takes the epoch day as its date part.
            return dateFormat.parse(_dateStr)!!
        }

        fun DateToString(_date: Date, _format: String): String {
            // Uses the device's default locale, unlike the two StringToDateTime parsers, which fix
            // English.
            val dateFormat = SimpleDateFormat(_format)
            return dateFormat.format(_date)
        }

        fun GetPreference(context: Context, _key: String): String {
            val sharedPref: SharedPreferences =
                context.getSharedPreferences(context.getString(R.string.pref_name), Context.MODE_PRIVATE)
            val defaultValue = ""

            // A missing key yields the empty string, which FirebaseMsgService reads as no stored
            // count yet.
            return sharedPref.getString(_key, defaultValue).toString()
        }

        fun SetPreference(context: Context, _key: String, _val: String) {
            val sharedPref: SharedPreferences =
                context.getSharedPreferences(context.getString(R.string.pref_name), Context.MODE_PRIVATE)
            with(sharedPref.edit()) {
                putString(_key, _val)
                // apply updates the in-memory values at once and writes to disk in the background,
                // so a following GetPreference already sees the new value.
                apply()
            }
        }

        fun getDaysAgo(daysAgo: Int): Date {
            val calendar = Calendar.getInstance()
            // Calendar carries the subtraction across month and year boundaries and keeps the
            // current time of day; daysAgo 0 returns the current moment.
            calendar.add(Calendar.DAY_OF_YEAR, -daysAgo)

            return calendar.time
        }

    }

}
