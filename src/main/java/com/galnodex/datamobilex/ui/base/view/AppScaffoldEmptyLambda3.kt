/*
 * Another composable slot that emits no UI when invoked.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

private object AppScaffoldEmptyLambda3 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
    }
}
