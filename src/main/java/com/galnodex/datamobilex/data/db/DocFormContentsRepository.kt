/*
 * Declares storage for per-document step values (DocFormContentEntity). It covers creating and
 * emptying the table, inserting, updating, upserting, deleting by document, row or article, and
 * reading by document, header subset, row or article. Several calls exist twice: a deprecated form
 * that returns a raw value, and a form that returns Either<Failure, …>, which callers should use
 * instead.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.DocFormContentEntity

interface DocFormContentsRepository {

    fun createTable(): Either<Failure, UseCase.None>

    fun removeAll(): Either<Failure, Int>

    fun addDocStepValue(docFormContentEntity: DocFormContentEntity): Long

    fun saveDocStepValue(docFormContentEntity: DocFormContentEntity): Int

    /**
     * Upsert: tries an update first and inserts only when no row matched, so a result of 0 means
     * an existing row was changed.
     */
    @Deprecated(message = "Deprecated use Either")
    fun saveOrAddDocStepValue(docFormContentEntity: DocFormContentEntity): Long

    fun saveOrAddDocStepValueEither(docFormContentEntity: DocFormContentEntity): Either<Failure, Long>

    @Deprecated(message = "Deprecated due to refactoring")
    fun removeDocStepValuesInDoc(docId: String): Int

    fun removeDocStepValuesInDocEither(docId: String): Either<Failure, Int>

    fun removeDocStepValueByRowId(docId: String, rowId: Int): Int

    fun removeDocStepValuesByArtIdInDoc(docId: String, artId: String): Int

    @Deprecated(message = "Deprecated use Either")
    fun getDocStepValue(docId: String, stepId: String): DocFormContentEntity?

    fun getDocStepValueEither(docId: String, stepId: String): Either<Failure, DocFormContentEntity?>

    fun getDocStepValuesByDocId(docId: String): List<DocFormContentEntity>

    /**
     * Reads the same document's values as getDocStepValuesByDocId, narrowed to the header subset.
     */
    fun getHeaderDocStepValuesByDocId(docId: String): List<DocFormContentEntity>

    @Deprecated(message = "Deprecated use Either")
    fun getDocStepValuesByRowId(rowId: Int): List<DocFormContentEntity>

    fun getDocStepValuesByRowIdEither(rowId: Int): Either<Failure, List<DocFormContentEntity>>

    @Deprecated(message = "Deprecated use Either")
    fun getDocStepValuesByDocIdAndArtId(docId: String, artId: String): List<DocFormContentEntity>

    fun getDocStepValuesByDocIdAndArtIdEither(docId: String, artId: String): Either<Failure, List<DocFormContentEntity>>

    /**
     * Takes many document ids at once and deletes the step values of all of them in one call,
     * returning the deleted count inside an Either.
     */
    fun removeByDocId(docOutIdList: List<String>): Either<Failure, Int>
}
