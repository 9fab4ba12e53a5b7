/*
 * Routes to the screen for choosing an article from given article ids, packing ten constructor
 * values into a new Bundle under fixed string keys. The target screen must read each value with
 * the same key and type.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SearchBarcodePriority
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.navigation.NavigationData

/**
 * Навигация на экран выбора артикула по списку идентификаторов
 * @param docOutIdList Список идентификаторов документа
 * @param isNeedShowFilter Нужно ли показывать фильтр
 */
class ChooseArtByArtsIdsDestination(
    docOutIdList: List<String>,
    typeSelectArt: TypeSelectArt,
    operationType: OperationType,
    isMarkingDoc: Boolean,
    isNeedShowFilter: Boolean,
    artsIds: List<String>,
    barcode: String,
    scanInfo: ScanInfo?,
    barcodeArgs: BarcodeArgs,
    searchBarcodePriority: SearchBarcodePriority?
) : NavigationData() {
    /**
     * The same path serves every instance; only the Bundle contents differ.
     */
    override val destination =
        buildPath(DocDestinations.Document.Art.ChooseArtByArtsIds.path)

    override var bundle: Bundle? = Bundle().apply {
        // putStringArrayList accepts only ArrayList, so each list is copied; for example,
        // listOf("1", "2") becomes a new two-element ArrayList.
        putStringArrayList("doc_out_id_list", ArrayList(docOutIdList))
        putSerializable("type_select_art", typeSelectArt)
        putSerializable("operation_type", operationType)
        putBoolean("is_marking_doc", isMarkingDoc)
        putBoolean("is_need_show_filter", isNeedShowFilter)
        // Copied for the same reason as doc_out_id_list.
        putStringArrayList("arts_ids", ArrayList(artsIds))
        putString("barcode", barcode)
        // scanInfo may be null; a null value is then stored under this key.
        putParcelable("scan_info", scanInfo)
        putParcelable("barcode_args", barcodeArgs)
        // Nullable as well; when absent, null is stored as the Serializable.
        putSerializable("search_barcode_priority", searchBarcodePriority)
    }
}
