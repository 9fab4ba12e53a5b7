/*
 * Routes to the kit choice screen, packing document ids, operation type and the filter flag into a
 * new Bundle with the selection type fixed to kit selection.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.navigation.NavigationData

/**
 * Навигация на экран выбора комплекта
 * @param docOutIdList Список идентификаторов документа
 * @param isNeedShowFilter Нужно ли показывать фильтр
 */
class ChooseKitDestination(
    docOutIdList: List<String>,
    operationType: OperationType,
    isNeedShowFilter: Boolean
) : NavigationData() {
    override val destination =
        buildPath(DocDestinations.Document.Art.ChooseKit.path)

    /**
     * Unlike ChooseArtDestination, no is_marking_doc or kit_id is written; a reader using
     * Bundle.getBoolean gets false for the missing flag.
     */
    override var bundle: Bundle? = Bundle().apply {
        putStringArrayList("doc_out_id_list", ArrayList(docOutIdList))
        // The constant SELECT_KIT is the only difference in this key from ChooseArtDestination.
        putSerializable("type_select_art", TypeSelectArt.SELECT_KIT)
        putSerializable("operation_type", operationType)
        putBoolean("is_need_show_filter", isNeedShowFilter)
    }
}
