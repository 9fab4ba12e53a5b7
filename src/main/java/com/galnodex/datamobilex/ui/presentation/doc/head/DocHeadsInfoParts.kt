/*
 * Builds the document number row of the head's ConstraintLayout and the click handlers for the
 * head fields. DocInfo chains three refs: the number is constrained against the barcode icon, the
 * barcode icon against the pin icon, and the pin icon against the end. Each click handler is an
 * object implementing () -> Unit. The navigation handlers launch in the scope they are given and
 * go through DocNavigator. The comment handler opens a bottom sheet, and the alarm one does
 * nothing.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.navigation.destinations.doc.DocDestinations
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Номер документа с иконками штрихкода и закрепления (строка над полями шапки).
 * Not restartable: a change of the pin state recomposes the whole ConstraintLayout content (which resets its refs),
 * not this function alone (new refs without the reset drop the number and the barcode icon).
 */
@Composable
@NonRestartableComposable
internal fun ConstraintLayoutScope.DocInfo(doc: Doc, viewModel: DocHeadViewModel) {
    // The content descriptions of both icons come from this resources provider rather than from
    // stringResource.
    val resourcesProvider = LocalResources.current
    // The refs come out in order: number, barcode icon, pin icon. Each constraint helper receives
    // the ref of the neighbour to its right.
    val (number, iconBarcode, iconPin) = createRefs()
    // maxLines = 1 keeps the number on one line between the start and the barcode icon.
    AppText(
        modifier = Modifier.constrainAs(number, docHeadsInfoIconBarcodeConstraints(iconBarcode)),
        text = doc.number,
        style = MaterialTheme.typography.h5,
        textAlign = TextAlign.Start,
        maxLines = 1
    )
    // The barcode icon's click handler is built from the view model and the document. Its size
    // matches the pin icon's, 26.dp.
    Image(
        modifier = Modifier
            .constrainAs(iconBarcode, docHeadsInfoIconPinConstraints(iconPin))
            .size(26.dp)
            .clickable(onClick = docHeadsInfoBarcodeClick(viewModel, doc)),
        painter = painterResource(R.drawable.icon_art_card_barcodes),
        contentDescription = resourcesProvider.getString(R.string.title_doc_barcode)
    )
    // doc.isPinned is no state: the icon keeps its own copy, flipped with the request
    val isPinned = remember(doc) { mutableStateOf(doc.isPinned) }
    // Both the drawable and the content description read the local isPinned. A tap therefore
    // switches the icon and its label on the next recomposition, without waiting for doc to
    // change.
    Image(
        modifier = Modifier
            .constrainAs(iconPin, docHeadsInfoEndConstraints)
            .size(26.dp)
            .clickable {
                // The trailing () invokes the handler that docHeadsInfoPinClick returns. The pin
                // request goes out before the local flag flips.
                docHeadsInfoPinClick(doc, viewModel)()
                // The flag lives in remember(doc), so a new doc value resets it to that doc's
                // isPinned.
                isPinned.value = !isPinned.value
            },
        painter = painterResource(if (isPinned.value) R.drawable.icon_doc_pinned else R.drawable.icon_doc_unpinned),
        contentDescription = resourcesProvider.getString(if (isPinned.value) R.string.action_doc_unpin else R.string.action_doc_pin)
    )
}

/** Открывает выбор поставщика. */
internal class ClientClickAction(
    private val coroutineScope: CoroutineScope,
    private val docNavigator: DocNavigator
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once, and the client navigation runs in a coroutine of the given
        // scope.
        coroutineScope.launch { docHeadsInfoNavigateToClient(docNavigator) }
    }
}

/** Открывает выбор склада. */
internal class WarehouseClickAction(
    private val coroutineScope: CoroutineScope,
    private val docNavigator: DocNavigator
) : () -> Unit {
    override fun invoke() {
        // TYPE_1 is the warehouse type passed here; the second-warehouse action passes TYPE_2 and
        // is otherwise the same.
        coroutineScope.launch { docNavigator.navigate(DocDestinations.Document.Warehouse.data(WarehouseType.TYPE_1)) }
    }
}

/** Открывает выбор второго склада. */
internal class SecondWarehouseClickAction(
    private val coroutineScope: CoroutineScope,
    private val docNavigator: DocNavigator
) : () -> Unit {
    override fun invoke() {
        // Only the WarehouseType differs from WarehouseClickAction.
        coroutineScope.launch { docNavigator.navigate(DocDestinations.Document.Warehouse.data(WarehouseType.TYPE_2)) }
    }
}

/** Открывает окно редактирования комментария. */
internal class CommentEditAction(
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val viewModel: DocHeadViewModel,
    private val doc: Doc
) : () -> Unit {
    override fun invoke() {
        // Forwards all five constructor values unchanged. No coroutine is launched here; the scope
        // is handed on to showCommentBottomSheet.
        showCommentBottomSheet(bottomSheetState, resourcesProvider, coroutineScope, viewModel, doc)
    }
}

/** Строка сообщения только для чтения: нажатие ничего не делает. */
internal object AlarmMessageAction : () -> Unit {
    /**
     * A singleton, so every use shares one handler, and invoking it returns Unit without any
     * effect.
     */
    override fun invoke() = Unit
}
