package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * value is the code and priority is a separate order. For example, USUAL has value 0 but priority
 * 4, placing it between VIEWED and POSTPONED.
 */
enum class DocStatus(val value: Int, val priority: Int) {
    /** Для скачанных документов (Онлайн-экспорт), без дополнительных изменений после загрузки. **/
    NEW(1, 1),
    /** Для скачанных документов (Онлайн-экспорт), а также используется для документов в сколлективной работе
     * при скачивании с раздаточной базы. **/
    UPDATED(2, 2),
    /** Для скачанных документов (Онлайн-экспорт), а также используется для документов в сколлективной работе
     * при изменении позиций документа на одном из устройств. **/
    VIEWED(3, 3),
    /** Для документов, без статуса **/
    USUAL(0, 4),
    /** Для отложененных (приостановленных) документов **/
    POSTPONED(495, 5);

    fun getName(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            // USUAL shows no caption.
            USUAL -> ""
            NEW -> resourcesProvider.getString(R.string.subtitle_doc_status_new)
            UPDATED -> resourcesProvider.getString(R.string.subtitle_doc_status_updated)
            VIEWED -> resourcesProvider.getString(R.string.subtitle_doc_status_viewed)
            POSTPONED -> resourcesProvider.getString(R.string.subtitle_doc_status_postponed)
        }
    }

    companion object {
        /**
         * Returns null for codes not listed here. Unlike FormType, there is no fallback.
         */
        fun getByValue(value: Int): DocStatus? {
            return values().find { it.value == value }
        }
    }
}
