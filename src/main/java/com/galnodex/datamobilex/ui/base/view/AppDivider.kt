/*
 * Two small composables for vertical separation: a fixed-height spacer sized from the theme's
 * title spacing, and a horizontal divider line colored from the theme.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.divider
import com.galnodex.datamobilex.theme.titleSpace

@Composable
fun TitleSpacer() {
    Spacer(Modifier.height(AppSize.titleSpace))
}

/**
 * The defaults give a 1 dp line with 4 dp above and below it and no horizontal inset; the padding
 * is applied after the caller's modifier.
 */
@Composable
fun LineDivider(modifier: Modifier = Modifier, thickness: Dp = 1.dp,
                paddingValues: PaddingValues = PaddingValues(0.dp, 4.dp, 0.dp, 4.dp)) {
    Divider(
        modifier = modifier.padding(paddingValues), color = MaterialTheme.colors.divider,
        thickness = thickness, startIndent = 0.dp
    )
}
