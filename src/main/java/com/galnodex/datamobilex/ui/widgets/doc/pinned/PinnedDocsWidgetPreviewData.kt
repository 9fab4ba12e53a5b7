package com.galnodex.datamobilex.ui.widgets.doc.pinned

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader

/**
 * Preview view model: every action does nothing.
 */
internal fun getPreviewPinnedDocsWidgetViewModel(): PinnedDocsWidgetViewModel = object : PinnedDocsWidgetViewModel() {
    // Each override is empty, so initialize, loader states and doc taps have no effect in a
    // preview.
    override fun initialize() {}
    override suspend fun handleDocsLoaderState(state: DocsLoader.State) {}
    override fun handleOpenDoc(doc: Doc) {}
    override fun makeDocOfflineAndOpen(doc: Doc) {}
    override fun synchronizeAndOpenDoc(doc: Doc) {}
    override fun setLocalAndOpenDoc(doc: Doc) {}
}

/**
 * Fixed preview state. The setters and handleEvent do nothing, so the screen state never changes.
 */
internal fun getPreviewPinnedDocsWidgetState(
    screenState: PinnedDocsWidgetState.ScreenState,
    docs: List<Doc>,
    failure: FailureResult? = null
): PinnedDocsWidgetState = object : PinnedDocsWidgetState() {
    override val state: PinnedDocsWidgetState.ScreenState = screenState
    override val failure: FailureResult? = failure
    // The docs are copied once into a new snapshot list, so later changes to the caller's list are
    // not seen.
    override val docs: SnapshotStateList<Doc> = docs.toMutableStateList()

    // The callback takes a non-null NotificationEvent and is never called, so no progress, errors
    // or sounds appear in a preview.
    override suspend fun handleEvent(
        event: PinnedDocsWidgetViewModel.Event,
        failureHandler: FailureHandler,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
    }

    override fun setContentState() {}
    override fun setLoadingState() {}
}
