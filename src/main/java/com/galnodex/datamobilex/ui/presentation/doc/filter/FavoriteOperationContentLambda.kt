/*
 * Wraps a favorite operation in a composable callable that looks up its content with
 * getFavoriteOperationContent on each call and renders it.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.common.enums.DocFavoriteOperation

private class FavoriteOperationContentLambda(
    private val operation: DocFavoriteOperation
) {
    @Composable
    operator fun invoke() {
        getFavoriteOperationContent(operation).invoke()
    }
}
