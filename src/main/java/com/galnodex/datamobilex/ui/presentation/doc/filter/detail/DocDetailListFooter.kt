/*
 * Holds a composable lazy-list item lambda that draws PagingLoadDataIndicator at full width, for
 * use as a paging list's footer item.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.ui.base.view.PagingLoadDataIndicator

val docDetailListFooter: @Composable LazyItemScope.() -> Unit = {
	PagingLoadDataIndicator(
		modifier = Modifier.fillMaxWidth()
	)
}
