package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class DocumentsBottomBarLambda(
    private val viewModel: DocumentsViewModel,
    private val dirty: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The body runs unless the caller's bits masked by 0xb equal 2 and the composer allows
        // skipping; then the whole group is skipped.
        if ((changed and 0xb) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-615442264, changed, -1,
                    "com.galnodex.datamobilex.ui.presentation.main.templates.docs.DocumentsScreen.<anonymous>.<anonymous> (DocumentsScreen.kt:241)")
            }
            // The unload callback is remembered and only rebuilt when the view model changes
            composer.startReplaceableGroup(1157296644)
            sourceInformation(composer, "CC(remember)P(1):Composables.kt#9igjgp")
            val viewModelChanged = composer.changed(viewModel)
            var onUnload: Any? = composer.rememberedValue()
            // Composer.Empty marks a slot never filled, so the first composition always builds the
            // callback; later ones reuse it until viewModel differs.
            if (viewModelChanged || onUnload === Composer.Empty) {
                onUnload = { viewModel.unloadCompletedDocs() }
                composer.updateRememberedValue(onUnload)
            }
            composer.endReplaceableGroup()
            @Suppress("UNCHECKED_CAST")
            BottomBarTopContent(onUnload as () -> Unit, composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
        else {
            composer.skipToGroupEnd()
        }
    }
}
