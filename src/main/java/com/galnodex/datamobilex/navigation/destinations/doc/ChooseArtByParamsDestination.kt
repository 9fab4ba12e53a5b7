/*
 * Routes to the screen for choosing an article by parameters, packing barcode arguments, document
 * ids, selection type, operation type, scanned barcode and the marking flag into a new Bundle.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.navigation.NavigationData

/**
 *  Навигация на экран выбора артикула по параметрам
 *  @param barcodeArgs Аргументы штрих-кода
 * @param docOutIdList Список идентификаторов документа
 */
class ChooseArtByParamsDestination(
    barcodeArgs: BarcodeArgs,
    docOutIdList: List<String>,
    typeSelectArt: TypeSelectArt,
    operationType: OperationType,
    barcode: String,
    isMarkingDoc: Boolean
) : NavigationData() {
    override val destination =
        buildPath(DocDestinations.Document.Art.ChooseArtByParams.path)

    /**
     * The key names match those in ChooseArtByArtsIdsDestination, but no scan info, filter flag,
     * article ids or search priority are written here.
     */
    override var bundle: Bundle? = Bundle().apply {
        putParcelable("barcode_args", barcodeArgs)
        // Copied into an ArrayList because putStringArrayList takes no other list type.
        putStringArrayList("doc_out_id_list", ArrayList(docOutIdList))
        putSerializable("type_select_art", typeSelectArt)
        putSerializable("operation_type", operationType)
        // barcode is non-null, so this key always holds a String.
        putString("barcode", barcode)
        putBoolean("is_marking_doc", isMarkingDoc)
    }
}
