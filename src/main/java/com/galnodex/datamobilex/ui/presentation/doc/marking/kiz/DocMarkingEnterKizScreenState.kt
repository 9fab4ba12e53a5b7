package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity

import java.io.File

/**
 * Only docDetails has no default. Every other field starts as loading, empty or unfiltered unless
 * the caller passes a value.
 */
@Composable
public fun rememberDocMarkingEnterKizScreenState(
    contentState: DocMarkingEnterKizScreenState.ContentState = DocMarkingEnterKizScreenState.ContentState.LOADING,
    docView: DocViewEntity = DocViewEntity(),
    doc: DocLabel = DocLabel(),
    file: File? = null,
    docDetails: DocDetails,
    title: String = "",
    artAttrsSettings: ArtAttrsSettingsEntity = ArtAttrsSettingsEntity.empty(),
    selectedTabIndex: Int = 0,
    isReadOnly: Boolean = false,
    docFilters: DMDocFilters = DMDocFilters.ALL_DATA
): DocMarkingEnterKizScreenState = remember {
    // remember has no keys, so the state is built once from the first arguments and kept across
    // recompositions. Later changes to the arguments, including docDetails, do not replace it.
    DocMarkingEnterKizScreenStateImpl(
        contentState = contentState,
        docView = docView,
        doc = doc,
        file = file,
        docDetails = docDetails,
        title = title,
        artAttrsSettings = artAttrsSettings,
        selectedTabIndex = selectedTabIndex,
        isReadOnly = isReadOnly,
        docFilters = docFilters
    )
}
