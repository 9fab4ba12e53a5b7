/*
 * Declares the storage contract for document view settings, where each read, write and bulk delete
 * has a throwing form, an Either form that reports errors as a Failure, or both.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity

interface DocViewsRepository {

    @Throws(DMException::class)
    @Deprecated("Deprecated due to refactoring")
    fun addDocView(docViewEntity: DocViewEntity): Long

    /**
     * The vararg lets one call add several views and yields a list of Long values instead of the
     * single id addDocView returns.
     */
    fun addDocViewEither(vararg docViewEntity: DocViewEntity): Either<Failure, List<Long>>

    @Throws(DMException::class)
    @Deprecated("Deprecated due to refactoring")
    fun getDocViews(docOutId: String?, templateId: String?): List<DocViewEntity>

    fun getDocViewsEither(docOutId: String?, templateId: String?): Either<Failure, List<DocViewEntity>>

    @Throws(DMException::class)
    fun updateDocView(docViewEntity: DocViewEntity): Int

    fun updateDocViewEither(docViewEntity: DocViewEntity): Either<Failure, Int>

    @Throws(DMException::class)
    fun removeAll(): Int

    fun removeAllEither(): Either<Failure, Int>

    fun removeByDocId(docOutIdList: List<String>): Either<Failure, Int>
}
