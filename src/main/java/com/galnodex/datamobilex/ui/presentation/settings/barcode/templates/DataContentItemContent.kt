/*
 * Renders one row of a lazy list of barcode templates. It looks the template up by index and
 * passes it to BarcodeTemplateItemContent, together with the shared resources provider, coroutine
 * scope and edit and delete callbacks.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope

private class DataContentItemContent(
    val items: List<BarcodeTemplate>,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val onEditBarcodeTemplateCLicked: (BarcodeTemplate) -> Unit,
    private val onDeleteItemClicked: (BarcodeTemplate) -> Unit
) {
    @Composable
    fun LazyItemScope.Content(i: Int) {
        // i must lie in 0 until items.size; any index outside that range throws
        // IndexOutOfBoundsException.
        val item = items[i]
        BarcodeTemplateItemContent(
            resourcesProvider = resourcesProvider,
            barcodeTemplate = item,
            scope = coroutineScope,
            onEditBarcodeTemplateClicked = onEditBarcodeTemplateCLicked,
            onDeleteItemClicked = onDeleteItemClicked
        )
    }
}
