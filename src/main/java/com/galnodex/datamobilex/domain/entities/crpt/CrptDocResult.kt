package com.galnodex.datamobilex.domain.entities.crpt

import com.galnodex.datamobilex.core.manager.crpt.CrptMismatchesContainer

/**
 * Результат проверки кода маркировки по документу.
 */
sealed class CrptDocResult {

    /**
     * Успешная проверка - код маркировки полностью соответствует справочнику документу.
     */
    data class CrptOK(val dateExp: Long?, val dateProd: Long?) : CrptDocResult()

    /**
     * Код маркировки не соответствует справочнику.
     */
    class CrptMismatches(
        val mismatchesContainer: CrptMismatchesContainer,
        val dateExp: Long?,
        val dateProd: Long?
    ) : CrptDocResult()

    /**
     * Код маркировки не найден в справочнике.
     */
    class CrptMarkNotFound(val errorContainer: CrptMismatchesContainer) : CrptDocResult()

    /**
     * Проверка по ИНН не поддерживается.
     */
    class InnCheckNotSupported(val dateExp: Long?, val dateProd: Long?) :
        CrptDocResult()
}
