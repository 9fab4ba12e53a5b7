package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Тип активации режима нет связи.
 * @property id Идентификатор.
 *
 * @constructor Создает перечисление типа активации режима нет связи.
 */
enum class OfflineModeActivationType(val id: Int) {
    /**
     * Ids run from 0 to 2. The semicolon after the last constant is required because members
     * follow the constants.
     */
    NOT_ALLOW(0),
    DIALOG(1),
    AUTO(2),
    ;

    /**
     * The when has no else branch, so a new constant must get its own string before this compiles.
     */
    fun stringValue(resourcesProvider: ResourcesProvider): String = when (this) {
        NOT_ALLOW -> resourcesProvider.getString(R.string.enum_settings_offline_mode_activation_not_allow)
        DIALOG -> resourcesProvider.getString(R.string.enum_settings_offline_mode_activation_dialog)
        AUTO -> resourcesProvider.getString(R.string.enum_settings_offline_mode_activation_auto)
    }
}
