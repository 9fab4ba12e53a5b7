/*
 * Carries the data prepared before the SN logic runs: required SN types, SN mode, SN parts, parsed
 * GS1 AI parts with their source, and the task's original serials.
 */
package com.galnodex.datamobilex.domain.interactors.sn

import com.galnodex.datamobilex.common.enums.AiPartsSource
import com.galnodex.datamobilex.common.enums.SnMode
import com.galnodex.datamobilex.common.helpers.GS1FullParser
import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.domain.entities.SnPart
import com.galnodex.datamobilex.domain.entities.SnTypeEntity

data class PreparedDataForSnLogic(
    val requiredSnTypes: List<SnTypeEntity>,
    val mode: SnMode,
    val snParts: List<SnPart>,
    val gs1AiiParts: List<GS1FullParser.AII>,
    val aiPartsSource: AiPartsSource,
    val originTaskSNs: List<DMSn>,
    var wholeMultiSnListForSelection: MutableList<DMSn>
)
