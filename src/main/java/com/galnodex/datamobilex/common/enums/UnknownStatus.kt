/*
 * Stands for a status with no known code. It is always flagged as a warning, reports -1 as its
 * value, and shows the given description or a generic undefined-status text.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Класс, описывающий неизвестный статус.
 */
data class UnknownStatus(val description: String?) : CommonStatus {
    override val isWarningStatus: Boolean = true

    override fun getStatusDescription(
        resourcesProvider: ResourcesProvider,
    ): String = description ?: resourcesProvider.getString(R.string.enum_good_status_undefined)

    override val `val`: Int
        get() = -1
}
