/*
 * Carries the DocDetails list processed by UpdateArtsRestIfExistsUseCase.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.obj.DocDetails

data class UpdateArtsRestIfExistsParams(
    val docDetails: List<DocDetails>
)
