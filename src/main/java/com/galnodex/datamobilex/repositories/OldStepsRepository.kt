package com.galnodex.datamobilex.repositories

import com.galnodex.datamobilex.domain.entities.DocFormContentEntity

/**
 * ### Репозиторий формы
 */
interface OldStepsRepository {
    /**
     * Получает значения шагов строки документа в виде json
     */
    fun getStepValuesInDoc(docId: String, rowId: Int): String
    fun getHeaderFormValuesAsJson(docId: String): String

    /**
     * Returns null for an empty docOutId. allStepsByDoc selects the whole document instead of one
     * row.
     */
    fun getStepsByDocRow(docOutId: String, rowId: Int, allStepsByDoc: Boolean): List<DocFormContentEntity>?
}
