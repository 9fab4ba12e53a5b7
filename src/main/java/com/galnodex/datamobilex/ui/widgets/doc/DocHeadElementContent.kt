/*
 * Draws a document's header as a column of rows: a status header, then the template name, then
 * optional rows for the primary warehouse, secondary warehouse and client. Each optional row
 * appears only when its name is non-empty. The preview shows two sample documents from
 * getPreviewDoc, one above the other, with a divider between them.
 */
package com.galnodex.datamobilex.ui.widgets.doc

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.Client
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.DocAttributeIconWithTextView
import com.galnodex.datamobilex.ui.base.DocHeaderView
import java.util.Date

@Composable
fun WidgetDocHeadElementContent(modifier: Modifier, doc: Doc) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
    ) {
        // A row is hidden when the entity is null or its name is null or empty. So the later `?:
        // ""` fallbacks only satisfy the type and never show blank text.
        val hasWarehouse = doc.warehouse?.name.isNullOrEmpty().not()
        val hasSecondWarehouse = doc.secondWarehouse?.name.isNullOrEmpty().not()
        val hasClient = doc.client?.name.isNullOrEmpty().not()

        // The header always gets the UNLOADED completion status and two false flags, whatever
        // status the doc itself holds.
        DocHeaderView(
            Modifier,
            doc,
            DocState.DocCompletionStatus.UNLOADED,
            false,
            false
        )
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
        // The template row has no emptiness check, so it shows even when the template name is
        // empty.
        DocAttributeIconWithTextView(
            iconId = R.drawable.icon_template,
            text = doc.template.name
        )
        if (hasWarehouse) {
            // The 6 dp spacer sits inside the branch, so a hidden row leaves no extra gap.
            Spacer(modifier = Modifier.height(6.dp))
            DocAttributeIconWithTextView(
                iconId = R.drawable.icon_warehouse_primary,
                text = doc.warehouse?.name ?: ""
            )
        }
        if (hasSecondWarehouse) {
            Spacer(modifier = Modifier.height(6.dp))
            DocAttributeIconWithTextView(
                iconId = R.drawable.icon_warehouse_secondary,
                text = doc.secondWarehouse?.name ?: ""
            )
        }
        if (hasClient) {
            Spacer(modifier = Modifier.height(6.dp))
            DocAttributeIconWithTextView(
                iconId = R.drawable.icon_client,
                text = doc.client?.name ?: ""
            )
        }
    }
}

@Preview
@Composable
private fun DocItemContentPreview() {
    AppThemePreview {
        WidgetDocHeadElementContent(
            modifier = Modifier.fillMaxSize(),
            doc = getPreviewDoc(1)
        )
        Divider(
            thickness = 1.dp,
            color = Color.Gray,
            modifier = Modifier.padding(8.dp)
        )
        WidgetDocHeadElementContent(
            modifier = Modifier.fillMaxSize(),
            doc = getPreviewDoc(2)
        )
    }
}

/**
 * Builds a sample document whose text fields all carry the index, so the two previews can be told
 * apart.
 */
internal fun getPreviewDoc(index: Int): Doc {
    return Doc().apply {
        template = Template().apply {
            name = "Наименование шаблона $index"
        }
        warehouse = WarehouseEntity(name = "Первый склад $index")
        secondWarehouse = WarehouseEntity(name = "Второй склад $index")
        client = Client().apply { name = "Имя контрагента $index" }
        priority = index
        number = "00-000000$index"
        comment = "comment $index"
        date = Date().toString()
        // Status wraps by index modulo the entry count. For example, index 2 picks entry 2 when
        // there are three or more entries, but wraps to entry 0 when there are only two.
        status = DocState.DocStatus.entries[index % DocState.DocStatus.entries.size]
    }
}
