/*
 * Carries the settings, flags and use case that a document detail card needs, grouped in one
 * immutable value. The nested enum lists the fast operations a card can offer, and each one
 * resolves its own menu title and icon. A derived flag combines the two kit settings, so callers
 * get one answer instead of checking both fields.
 */
package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocArtQuickActionSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase

/**
 * Being a data class, equality and copy also cover the use case reference. The fast operations
 * default to null, while quick actions default to an empty list.
 */
data class DocDetailCardViewData(
    val snDocFormatUseCase: SNDocFormatUseCase,
    val isAllowsTaskCheck: Boolean,
    val docView: DocViewEntity,
    val docLabel: DocLabel,
    val filter: DMDocFilters,
    val isReadOnly: Boolean,
    val operationType: OperationType,
    val taskExceedAction: TaskExceedAction,
    val viewMode: DocFilterViewModeInMix,
    val quickActionsList: List<DocArtQuickActionSettingsEntity> = emptyList(),
    val countDecimalSymbolsInQty: Int,
    val currency: String,
    val artAttrs: ArtAttrsSettingsEntity,
    val currentStep: DocStep,
    val artNameOverflowMode: TextOverflowMode,
    val isUseBasicCoef: Boolean,
    val fastOperations: List<CardFastOperation>? = null,
    val withKits: Boolean,
    val kitMode: DocUseKitMode,
    val isManualApplyArt: Boolean,
    val isNeedUpdateArtRestAfterScan: Boolean,
) {
    /**
     * The priority values are 0 and 1; nothing in this file sorts by them.
     */
    enum class CardFastOperation(val priority: Int) {
        PRINT_TICKET(0),
        FAST_ACCESS(1);

        /**
         * The when has no else branch, so a new constant fails to compile until it gets a title.
         */
        fun stringValue(resourcesProvider: ResourcesProvider) = when (this) {
            FAST_ACCESS -> resourcesProvider.getString(R.string.title_menu_fast_access)
            PRINT_TICKET -> resourcesProvider.getString(R.string.title_menu_print_tickets)
        }

        /**
         * The drawable resource id is recomputed on every read.
         */
        val icon
            get() = when (this) {
                FAST_ACCESS -> R.drawable.icon_operations_fast_access
                PRINT_TICKET -> R.drawable.icon_operations_printing
            }
    }

    /**
     * True only when both fields hold, so withKits = false with ENABLED still gives false.
     */
    val isKitEnabled: Boolean
        get() {
            return withKits && kitMode == DocUseKitMode.ENABLED
        }
}
