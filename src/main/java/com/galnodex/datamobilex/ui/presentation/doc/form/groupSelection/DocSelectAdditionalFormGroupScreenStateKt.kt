/*
 * Builds the screen's state holder inside a composable and keeps the same instance across
 * recompositions. Every argument except the document details has a default. With the defaults, the
 * screen starts in LOADING with empty attributes, settings, view and label, and the filter set to
 * ALL_DATA. It stays that way until a loaded-data event arrives.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import java.io.File

/**
 * Since the default status is LOADING, a caller that keeps it depends on a FormDataLoaded event to
 * move the screen to USUAL.
 */
@Composable
fun rememberDocSelectAdditionalFormGroupScreenState(
    screenState: DocSelectAdditionalFormGroupScreenState.ScreenState = DocSelectAdditionalFormGroupScreenState.ScreenState.LOADING,
    attributes: List<DocFormAttributesEntity> = emptyList(),
    docDetails: DocDetails,
    view: DocViewEntity = DocViewEntity(),
    label: DocLabel = DocLabel(),
    imageFile: File? = null,
    attrsSettings: ArtAttrsSettingsEntity = ArtAttrsSettingsEntity.empty(),
    isAllowsTaskCheckByLicense: Boolean = false,
    filter: DMDocFilters = DMDocFilters.ALL_DATA,
    fastOperations: List<DocDetailCardViewData.CardFastOperation> = emptyList()
): DocSelectAdditionalFormGroupScreenState =
    remember {
        // remember has no keys, so the arguments are read only on first composition. Arguments
        // passed on later recompositions are ignored, and after that only the handler's events
        // change the instance.
        DocSelectAdditionalFormGroupScreenStateImpl(
            initialScreenState = screenState,
            initialAttributes = attributes,
            initialDocDetails = docDetails,
            initialView = view,
            initialLabel = label,
            initialImageFile = imageFile,
            initialAttrsSettings = attrsSettings,
            initialIsAllowsTaskCheckByLicense = isAllowsTaskCheckByLicense,
            initialFilter = filter,
            initialFastOperations = fastOperations
        )
    }
