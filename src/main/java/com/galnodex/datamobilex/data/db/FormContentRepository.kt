/*
 * Declares storage for form content entities keyed by step id. It covers table creation, per-step
 * insert, update, upsert, read and delete, bulk clearing, importing a ListRemoteResponse with an
 * optional LoadDataListener, and row counts. Some calls return Either<Failure, …>, others raw
 * counts or ids.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.domain.entities.FormContentEntity
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener

interface FormContentRepository {

    fun createTable(): Either<Failure, UseCase.None>

    fun removeAll(): Either<Failure, Int>

    fun removeStepValue(stepId: String): Int

    fun addStepValue(formContentEntity: FormContentEntity): Long

    fun updateOrInsert(formContentEntity: FormContentEntity)

    fun saveStepValue(formContentEntity: FormContentEntity): Int

    fun getStepValues(stepId: String): MutableList<FormContentEntity>

    /**
     * Declared to throw DMException, so Java callers see a checked exception while Kotlin callers
     * must remember to catch it.
     */
    @Throws(DMException::class)
    fun clearStepValues(): Int

    fun saveFromRemote(
        response: ListRemoteResponse<FormContentEntity>,
        isNew: Boolean,
        listener: LoadDataListener? = null,
    ): Either<Failure, Int>

    fun getTotalCount(): Int

    fun getTotalCountEither(): Either<Failure, Int>
}
