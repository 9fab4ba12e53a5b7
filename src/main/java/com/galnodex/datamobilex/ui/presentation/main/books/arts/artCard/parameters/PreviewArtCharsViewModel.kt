/*
 * Stands in for ArtCharsViewModel in previews by giving fixed values for the filter, attribute
 * names and currency, while every action override has an empty body. As a result, no scan, edit or
 * reload triggered from the screen reaches data or device code. ArtCharsScreenPreviewContent
 * creates it directly, with no injection.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters

import androidx.paging.PagingData
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class PreviewArtCharsViewModel : ArtCharsViewModel() {

    /**
     * A null filter means the screen starts with no filter text applied.
     */
    override val filterValue: String? = null
    /**
     * Thirteen labels are passed positionally to Attrs: ten numbered placeholders, then three
     * fixed labels in Russian, so each slot the screen reads shows some text.
     */
    override val attributeNames: Attrs = Attrs(
        "attr1 name",
        "attr2 name",
        "attr3 name",
        "attr4 name",
        "attr5 name",
        "attr6 name",
        "attr7 name",
        "attr8 name",
        "attr9 name",
        "attr10 name",
        "Дополнительная цена №1",
        "Дополнительная цена №2",
        "Дополнительная цена №3",
    )
    /**
     * Placeholder text used wherever the screen shows a currency.
     */
    override val currency: String = "currency"
    override val artsPagerFlow: Flow<PagingData<ArtCharsListItem>>
        get() = flow {
            PagingData.from(
                listOf(
                    getPreviewArt(1),
                    getPreviewArt(2),
                    getPreviewArt(3)
                )
            )
        }

    /**
     * The artId "1" passed by ArtCharsScreenPreviewContent and all user actions are ignored here.
     */
    override fun initialize(artId: String) {}
    /**
     * The overrides below have empty bodies, so calling them in any order or any number of times
     * changes nothing.
     */
    override fun onFilterChanged(filterValue: String?) {}
    override fun reloadItemsIfNotFirstLaunch() {}
    override fun onRfidScanned(rfidArgs: RFIDArgs) {}
    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {}
    override fun cancelBarcodeScanProcessing() {}
    override fun createArt(barcode: String) {}
    override fun addArt(name: String, barcode: String) {}
    override fun joinBarcodeToArt(barcode: String) {}
    override fun deleteArt(art: Art) {}
    override fun updateList() {}

}
