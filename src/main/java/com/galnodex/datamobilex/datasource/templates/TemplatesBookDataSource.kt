/*
 * Serves template entities page by page for one user: each load fetches a slice at the given
 * offset and limit and pairs it with a total count read once per instance.
 */
package com.galnodex.datamobilex.datasource.templates

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.datasource.BasePagingSource
import com.galnodex.datamobilex.datasource.PagingResult
import com.galnodex.datamobilex.domain.entities.TemplateEntity

class TemplatesBookDataSource(
    private val templatesRepository: TemplatesRepository,
    private val userId: String?,
) : BasePagingSource<TemplateEntity>() {
    /**
     * Read only after a page load succeeds, then cached, so the total stays fixed even if the
     * table changes later.
     */
    private val totalSize by lazy {
        templatesRepository.getTotalCount()
    }

    override suspend fun loadPage(
        offset: Int,
        limit: Int,
    ): Either<Failure, PagingResult<TemplateEntity>> {
        return when (val templates = templatesRepository.getTemplates(limit, offset, userId.orEmpty())) {
            is Either.Left -> Either.Left(templates.a)
            is Either.Right -> Either.Right(PagingResult(templates.b, totalSize))
        }
    }
}
