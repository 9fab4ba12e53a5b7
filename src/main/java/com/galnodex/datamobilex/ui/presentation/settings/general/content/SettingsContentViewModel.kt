/*
 * Defines the contract for a view model that shows one settings category: it holds the category
 * id, name, filter and current items, loads settings, templates, print templates and sounds, and
 * saves edits with one overload per item type. Results reach the view as Event values through
 * BaseViewModel, and each loader has its own Loading and Loaded pair.
 */
package com.galnodex.datamobilex.ui.presentation.settings.general.content

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.PrintTemplateItem
import com.galnodex.datamobilex.domain.entities.TemplateEntity
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

abstract class SettingsContentViewModel : BaseViewModel<SettingsContentViewModel.Event>() {
    abstract var categoryId: String?
    abstract var categoryName: String?
    abstract var filter: String?
    abstract var items: List<SettingsItem>

    abstract fun init(categoryId: String?, categoryName: String?)
    /**
     * Overrides inherit this null default, because Kotlin does not let an override declare its own
     * default.
     */
    abstract fun loadSettings(searchValue: String? = null)
    abstract fun loadTemplates()
    abstract fun loadPrintingTemplates()
    abstract fun loadSounds()
    abstract fun onBarcodeScannerConnected(searchValue: String? = null)
    abstract fun save(item: SettingsItem.Detail.StringItem, value: String?)
    abstract fun save(item: SettingsItem.Detail.IntItem, value: Int?)
    abstract fun save(item: SettingsItem.Detail.FloatItem, value: Float?)
    /**
     * Unlike the other save overloads, this value is non-null, so a boolean setting cannot be
     * saved as empty.
     */
    abstract fun save(item: SettingsItem.Detail.BooleanItem, value: Boolean)
    /**
     * The item fixes T for each call, and the chosen values and their indexes arrive as two
     * separate lists, either of which may be null.
     */
    abstract fun <T> saveFromMultiList(
        item: SettingsItem.Detail.MultiSelectListItem<T>, values: List<T>?, selectedIndexes: List<Int>?
    )

    abstract fun <T> saveFromList(item: SettingsItem.Detail.ListItem<T>, value: T?, selectedPosition: Int?)

    /**
     * События вью модели
     */
    sealed class Event : VMEvent {
        // These signals carry no payload, and as data objects each has a single instance and a
        // readable toString.
        data object ReconnectScanner : Event()
        data object ReconnectRfid : Event()
        data object ReconnectNfc : Event()
        data object UpdateScannerParams : Event()
        data object SystemBarsViewChanged : Event()
        data object PowerSavingModeChanged : Event()
        data object AppOrientationChanged : Event()

        sealed class Settings : Event() {
            /**
             * Loaded is a plain class, so two Loaded events compare by identity, and unlike the
             * other Loaded lists its list is never null.
             */
            class Loaded(val settings: List<SettingsItem>) : Settings()
            data object Loading : Settings()
        }

        sealed class Templates : Event() {
            class Loaded(val templates: List<TemplateEntity>?) : Templates()
            data object Loading : Templates()
        }

        sealed class PrintTemplates : Event() {
            class Loaded(val templates: List<PrintTemplateItem>?) : PrintTemplates()
            data object Loading : PrintTemplates()

            /**
             * Only print templates can report a failure, because no other loader defines a Failed
             * event.
             */
            data class Failed(val failure: Failure) : PrintTemplates()
        }

        sealed class Sounds : Event() {
            class Loaded(val sounds: List<String>?) : Sounds()
            data object Loading : Sounds()
        }
    }
}
