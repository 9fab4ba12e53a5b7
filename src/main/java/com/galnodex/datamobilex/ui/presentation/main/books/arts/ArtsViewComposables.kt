/*
 * Renders one ArtItemView at design time with a fully populated Art: name, price, rest, two
 * barcodes and all ten attribute values, paired with matching attribute labels. No image paths are
 * passed and the name overflow mode is VISIBLE, so the preview shows the text-only layout.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.mvvm.data.settings.Attrs

internal object ArtsViewComposables {


    @Composable
    @Preview
    @Suppress("TestFunctionName")
    private fun ArtItemViewPreview()
    {
        val attrs = Attrs(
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
        // The Art is built with its no-argument constructor and filled in through also, so each
        // value set here replaces whatever default Art holds.
        val artItem = Art().also {
            it.id = "artId1"
            it.name = "name"
            it.price = 5600f
            it.rest = 444f
            // Two entries give the view more than one barcode to lay out.
            it.barcodes = mutableListOf(
                Barcode().also { it.barcode = "barcode1" },
                Barcode().also { it.barcode = "barcode2" }
            )
            it.attr1 = "attr1 value"
            it.attr2 = "attr2 value"
            it.attr3 = "attr3 value"
            it.attr4 = "attr4 value"
            it.attr5 = "attr5 value"
            it.attr6 = "attr6 value"
            it.attr7 = "attr7 value"
            it.attr8 = "attr8 value"
            it.attr9 = "attr9 value"
            it.attr10 = "attr10 value"
        }

        // onShowArtName is an empty lambda, so any name interaction in the preview has no effect.
        ArtItemView(
            modifier = Modifier
                .wrapContentSize()
                .fillMaxWidth(),
            art = artItem,
            imagePaths = emptyList(),
            currency = "currency",
            attributeNames = attrs,
            artNameOverflowMode = TextOverflowMode.VISIBLE,
            onShowArtName = { },
        )
    }
}
