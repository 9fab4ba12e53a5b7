/*
 * Holds composable lambdas for the document card list item and the document detail menu bottom
 * sheet. Each lambda is a field of a singleton object, so the same instance is reused on every
 * recomposition instead of being rebuilt. Most fields wrap an existing lambda class through
 * composableLambdaInstance, and two fields are written out as previews. The card preview builds a
 * Doc and a DocDetails in place and passes them along with preview card data. The sheet preview
 * asks getDocDetailMenuListItemBottomSheet for a configuration and passes each part of it to
 * GridListBottomSheet.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetContent
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItem
import com.galnodex.datamobilex.ui.base.view.GridListBottomSheet

/**
 * All sixteen fields are set up together when the object is first accessed, so reading any one of
 * them creates the rest as well.
 */
object ComposableSingletonsDocCardListItemKt {
    /**
     * Function2 of Composer and Int matches a composable that takes no parameters of its own. The
     * false argument is the tracked flag of composableLambdaInstance, and every field in this
     * object passes false.
     */
    internal val `lambda-1`: Function2<Composer, Int, Unit> = composableLambdaInstance(1115662277, false, `ComposableSingletons$DocCardListItemKt$1`.INSTANCE) as Function2<Composer, Int, Unit>

    // Preview of a document detail card filled with sample data.
    internal val `lambda-2`: @Composable () -> Unit = {
        DocDetailCardListItem(
            Modifier.fillMaxWidth(),
            Doc(),
            DocDetails().apply {
                // The article has a name, four attributes and a price set. attr3 and attr4 are the
                // longest values, at 20 and 18 characters.
                art = Art().apply {
                    name = "Картошечка с луком 2"
                    attr1 = "123"
                    attr2 = "321"
                    attr3 = "11111122222221111111"
                    attr4 = "QWERTYUIOPSDFGHJKL"
                    price = 10.0f
                }
                sn = "11.11.2011"
                // Only the barcode of the cell is set, so any other Cell fields keep their
                // defaults.
                cell = Cell().apply {
                    barcode = "CELL123456789"
                }
                pack = "UPL12345"
                // Both quantities are 10.0, so in this sample the counted quantity equals the task
                // quantity.
                taskQty = 10.0f
                qty = 10.0f
            },
            PreviewHelper.getDocDetailCardData(DMDocFilters.SELECTED, TaskExceedAction.WITH_QUESTION),
            rememberCoroutineScope(),
            false,
            false,
            onCopy = {},
        )
    }

    internal val `lambda-3`: Function2<Composer, Int, Unit> = composableLambdaInstance(1853100301, false, `ComposableSingletons$DocCardListItemKt$10`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * Fields whose type starts with PreviewHelper.PreviewHelperData take that data as an extra
     * argument. This applies here and to lambda-8 through lambda-12 and lambda-16. The other
     * fields take only Composer and Int.
     */
    internal val `lambda-4`: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> = composableLambdaInstance(2143395034, false, `ComposableSingletons$DocCardListItemKt$11`.INSTANCE) as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>

    internal val `lambda-5`: Function2<Composer, Int, Unit> = composableLambdaInstance(915462469, false, `ComposableSingletons$DocCardListItemKt$12`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val `lambda-6`: Function2<Composer, Int, Unit> = composableLambdaInstance(748117372, false, `ComposableSingletons$DocCardListItemKt$13`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val `lambda-7`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1993762563, false, `ComposableSingletons$DocCardListItemKt$14`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val `lambda-8`: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> = composableLambdaInstance(-1584560432, false, `ComposableSingletons$DocCardListItemKt$15`.INSTANCE) as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>

    internal val `lambda-9`: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> = composableLambdaInstance(1939962159, false, `ComposableSingletons$DocCardListItemKt$16`.INSTANCE) as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>

    internal val `lambda-10`: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> = composableLambdaInstance(-1565921797, false, `ComposableSingletons$DocCardListItemKt$2`.INSTANCE) as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>

    internal val `lambda-11`: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> = composableLambdaInstance(814544863, false, `ComposableSingletons$DocCardListItemKt$3`.INSTANCE) as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>

    internal val `lambda-12`: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> = composableLambdaInstance(1828965267, false, `ComposableSingletons$DocCardListItemKt$4`.INSTANCE) as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>

    internal val `lambda-13`: Function2<Composer, Int, Unit> = composableLambdaInstance(-477107214, false, `ComposableSingletons$DocCardListItemKt$5`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val `lambda-14`: Function2<Composer, Int, Unit> = composableLambdaInstance(1192732571, false, `ComposableSingletons$DocCardListItemKt$6`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val `lambda-15`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1807815878, false, `ComposableSingletons$DocCardListItemKt$7`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val `lambda-16`: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> = composableLambdaInstance(1650496711, false, `ComposableSingletons$DocCardListItemKt$8`.INSTANCE) as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>
}

/**
 * Holds one preview lambda that runs with PreviewHelper.PreviewHelperData as its receiver. From
 * that receiver it reads resourcesProvider, bottomSheetState and previewItems.
 */
object ComposableSingletonsDocDetailMenuListItemBottomSheetKt {
    // Preview of the document detail menu bottom sheet built from the preview items.
    internal val `lambda-1`: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppBottomSheetContent {
            // The receiver's resources, sheet state and preview items are passed in, together with
            // a coroutine scope from rememberCoroutineScope. That scope is cancelled when this
            // content leaves the composition. The trailing lambda is empty, so nothing happens in
            // this preview when that callback runs.
            val docDetailMenuListItemBottomSheet = getDocDetailMenuListItemBottomSheet(
                resourcesProvider,
                bottomSheetState,
                rememberCoroutineScope(),
                previewItems,
            ) {}
            // Every property of the returned configuration goes to the matching parameter of
            // GridListBottomSheet. The sheet therefore shows exactly what
            // getDocDetailMenuListItemBottomSheet prepared. selectedValueState and positive are
            // cast to the types the parameters declare, MutableState<Int?> and a Pair of a label
            // and a selection callback.
            GridListBottomSheet(
                state = docDetailMenuListItemBottomSheet.dataState,
                selectedValueState = docDetailMenuListItemBottomSheet.selectedValueState as MutableState<Int?>,
                title = docDetailMenuListItemBottomSheet.title,
                columnCount = docDetailMenuListItemBottomSheet.columnCount,
                values = docDetailMenuListItemBottomSheet.values,
                onSelect = docDetailMenuListItemBottomSheet.onSelect,
                onDrawItem = docDetailMenuListItemBottomSheet.onDrawItem,
                question = docDetailMenuListItemBottomSheet.question,
                validators = docDetailMenuListItemBottomSheet.validators,
                positive = docDetailMenuListItemBottomSheet.positive as Pair<String, (Int?, BottomSheetGridItem?) -> Unit>?,
                negative = docDetailMenuListItemBottomSheet.negative,
                topContent = docDetailMenuListItemBottomSheet.topContent,
                bottomContent = docDetailMenuListItemBottomSheet.bottomContent,
            )
        }
    }
}
