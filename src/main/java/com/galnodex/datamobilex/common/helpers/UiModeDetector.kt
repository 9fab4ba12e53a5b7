/*
 * Declares a contract that maps the app's orientation to a phone or tablet layout mode.
 */
package com.galnodex.datamobilex.common.helpers

import com.galnodex.datamobilex.common.enums.AppOrientation
import com.galnodex.datamobilex.theme.UiMode

interface UiModeDetector {
    /**
     * Определение текущей конфигурации приложения
     */
    fun detect(orientation: AppOrientation): UiMode
}
