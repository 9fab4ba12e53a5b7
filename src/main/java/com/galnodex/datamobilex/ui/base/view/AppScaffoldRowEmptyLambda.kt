/*
 * An empty row-scoped composable slot that receives the RowScope but places nothing in it.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

private object AppScaffoldRowEmptyLambda: @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
    }
}
