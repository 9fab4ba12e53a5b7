package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.CellEntity

/**
 * Counting and clearing come in pairs: the Either variant reports failures as a Left, while the
 * variant marked with DMException throws instead.
 */
interface CellsRepository {

    /**
     * Either counterpart of getTotalCount.
     */
    fun getTotalCountEither(): Either<Failure, Int>

    @Throws(DMException::class)
    fun getTotalCount(): Int

    /**
     * Either counterpart of removeAll.
     */
    fun removeAllEither(): Either<Failure, Int>

    @Throws(DMException::class)
    fun removeAll(): Int

    /**
     * On success only UseCase.None is returned, so just the failure side carries information.
     */
    fun insert(cell: CellEntity): Either<Failure, UseCase.None>

    fun insertOrUpdate(cell: CellEntity): Either<Failure, UseCase.None>

    /**
     * Declared both to throw DMException and to return an Either, so callers must handle both
     * paths.
     */
    @Throws(DMException::class)
    fun insertList(list: List<CellEntity>): Either<Failure, Boolean>

    /**
     * A barcode can match several cells, so a list is returned rather than a single cell.
     */
    fun getCellsByBarcode(barcode: String): Either<Failure, List<Cell>>

    /**
     * Used with getTotalCountByFilter to page through the results of one filter. Both limit and
     * offset default to 0.
     */
    fun getCellsByFilter(
        filter: String,
        limit: Int = 0,
        offset: Int = 0
    ): Either<Failure, List<Cell>>

    /**
     * Counts by the same filter string as getCellsByFilter and takes no limit or offset.
     */
    fun getTotalCountByFilter(filter: String): Either<Failure, Int>

    /**
     * Получение ячейки с лимитами по заданию и устройству, получает ячейку по штрихкоду
     *
     * @param cell [Cell] ячейка сканированная пользователем
     * @param doc [Doc] текущий документ
     * @param taskSettings [DocTaskSettings] настройки задания
     * @return [Either] в случае успеха возвращает [Right] с [Cell],
     * в случае ошибки возвращает [Left] с [Failure]
     */
    fun cellWithLimitsForTaskAndLimit(
        cell: Cell,
        doc: Doc,
        taskSettings: DocTaskSettings,
        operationType: OperationType,
        artId: String = "",
        sn: String = ""
    ): Either<Failure, Cell>

    /**
     * Получение ячейки с лимитами только по заданию
     *
     * @param cell [Cell] ячейка сканированная пользователем
     * @param doc [Doc] текущий документ
     * @param taskSettings [DocTaskSettings] настройки задания
     * @param operationType [OperationType] тип операции
     * @return [Either] в случае успеха возвращает [Right] с [Cell],
     * в случае ошибки возвращает [Left] с [Failure]
     */
    fun cellWithLimitsForTaskOnly(
        cell: Cell,
        doc: Doc,
        taskSettings: DocTaskSettings,
        operationType: OperationType,
        artId: String = "",
        sn: String = ""
    ): Either<Failure, Cell>

    /**
     * Получение ячейки с лимитами по заданию и устройству вместе с количеством
     *
     * @param cell [Cell] ячейка сканированная пользователем
     * @param doc [Doc] текущий документ
     * @param taskSettings [DocTaskSettings] настройки задания
     * @param operationType [OperationType] тип операции
     * @return [Either] в случае успеха возвращает [Right] с [Cell],
     * в случае ошибки возвращает [Left] с [Failure]
     */
    fun cellWithQty(
        cell: Cell,
        doc: Doc,
        taskSettings: DocTaskSettings,
        operationType: OperationType,
        artId: String = "",
        sn: String = ""
    ): Either<Failure, Cell>

    /**
     * Получение ячейки с лимитами по заданию и устройству вместе с количеством плюс проверка на тару
     *
     * @param tare [Cell] тара
     * @param cell [Cell] ячейка сканированная пользователем
     * @param doc [Doc] текущий документ
     * @param taskSettings [DocTaskSettings] настройки задания
     * @param operationType [OperationType] тип операции
     * @return [Either] в случае успеха возвращает [Right] с [Cell],
     * в случае ошибки возвращает [Left] с [Failure]
     */
    fun tareWithQty(
        tare: Cell,
        cell: Cell,
        doc: Doc,
        taskSettings: DocTaskSettings,
        operationType: OperationType,
        artId: String,
        sn: String
    ): Either<Failure, Cell>

    /**
     * Получение ячейки с лимитами по заданию и устройству, получает ячейку по штрихкоду и тару
     *
     * @param tare [Cell] тара
     * @param cell [Cell] ячейка сканированная пользователем
     * @param doc [Doc] текущий документ
     * @param taskSettings [DocTaskSettings] настройки задания
     * @return [Either] в случае успеха возвращает [Right] с [Cell],
     * в случае ошибки возвращает [Left] с [Failure]
     */
    fun tareWithLimitsForTaskOnly(
        tare: Cell,
        cell: Cell,
        doc: Doc,
        taskSettings: DocTaskSettings,
        operationType: OperationType,
        artId: String,
        sn: String
    ): Either<Failure, Cell>

    /**
     * Получение ячейки с лимитами по заданию и устройству, находит ячейку по штрихкоду и тару
     *
     * @param tare [Cell] тара
     * @param cell [Cell] ячейка сканированная пользователем
     * @param doc [Doc] текущий документ
     * @param taskSettings [DocTaskSettings] настройки задания
     * @param operationType [OperationType] тип операции
     * @return [Either] в случае успеха возвращает [Right] с [Cell],
     * в случае ошибки возвращает [Left] с [Failure]
     */
    fun tareWithLimitsForTaskAndLimit(
        tare: Cell,
        cell: Cell,
        doc: Doc,
        taskSettings: DocTaskSettings,
        operationType: OperationType,
        artId: String,
        sn: String
    ): Either<Failure, Cell>

    /**
     * Keyed by the cell barcode string rather than by an entity.
     */
    fun removeCell(cellBarcode: String): Either<Failure, Int>
}
