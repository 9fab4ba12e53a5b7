/*
 * Renders a list of text segments as one clickable string, where segments with both a tag and an
 * annotation are styled as links. createAnnotatedString wraps each link segment's text in a string
 * annotation. LinkText passes the result to ClickableText and, on a click, looks up annotations at
 * the tapped character offset using each segment's tag.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit

@Composable
fun LinkText(
    linkTextData: List<LinkTextData>,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.primary,
    textDecoration: TextDecoration = TextDecoration.Underline,
    fontSize: TextUnit = TextUnit.Unspecified
) {

    val annotatedString = createAnnotatedString(linkTextData, color, textDecoration, fontSize)

    ClickableText(
        text = annotatedString,
        modifier = modifier,
        onClick = { offset ->
            // Every link whose annotation covers the clicked offset gets its callback.
            linkTextData.forEach {
                // Segments missing a tag or annotation were added as plain text, so they are
                // skipped here. Segments that share a tag all fire: if two links are tagged "url",
                // clicking either one runs both callbacks with the clicked annotation.
                if (it.tag != null && it.annotation != null) {
                    annotatedString.getStringAnnotations(it.tag, offset, offset)
                        .firstOrNull()
                        ?.let { annotation -> it.onClick?.invoke(annotation) }
                }
            }
        }
    )
}

@Composable
private fun createAnnotatedString(
    list: List<LinkTextData>,
    color: Color,
    decoration: TextDecoration,
    fontSize: TextUnit
) = buildAnnotatedString {

    list.forEach {
        if (it.tag != null && it.annotation != null) {
            // The annotation covers everything appended until pop, so it spans exactly this
            // segment's text.
            pushStringAnnotation(tag = it.tag, annotation = it.annotation)

            withStyle(
                style = SpanStyle(
                    color = color,
                    fontSize = fontSize,
                    textDecoration = decoration
                )
            ) {
                append(it.text)
            }

            pop()
        } else {
            append(it.text)
        }
    }
}
