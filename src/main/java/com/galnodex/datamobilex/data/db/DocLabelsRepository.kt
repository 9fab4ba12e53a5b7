package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.DocLabelEntity

/**
 * The older methods throw DMException and return plain values. The Either methods report failures
 * as Left instead.
 */
interface DocLabelsRepository {
    /**
     * insertEither is the Either-returning counterpart of this method.
     */
    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun insert(docLabelEntity: DocLabelEntity): Long

    /**
     * Unlike removeAllEither, this variant throws DMException instead of returning a Failure.
     */
    @Throws(DMException::class)
    fun removeAll(): Int

    /**
     * getListByDocIdEither is the Either-returning counterpart of this method.
     */
    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun getListByDocId(id: String): List<DocLabelEntity>

    /**
     * Takes a list of document ids and returns the number of rows removed.
     */
    fun removeByDocId(docOutIdList: List<String>): Either<Failure, Int>
    fun insertEither(docLabelEntity: DocLabelEntity): Either<Failure, Long>

    /**
     * Получить список записей маркировки по заданному ID документа
     */
    fun getListByDocIdEither(
        id: String
    ): Either<Failure, List<DocLabelEntity>>

    /**
     * Удалить все данные за исключением не корректных (ID шаблона не существует в таблице шаблонов)
     *
     * @return Количество удаленных записей
     */
    fun removeAllByNotEmptyTemplate(): Either<Failure, Int>

    /**
     * Either-returning form of removeAll.
     */
    fun removeAllEither(): Either<Failure, Int>
}
