/*
 * Builds the Compose views for one article (an Art): a detail card and a grid of its images. The
 * detail card stacks three full-width sections. The first is a preview photo beside the name, and
 * the name can be cut to three lines with a tappable arrow. The second is a price and rest row,
 * and the third is a two-column list of the attributes that have values. Whether the photo slot
 * appears depends on the settings and license read from composition locals. The only state kept
 * here is the remembered name text. All taps are passed back to the caller through lambdas.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.extensions.formatUI
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.artImagePreview
import com.galnodex.datamobilex.theme.backgroundShapeColorSecond
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppCircularIndicator
import com.galnodex.datamobilex.ui.base.view.IconWithContentVerticalView
import com.galnodex.datamobilex.ui.base.view.IconWithValueVerticalView
import com.galnodex.datamobilex.ui.base.view.RoundIcon
import com.galnodex.datamobilex.ui.base.view.TitleSubtitleView
import com.galnodex.datamobilex.ui.base.view.TitleText
import java.io.File

/**
 * Lays out photo-and-title, price-and-rest and attributes in that order inside AppCard and
 * AppCardBox, and passes each section only the parameters it reads. A null previewImage is
 * allowed, and the photo section then shows a fallback drawable.
 */
@Composable
fun ArtCardDetails(
    modifier: Modifier,
    art: Art,
    rest: Float?,
    isShowRest: Boolean,
    isShowPrice: Boolean,
    isRestLoading: Boolean,
    isImagesLoading: Boolean,
    previewImage: File?,
    currency: String,
    attributeNames: Attrs,
    onImageClicked: () -> Unit,
    artNameOverflowMode: TextOverflowMode,
    onShowArtName: (String) -> Unit,
) {
    AppCard(modifier = modifier) {
        AppCardBox {
            Column {
                PhotoAndTitleView(
                    modifier = Modifier.fillMaxWidth(),
                    art = art,
                    file = previewImage,
                    onImageClicked = onImageClicked,
                    mode = artNameOverflowMode,
                    onShowArtName = onShowArtName,
                    isLoading = isImagesLoading
                )
                PriceWithCountView(
                    modifier = Modifier.fillMaxWidth(),
                    art = art,
                    rest = rest,
                    isShowPrice = isShowPrice,
                    isShowRest = isShowRest,
                    isRestLoading = isRestLoading,
                    currency = currency
                )
                ArtCardAttributesView(
                    modifier = Modifier.fillMaxWidth(),
                    art = art,
                    currency = currency,
                    attrs = attributeNames
                )
            }
        }
    }
}

/**
 * Draws the photo slot and the name side by side. In END mode the name is cut so it fits three
 * lines with a show-more icon at the end.
 */
@Composable
private fun PhotoAndTitleView(
    modifier: Modifier,
    art: Art,
    file: File?,
    onImageClicked: () -> Unit,
    mode: TextOverflowMode,
    onShowArtName: (String) -> Unit,
    isLoading: Boolean
) {
    val licenseProvider = LocalLicenseProvider.current
    val settingsManager = LocalSettingsManager.current
    // Photos count as allowed only when the setting is not NOT_LOAD and the license also allows
    // images; either one alone is not enough.
    val isAllowLoadPhoto =
        settingsManager.general().typeLoadPhoto != TypeLoadPhoto.NOT_LOAD && licenseProvider.isAllowWorkWithImages()

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Demo mode shows the photo slot even when loading photos is not allowed. When the slot is
        // hidden, the 8dp spacer below still stays before the name.
        if (isAllowLoadPhoto || licenseProvider.isDemoMode()) {
            // The loading box uses the same size, clip and border as the image, so the row keeps
            // its shape when loading ends.
            if (isLoading) {
                Box(
                    modifier = Modifier
                        .size(AppSize.artImagePreview)
                        .clip(MaterialTheme.shapes.medium)
                        .border(
                            1.dp, MaterialTheme.colors.secondary, MaterialTheme.shapes.medium
                        ), contentAlignment = Alignment.Center
                ) {
                    AppCircularIndicator(background = MaterialTheme.colors.backgroundShapeColorSecond)
                }
            } else {
                val imageModifier = Modifier
                    .size(AppSize.artImagePreview)
                    .clip(MaterialTheme.shapes.medium)
                    .border(
                        1.dp, MaterialTheme.colors.secondary, MaterialTheme.shapes.medium
                    )
                    .clickable { onImageClicked() }
                // A null file falls back to the icon_image_fill drawable; Coil loads either one
                // asynchronously.
                val painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .data(file ?: R.drawable.icon_image_fill).build()
                )

                Image(
                    painter = painter,
                    contentScale = ContentScale.Crop,
                    contentDescription = null,
                    modifier = imageModifier
                )
            }
        }

        Spacer(modifier = Modifier.width(8.dp))

        val showMoreText = "showMore"
        // The text is keyed on art, so a new article resets it to the full name. It is mutable
        // state so the layout callback below can swap in the shortened version and cause a
        // recomposition.
        val text = remember(art) { mutableStateOf(buildAnnotatedString { append(art.name) }) }
        // The "showMore" key ties appendInlineContent to this entry. The placeholder is a square
        // the size of the h3 font, and tapping the icon hands the full, uncut name to
        // onShowArtName.
        val inlineContent = mapOf(
            showMoreText to InlineTextContent(
                Placeholder(
                    width = MaterialTheme.typography.h3.fontSize,
                    height = MaterialTheme.typography.h3.fontSize,
                    placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                )
            ) {
                RoundIcon(
                    modifier = Modifier.offset(4.dp),
                    iconId = R.drawable.icon_arrow_down,
                    iconBackground = MaterialTheme.colors.secondary,
                    onClick = { onShowArtName(art.name) }
                )
            }
        )

        TitleText(
            modifier = Modifier.fillMaxWidth(),
            text = text.value,
            overflow = when (mode) {
                // VISIBLE lets the name take any number of lines. END clips it at three lines, and
                // the layout callback then may replace the clipped end with the icon.
                TextOverflowMode.VISIBLE -> TextOverflow.Visible
                TextOverflowMode.END -> TextOverflow.Clip
            },
            maxLines = when (mode) {
                TextOverflowMode.VISIBLE -> Int.MAX_VALUE
                TextOverflowMode.END -> 3
            },
            inlineContent = inlineContent
        ) {
            // Cut the name at the end of the third line and put the show-more icon after it
            if (it.hasVisualOverflow && it.lineCount >= 3) {
                // getLineEnd(2, true) is the end offset of the third line without trailing
                // whitespace. The substring then drops one more character to make room for the
                // icon. Example: if the third line ends at offset 60, the shown text becomes
                // name[0..58] followed by the icon.
                val index = it.getLineEnd(2, true)
                text.value = buildAnnotatedString {
                    append(art.name.substring(0, index - 1))
                    appendInlineContent(showMoreText)
                }
            }
        }
    }
}

@Composable
private fun PriceWithCountView(
    modifier: Modifier,
    art: Art,
    rest: Float?,
    isShowPrice: Boolean,
    isShowRest: Boolean,
    isRestLoading: Boolean,
    currency: String
) {
    // SpaceBetween with the two empty spacers at the ends lets the weighted price and rest cells
    // share the width. If only one cell is shown, it takes all the weighted space.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Spacer(modifier = Modifier)
        if (isShowPrice) {
            IconWithValueVerticalView(
                modifier = Modifier.weight(1f),
                icon = R.drawable.icon_art_price,
                value = "${art.price.formatUI(true)} $currency"

            )
        }
        if (isShowRest) {
            IconWithContentVerticalView(
                modifier = Modifier.weight(1f),
                icon = R.drawable.icon_art_rest,
                content = {
                    AnimatedContent(
                        targetState = isRestLoading,
                        modifier = Modifier.padding(horizontal = 12.dp),
                        contentAlignment = Alignment.Center,
                        label = "PriceWithCountView"
                    ) { isLoading ->
                        if (isLoading) {
                            AppCircularIndicator()
                        } else {
                            // AnimatedContent switches between the spinner and the value when
                            // isRestLoading changes. A null rest shows an empty text rather than
                            // zero.
                            Text(text = rest?.formatUI(true) ?: "")
                        }
                    }
                }
            )
        }
        Spacer(modifier = Modifier)
    }
}

/**
 * Shows the article's filled attributes as titled pairs, two to a row.
 */
@Composable
private fun ArtCardAttributesView(modifier: Modifier, art: Art, currency: String, attrs: Attrs) {
    val resources = LocalResources.current
    // A discount of zero or below becomes null, the same as a missing one, so the filter drops it.
    val discount = art.priceDiscount?.let { if (it > 0) "$it $currency" else null }

    // Only filled attributes, two per row
    val attrList = listOf(
        resources.getString(R.string.title_settings_print_label_price_discount) to discount,
        resources.getString(R.string.barcode) to (art.barcodes.firstOrNull()?.barcode ?: ""),
        attrs.additionalPrice1 to art.additionalPrices?.price1?.formatUI(true),
        attrs.additionalPrice2 to art.additionalPrices?.price2?.formatUI(true),
        attrs.additionalPrice3 to art.additionalPrices?.price3?.formatUI(true),
        attrs.attr1 to art.attr1,
        attrs.attr2 to art.attr2,
        attrs.attr3 to art.attr3,
        attrs.attr4 to art.attr4,
        attrs.attr5 to art.attr5,
        attrs.attr6 to art.attr6,
        attrs.attr7 to art.attr7,
        attrs.attr8 to art.attr8,
        attrs.attr9 to art.attr9,
        attrs.attr10 to art.attr10,
    ).filter { !it.second.isNullOrEmpty() }.chunked(2)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each chunk of at most two pairs becomes one row. Example: five filled values give rows
        // of 2, 2 and 1.
        attrList.forEach { rowItems ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 2.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                rowItems.forEach {
                    // Labels come from Attrs and may be null or empty. Such a pair is skipped only
                    // here, after chunking, so a row can end up with one item. That item then
                    // fills the whole row through its weight.
                    if (!it.first.isNullOrEmpty() && !it.second.isNullOrEmpty()) TitleSubtitleView(
                        modifier = Modifier.weight(1f),
                        title = it.first!!,
                        subtitle = it.second!!
                    )
                }
            }
        }
    }
}

/**
 * Shows the files in three fixed columns with one extra cell at the end for adding an image.
 */
@Composable
fun ArtCardImagesView(
    modifier: Modifier,
    images: List<File>,
    onImageClicked: (index: Int) -> Unit,
    onAddImageClicked: () -> Unit,
) {
    val gridState = rememberLazyGridState()

    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = modifier,
        state = gridState,
        contentPadding = PaddingValues(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalArrangement = Arrangement.Center
    ) {
        // One extra cell for the "add image" item
        items(count = images.size + 1) { index ->
            val image = images.getOrNull(index)
            // Only the last index equals images.size, so getOrNull returns null there and that
            // cell becomes the add cell. Example: four images give five cells, in rows of 3 and 2.
            // Crop is on only for real images, so the add icon is drawn at its own size.
            ArtImageItem(
                modifier = Modifier.aspectRatio(1f),
                file = image,
                isCrop = image != null,
                onImageClicked = { onImageClicked(index) },
                onAddImageClicked = onAddImageClicked
            )
        }
    }
}

/**
 * A single square cell. Whether file is null decides both what is drawn and which callback a tap
 * calls.
 */
@Composable
internal fun ArtImageItem(
    modifier: Modifier,
    file: File?,
    isCrop: Boolean,
    onImageClicked: () -> Unit,
    onAddImageClicked: () -> Unit,
) {
    val modifierImage = modifier
        .clip(MaterialTheme.shapes.medium)
        .border(
            1.dp, MaterialTheme.colors.secondary, MaterialTheme.shapes.medium
        )
        .clickable { if (file != null) onImageClicked() else onAddImageClicked() }

    // A real file is loaded asynchronously through Coil; the add icon is a local drawable resource
    // painted directly.
    val painter = if (file != null) {
        rememberAsyncImagePainter(
            ImageRequest.Builder(LocalContext.current)
                .data(file).build()
        )
    } else painterResource(R.drawable.icon_add_image)

    Image(
        painter = painter, contentScale = if (isCrop) ContentScale.Crop else ContentScale.None,
        contentDescription = null, modifier = modifierImage
    )
}

/**
 * The preview wraps nothing in the theme, so it renders no card content.
 */
@Preview
@Composable
private fun ArtCardViewPreview() {
    AppThemePreview {
    }
}
