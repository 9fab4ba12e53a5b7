/*
 * Contract for mappers that store one entity per id in a single SharedPreferences file.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences

interface SharedPreferencesByIdMapper<T> {

    fun read(sp: SharedPreferences, id: String): T

    fun save(sp: SharedPreferences, id: String, entity: T)
}
