/*
 * Reacts to a pick in the documents toolbar bottom sheet by launching a coroutine in the supplied
 * scope. The launched block receives the sheet state, the item array, the picked index, the same
 * scope, the resources provider and the delete-all callback, so the chosen action runs after
 * invoke has returned.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItem
import com.galnodex.datamobilex.ui.presentation.doc.DocToolbarMenuItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlin.jvm.internal.Lambda

internal class DocumentsToolbarMenuSelectHandler(
	private val coroutineScope: CoroutineScope,
	private val bottomSheetState: AppBottomSheetState,
	private val items: Array<DocToolbarMenuItem>,
	private val resourcesProvider: ResourcesProvider,
	private val onDeleteAllDocs: () -> Unit,
) : Lambda<Unit>(2), (Int?, BottomSheetGridItem?) -> Unit {
	override fun invoke(selectedItemIndex: Int?, selectedItem: BottomSheetGridItem?) {
		// Nothing was picked in the bottom sheet: no action to run
		selectedItemIndex?.let {
			// Only the index is passed on; the block resolves it against the same items array.
			coroutineScope
				.launch(block = DeleteAllDocsBlock(bottomSheetState, items, it, coroutineScope, resourcesProvider, onDeleteAllDocs))
		}
	}
}
