/*
 * Draws a labelled value as a top-aligned, start-aligned column: a small hint-styled label above a
 * value text, whose colour and style the caller can override.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import com.galnodex.datamobilex.theme.textPrimary

/**
 * A value under its label: [title] as a small hint ([titleModifier] applied to it), [subtitle] below it in
 * [typography].
 */
@Composable
fun TitleSubtitleView(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String,
    subtitleColor: Color = MaterialTheme.colors.textPrimary,
    typography: TextStyle = MaterialTheme.typography.h5,
    titleModifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The outer modifier sizes and places the whole column, while titleModifier applies only
        // to the label.
        HintSmallText(text = title, modifier = titleModifier)
        AppText(text = subtitle, color = subtitleColor, style = typography)
    }
}
