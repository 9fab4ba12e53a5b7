/*
 * Renders product cards for arts in Compose: ArtItemView stacks a photo-and-name row, a price/rest
 * tile row and a two-column grid of labelled attributes, forwarding each isShow flag to the part
 * that uses it. The isShowPriceAndRestByView flag decides where price and rest appear: as icon
 * tiles in PriceWithCountView when true, or as text entries at the top of AttributesView when
 * false, so they are never shown twice. The name row keeps the title in local state and may
 * shorten it after its first layout, adding an inline icon that reports the full name through
 * onShowArtName. SelectArtsAfterScanView is a separate list of name-only cards for picking one
 * art.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.common.extensions.formatUI
import com.galnodex.datamobilex.common.extensions.toFile
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.artImagePreview
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.IconWithValueVerticalView
import com.galnodex.datamobilex.ui.base.view.RoundIcon
import com.galnodex.datamobilex.ui.base.view.TitleSubtitleView
import com.galnodex.datamobilex.ui.base.view.TitleText

/**
 * Builds one art card; currency is appended after price values, and attributeNames supplies the
 * labels for additional prices and the ten attributes, while each flag only hides or shows its
 * entry.
 */
@Composable
fun ArtItemView(
    modifier: Modifier,
    art: Art,
    imagePaths: List<String>?,
    currency: String,
    attributeNames: Attrs,
    isShowPriceAndRestByView: Boolean = false,
    isShowUnit: Boolean = true,
    isShowArtName: Boolean = true,
    isShowRest: Boolean = false,
    isShowPrice: Boolean = true,
    isShowBarcode: Boolean = true,
    isShowAttribute1: Boolean = true,
    isShowAttribute2: Boolean = true,
    isShowAttribute3: Boolean = true,
    isShowAttribute4: Boolean = true,
    isShowAttribute5: Boolean = true,
    isShowAttribute6: Boolean = true,
    isShowAttribute7: Boolean = true,
    isShowAttribute8: Boolean = true,
    isShowAttribute9: Boolean = true,
    isShowAttribute10: Boolean = true,
    isShowAdditionalPrice1: Boolean = true,
    isShowAdditionalPrice2: Boolean = true,
    isShowAdditionalPrice3: Boolean = true,
    artNameOverflowMode: TextOverflowMode,
    onClick: (() -> Unit)? = null,
    onShowArtName: (String) -> Unit,
) {
    AppCard(
        modifier = modifier, onClick = onClick
    ) {
        AppCardBox {
            Column {
                // Photo and name come first, so a long trimmed name never pushes the attribute
                // grid off its place.
                PhotoAndTitleView(
                    modifier = Modifier.fillMaxWidth(),
                    art = art,
                    imagePaths = imagePaths,
                    isShowArtName = isShowArtName,
                    artNameOverflowMode = artNameOverflowMode,
                    onShowArtName = onShowArtName,
                )
                // This row is empty unless isShowPriceAndRestByView is true; AttributesView
                // receives the same flag and leaves price and rest out in that case.
                PriceWithCountView(
                    modifier = Modifier.fillMaxWidth(),
                    art = art,
                    isShowPrice = isShowPrice,
                    isShowRest = isShowRest,
                    currency = currency,
                    isShowPriceAndRestByView = isShowPriceAndRestByView,
                )
                // All flags are passed through unchanged; AttributesView also drops entries whose
                // value is missing or empty, so a flag set to true does not guarantee a cell.
                AttributesView(
                    modifier = Modifier.fillMaxWidth(),
                    art = art,
                    currency = currency,
                    attributeNames = attributeNames,
                    isShowPriceAndRestByView = isShowPriceAndRestByView,
                    isShowRest = isShowRest,
                    isShowUnit = isShowUnit,
                    isShowPrice = isShowPrice,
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
    }
}

@Composable
internal fun PhotoAndTitleView(
    modifier: Modifier,
    art: Art,
    imagePaths: List<String>?,
    isShowArtName: Boolean = true,
    artNameOverflowMode: TextOverflowMode,
    onShowArtName: (String) -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // A null imagePaths removes both the image and its spacer, so the name starts at the left
        // edge; an empty list still shows the image box, because firstOrNull gives null data and
        // Coil then shows the fallback drawable.
        imagePaths?.let {
            // The image is clipped and bordered with the theme's medium shape, and Coil also
            // rounds the bitmap itself with a 16px radius; Crop fills the square preview size
            // without letterboxing.
            Image(
                modifier = Modifier
                    .size(AppSize.artImagePreview)
                    .clip(MaterialTheme.shapes.medium)
                    .border(
                        1.dp,
                        MaterialTheme.colors.secondary,
                        MaterialTheme.shapes.medium
                    ),
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .data(imagePaths.firstOrNull()?.toFile())
                        .crossfade(true)
                        .placeholder(R.drawable.icon_image_fill)
                        .fallback(R.drawable.icon_image_fill)
                        .transformations(
                            RoundedCornersTransformation(radius = 16f),
                        )
                        .build()
                ),
                contentDescription = null,
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        if (isShowArtName) {
            // Holds the text actually drawn; it starts as the full name and is keyed on art, so a
            // new art resets it to its untrimmed name before layout runs again.
            var titleViewTitle by remember(art) {
                mutableStateOf(
                    buildAnnotatedString {
                        append(art.name)
                    }
                )
            }
            // Used twice: as maxLines in END mode, and as the count that picks the last visible
            // line where the name is cut.
            val textLines = 3
            val textHeight = MaterialTheme.typography.h3.fontSize
            TitleText(
                modifier = Modifier.fillMaxWidth(),
                text = titleViewTitle,
                overflow = when (artNameOverflowMode) {
                    // VISIBLE shows the whole name with no line limit, so the trimming branch
                    // below never has overflow to react to.
                    TextOverflowMode.VISIBLE -> TextOverflow.Visible
                    // END uses Clip rather than Ellipsis because the appended icon, not dots,
                    // marks that the name continues.
                    TextOverflowMode.END -> TextOverflow.Clip
                },
                maxLines = when (artNameOverflowMode) {
                    TextOverflowMode.VISIBLE -> Int.MAX_VALUE
                    TextOverflowMode.END -> textLines
                },
                inlineContent = mapOf(
                    "showMore" to
                            InlineTextContent(
                                Placeholder(
                                    width = textHeight,
                                    height = textHeight,
                                    placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                                ),
                            ) {
                                // The icon is shifted 4dp right of its placeholder; tapping it
                                // passes the full art.name, not the trimmed title, to
                                // onShowArtName.
                                RoundIcon(
                                    modifier = Modifier.offset(x = 4.dp),
                                    iconId = R.drawable.icon_arrow_down,
                                    iconBackground = MaterialTheme.colors.secondary,
                                    onClick = { onShowArtName(art.name) }
                                )
                            }
                ),
                // When the name doesn't fit, cut it at the last visible line and append the "show more" icon
                onTextLayout = { textLayoutResult ->
                    if (textLayoutResult.hasVisualOverflow && textLayoutResult.lineCount >= textLines) {
                        // Offset just past the last visible character of the third line (index
                        // textLines - 1 = 2), ignoring trailing whitespace; for example, if that
                        // line ends at offset 90, the title becomes the first 89 characters
                        // followed by the icon, the one dropped character giving the icon room.
                        val textEndOffset = textLayoutResult.getLineEnd(textLines - 1, visibleEnd = true)
                        titleViewTitle = buildAnnotatedString {
                            append(art.name.substring(0, textEndOffset - 1))
                            appendInlineContent("showMore")
                        }
                    }
                },
            )
        }
    }
}

/**
 * Shows price and rest as icon tiles only when isShowPriceAndRestByView is true; otherwise it
 * emits an empty row that adds no height.
 */
@Composable
private fun PriceWithCountView(
    modifier: Modifier,
    art: Art,
    isShowPrice: Boolean,
    isShowRest: Boolean,
    currency: String,
    isShowPriceAndRestByView: Boolean,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (isShowPriceAndRestByView) {
            // Empty spacers bracket the tiles; because every tile takes weight 1f, the tiles share
            // all remaining width equally, one tile filling it alone.
            Spacer(modifier = Modifier)
            if (isShowPrice)
                // Price uses formatUI(true) followed by a space and the currency, the same text
                // AttributesView builds for its price entry.
                IconWithValueVerticalView(
                    modifier = Modifier.weight(1f),
                    icon = R.drawable.icon_art_price,
                    value = "${art.price.formatUI(true)} $currency"
                )
            if (isShowRest)
                IconWithValueVerticalView(
                    modifier = Modifier.weight(1f),
                    icon = R.drawable.icon_art_rest,
                    value = art.rest.formatUI(true)
                )
            Spacer(modifier = Modifier)
        }
    }
}

@Composable
internal fun AttributesView(
    modifier: Modifier,
    art: Art,
    currency: String,
    attributeNames: Attrs,
    isShowPriceAndRestByView: Boolean = false,
    isShowRest: Boolean = false,
    isShowUnit: Boolean = true,
    isShowPrice: Boolean = true,
    isShowBarcode: Boolean = true,
    isShowAdditionalPrice1: Boolean = true,
    isShowAdditionalPrice2: Boolean = true,
    isShowAdditionalPrice3: Boolean = true,
    isShowAttribute1: Boolean = true,
    isShowAttribute2: Boolean = true,
    isShowAttribute3: Boolean = true,
    isShowAttribute4: Boolean = true,
    isShowAttribute5: Boolean = true,
    isShowAttribute6: Boolean = true,
    isShowAttribute7: Boolean = true,
    isShowAttribute8: Boolean = true,
    isShowAttribute9: Boolean = true,
    isShowAttribute10: Boolean = true
) {
    // Only string lookups are made through this, for the fixed labels of rest, price, barcode and
    // unit.
    val context = LocalResources.current

    // Only the first barcode is read; with no barcodes unitName is empty and unitCoef is null, so
    // the unit entry is skipped.
    val barcodeEntity = art.barcodes.firstOrNull()
    val unitName = barcodeEntity?.name ?: ""
    val unitCoef = barcodeEntity?.coef?.formatUI()

    // Each entry pairs a label with a value, and list order is display order, filled left to
    // right, two per row; a null label is drawn as an empty title.
    val attributes = mutableListOf<Pair<String?, String>>()
    // Rest is added before price here, while the tile row places price before rest.
    if (!isShowPriceAndRestByView) {
        if (isShowRest)
            attributes.add(context.getString(R.string.title_art_rest) to art.rest.formatUI(true))
        if (isShowPrice)
            attributes.add(context.getString(R.string.title_art_price) to "${art.price.formatUI(true)} $currency")
    }
    if (isShowBarcode)
        // The barcode entry is added only when the first barcode has a non-null code; other
        // barcodes of the art are not shown.
        art.barcodes.firstOrNull()?.barcode?.let { code ->
            attributes.add(context.getString(R.string.barcode) to code)
        }
    // Needs both a non-empty name and a coefficient, and shows them as name(coef); a unit "box"
    // with coefficient formatted as "12" gives "box(12)".
    if (isShowUnit && unitName.isNotEmpty() && unitCoef != null)
        attributes.add(
            context.getString(R.string.title_barcode_unit) to "$unitName($unitCoef)"
        )
    // Each additional price needs both a configured title in attributeNames and a value on the
    // art, and either being null skips it; these values are shown without the currency.
    if (isShowAdditionalPrice1)
        attributeNames.additionalPrice1?.let { title ->
            art.additionalPrices?.price1?.let { value ->
                attributes.add(title to value.formatUI(true))
            }
        }
    if (isShowAdditionalPrice2)
        attributeNames.additionalPrice2?.let { title ->
            art.additionalPrices?.price2?.let { value ->
                attributes.add(title to value.formatUI(true))
            }
        }
    if (isShowAdditionalPrice3)
        attributeNames.additionalPrice3?.let { title ->
            art.additionalPrices?.price3?.let { value ->
                attributes.add(title to value.formatUI(true))
            }
        }
    // Empty attribute values are skipped so they don't take a grid cell; the label comes from
    // attributeNames even if it is null.
    if (isShowAttribute1)
        if (art.attr1.isNotEmpty()) attributes.add(attributeNames.attr1 to art.attr1)
    if (isShowAttribute2)
        if (art.attr2.isNotEmpty()) attributes.add(attributeNames.attr2 to art.attr2)
    if (isShowAttribute3)
        if (art.attr3.isNotEmpty()) attributes.add(attributeNames.attr3 to art.attr3)
    if (isShowAttribute4)
        if (art.attr4.isNotEmpty()) attributes.add(attributeNames.attr4 to art.attr4)
    if (isShowAttribute5)
        if (art.attr5.isNotEmpty()) attributes.add(attributeNames.attr5 to art.attr5)
    if (isShowAttribute6)
        if (art.attr6.isNotEmpty()) attributes.add(attributeNames.attr6 to art.attr6)
    if (isShowAttribute7)
        if (art.attr7.isNotEmpty()) attributes.add(attributeNames.attr7 to art.attr7)
    if (isShowAttribute8)
        if (art.attr8.isNotEmpty()) attributes.add(attributeNames.attr8 to art.attr8)
    if (isShowAttribute9)
        if (art.attr9.isNotEmpty()) attributes.add(attributeNames.attr9 to art.attr9)
    if (isShowAttribute10)
        if (art.attr10.isNotEmpty()) attributes.add(attributeNames.attr10 to art.attr10)
    // Groups entries in pairs for the rows; five entries give rows of 2, 2 and 1, and the lone
    // last cell, with weight 1f, spans the full width.
    val attrComponent = attributes.chunked(2)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        attrComponent.forEach { chunked ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                chunked.forEach { attr ->
                    val (title, value) = attr
                    // A value that is empty at this point, such as an empty barcode code, is not
                    // drawn, and its row partner then takes the whole row.
                    if (value.isNotEmpty()) {
                        TitleSubtitleView(
                            modifier = Modifier
                                .padding(vertical = 4.dp)
                                .weight(1f),
                            title = title ?: "",
                            subtitle = value
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun SelectArtsAfterScanView(
    arts: List<Art>,
    onArtSelected: (Art) -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
    ) {
        // Items are addressed by index with no key, so the list identifies cards by position.
        items(arts.size) { index ->
            val art = arts[index]
            // Each card shows only the name, and tapping it hands that Art to onArtSelected.
            AppCard(
                modifier = Modifier.fillMaxWidth(),
                onClick = { onArtSelected(art) }
            ) {
                AppCardBox {
                    TitleText(
                        modifier = Modifier.fillMaxWidth(),
                        text = AnnotatedString(art.name)
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun ArtItemViewPreview() {
    AppThemePreview {
    }
}
