/*
 * When both the picked entity and its value are non-null, hides the bottom sheet in the given
 * scope, then reports that value with its display name.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RowAttributeBottomSheetCommit(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onAttributeChanged: (newValue: String, newValueName: String?) -> Unit
) : (Int?, DocFormAttributeEntity?) -> Unit {
    override fun invoke(index: Int?, entity: DocFormAttributeEntity?) {
        if (entity != null) {
            val value = entity.value
            // A null entity or value does nothing and leaves the sheet unhidden; valueName may
            // still be null.
            if (value != null) {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onAttributeChanged(value, entity.valueName)
                }
            }
        }
    }
}
