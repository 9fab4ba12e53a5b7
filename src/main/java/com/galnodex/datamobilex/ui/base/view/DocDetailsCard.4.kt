package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.artImagePreview
import java.io.File

/**
 * Shows an optional article image next to the article name. The name is limited to three lines,
 * with an expand icon that passes the full name to onShowArtName.
 */
@Composable
private fun PhotoAndTitleView(
    modifier: Modifier = Modifier,
    details: DocDetails,
    isNeedShowImage: Boolean,
    image: File?,
    artNameOverflowMode: TextOverflowMode,
    onShowArtName: (String) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        if (isNeedShowImage) {
            val imagePreviewSize = AppSize.artImagePreview
            // When image is null, the same icon drawable used as the placeholder is loaded.
            Image(
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .data(data = image ?: R.drawable.icon_image_fill)
                        .apply(block = { crossfade(true) })
                        .placeholder(R.drawable.icon_image_fill)
                        .transformations(RoundedCornersTransformation(16f))
                        .build()
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(imagePreviewSize)
                    .clip(MaterialTheme.shapes.medium)
                    .border(
                        1.dp,
                        MaterialTheme.colors.secondary,
                        MaterialTheme.shapes.medium
                    )
            )
            // The gap exists only when the image is shown, so the name starts flush otherwise.
            Spacer(Modifier.width(8.dp))
        }
        // Keyed on details, so new details restore the full name before truncation runs again.
        // Assigning the state below recomposes with the cut text.
        var annotatedString by
            remember(details) { mutableStateOf(AnnotatedString.Builder(details.art?.name ?: "").toAnnotatedString()) }
        TitleText(
            modifier = Modifier.fillMaxWidth(),
            annotatedString = annotatedString,
            overflow = when (artNameOverflowMode) {
                // The name is clipped rather than ellipsized, because the appended icon marks the
                // cut.
                TextOverflowMode.END -> TextOverflow.Clip
                TextOverflowMode.VISIBLE -> TextOverflow.Visible
            },
            maxLines = when (artNameOverflowMode) { TextOverflowMode.END -> 3; TextOverflowMode.VISIBLE -> Int.MAX_VALUE },
            inlineContent = mapOf(
                Pair(
                    "showMore",
                    InlineTextContent(
                        Placeholder(
                            width = MaterialTheme.typography.h3.fontSize,
                            height = MaterialTheme.typography.h3.fontSize,
                            placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                        )
                    ) {
                        // Passes the full name, not the cut text shown here.
                        RoundIcon(
                            iconRes = R.drawable.icon_arrow_down,
                            tint = MaterialTheme.colors.secondary,
                            modifier = Modifier.offset(4.dp, 0.dp),
                            onClick = { onShowArtName(details.art?.name ?: "") }
                        )
                    })
            ),
            onTextLayout = { textLayoutResult: TextLayoutResult ->
                // Cut the name at the end of the last allowed line and append the "show more" icon
                if (textLayoutResult.hasVisualOverflow) {
                    if (textLayoutResult.lineCount >= 3) {
                        // Line index 2 is the third line, and trailing whitespace is excluded. One
                        // more character is dropped to make room for the icon: if that line ends
                        // at offset 90, characters 0 to 88 are kept.
                        val endOfLineIndex = textLayoutResult.getLineEnd(2, true)
                        val newText = AnnotatedString.Builder(
                            details.art?.name?.substring(0, endOfLineIndex - 1) ?: ""
                        )
                        // This id must match the "showMore" key in inlineContent, or the icon is
                        // not drawn.
                        newText.appendInlineContent(id = "showMore")
                        annotatedString = newText.toAnnotatedString()
                    }
                }
            }
        )
    }
}
