/*
 * Contract for mappers that read and write one whole entity in a SharedPreferences file.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences

interface SharedPreferencesMapper<T> {

    fun read(sp: SharedPreferences): T

    fun save(sp: SharedPreferences, entity: T)
}
