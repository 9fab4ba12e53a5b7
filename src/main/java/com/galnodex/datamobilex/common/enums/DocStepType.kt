package com.galnodex.datamobilex.common.enums

/**
 * Тип шага истории документа.
 * @param id
 * - 0 То, что относится к строкам
 * - 1 Изменение реквизитов
**/
enum class DocStepType(val id: Int) {
    /**
     * Declaration order matches id, so ordinal equals id for both entries.
     */
    DOC_LOG(0),
    DOC_HEAD(1);
}
