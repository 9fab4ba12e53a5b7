/*
 * Hides the bottom sheet from within the given coroutine scope, then passes the picked attribute's
 * value and optional display name to the callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DocHeadFormAttributeChanged(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onAttributeChanged: (value: String, valueName: String?) -> Unit,
) : (Int?, DocFormAttributeEntity?) -> Unit {
    override fun invoke(index: Int?, entity: DocFormAttributeEntity?) {
        coroutineScope.launch {
            if (entity != null) {
                // A null entity or a null value leaves the sheet open and fires nothing, and the
                // index argument is ignored.
                entity.value?.let {
                    bottomSheetState.hide()
                    onAttributeChanged(it, entity.valueName)
                }
            }
        }
    }
}
