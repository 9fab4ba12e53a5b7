/*
 * Wraps a single IsNewData value as this use case's result.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.IsNewData

data class GetDocHeadsUseCaseResult(val newData: IsNewData)
