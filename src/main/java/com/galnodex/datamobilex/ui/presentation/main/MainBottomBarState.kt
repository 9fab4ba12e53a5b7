/*
 * Exposes one mutable, nullable composable slot that callers can read or replace.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable

interface MainBottomBarState {

    var topContent: (@Composable () -> Unit)?
}
