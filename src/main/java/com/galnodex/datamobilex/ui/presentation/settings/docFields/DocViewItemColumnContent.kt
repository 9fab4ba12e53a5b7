package com.galnodex.datamobilex.ui.presentation.settings.docFields

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.TitleTextWithHint

/**
 * Column body for one item: the title with a hint button, then a button showing the item's filters
 * text.
 */
internal class DocViewItemColumnContent(
    private val docViewItemType: DocViewItemType,
    private val resourcesProvider: ResourcesProvider,
    private val artAttrs: ArtAttrsSettingsEntity,
    private val onHintClicked: (DocViewItemType) -> Unit,
    private val dirty: Int,
    private val filters: Map<DMDocFilters, DocViewEntity>,
    private val allowedFilters: List<DMDocFilters>,
    private val onDocViewClicked: (DocViewItemType) -> Unit
) : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(
        scope: ColumnScope,
        composer: Composer,
        changed: Int,
    ) {
        // Run the body unless nothing changed and the composer allows skipping.
        if (changed and 81 != 16 || !composer.skipping) {
            if (isTraceInProgress()) traceEventStart(
                1472919183, changed, -1, "com.galnodex.datamobilex.ui.presentation.settings.docFields.DocViewItemContent.<anonymous>.<anonymous> (SettingsDocViewListScreen.kt:237)"
            )
            // Column layout node holding the title and the filters button
            composer.startReplaceableGroup(-483455358)
            sourceInformation(composer, "CC(Column)P(2,3,1)75@3779L61,76@3845L133:Column.kt#2w3rfo")
            val columnModifier: Modifier = Modifier
            val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
            composer.startReplaceableGroup(-1323940314)
            sourceInformation(composer, "CC(Layout)P(!1,2)77@3132L23,79@3222L420:Layout.kt#80mrfh")
            val compositeKeyHash = currentCompositeKeyHash
            val localMap = composer.currentCompositionLocalMap
            val constructor = ComposeUiNode.Constructor
            val skippableUpdate = modifierMaterializerOf(columnModifier)
            // The node can only be built under an applier; anything else fails at once.
            if (composer.applier !is Applier<*>) invalidApplier()
            composer.startReusableNode()
            // Create the column node on first composition and reuse the existing node afterwards.
            if (composer.inserting) composer.createNode(constructor) else composer.useNode()
            val updater = Updater<ComposeUiNode>(composer)
            updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is applied to the node only when the node is new or the hash differs
            // from the remembered one.
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                composer.updateRememberedValue(compositeKeyHash)
                composer.apply(compositeKeyHash, setCompositeKeyHash)
            }
            skippableUpdate(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
            composer.startReplaceableGroup(2058660585)
            sourceInformationMarkerStart(composer, 276693570, "C77@3893L9:Column.kt#2w3rfo")

            // A null title is shown as empty text.
            val title = docViewItemType.stringValue(resourcesProvider, artAttrs) ?: ""
            // Remembered so the click action only changes with its inputs
            composer.startReplaceableGroup(511388516)
            sourceInformation(composer, "CC(remember)P(1,2):Composables.kt#9igjgp")
            // Uses `or` instead of `||` so that both changed() calls always run; each one records
            // its value, and skipping one would leave the next composition comparing against stale
            // values.
            val hintChanged = composer.changed(onHintClicked) or composer.changed(docViewItemType)
            var hintAction = composer.rememberedValue()
            // Build a new action only when an input changed or nothing has been remembered yet.
            if (hintChanged || hintAction == Composer.Empty) {
                hintAction = HintClickAction(onHintClicked, docViewItemType)
                composer.updateRememberedValue(hintAction)
            }
            composer.endReplaceableGroup()
            TitleTextWithHint(
                text = title,
                onHintClicked = hintAction as () -> Unit,
                hasHint = true
            )

            val filtersText = docViewItemType.getFiltersText(
                filters = filters,
                allowedFilters = allowedFilters,
                provider = resourcesProvider
            )
            composer.startReplaceableGroup(511388516)
            sourceInformation(composer, "CC(remember)P(1,2):Composables.kt#9igjgp")
            // Both changed() calls must always run here too, so `or` is used instead of `||`.
            val docViewChanged = composer.changed(onDocViewClicked) or composer.changed(docViewItemType)
            var docViewAction = composer.rememberedValue()
            if (docViewChanged || docViewAction == Composer.Empty) {
                docViewAction = DocViewClickAction(onDocViewClicked, docViewItemType)
                composer.updateRememberedValue(docViewAction)
            }
            composer.endReplaceableGroup()
            OutlinedEditListButton(
                text = filtersText,
                size = ButtonSize.SMALL,
                modifier = Modifier.padding(top = 4.dp),
                onClick = docViewAction as () -> Unit
            )

            // The group and node ends must mirror the starts above in reverse order, or the
            // composition fails.
            sourceInformationMarkerEnd(composer)
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            if (isTraceInProgress()) traceEventEnd()
        }
        else composer.skipToGroupEnd()
    }
}
