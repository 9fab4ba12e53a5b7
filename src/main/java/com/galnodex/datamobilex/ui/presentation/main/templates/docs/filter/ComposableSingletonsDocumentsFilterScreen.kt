package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.common.enums.SortingValues
import com.galnodex.datamobilex.common.enums.TemplateFilterField
import com.galnodex.datamobilex.common.enums.TemplateFilterFieldType
import com.galnodex.datamobilex.common.enums.TemplateSortingField
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * Фильтр для документов
 * ----------------------------------------------------------------------------
 *
 */
internal val documentsFilterScreenPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = { DocumentsFilterScreen(
                templateName = "template name",
                templateFilterItem = TemplateFilterItem(1L, "1", TemplateFilterField(TemplateFilterFieldType.NONE), "filter value", sortBy = TemplateSortingField.COMMENT, sortType = SortingValues.DESC))
        }
