/*
 * Defines the closed set of actions available on a document screen, each carrying the DocStepState
 * values in which it applies, together with helpers that turn an action into a localized label and
 * a drawable icon. all() gathers every concrete action into one list, and stringValue and getIcon
 * map any action to its text and image. Three toggle pairs (ChangeOperationType, ManualEnterArt,
 * PinDoc) are nested sealed classes whose two objects share one state list. Because both mapping
 * functions use exhaustive when expressions without an else branch, a new subclass will not
 * compile until it gets a label and an icon, but it must be added to all() by hand.
 */
package com.galnodex.datamobilex.common.regulator

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.core.manager.ResourcesProvider

sealed class DocAction {
    /**
     * The step states in which this action applies. Most actions list all four states, ChangePack,
     * CommitFullPack, AddAction and ChangeFilter leave out WAIT_PACK, and EnterKit and CancelRows
     * allow only WAIT_ART. Nothing here relies on the order of the list, so only membership
     * matters.
     */
    abstract val allowedStepStates: List<DocStepState>

    /**
     * Each action is a data object, so it is a singleton compared by identity and has a readable
     * toString, which lets the when branches below match it with is.
     */
    data object SetupFields : DocAction() {
        override val allowedStepStates = listOf(
            DocStepState.WAIT_PACK,
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    data object Sync : DocAction() {
        override val allowedStepStates = listOf(
            DocStepState.WAIT_PACK,
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    data object Postpone : DocAction() {
        override val allowedStepStates = listOf(
            DocStepState.WAIT_PACK,
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    data object UnloadToFrontol : DocAction() {
        override val allowedStepStates = listOf(
            DocStepState.WAIT_PACK,
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    data object OpenFastAccess : DocAction() {
        override val allowedStepStates = listOf(
            DocStepState.WAIT_PACK,
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    data object TakeDocPhoto : DocAction() {
        override val allowedStepStates = listOf(
            DocStepState.WAIT_PACK,
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    data object CancelLastRow : DocAction() {
        override val allowedStepStates = listOf(
            DocStepState.WAIT_PACK,
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    data object AdditionalForms : DocAction() {
        override val allowedStepStates = listOf(
            DocStepState.WAIT_PACK,
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    data object SelectDocument : DocAction() {
        override val allowedStepStates = listOf(
            DocStepState.WAIT_PACK,
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    data object FinishCell : DocAction() {
        override val allowedStepStates = listOf(
            DocStepState.WAIT_PACK,
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    /**
     * Leaves out WAIT_PACK, so it does not apply while the step is still waiting for a pack. Its
     * label is the only one that depends on the UsePack mode passed to stringValue.
     */
    data object ChangePack : DocAction() {
        override val allowedStepStates: List<DocStepState> = listOf(
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER,
        )
    }

    /**
     * Has the same three states as ChangePack but always the same label, because it has no UsePack
     * branch in stringValue.
     */
    data object CommitFullPack : DocAction() {
        override val allowedStepStates: List<DocStepState> = listOf(
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    data object PrintDoc : DocAction() {
        override val allowedStepStates = listOf(
            DocStepState.WAIT_PACK,
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    data object AddAction : DocAction() {
        override val allowedStepStates = listOf(
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    data object ChangeFilter : DocAction() {
        override val allowedStepStates = listOf(
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    /**
     * The state list is declared once on the sealed parent, so ToSelect and ToInsert always agree
     * on where they apply. Each object still builds its own list instance when it is initialized.
     */
    sealed class ChangeOperationType : DocAction() {
        data object ToSelect : ChangeOperationType()
        data object ToInsert : ChangeOperationType()

        override val allowedStepStates = listOf(
            DocStepState.WAIT_PACK,
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    /**
     * Enable and Disable share one state list through this parent, in the same way as
     * ChangeOperationType.
     */
    sealed class ManualEnterArt : DocAction() {
        data object Enable : ManualEnterArt()
        data object Disable : ManualEnterArt()

        override val allowedStepStates = listOf(
            DocStepState.WAIT_PACK,
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    /**
     * Pin and Unpin share the parent's four-state list, and both appear as separate entries in
     * all().
     */
    sealed class PinDoc : DocAction() {
        data object Pin : PinDoc()
        data object Unpin : PinDoc()

        override val allowedStepStates = listOf(
            DocStepState.WAIT_PACK,
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    data object UnloadDoc : DocAction() {
        override val allowedStepStates = listOf(
            DocStepState.WAIT_PACK,
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    data object OpenPrintTicket : DocAction() {
        override val allowedStepStates = listOf(
            DocStepState.WAIT_PACK,
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    data object OpenCheckKi : DocAction() {
        override val allowedStepStates = listOf(
            DocStepState.WAIT_PACK,
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    data object OpenFindRfid : DocAction() {
        override val allowedStepStates = listOf(
            DocStepState.WAIT_PACK,
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    /**
     * Allowed only in WAIT_ART, the narrowest list in the hierarchy, together with CancelRows.
     */
    data object EnterKit : DocAction() {
        override val allowedStepStates = listOf(
            DocStepState.WAIT_ART,
        )
    }

    data object TakeDocToWork : DocAction() {
        override val allowedStepStates = listOf(
            DocStepState.WAIT_PACK,
            DocStepState.WAIT_CELL,
            DocStepState.WAIT_ART,
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER
        )
    }

    data object CancelRows : DocAction() {
        override val allowedStepStates = listOf(
            DocStepState.WAIT_ART,
        )
    }

    companion object {
        /**
         * Builds a new list on every call with 28 entries, one per leaf object, including both
         * members of each toggle pair. The order differs from the declaration order (PrintDoc
         * comes second, OpenFastAccess near the end), and a caller walking this list sees that
         * order. A new action is missing here until it is listed by hand.
         */
        fun all(): List<DocAction> = listOf(
            SetupFields,
            PrintDoc,
            Sync,
            Postpone,
            UnloadToFrontol,
            TakeDocPhoto,
            CancelLastRow,
            AdditionalForms,
            SelectDocument,
            FinishCell,
            ChangePack,
            CommitFullPack,
            AddAction,
            ChangeOperationType.ToSelect,
            ChangeOperationType.ToInsert,
            ChangeFilter,
            ManualEnterArt.Enable,
            ManualEnterArt.Disable,
            PinDoc.Pin,
            PinDoc.Unpin,
            UnloadDoc,
            OpenPrintTicket,
            OpenCheckKi,
            OpenFastAccess,
            OpenFindRfid,
            EnterKit,
            TakeDocToWork,
            CancelRows,
        )

        /**
         * Declared as an extension inside the companion, so callers outside DocAction need it in
         * scope, for example by importing it from DocAction.Companion. It first picks a string
         * resource id and then resolves it through resourcesProvider. The usePackMode argument is
         * read only for ChangePack and ignored for every other action.
         */
        fun DocAction.stringValue(
            resourcesProvider: ResourcesProvider,
            usePackMode: UsePack,
        ): String {
            // Used as an expression over a sealed type, so the compiler demands a branch for each
            // leaf. The branches for nested objects such as ChangeOperationType.ToSelect cover
            // that sealed subclass completely.
            val strRes = when (this) {
                is SetupFields -> R.string.action_doc_settings_view_fields
                is Sync -> R.string.title_menu_doc_item_do_sync
                is Postpone -> R.string.action_doc_postpone
                is UnloadToFrontol -> R.string.action_doc_unload_to_frontol
                is OpenFastAccess -> R.string.action_doc_fast_access
                is TakeDocPhoto -> R.string.action_doc_make_photo
                is CancelLastRow -> R.string.action_doc_cancel_row
                is AdditionalForms -> R.string.action_doc_set_header_forms
                is SelectDocument -> R.string.action_doc_choose_child
                is FinishCell -> R.string.action_doc_cell_set_is_finished
                is CommitFullPack -> R.string.action_doc_commit_all_arts_from_pack
                is ChangePack -> when (usePackMode) {
                    // For example, ChangePack with UsePack.PALLET resolves to
                    // action_doc_change_pallet. Any UsePack value other than BOX, PALLET or SET
                    // falls through to the generic pack-list label.
                    UsePack.BOX -> R.string.action_doc_change_box
                    UsePack.PALLET -> R.string.action_doc_change_pallet
                    UsePack.SET -> R.string.action_doc_change_set
                    else -> R.string.action_doc_change_pack_list
                }

                is PrintDoc -> R.string.title_menu_doc_item_print
                is AddAction -> R.string.action_doc_add_action
                is ChangeFilter -> R.string.action_doc_change_filter
                is ChangeOperationType.ToSelect -> R.string.action_doc_to_select
                is ChangeOperationType.ToInsert -> R.string.action_doc_to_insert
                is PinDoc.Pin -> R.string.action_doc_pin
                is PinDoc.Unpin -> R.string.action_doc_unpin
                is ManualEnterArt.Enable -> R.string.action_doc_manual_enter_art_enable
                is ManualEnterArt.Disable -> R.string.action_doc_manual_enter_art_disable
                is OpenCheckKi -> R.string.action_doc_open_check_ki
                is OpenPrintTicket -> R.string.action_doc_open_print_ticket
                is OpenFindRfid -> R.string.action_doc_open_find_rfid
                is UnloadDoc -> R.string.action_doc_unload
                is TakeDocToWork -> R.string.action_doc_take_to_work
                is EnterKit -> R.string.action_enter_kit
                is CancelRows -> R.string.action_doc_cancel_rows
            }
            // Only this line touches resources. The when above only yields an Int id, so a wrong
            // mapping shows up as the wrong text, not as an exception here.
            return resourcesProvider.getString(strRes)
        }

        /**
         * Returns a drawable resource id without loading it, and needs no resources provider.
         * Several actions share one icon: Postpone, OpenFastAccess, AdditionalForms,
         * SelectDocument and FinishCell all map to icon_doc_menu_fast_access, and AddAction and
         * EnterKit both map to icon_add. In the toggle pairs the drawable name is the opposite of
         * the action name: PinDoc.Pin maps to icon_doc_unpinned and ManualEnterArt.Enable maps to
         * the manual-enter disabled icon.
         */
        fun DocAction.getIcon(): Int {
            return when (this) {
                is SetupFields -> R.drawable.icon_doc_menu_setup_fields
                is Sync -> R.drawable.icon_doc_menu_sync
                is Postpone -> R.drawable.icon_doc_menu_fast_access
                is UnloadToFrontol -> R.drawable.icon_doc_unload_frontol
                is OpenFastAccess -> R.drawable.icon_doc_menu_fast_access
                is TakeDocPhoto -> R.drawable.icon_doc_menu_take_photo
                is CancelLastRow -> R.drawable.icon_doc_menu_cancel_row
                is AdditionalForms -> R.drawable.icon_doc_menu_fast_access
                is SelectDocument -> R.drawable.icon_doc_menu_fast_access
                is FinishCell -> R.drawable.icon_doc_menu_fast_access
                is ChangePack -> R.drawable.icon_doc_menu_enter_pack
                is CommitFullPack -> R.drawable.icon_doc_menu_enter_pack
                is PrintDoc -> R.drawable.icon_settings_group_item_print
                is AddAction -> R.drawable.icon_add
                is ChangeFilter -> R.drawable.icon_filter
                is ChangeOperationType.ToSelect -> R.drawable.icon_doc_state_select
                is ChangeOperationType.ToInsert -> R.drawable.icon_doc_state_insert
                is PinDoc.Pin -> R.drawable.icon_doc_unpinned
                is PinDoc.Unpin -> R.drawable.icon_doc_pinned
                is ManualEnterArt.Enable -> R.drawable.icon_doc_action_manual_enter_disabled
                is ManualEnterArt.Disable -> R.drawable.icon_doc_action_manual_enter_enabled
                is OpenCheckKi -> R.drawable.icon_operations_check_ki
                is OpenPrintTicket -> R.drawable.icon_operations_printing
                is OpenFindRfid -> R.drawable.icon_operations_rfid_search
                is UnloadDoc -> R.drawable.icon_doc_unload
                is EnterKit -> R.drawable.icon_add
                is TakeDocToWork -> R.drawable.take_to_work_white_icon
                is CancelRows -> R.drawable.cancel_rows
            }
        }
    }
}
