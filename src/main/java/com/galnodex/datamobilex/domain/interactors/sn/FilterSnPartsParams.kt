/*
 * Holds task serials and the serial parts entered so far, used by FilterTaskSNsUseCase.
 */
package com.galnodex.datamobilex.domain.interactors.sn

import com.galnodex.datamobilex.common.obj.DMSn

data class FilterSnPartsParams(
    val originTaskSNs: List<DMSn>,
    val enteredSNParts: List<String>
)
