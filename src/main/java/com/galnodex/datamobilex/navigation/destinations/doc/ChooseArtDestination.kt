/*
 * Routes to the article choice screen for a document and kit, building a new Bundle in which the
 * selection type is fixed instead of passed in.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.navigation.NavigationData

/**
 * Навигация на экран выбора артикула
 * @param docOutIdList Список идентификаторов документа
 * @param isNeedShowFilter Нужно ли показывать фильтр
 */
class ChooseArtDestination(
    docOutIdList: List<String>,
    operationType: OperationType,
    isMarkingDoc: Boolean,
    isNeedShowFilter: Boolean,
    kitId: String
) : NavigationData() {
    override val destination =
        buildPath(DocDestinations.Document.Art.ChooseArt.path)

    /**
     * All six keys are written on every construction, so none of them is missing for the target
     * screen.
     */
    override var bundle: Bundle? = Bundle().apply {
        putStringArrayList("doc_out_id_list", ArrayList(docOutIdList))
        // Always SHOW_BARCODES here; ChooseKitDestination writes SELECT_KIT under this same key.
        putSerializable("type_select_art", TypeSelectArt.SHOW_BARCODES)
        putSerializable("operation_type", operationType)
        putBoolean("is_marking_doc", isMarkingDoc)
        putBoolean("is_need_show_filter", isNeedShowFilter)
        // kitId is required and is stored as given.
        putString("kit_id", kitId)
    }
}
