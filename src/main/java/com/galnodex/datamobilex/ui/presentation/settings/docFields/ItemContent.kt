package com.galnodex.datamobilex.ui.presentation.settings.docFields

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer

class ItemContent(
    private val items: List<Any>,
    private val resourcesProvider: ResourcesProvider,
    private val screenState: SettingsDocViewListScreenState,
    private val onDocViewClicked: (DocViewItemType) -> Unit,
    private val onHintClicked: (DocViewItemType) -> Unit,
    private val dirty: Int
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C145@6530L22:LazyDsl.kt#428nma")
        // Record which arguments changed since the last composition
        var changedFlags = if (changed and 14 == 0) changed or if (composer.changed(scope)) 4 else 2 else changed
        // Same for index: only consult the composer when the caller left its change state unknown.
        if (changed and 112 == 0) changedFlags = changedFlags or if (composer.changed(index)) 32 else 16
        // The whole item is skipped only when nothing changed and the composer allows skipping.
        if (changedFlags and 731 == 146 && composer.skipping) composer.skipToGroupEnd()
        else {
            if (isTraceInProgress()) traceEventStart(-632812321, changedFlags, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)")
            // Every element of items must be a DocViewItemType, or this cast throws.
            val item = items[index] as DocViewItemType
            // allowedFiltersForItems must hold an entry for every item, because getValue throws
            // when the key is missing.
            DocViewItemContent(
                resourcesProvider = resourcesProvider,
                docViewItemType = item,
                modifier = Modifier.fillMaxWidth(),
                artAttrs = screenState.artAttrs,
                filters = screenState.docViews,
                allowedFilters = screenState.allowedFiltersForItems.getValue(item),
                onDocViewClicked = onDocViewClicked,
                onHintClicked = onHintClicked,
                composer = composer,
                dirty = ((changedFlags and 14) and 112) or ((dirty shr 6) and 14) or 299392 or ((dirty shl 9) and 3670016) or ((dirty shl 9) and 29360128)
            )
            // A spacer follows every item, including the last one.
            Spacer(Modifier.height(AppSize.listSpacer), composer, 0)
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
