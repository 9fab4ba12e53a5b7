/*
 * Declares paged template list queries, each paired with a count query that takes the same filter
 * arguments except limit and offset, with results wrapped in Either.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.enums.TemplateGroupingType
import com.galnodex.datamobilex.common.enums.TemplatesMode
import com.galnodex.datamobilex.common.obj.TemplateItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

interface TemplateItemsRepository {
    fun getListInsideFilter(mode: TemplatesMode, userId: String, limit: Int, offset: Int, filter: String): Either<Failure, List<TemplateItem>>
    fun getCountInsideFilter(mode: TemplatesMode, userId: String, filter: String): Either<Failure, Int>
    /**
     * Here userId is nullable, unlike the mode-based pair above.
     */
    fun getListByFilter(groupBy: TemplateGroupingType, userId: String?, limit: Int, offset: Int, filter: String): Either<Failure, List<TemplateItem>>
    fun getCountByFilter(groupBy: TemplateGroupingType, userId: String?, filter: String): Either<Failure, Int>
}
