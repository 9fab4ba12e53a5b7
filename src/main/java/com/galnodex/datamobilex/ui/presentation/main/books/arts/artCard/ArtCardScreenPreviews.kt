package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

private val artCardScreenPreview1: @Composable () -> Unit = {
    val screenState = previewScreenState
    ArtCardScreen(
        artId = "artId",
        viewModel = object: ArtCardViewModel() {
            // Each of the ten attribute names and three price names gets text, so every labelled
            // field on the screen has a caption in the preview.
            override val attributeNames: Attrs = Attrs(
                name1 = "attr1",
                name2 = "attr2",
                name3 = "attr3",
                name4 = "attr4",
                name5 = "attr5",
                name6 = "attr6",
                name7 = "attr7",
                name8 = "attr8",
                name9 = "attr9",
                name10 = "attr10",
                priceName1 = "Дополнительная цена №1",
                priceName2 = "Дополнительная цена №2",
                priceName3 = "Дополнительная цена №3"
            )
            override val currency: String get() = "руб"
            override val isParentArt: Boolean get() = true
            // All actions do nothing, so the preview draws only what previewScreenState holds,
            // with no loading, camera or scanner work.
            override fun initialize(artId: String) { }
            override fun loadAndShowImages() { }
            override fun deleteArtImagesIfNeed() { }
            override fun prepareToTakePhoto() { }
            override fun cancelBarcodeScan() { }
            override fun handleTakePhotoResult(isTaken: Boolean) { }
            override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) { }
            override fun onNfcScanned(message: NfcMessage) { }
            override fun onRfidScanned(rfidArgs: RFIDArgs) { }
        },
        screenState = screenState,
        onBack = null
    )
}

/**
 * Shows the same screen preview inside AppScaffold, run with PreviewHelperData as receiver.
 */
private val artCardScreenPreview2: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppScaffold(
        content = artCardScreenPreview1
    )
}
