/*
 * Supplies a shared grid footer for paged loading and a design-time preview of ArtsScreen. The
 * preview wraps the screen in the preview theme and the app scaffold. It then hands the screen an
 * anonymous ArtsViewModel whose properties are fixed constants and whose actions have empty
 * bodies, so the screen renders without data sources, scanners or persistence. Every permission
 * flag in that model is true, so the preview shows the most permissive configuration the view
 * model can report.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.paging.PagingData
import com.galnodex.datamobilex.common.enums.ArtCharsFilter
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.PagingLoadDataIndicator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal object ArtsScreenComposables {

    // Grid item shown while the next page is loading
    val pagingIndicator: @Composable LazyGridItemScope.() -> Unit = {
        PagingLoadDataIndicator(
            modifier = Modifier.fillMaxWidth(1f)
        )
    }


    @Composable
    @Preview
    @Suppress("TestFunctionName")
    internal fun ArtsScreenPreview() = AppThemePreview {
        AppScaffold {
            // The anonymous subclass replaces the view model's members with constants and empty
            // bodies, so nothing here reaches a repository, settings store or device scanner.
            ArtsScreen(null, object : ArtsViewModel() {
                override val filterValue: String? = null
                // Declared var because the base member is mutable; ALL is used as the starting
                // filter.
                override var artCharsFilter: ArtCharsFilter = ArtCharsFilter.ALL
                override val artsPagerFlow: Flow<PagingData<ArtListItem>> = flow {
                    PagingData.from(listOf(getPreviewArt(1), getPreviewArt(2), getPreviewArt(3)))
                }
                override val isAllowWorkWithImages: Boolean = true
                override val isAllowCreateArts: Boolean = true
                override val isAllowEditArts: Boolean = true
                override val isAllowUnloadArts: Boolean = true
                // Ten attribute names are followed by three further labels, thirteen constructor
                // arguments in total, matching the Attrs used by the item preview.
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
                    "Дополнительная цена №3"
                )
                override val currency: String = "currency"
                // This and every action below is a no-op, so interacting with the preview never
                // changes the state supplied above.
                override fun onFilterChanged(filterValue: String?) {}
                override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {}
                override fun joinBarcodeToArt(barcode: String) {}
                override fun cancelBarcodeScanProcessing() {}
                override fun createArt(barcode: String) {}
                override fun reloadItemsIfNotFirstLaunch() {}
                override fun onRfidScanned(rfidArgs: RFIDArgs) {}
                override fun onNfcScanned(message: NfcMessage) {}
                override fun deleteArt(art: Art) {}
                override fun print(art: Art) {}
                override fun unloadUpdatedArts() {}
                override fun cancelUnloadUpdatedArts() {}
                override fun updateList() {}
                override fun addArt(name: String, barcode: String) {}
                override fun onArtCharsFilterChanged(parametersFilter: ArtCharsFilter) {}
                override fun initialize() {}
            })
        }
    }
}
