package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.common.enums.DocStepType
import com.galnodex.datamobilex.domain.entities.form.FormEntity
import com.galnodex.datamobilex.domain.entities.FormEntity as StepFormEntity

/**
 * DB repository interface for manipulations with `forms` rows.
 */
interface FormsRepository {
    /**
     * Long is the new row id. Int results elsewhere are counts of affected rows.
     */
    fun insert(formEntity: FormEntity): Either<Failure, Long>
    fun update(formEntity: FormEntity): Either<Failure, Int>
    fun updateOrInsert(formEntity: FormEntity): Either<Failure, Unit>
    /**
     * The nullable type lets a lookup succeed with no row, which is separate from a Left failure.
     */
    fun getForm(id: String): Either<Failure, FormEntity?>
    fun getAll(): Either<Failure, List<FormEntity>>
    fun removeByFormId(id: String): Either<Failure, Int>
    fun removeAll(): Either<Failure, Int>
    fun clear(): Either<Failure, Int>
    fun getTotalCount(): Either<Failure, Int>

    /**
     * Формы (шаги) документа заданного типа, с порядковым номером и признаком обязательности.
     */
    fun getStepsEither(docOutId: String, type: DocStepType): Either<Failure, List<StepFormEntity>>

    /**
     * Форма (шаг) по id с порядковым номером и признаком обязательности; null, если формы нет.
     */
    fun getStep(id: String): StepFormEntity?
}
