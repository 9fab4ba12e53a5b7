/*
 * Declares storage operations for template filter items. Each older method that signals errors
 * with DMException is paired with an Either-returning counterpart that carries a Failure instead.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

interface TemplateFiltersRepository {
    @Deprecated("Move code to insertEither and remove this")
    @Throws(DMException::class)
    fun insert(templateFilter: TemplateFilterItem): Long

    fun insertEither(templateFilter: TemplateFilterItem): Either<Failure, Long>

    @Deprecated("Move code to removeEither and remove this")
    @Throws(DMException::class)
    fun remove(templateFilterId: Long): Int

    fun removeEither(templateFilterId: Long): Either<Failure, Int>

    fun removeAll(): Either<Failure, Int>

    fun removeByAllTemplates(): Either<Failure, Int>

    @Deprecated("Move code to updateEither and remove this")
    @Throws(DMException::class)
    fun update(templateFilter: TemplateFilterItem): Int

    fun updateEither(templateFilter: TemplateFilterItem): Either<Failure, Int>

    /**
     * The older lookup returns at most one nullable item, while its Either counterpart returns a
     * list for the same template id.
     */
    @Deprecated("Move code to getByTemplateIdEither and remove this")
    @Throws(DMException::class)
    fun getTemplateFilterByTemplateId(templateId: String): TemplateFilterItem?

    fun getTemplateFilterByTemplateIdEither(templateId: String): Either<Failure, List<TemplateFilterItem>>

    /**
     * Looks up a filter by its numeric id and returns the matches as a list inside the Either.
     */
    fun getTemplateFilterById(templateFilterId: Long): Either<Failure, List<TemplateFilterItem>>
}
