/*
 * Bundles a button's text, click callback, optional style and composable icon; enabled by default.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

data class BottomSheetButton(
    val text: String,
    val onClick: () -> Unit,
    val style: ButtonStyle? = null,
    val isEnabled: Boolean = true,
    val icon: (@Composable () -> Unit)? = null
)
