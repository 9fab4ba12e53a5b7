/*
 * Holds the filter state for choosing arts; ArtsForChooseDataSource copies each field into
 * GetArtsForChoiceParams, for example searchText into filterData and isMarkingDoc into
 * needMarkFiltering.
 */
package com.galnodex.datamobilex.datasource.arts

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TypeSelectArt

data class ArtsForChooseDataSourceParams(
    val searchText: String,
    val docOutIdList: List<String>,
    val typeSelectArt: TypeSelectArt,
    val isFromTask: Boolean,
    val operationType: OperationType,
    val isMarkingDoc: Boolean,
    val barcode: String? = null,
    val artsIds: List<String>? = null,
    val isOnlyKits: Boolean,
    val isSearchArtByBarcode: Boolean,
    val kitId: String?,
)
