/*
 * Declares the data access contract for form content entries: a total count, listing by form id,
 * insert, update, insert-or-update, and removal by parent form id or of all rows. Every method
 * returns its result wrapped in Either with Failure on the left.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity

interface FormContentsRepository {
    fun getTotalCount(): Either<Failure, Int>
    fun getAllByFormId(formId: String): Either<Failure, List<FormContentEntity>>
    fun insert(formContentEntity: FormContentEntity): Either<Failure, Long>
    fun updateOrInsert(formContentEntity: FormContentEntity): Either<Failure, Unit>
    fun update(formContentEntity: FormContentEntity): Either<Failure, Int>
    fun removeAllByFormParentId(formParentId: String): Either<Failure, Int>
    fun removeAll(): Either<Failure, Int>
}
