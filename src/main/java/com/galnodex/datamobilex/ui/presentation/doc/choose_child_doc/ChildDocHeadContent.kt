/*
 * Draws the child document's header at full width: its number, selected and task quantities, and
 * attributes, with the number of decimal places for quantities taken from document settings.
 */
package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.ChildDocData
import com.galnodex.datamobilex.theme.ColorPair

class ChildDocHeadContent(
    private val colors: ColorPair,
    private val childDoc: ChildDocData,
    private val settingsManager: SettingsManager
) : @Composable (ColumnScope.() -> Unit) {
    /**
     * For a receiver function type, the ColumnScope receiver arrives here as the scope parameter,
     * which the body does not use; settings are read again on every composition.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        HeadContent(
            modifier = Modifier.fillMaxWidth(),
            colors = colors,
            docNumber = childDoc.docNumber,
            selectedQty = childDoc.selectedQty,
            taskQty = childDoc.taskQty,
            countDecimalPlace = settingsManager.docs().countDecimalSymbolsInQty,
            attributes = childDoc.attributes
        )
    }
}
