package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity

import java.io.File

/* Создание и запоминание стейта экрана DocEnterTareScreen */
@Composable
fun rememberDocEnterTareScreenState(
    state: DocEnterTareScreenState.ScreenState,
    mode: EnterCellType,
    viewMode: DocFilterViewModeInMix,
    cell: Cell,
    details: DocDetails?,
    imageFile: File? = null,
    filter: DMDocFilters,
    searchText: String? = null,
    isShowImage: Boolean = false,
    isSaved: Boolean = false,
    isReadOnly: Boolean = false,
    viewEntity: DocViewEntity? = DocViewEntity(),
    label: DocLabel? = DocLabel(),
    initialIndex: Int? = null,
): DocEnterTareScreenState = remember {
    // remember has no keys, so these arguments are read only on first composition and later
    // changes to them do not rebuild the state. Arguments are positional, and filter follows
    // isReadOnly here, unlike in the parameter list.
    DocEnterTareScreenStateImpl(
        state,
        mode,
        viewMode,
        cell,
        details,
        imageFile,
        searchText,
        isShowImage,
        isSaved,
        isReadOnly,
        filter,
        viewEntity,
        label,
        initialIndex,
    )
}
