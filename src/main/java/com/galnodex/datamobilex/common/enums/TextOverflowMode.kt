package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Enum class TextOverflowMode.
 *
 * Enum class TextOverflowMode determines the way in which text overflows.
 */
enum class TextOverflowMode(val id: Int) {
    VISIBLE(0),
    END(1);

    fun stringValue(resourcesProvider: ResourcesProvider) = when (this) {
        VISIBLE -> resourcesProvider.getString(R.string.enum_text_overflow_visible)
        END -> resourcesProvider.getString(R.string.enum_text_overflow_end)
    }

    companion object {
        /**
         * Unknown ids fall back to END, e.g. getById(7) returns END.
         */
        fun getById(value: Int) = entries.find { it.id == value } ?: END
    }
}
