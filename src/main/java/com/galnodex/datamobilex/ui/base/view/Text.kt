/*
 * A kit of text composables that fill in the theme typography and colour as defaults and pass
 * everything else through. The hint, small and caption variants go through AppText. The two
 * TitleText overloads call the material Text directly, because they also forward onTextLayout and,
 * for styled text, inlineContent, which AppText does not accept. TitleTextWithHint and
 * HintTextWithHint share the private TextWithHintIcon. It lays out a text slot and an optional
 * info icon in a Row, and it decides the modifier handed to the text.
 */
package com.galnodex.datamobilex.ui.base.view

import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material.Icon
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.errorSecondaryVariant
import com.galnodex.datamobilex.theme.disabled
import com.galnodex.datamobilex.theme.textCaption
import com.galnodex.datamobilex.theme.textHint
import com.galnodex.datamobilex.theme.textPrimary


/**
 * Dark-mode preview of an end-aligned title with its info icon. No click handler is given, so the
 * icon is not clickable.
 */
@Preview(
    name = "Text",
    uiMode = Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL,
)
@Composable
private fun TextPreviewDefault() {
    AppThemePreview {
        AppCardBox {
            TitleTextWithHint(
                text = "Hello",
                isEndAlign = true
            )
        }
    }
}

/**
 * Base text of the app: the material Text with the current text style unless [style] is given.
 * All other texts of the kit (title, hint, small, caption) go through it.
 */
@Composable
fun AppText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    style: TextStyle = LocalTextStyle.current,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    softWrap: Boolean = true,
) {
    // Unspecified color and fontSize fall back to the values in style. The default Ellipsis only
    // shows when maxLines or softWrap = false actually cut the text.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        style = style,
        textAlign = textAlign,
        maxLines = maxLines,
        minLines = minLines,
        overflow = overflow,
        softWrap = softWrap
    )
}

/**
 * Title text: h4 in the primary text colour.
 */
@Composable
fun TitleText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.textPrimary,
    style: TextStyle = MaterialTheme.typography.h4,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    softWrap: Boolean = true,
    onTextLayout: (TextLayoutResult) -> Unit = {},
) {
    // minLines is not exposed here, so the material default of one line applies.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        style = style,
        textAlign = textAlign,
        maxLines = maxLines,
        overflow = overflow,
        softWrap = softWrap,
        onTextLayout = onTextLayout
    )
}

/**
 * Title text for styled text, with inline content (icons, chips) placed by [inlineContent].
 */
@Composable
fun TitleText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.textPrimary,
    style: TextStyle = MaterialTheme.typography.h4,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    softWrap: Boolean = true,
    inlineContent: Map<String, InlineTextContent> = mapOf(),
    onTextLayout: (TextLayoutResult) -> Unit = {},
) {
    // Entries of inlineContent are matched by the alternate-text ids annotated inside text. With
    // the default empty map, no inline content is placed.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        style = style,
        textAlign = textAlign,
        maxLines = maxLines,
        overflow = overflow,
        softWrap = softWrap,
        inlineContent = inlineContent,
        onTextLayout = onTextLayout
    )
}

/**
 * Hint text: h5 in the hint colour, for explanations under or beside a value.
 */
@Composable
fun HintText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.textHint,
    style: TextStyle = MaterialTheme.typography.h5,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) {
    // softWrap is not forwarded, so hint text always wraps through AppText's default.
    AppText(
        text = text,
        modifier = modifier,
        color = color,
        style = style,
        textAlign = textAlign,
        maxLines = maxLines,
        overflow = overflow
    )
}

/**
 * Smaller hint text: h6 in the hint colour.
 */
@Composable
fun HintSmallText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.textHint,
    style: TextStyle = MaterialTheme.typography.h6,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    softWrap: Boolean = true,
) {
    // With softWrap = false and the default Ellipsis, the text is cut at the end of a single line.
    AppText(
        text = text,
        modifier = modifier,
        color = color,
        style = style,
        textAlign = textAlign,
        maxLines = maxLines,
        overflow = overflow,
        softWrap = softWrap
    )
}

/**
 * Small text: body2 in the primary text colour.
 */
@Composable
fun SmallText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.textPrimary,
    style: TextStyle = MaterialTheme.typography.body2,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
) {
    // minLines reserves height even for short text; for example, minLines = 2 keeps two lines of
    // space for a one-word value.
    AppText(
        text = text,
        modifier = modifier,
        color = color,
        style = style,
        textAlign = textAlign,
        maxLines = maxLines,
        minLines = minLines
    )
}

/**
 * Caption text: the caption style in the caption colour, for the headers of blocks.
 */
@Composable
fun CaptionText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.textCaption,
    style: TextStyle = MaterialTheme.typography.caption,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
) {
    // Overflow and wrapping are fixed to AppText's defaults, Ellipsis and wrapping.
    AppText(
        text = text,
        modifier = modifier,
        color = color,
        style = style,
        textAlign = textAlign,
        maxLines = maxLines
    )
}

/**
 * Small caption (subtitle1). A disabled caption is drawn in the disabled colour, an erroneous one
 * in the error colour.
 */
@Composable
fun CaptionSmallText(
    text: String,
    modifier: Modifier = Modifier,
    enable: Boolean = true,
    error: Boolean = false,
    color: Color = MaterialTheme.colors.textCaption,
    style: TextStyle = MaterialTheme.typography.subtitle1,
) {
    // The colour is picked on each composition, and the caller's color is used only when the
    // caption is enabled and has no error.
    AppText(
        text = text,
        modifier = modifier,
        color = when {
            // Error is checked first, so enable = false together with error = true still shows the
            // error colour.
            error -> MaterialTheme.colors.errorSecondaryVariant
            !enable -> MaterialTheme.colors.disabled
            else -> color
        },
        style = style
    )
}

/**
 * Title with a hint icon after it; a click on the icon calls [onIconClick]. Without
 * [isWithIcon] only the title is shown. [isEndAlign] puts the text at the end of the row.
 */
@Composable
fun TitleTextWithHint(
    text: String,
    modifier: Modifier = Modifier,
    isWithIcon: Boolean = true,
    isEndAlign: Boolean = false,
    onIconClick: (() -> Unit)? = null,
) {
    TextWithHintIcon(modifier, isWithIcon, isEndAlign, onIconClick) {
        // TextAlign.End is used only for end alignment; otherwise null leaves the alignment of the
        // h4 style in effect.
        TitleText(text = text, modifier = it, textAlign = if (isEndAlign) TextAlign.End else null)
    }
}

/**
 * Hint text with a hint icon after it; see [TitleTextWithHint].
 */
@Composable
fun HintTextWithHint(
    text: String,
    modifier: Modifier = Modifier,
    isWithIcon: Boolean = true,
    onIconClick: (() -> Unit)? = null,
) {
    // Always start-aligned, because isEndAlign is passed as false.
    TextWithHintIcon(modifier, isWithIcon, false, onIconClick) {
        HintText(text = text, modifier = it)
    }
}

/**
 * Shared row for a text and its info icon. The text lambda receives the modifier it must apply, so
 * the row controls how much width the text may take.
 */
@Composable
private fun TextWithHintIcon(
    modifier: Modifier,
    isWithIcon: Boolean,
    isEndAlign: Boolean,
    onIconClick: (() -> Unit)?,
    text: @Composable (Modifier) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = if (isEndAlign) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A weight with fill = false lets the text shrink to the width left after the icon, 4 dp
        // of padding plus 18 dp, but not grow past its own size. A long title then wraps or
        // ellipsizes instead of pushing the icon out. End-aligned text gets a plain Modifier and
        // is measured first with the full row width.
        text(if (isEndAlign) Modifier else Modifier.weight(1f, fill = false))
        if (isWithIcon) {
            // The icon is drawn only with isWithIcon and has no content description.
            Icon(
                imageVector = Icons.Outlined.Info,
                contentDescription = null,
                tint = MaterialTheme.colors.textHint,
                modifier = Modifier
                    .padding(start = 4.dp)
                    .size(18.dp)
                    .clickable(enabled = onIconClick != null) { onIconClick?.invoke() }
            )
        }
    }
}
