/*
 * Holds shared composable lambdas for the documents list: a loading row for lazy lists, a sample
 * document item nested in card containers, and a full documents screen preview. The item preview
 * builds one filled-in Doc and renders it through DocItemContent; docItemCardBoxPreview and
 * docItemPreviewContent wrap that same lambda in AppCardBox and then AppCard. The screen preview
 * runs with PreviewHelper.PreviewHelperData as receiver, takes its scan manager and passes it to
 * an anonymous DocumentsViewModel. That view model's pager flow emits a fixed list of three
 * documents, and every one of its action methods has an empty body, so nothing done in the preview
 * changes what is shown.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.paging.PagingData
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Client
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.documents.DocumentsParams
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.DocItemContent
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.PagingLoadDataIndicator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Each member is a val, so every lambda is created once when the object is first used and then
 * reused by every caller.
 */
internal object ComposableSingletonsDocumentsScreenKt {
    /**
     * Meant as a lazy list item whose indicator fills the row width, for example while more pages
     * are loading.
     */
    internal val loadingIndicatorItem: @Composable LazyItemScope.() -> Unit = {
        PagingLoadDataIndicator(Modifier.fillMaxWidth());
    };
    /**
     * The Doc is built in the composable body without remember, so a new instance is created and
     * filled on every recomposition; the two click callbacks are empty, so tapping comment or
     * alarm details does nothing.
     */
    internal val docItemPreview: @Composable ColumnScope.() -> Unit = {
        val doc = Doc();
        doc.number = "123";
        doc.date = "11.11.2011";
        val warehouse = WarehouseEntity("1", "Склад");
        doc.warehouse = warehouse;
        val client = Client();
        client.name = "Клиент";
        doc.client = client;
        doc.comment = "Коммент";
        DocItemContent(
            Modifier.fillMaxWidth(),
            doc,
            DocState.DocCompletionStatus.IN_WORK,
            onCommentDetailsClick = {},
            onAlarmMessageDetailsClick = {}
        );
    };
    /**
     * Wraps the sample item content in an AppCardBox; docItemPreviewContent then wraps this in an AppCard.
     */
    internal val docItemCardBoxPreview: @Composable () -> Unit = {
        AppCardBox(content = docItemPreview);
    };
    /**
     * The PreviewHelperData receiver is not used here; it only lets this lambda match the receiver
     * type the preview helper expects.
     */
    internal val docItemPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppCard(content = docItemCardBoxPreview);
    };
    /**
     * Positional DocumentsParams values are passed as they stand; the screen reads its list and
     * its behaviour entirely from the view model below.
     */
    internal val documentsScreenPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        val previewScanManager = this.scanManager;
        DocumentsScreen(
            DocumentsParams(
                "1",
                "name",
                true,
                true
            ),
            viewModel = object : DocumentsViewModel() {

                // The flow is cold, so each collector reruns this block and gets a fresh
                // PagingData holding the same three documents.
                override val docsPagerFlow: Flow<PagingData<Doc>> = flow {
                    val doc1 = getPreviewDoc(1);
                    val doc2 = getPreviewDoc(2);
                    val doc3 = getPreviewDoc(3);
                    // PagingData.from wraps a ready-made list, so no paging source is queried and
                    // no further pages are ever requested.
                    emit(PagingData.Companion.from(listOf(doc1, doc2, doc3)));
                };

                // The manager was copied into a local before the object expression because, inside
                // the object, scanManager would refer to this overriding property itself rather
                // than to the receiver's.
                override val scanManager: ScanManager = previewScanManager;

                // Fixed at true, so any screen logic that branches on it takes the sequence-scan
                // path in the preview.
                override fun isUseSequenceScan(): Boolean =
                    true

                // Ignores the list it receives, so nothing derived from the loaded documents is
                // stored.
                override fun calculateLastDocPosition(list: List<Doc>) {
                }

                override fun cancelClearDoc() {
                }

                override fun cancelContinueDoc() {
                }

                override fun cancelCreateNewDoc() {
                }

                override fun cancelDeleteAllDocs() {
                }

                override fun cancelDeleteDoc() {
                }

                override fun cancelSynchronizeDoc() {
                }

                override fun cancelUnloadDoc() {
                }

                override fun checkCreateNewDoc() {
                }

                override fun clearDoc(doc: Doc, isConfirmed: Boolean) {
                }

                override fun continueDoc(doc: Doc, withClear: Boolean) {
                }

                override fun createBarcodeImage(barcode: String) {
                }

                override fun deleteAllDocs() {
                }

                override fun deleteDoc(doc: Doc, isConfirmed: Boolean) {
                }

                // With initialize, loadItems, refresh and startLoadDocs all empty, lifecycle calls
                // from the screen cannot reload or replace the three sample documents.
                override fun initialize() {
                }

                override fun loadCreatedDoc(docOutId: String) {
                }

                override fun loadItems() {
                }

                override fun makeDocOffline(doc: Doc) {
                }

                override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
                }

                override fun openTemplate(doc: Doc) {
                }

                override fun performOpenDoc(doc: Doc, isNeedEnterPackImmediately: Boolean) {
                }

                override fun printDoc(doc: Doc) {
                }

                override fun refresh() {
                }

                override fun reloadItemsIfNotFirstLaunch() {
                }

                override fun setCompletedDocStatus(doc: Doc) {
                }

                override fun setDocLocal(doc: Doc) {
                }

                override fun setLocalAndOpenDoc(doc: Doc) {
                }

                override fun setPinned(doc: Doc, isPin: Boolean) {
                }

                // Typed search text is dropped, so the list never filters.
                override fun setSearchText(searchValue: String) {
                }

                // Status filter changes are ignored as well; the same three documents stay
                // visible.
                override fun setStatus(
                    completionStatus: DocState.DocCompletionStatus,
                    additionalStatus: DocState.DocStatus?
                ) {
                }

                override fun startLoadDocs() {
                }

                override fun stopLoadDocs() {
                }

                override fun synchronizeAndOpenDoc(doc: Doc) {
                }

                override fun synchronizeDoc(doc: Doc) {
                }

                override fun takeDocToWork(doc: Doc, isConfirmed: Boolean) {
                }

                override fun unloadCompletedDocs() {
                }

                // All ignore flags are accepted and discarded; no unload takes place.
                override fun unloadDoc(
                    doc: Doc,
                    isUnloadToFrontol: Boolean,
                    isIgnoreForms: Boolean,
                    isIgnorePack: Boolean,
                    isIgnoreIncorrect: Boolean,
                    isIgnoreTaskDifferences: Boolean
                ) {
                }

                // Empty, so the scanner state stays whatever the passed scan manager already
                // holds.
                override fun unlockScanner() {
                }
            }
        );
    };
}
