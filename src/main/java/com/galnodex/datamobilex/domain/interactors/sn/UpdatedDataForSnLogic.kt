/*
 * Bundles SN parts, the current task's SNs, an optional hint, the last and current SN, and a
 * scanner-input flag.
 */
package com.galnodex.datamobilex.domain.interactors.sn

import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.domain.entities.SnPart

data class UpdatedDataForSnLogic(
    val snParts: List<SnPart>,
    val currentTaskSNs: List<DMSn>,
    val hint: String?,
    val lastSn: String,
    val sn: String?,
    val isFromScanner: Boolean
)
