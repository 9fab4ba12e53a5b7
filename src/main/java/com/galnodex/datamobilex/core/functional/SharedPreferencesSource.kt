package com.galnodex.datamobilex.core.functional

import android.content.SharedPreferences

/**
 * Gives the SharedPreferences file stored under a name.
 */
interface SharedPreferencesSource {

    fun getPreferenceByName(name: String): SharedPreferences

}
