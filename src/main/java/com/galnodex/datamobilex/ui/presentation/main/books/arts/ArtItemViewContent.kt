/*
 * Lays out one art's details inside a column: a full-width ConstraintLayout stacks the
 * photo-and-title block above the attribute block, and both are pinned to the start edge. The art
 * and every display flag are passed on unchanged, with the name flags going to the photo block and
 * the rest to the attribute block. This function decides only their vertical order and alignment.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout

import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.mvvm.data.settings.Attrs

// Content of the art card: photo with title, followed by the optional price, rest, barcode and attribute rows.
@Composable
internal fun ColumnScope.ArtItemViewContent(
    art: Art,
    imagePaths: List<String>,
    isShowArtName: Boolean,
    artNameOverflowMode: TextOverflowMode,
    onShowArtName: (String) -> Unit,
    isShowPrice: Boolean,
    isShowRest: Boolean,
    currency: String,
    isShowPriceAndRestByView: Boolean,
    attributeNames: Attrs,
    isShowUnit: Boolean,
    isShowBarcode: Boolean,
    isShowAdditionalPrice1: Boolean,
    isShowAdditionalPrice2: Boolean,
    isShowAdditionalPrice3: Boolean,
    isShowAttribute1: Boolean,
    isShowAttribute2: Boolean,
    isShowAttribute3: Boolean,
    isShowAttribute4: Boolean,
    isShowAttribute5: Boolean,
    isShowAttribute6: Boolean,
    isShowAttribute7: Boolean,
    isShowAttribute8: Boolean,
    isShowAttribute9: Boolean,
    isShowAttribute10: Boolean
) {
    // Filling the width lets the start constraints below anchor both children to the column's
    // leading edge.
    ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
        // The number of names on the left decides how many references are created, one for each
        // constrained child.
        val (photoAndTitle, info) = createRefs()
        PhotoAndTitleView(
            modifier = Modifier.constrainAs(photoAndTitle) {
                // Pinned to the parent's top and start, the photo block is the anchor that the
                // attribute block hangs from.
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            },
            art = art,
            imagePaths = imagePaths,
            isShowArtName = isShowArtName,
            artNameOverflowMode = artNameOverflowMode,
            onShowArtName = onShowArtName
        )
        AttributesView(
            modifier = Modifier.constrainAs(info) {
                // Linking to photoAndTitle.bottom puts the attributes directly below the photo
                // block, so a taller photo or a wrapped title pushes them down. Without this link
                // both blocks would overlap at the top.
                top.linkTo(photoAndTitle.bottom)
                // Start alignment matches the photo block, so both share the same left edge.
                start.linkTo(parent.start)
            },
            art = art,
            isShowPrice = isShowPrice,
            isShowRest = isShowRest,
            currency = currency,
            isShowPriceAndRestByView = isShowPriceAndRestByView,
            attributeNames = attributeNames,
            isShowUnit = isShowUnit,
            isShowBarcode = isShowBarcode,
            isShowAdditionalPrice1 = isShowAdditionalPrice1,
            isShowAdditionalPrice2 = isShowAdditionalPrice2,
            isShowAdditionalPrice3 = isShowAdditionalPrice3,
            isShowAttribute1 = isShowAttribute1,
            isShowAttribute2 = isShowAttribute2,
            isShowAttribute3 = isShowAttribute3,
            isShowAttribute4 = isShowAttribute4,
            isShowAttribute5 = isShowAttribute5,
            isShowAttribute6 = isShowAttribute6,
            isShowAttribute7 = isShowAttribute7,
            isShowAttribute8 = isShowAttribute8,
            isShowAttribute9 = isShowAttribute9,
            isShowAttribute10 = isShowAttribute10
        )
    }
}
