/*
 * Holds fixed Compose colors for template categories, as a primary and a secondary color for each
 * of the common, select and insert categories.
 */
package com.galnodex.datamobilex.repositories.templates.ref

import androidx.compose.ui.graphics.Color

object TemplateContentResources {
    object Colors {
        object Category {
            val COMMON_PRIMARY = Color(0xFFFF9124)
            val COMMON_SECONDARY = Color(0xFFFFEFDE)

            val SELECT_PRIMARY = Color(0xFF4E0D5E)
            val SELECT_SECONDARY = Color(0xFFEEE5FF)

            val INSERT_PRIMARY = Color(0xFF00BEA5)
            val INSERT_SECONDARY = Color(0xFFBFEFE8)
        }
    }
}
