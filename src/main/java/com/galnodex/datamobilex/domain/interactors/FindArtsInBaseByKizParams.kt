/*
 * Groups the inputs for finding articles by a scanned marking code: the scan, the docOutIDList
 * IDs, an optional operation type, the marking settings and an optional findIn scope that defaults
 * to null.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.FindArtsByKiz
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.template_settings.MarkingSettings

data class FindArtsInBaseByKizParams(
    val barcodeArgs: BarcodeArgs,
    val docOutIDList: List<String>,
    val operationType: OperationType?,
    val markingSettings: MarkingSettings,
    val findIn: FindArtsByKiz? = null
)
