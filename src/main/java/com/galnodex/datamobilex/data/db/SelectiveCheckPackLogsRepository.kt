package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.SelectiveCheckPackDetails

/**
 * Failures are returned as Either.Left. insertList is also declared to throw DMException, so its
 * callers must handle both an exception and a Left result. The string filters for pack, cell and
 * tare and the docOutId list narrow the selected packs. isUseEgais switches the EGAIS mode.
 */
interface SelectiveCheckPackLogsRepository {

    /**
     * Получение списка выбранных комплектов (коробок).
     * @param pack - индетификатор комплекта (короба) для фильтрации,
     * @param docOutIdList - список индетификаторов строк заданий (товаров), для фильтрации.
     * @param cell - ячейка с полученным товаром.
     * @param tare - индетификатор тары для фильтрации.
     * @param isUseEgais - включен ли режим ЕГАИС.
     */
    fun getList(
        pack: String,
        docOutIdList: List<String>,
        cell: String?,
        tare: String?,
        isUseEgais: Boolean,
    ): Either<Failure, List<SelectiveCheckPackDetails>>

    /**
     * Получение списка выбранных комплектов (коробок) по задаче.
     * @param pack - индетификатор комплекта (короба) для фильтрации,
     * @param docOutIdList - список индетификаторов строк заданий (товаров), для фильтрации.
     * @param operationType - вид операции.
     * @param cell - ячейка с полученным товаром.
     * @param tare - индетификатор тары для фильтрации.
     * @param isUseEgais - включен ли режим ЕГАИС.
     */
    fun getLogsWithTask(
        pack: String,
        docOutIdList: List<String>,
        operationType: OperationType?,
        cell: String?,
        tare: String?,
        isUseEgais: Boolean,
    ): Either<Failure, List<SelectiveCheckPackDetails>>

    /**
     * Добавление списка выбранных комплектов (коробок) на устройство.
     * @param logs - список выбранных комплектов (коробок).
     */
    @Throws(DMException::class)
    fun insertList(logs: List<SelectiveCheckPackDetails>): Either<Failure, Boolean>

    /**
     * Добавление выбранных комплектов (коробок) на устройство.
     * @param log - выбранный комплект (короб).
     */
    fun insertLog(log: SelectiveCheckPackDetails): Either<Failure, Long>

    /**
     * Удаление выбранных комплектов (коробок) на устройстве.
     * @param docOutId - индетификатор строки заданий (товара).
     */
    fun deleteRowsByDocOutId(docOutId: String): Either<Failure, Int>
}
