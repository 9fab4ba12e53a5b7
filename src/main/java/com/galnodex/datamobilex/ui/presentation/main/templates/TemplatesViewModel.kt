package com.galnodex.datamobilex.ui.presentation.main.templates

import androidx.paging.PagingData
import com.galnodex.datamobilex.common.enums.ProcessType
import com.galnodex.datamobilex.common.enums.TemplateGroupingType
import com.galnodex.datamobilex.common.enums.TemplatesMode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.obj.TemplateItem
import com.galnodex.datamobilex.common.obj.hints.AppUserHint
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import kotlinx.coroutines.flow.Flow

abstract class TemplatesViewModel: DocBaseViewModel<TemplatesViewModel.Event>() {
    /**
     * Qr code or barcode scanner, etc.
     * @param barcodeArgs Barcode data
     */
    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)

    /**
     * Events that can occur during the operation of the ViewModel.
     */
    sealed class Event: VMEvent {
        data class BackPressed(
            val isCanNavigateUp: Boolean
        ): Event()

        sealed class Filter: Event() {
            data object Applying: Filter()

            /**
             * filter has the same nullable type as the argument of applyTemplateGroupingType, so
             * receivers of Applied must handle a null grouping type.
             */
            data class Applied(
                val filter: TemplateGroupingType?,
                val templatesMode: TemplatesMode
            ): Filter()

            data class Failed(
                val failure: Failure
            ): Filter()
        }

        sealed class Hints: Event() {
            data class Setup(val hints: List<AppUserHint>): Hints()
        }

        sealed class CheckLicense: Event() {
            /**
             * Events that also implement LockScanner can be picked out by type alone. These are
             * the starting and loading states here plus Failed.LockScanner, so adding or dropping
             * the marker changes how an event is matched.
             */
            data object Starting: CheckLicense(), LockScanner

            data class Failed(
                val failure: Failure
            ): CheckLicense()
        }

        sealed class UnloadDocs: Event() {
            data object Loading: UnloadDocs()
            data object Success: UnloadDocs()
            data object Failed: UnloadDocs()
        }

        sealed class PerformTemplate: Event() {
            /**
             * position is the list index given to performTemplate, carried back with the template
             * it ran.
             */
            data class Success(
                val position: Int,
                val template: Template,
                val warehouseId: String?,
                val clientId: String?
            ): PerformTemplate()
        }

        sealed class BarcodeScan: Event() {
            /**
             * A scanned document ends in exactly one of these cases. Because the hierarchy is
             * sealed, an exhaustive when over it stops compiling once a case is added.
             */
            sealed class DocScan: BarcodeScan() {
                data object Loading: DocScan(), LockScanner
                data class PerformDoc(val docOutId: String): DocScan()
                data class PerformTemplateWithChildDocs(
                    val template: Template,
                    val parentDocOutId: String,
                    val warehouseId: String?,
                    val clientId: String?
                ): DocScan()
                data class DocIsFinished(val number: String): DocScan()
                data class DocNotFound(val barcode: String): DocScan()
            }

            sealed class Reauthorization: BarcodeScan() {
                data object Loading: Reauthorization(), LockScanner
                data class UserChanged(val userName: String): Reauthorization()
            }

            /**
             * failure is open and overridden in each subclass so it sits in the data class
             * constructor and takes part in equals, hashCode and toString. Code can still read
             * failure from any Failed without knowing which subclass it has.
             */
            sealed class Failed(open val failure: Failure): BarcodeScan() {
                data class Usual(
                    override val failure: Failure
                ): Failed(failure)

                /**
                 * The marker must be written fully qualified here, because inside Failed the
                 * simple name LockScanner resolves to this nested class, not the imported
                 * interface.
                 */
                data class LockScanner(
                    override val failure: Failure
                ): Failed(failure), com.galnodex.datamobilex.ui.presentation.doc.LockScanner
            }

            data object Loading: BarcodeScan(), LockScanner

            data object Canceled: BarcodeScan()
        }

        sealed class LoadDocs: Event() {
            object SaveStarted: LoadDocs(), LockScanner
            object Loading: LoadDocs(), LockScanner
            data object Deleted: LoadDocs()
            data class FoundNew(val hasImportant: Boolean): LoadDocs()
            object Completed: LoadDocs()
            data class Failed(val failure: Failure): LoadDocs()
        }

        // The docs carried here have the same type unloadCompletedDocs takes, so they can be
        // passed straight to it.
        data class NeedUnloadDocs(val docs: List<Doc>): Event()

        sealed class UnloadSystemData: Event() {
            data object Unloading: UnloadSystemData()
            data object Finished: UnloadSystemData()
        }
    }

    /**
     * Initializes the templates list.
     *
     * @param mode mode of the templates list
     */
    abstract fun initialize(
        mode: TemplatesMode,
        processTypeNames: Map<ProcessType, String>
    )

    /**
     * Refreshes the templates list.
     */
    abstract fun refresh()

    /**
     * A paging data flow of TemplateItem objects.
     */
    abstract val templatesPagerFlow: Flow<PagingData<TemplateItem>>?

    /**
     * Sets the search text for the templates list.
     *
     * @param searchValue The new search text to set.
     */
    abstract fun setSearchText(searchValue: String)

    /**
     * Returns the current search filter.
     *
     * @return The current value of the search filter.
     */
    abstract val searchFilter: String?

    /**
     * Loads the list items.
     */
    abstract fun loadItems()

    /**
     * Starts loading documents.
     */
    abstract fun startLoadDocs()

    /**
     * Stops loading documents.
     */
    abstract fun stopLoadDocs()

    /**
     * Reloads items if it's not the first launch.
     */
    abstract fun reloadItemsIfNotFirstLaunch()

    /**
     * Initiates the performance of a specified template tied to the given item.
     *
     * @param position Position of the template item in the list.
     * @param templateItem Template item to be performed.
     */
    abstract fun performTemplate(position: Int, templateItem: TemplateItem)

    /**
     * Executes actions when back button is pressed.
     */
    abstract fun handleBackPressed()

    /**
     * Applies the specified grouping type to the templates list.
     *
     * @param templateGroupingType The grouping type to be applied.
     */
    abstract fun applyTemplateGroupingType(templateGroupingType: TemplateGroupingType)

    /**
     * Unloads the completed documents in the provided list.
     *
     * @param docs list of documents to be unloaded.
     */
    abstract fun unloadCompletedDocs(docs: List<Doc>)
}
