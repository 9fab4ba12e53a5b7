package com.galnodex.datamobilex.ui.presentation.doc.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.presentation.doc.form.DocEnterAdditionalFormScreenState.ScreenState

@Composable
fun DocEnterAdditionalFormScreenContent(
    model: DocEnterAdditionalFormViewModel,
    state: DocEnterAdditionalFormScreenState,
    lazyListState: LazyListState
) {
    // States other than LOADING and USUAL render no content here.
    when (state.state) {
        // Состояние загрузки данных.
        ScreenState.LOADING -> LoadingScreenContent()
        ScreenState.USUAL -> {
            // While docForm is null, the USUAL state draws nothing rather than the loader.
            state.docForm?.let { form ->
                ScreenDataContent(
                    entity = form,
                    state = state,
                    lazyListState = lazyListState,
                    model = model
                )
            }
        }

        else -> {}
    }
}

/**
 * --- LOADING --- Состояние загрузки данных.
 */
@Composable
private fun LoadingScreenContent() {
    // Fills the whole screen so the indicator sits centered.
    Box(
        Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator), contentAlignment = Alignment.Center
    ) { LoadDataIndicator() }
}

/**
 * --- USUAL --- Состояние отображения данных (обычное, успешное).
 */
@Composable
private fun ScreenDataContent(
    entity: DocFormEntity,
    state: DocEnterAdditionalFormScreenState,
    lazyListState: LazyListState,
    model: DocEnterAdditionalFormViewModel
) {
    // Форма с разбиением на строки.
    if (entity.formType == DocFormType.ROW) {
        // Only ROW forms get a list, so any other formType leaves the screen empty.
        LazyColumn(
            Modifier.fillMaxSize(),
            lazyListState,
            AppPadding.content,
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            /*
                Заголовок окна
             */
            item {
                // The header is the first list item, so it scrolls away with the attributes under
                // the shared lazyListState.
                DocEnterAdditionalFormHeader(state, model)
            }
            /*
                Реквизиты
             */
            items(state.attributes) { filledAttribute ->
                DocEnterAdditionalFormAttributeItem(
                    filledAttribute = filledAttribute,
                    entity = entity,
                    model = model
                )
            }
        }
    }
}

/**
 * Renders nothing when no filled attribute has the form's attributeNum, and with duplicate numbers
 * only the first match is passed on. The inner call goes to the overload that takes the attribute
 * itself, not back to this function.
 */
@Composable
private fun AttributesManualEnterContent(
    entity: DocFormEntity,
    attributes: DocFormAttributesEntity,
    onClicked: (DocFormAttributeEntity) -> Unit
) {
    // Поиск заполненного реквизита с номером, заданным в форме.
    attributes.filledAttributes.firstOrNull { it.number == entity.attributeNum }?.let { attribute ->
        AttributesManualEnterContent(
            attributes,
            attribute,
            onClicked
        )
    }
}
