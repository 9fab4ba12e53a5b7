/*
 * Previews ArtCardDetails with a hand-filled Art and fixed settings: rest and price shown, nothing
 * loading, no preview image and empty click handlers. A receiver-typed lambda wraps the details in
 * AppScaffold, the same way as the screen preview.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * Art is built by apply on a fresh instance, so only the fields set below differ from Art's
 * defaults.
 */
private val artCardDetailsPreview: @Composable () -> Unit = {

    ArtCardDetails(
        modifier = Modifier.fillMaxWidth(),
        art = Art().apply {
            // A long name is used so the preview shows how it lays out under
            // TextOverflowMode.VISIBLE.
            name = "Большая вкусная сочная жирная сосиска, которую можно скушать на ужин"
            // rest is set both on the Art and as the separate rest argument, 10000f each. The
            // preview shows the same amount whichever source the composable reads.
            price = 100f
            rest = 10000f
            attr1 = "attr1"
            attr2 = "attr2"
            attr3 = "attr3"
            attr4 = "attr4"
            attr5 = "attr5"
            attr6 = "attr6"
            attr7 = "attr7"
            attr8 = "attr8"
            attr9 = "attr9"
            attr10 = "attr10"
        },
        rest = 10000f,
        isShowRest = true,
        isShowPrice = true,
        isRestLoading = false,
        isImagesLoading = false,
        previewImage = null,
        currency = "руб",
        attributeNames = Attrs(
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
        ),
        onImageClicked = {},
        artNameOverflowMode = TextOverflowMode.VISIBLE,
        onShowArtName = {}
    )

}

/**
 * The PreviewHelperData receiver is not read. The body only places the details preview inside
 * AppScaffold.
 */
private val artCardViewPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppScaffold(
        content = artCardDetailsPreview
    )
}
