/*
 * Screen orientation setting with a numeric id and a localized title. It also maps each entry to
 * the Android ActivityInfo constant used for an activity's requested orientation.
 */
package com.galnodex.datamobilex.common.enums

import android.content.pm.ActivityInfo
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Ориентация экрана приложения.
 */
enum class AppOrientation(val id: Int) {

    PORTRAIT(0), // Вертикальная.
    LANDSCAPE(1), // Горизонтальная.
    REVERSE_PORTRAIT(2), // Перевёрнутая вертикальная.
    REVERSE_LANDSCAPE(3); // Перевёрнутая горизонтальная.

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return resourcesProvider.getString(
            when (this) {
                LANDSCAPE -> R.string.enum_orientation_horizontal
                PORTRAIT -> R.string.enum_orientation_vertical
                REVERSE_LANDSCAPE -> R.string.enum_orientation_horizontal_180
                REVERSE_PORTRAIT -> R.string.enum_orientation_vertical_180
            }
        )
    }

    /**
     * Each entry maps to the fixed ActivityInfo constant of the same name, so no sensor-driven
     * rotation is produced.
     */
    fun toActivityOrientation(): Int {
        return when (this) {
            PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            REVERSE_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            REVERSE_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        }
    }

    companion object {
        /**
         * Uses entries rather than values(), unlike the sibling enums, and returns null for an
         * unknown id.
         */
        fun getById(id: Int): AppOrientation? = AppOrientation.entries.firstOrNull { it.id == id }
    }
}
