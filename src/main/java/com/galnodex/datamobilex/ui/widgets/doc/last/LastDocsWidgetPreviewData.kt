package com.galnodex.datamobilex.ui.widgets.doc.last

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader

/**
 * Preview view model: every action does nothing.
 */
internal val previewLastDocsWidgetViewModel: LastDocsWidgetViewModel = object : LastDocsWidgetViewModel() {
    // Every override is empty, so taps, loader states and open actions in a preview reach no data
    // source.
    override fun initialize() {}
    override fun setLocalAndOpenDoc(doc: Doc) {}
    override suspend fun handleDocsLoaderState(state: DocsLoader.State) {}
    override fun handleOpenDoc(doc: Doc) {}
    override fun makeDocOfflineAndOpen(doc: Doc) {}
    override fun synchronizeAndOpenDoc(doc: Doc) {}
}

/**
 * Fixed preview state. The setters and handleEvent do nothing, so the screen state never changes.
 */
internal fun getPreviewLastDocsWidgetState(
    screenState: LastDocsWidgetState.ScreenState,
    docs: List<Doc>,
    failure: FailureResult? = null
): LastDocsWidgetState = object : LastDocsWidgetState() {
    override val state: LastDocsWidgetState.ScreenState = screenState
    // The docs are copied once into a new snapshot list when the state object is built, so later
    // changes to the caller's list do not show.
    override val docs: SnapshotStateList<Doc> = docs.toMutableStateList()
    override val failure: FailureResult? = failure

    // The notification callback here takes a nullable event, unlike the pinned widget's. It is
    // never invoked, so a preview shows no progress or errors.
    override suspend fun handleEvent(
        event: LastDocsWidgetViewModel.Event,
        failureHandler: FailureHandler,
        notificationEvent: suspend (NotificationEvent?) -> Unit
    ) {
    }

    override fun setLoadingState() {}
    override fun setContentState() {}
}
