/*
 * Defines the abstract state of the data-loading screen: its mode, per-element load progress, the
 * current and past load messages, and the event handler that implementations supply. Nested types
 * name what can be loaded, how much of each arrived, and which notifications the handler can emit.
 * Progress and history are Compose snapshot collections, so the UI that reads them recomposes when
 * implementations change their contents.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class LoadDataScreenState : BaseScreenState() {

    /**
     * Each mode has an explicit integer id next to its ordinal; here the two match, with USUAL at
     * 0 and LOADING at 1.
     */
    enum class ScreenState(val id: Int) {
        USUAL(0),
        LOADING(1)
    }

    data class LoadState(
        val message: String,
    )

    /**
     * qtyLoaded holds the record count for one element. failure defaults to null, so a BookData
     * built from a count alone has no failure.
     */
    data class BookData(
        val qtyLoaded: Int,
        val failure: Failure? = null,
    )

    enum class BookElement {
        ARTS,
        ARTS_ATTRS,
        ARTS_IMAGES,
        BARCODES,
        ARTS_EGAIS,
        EGAIS_MARKS,
        ART_MARKS,
        USERS,
        CELLS,
        CLIENTS,
        UNITS,
        WAREHOUSES,
        BARCODE_TEMPLATES,
        SN_TYPES,
        DOC_FORMS,
        FORMS,
        FORMS_CONTENT,
        TEMPLATES,
        DOCS,
        JSON_SETTINGS,
        PRINT_MARKS,
        ADDITIONAL_PRICE_NAMES,
        CRPT_KEYS;

        /**
         * Looks up a localized title for each element through the resources provider. The when has
         * no else branch, so a new enum constant will not compile until it gets a title here.
         */
        fun stringValue(resourcesProvider: ResourcesProvider): String {
            return when (this) {
                ARTS -> resourcesProvider.getString(R.string.title_data_load_item_art)
                ARTS_ATTRS -> resourcesProvider.getString(R.string.title_data_load_item_art_attrs)
                ADDITIONAL_PRICE_NAMES -> resourcesProvider.getString(R.string.title_data_load_item_art_additonal_price_name)
                ARTS_IMAGES -> resourcesProvider.getString(R.string.title_data_load_item_art_images)
                BARCODES -> resourcesProvider.getString(R.string.title_data_load_item_barcode)
                ARTS_EGAIS -> resourcesProvider.getString(R.string.title_data_load_item_arts_egais)
                EGAIS_MARKS -> resourcesProvider.getString(R.string.title_data_load_item_egais_marks)
                ART_MARKS -> resourcesProvider.getString(R.string.title_data_load_item_art_marks)
                USERS -> resourcesProvider.getString(R.string.title_data_load_item_users)
                CELLS -> resourcesProvider.getString(R.string.title_data_load_item_cell)
                CLIENTS -> resourcesProvider.getString(R.string.title_data_load_item_client)
                UNITS -> resourcesProvider.getString(R.string.title_data_load_item_units)
                WAREHOUSES -> resourcesProvider.getString(R.string.title_data_load_item_warehouses)
                BARCODE_TEMPLATES -> resourcesProvider.getString(R.string.title_data_load_item_barcode_templates)
                SN_TYPES -> resourcesProvider.getString(R.string.title_data_load_item_sn_types)
                DOC_FORMS -> resourcesProvider.getString(R.string.title_data_load_item_doc_forms)
                FORMS -> resourcesProvider.getString(R.string.title_data_load_item_forms)
                FORMS_CONTENT -> resourcesProvider.getString(R.string.title_data_load_item_forms_content)
                TEMPLATES -> resourcesProvider.getString(R.string.title_data_load_item_templates)
                DOCS -> resourcesProvider.getString(R.string.title_data_load_item_docs)
                PRINT_MARKS -> resourcesProvider.getString(R.string.title_data_load_item_print_km)
                JSON_SETTINGS -> resourcesProvider.getString(R.string.title_data_load_item_json_settings)
                CRPT_KEYS -> resourcesProvider.getString(R.string.title_data_load_item_crpt_keys)
            }
        }
    }

    abstract val state: ScreenState

    /**
     * The map is keyed by BookElement, so each element has at most one progress entry, and writing
     * a key again replaces its data.
     */
    abstract val bookProgressItems: SnapshotStateMap<BookElement, BookData>

    abstract val currentLoadState: LoadState?

    abstract val loadStateHistory: SnapshotStateList<LoadState>

    abstract val wasLoaded: Boolean

    abstract val secondsUntilScreenClose: Int?

    sealed class NotificationEvent {

        // Completion comes in two cases, so the handler can tell whether any data arrived; both
        // are singletons with no payload.
        sealed class LoadingFinished : NotificationEvent() {

            object WithSomeData : LoadingFinished()

            object WithEmptyData : LoadingFinished()
        }

        // This is the only event with a payload: it carries the Failure behind the error.
        data class LoadingError(val failure: Failure) : NotificationEvent()

        object LoadingCanceled : NotificationEvent()
    }

    /**
     * An implementation handles one ViewModel event with the given component and reports outcomes
     * through notificationEvent. The function and the callback both suspend, so both must run
     * inside a coroutine.
     */
    abstract suspend fun handleEvent(
        event: LoadDataViewModel.Event,
        component: LoadDataComponent,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )
}
