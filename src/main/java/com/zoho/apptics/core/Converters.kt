/*
 * Room type converters that store a list of strings as one comma-joined column and split it back
 * when read.
 */
package com.zoho.apptics.core

import androidx.room.TypeConverter

class Converters {
    @TypeConverter
    fun fromStringToList(commaString : String) : ArrayList<String> {
        val stringsArray = ArrayList<String>()
        // An empty column gives an empty list, not one empty element. Items that contain commas
        // come back split.
        if(commaString.isNotEmpty()) commaString.split(",").forEach {
            stringsArray.add(it)
        }
        return stringsArray
    }

    @TypeConverter
    fun fromListToString(list : ArrayList<String>) : String {
        var resultString = ""
        list.forEachIndexed { index,string ->
            resultString += string.let { if(list.size-1 != index) "$it," else  it}
        }
        return resultString
    }
}
