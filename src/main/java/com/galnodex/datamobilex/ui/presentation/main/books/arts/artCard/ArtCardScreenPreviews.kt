/*
 * Builds a preview of the art card screen by handing ArtCardScreen a stub view model whose
 * properties return fixed values and whose actions do nothing. The second lambda wraps that
 * preview in AppScaffold.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * The screen gets handle = null and a placeholder artId. Because initialize is empty here, the id
 * never triggers any loading.
 */
private val artCardScreenPreview: @Composable () -> Unit = {
    ArtCardScreen(
        artId = "artId",
        model = object: ArtCardViewModel() {
            // Each of the ten attribute labels is its own key text, so every label on screen shows
            // which slot it fills. The three additional-price labels are given as fixed text.
            override val attributeNames: Attrs = Attrs(
                attr1 = "attr1",
                attr2 = "attr2",
                attr3 = "attr3",
                attr4 = "attr4",
                attr5 = "attr5",
                attr6 = "attr6",
                attr7 = "attr7",
                attr8 = "attr8",
                attr9 = "attr9",
                attr10 = "attr10",
                additionalPrice1 = "Дополнительная цена №1",
                additionalPrice2 = "Дополнительная цена №2",
                additionalPrice3 = "Дополнительная цена №3"
            )
            // currency and isParentArt are getters returning constants, so every read sees the
            // same value.
            override val currency: String get() = "руб"
            override val isParentArt: Boolean get() = true
            // All lifecycle, photo and scan callbacks are empty, so taps or scans in the preview
            // change no view-model state.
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
        handle = null
    )
}

/**
 * Typed as an extension on PreviewHelper.PreviewHelperData, but the body never reads the receiver.
 * It only puts the screen preview inside AppScaffold.
 */
private val artCardScreenPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppScaffold(
        content = artCardScreenPreview
    )
}
