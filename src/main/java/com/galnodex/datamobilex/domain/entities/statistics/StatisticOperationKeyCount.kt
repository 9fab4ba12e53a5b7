/*
 * Pairs an operation id with its count; either may be null.
 */
package com.galnodex.datamobilex.domain.entities.statistics

import com.galnodex.datamobilex.domain.entities.BaseEntity

data class StatisticOperationKeyCount(
    val operationId: String?,
    val count: Int?
) : BaseEntity()
