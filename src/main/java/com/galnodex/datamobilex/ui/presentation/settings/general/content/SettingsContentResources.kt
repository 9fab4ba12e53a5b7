package com.galnodex.datamobilex.ui.presentation.settings.general.content

import androidx.compose.ui.graphics.Color
import com.galnodex.datamobilex.R

/**
 *
 * Object containing resources for the Settings Content Screen.
 *
 * Includes colors and strings.
 *
 */
object SettingsContentResources {

    /**
     * Object containing color resources for settings content categories.
     */
    object Colors {

        /**
         * Object containing color pairs (Primary and Secondary) for different setting categories.
         */
        object Category {
            /**
             * Values are packed ARGB, so the top byte is alpha: 0xFF draws opaque.
             */
            val COMMON_PRIMARY = Color(0xFF6E1285)
            val COMMON_SECONDARY = Color(0xFFEEE5FF)

            val DASHBOARD_PRIMARY = Color(0xFFFF9124)
            val DASHBOARD_SECONDARY = Color(0xFFFFEFDE)

            val EXCHANGE_PRIMARY = Color(0xFFFFD714)
            /**
             * Alpha 0x33 is 51/255, about 20%, so this secondary depends on what lies beneath it,
             * unlike the opaque secondaries.
             */
            val EXCHANGE_SECONDARY = Color(0x33FFD714)

            val APP_PROFILES_PRIMARY = Color(0xFF7C8DB5)
            val APP_PROFILES_SECONDARY = Color(0xFFF5F5F5)

            val NOTIFICATION_PRIMARY = Color(0xFF67C44E)
            val NOTIFICATION_SECONDARY = Color(0x3367C44E)

            val DATA_PRIMARY = Color(0xFF00BEA5)
            val DATA_SECONDARY = Color(0xFFBFEFE8)

            val DEVICE_PRIMARY = Color(0xFFB8009F)
            val DEVICE_SECONDARY = Color(0x33B8009F)

            val INTEGRATIONS_PRIMARY = Color(0xFFB1AB34)
            val INTEGRATIONS_SECONDARY = Color(0x33B1AB34)

            val SERVICE_PRIMARY = Color(0xFFE80A25)
            val SERVICE_SECONDARY = Color(0xFFFACED3)

            /**
             * Same primary as APP_PROFILES_PRIMARY; only the secondary tells these two categories
             * apart.
             */
            val LANGUAGE_PRIMARY = Color(0xFF7C8DB5)
            val LANGUAGE_SECONDARY = Color(0xFFD2E3FC)
        }
    }

    /**
     * Object containing string resources for the Settings Content Screen.
     */
    object Strings {
        /**
         * Resource ID for the name of the screen.
         */
        @JvmField
        val SCREEN_NAME = R.string.title_settings
    }
}
