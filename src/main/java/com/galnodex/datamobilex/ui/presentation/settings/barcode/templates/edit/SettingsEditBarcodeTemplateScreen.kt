/*
 * Builds the Compose screen that creates or edits a barcode template in settings, together with
 * the bottom-sheet editors it opens. The entry composable at the end reads the shared locals and
 * picks CREATE or EDIT mode from whether an id was given. It then loads or prepares data, collects
 * the view model's event flow and hands one screen state to the stateless
 * SettingsEditBarcodeTemplateScreen overload. That overload shows either a loading indicator or
 * DataContent, which puts a scrolling editor above a save footer. Editor sections read and write
 * the MutableState fields of the shared InputData, directly or through listener objects. Every
 * show* helper builds an AppBottomSheetState content with validators and an action that commits
 * the value and hides the sheet, all launched on the caller's coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.DismissDirection
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.rememberScaffoldState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AllowedBarcodeTypes
import com.galnodex.datamobilex.common.enums.BarcodeTemplateSnType
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.Delimiter
import com.galnodex.datamobilex.common.obj.BarcodeSegment
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.common.obj.GS1Tags
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit.GroupType.Companion.stringHintValue
import com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit.GroupType.Companion.stringValue
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.data.validator.BarcodeTemplatePrefixValidator
import com.galnodex.datamobilex.data.validator.BarcodeTemplateRangeIntValidator
import com.galnodex.datamobilex.data.validator.BarcodeTemplateTotalLengthValidator
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.data.validator.GrammDigitsValueValidator
import com.galnodex.datamobilex.data.validator.GreaterThanZeroAndNotNullIntValidator
import com.galnodex.datamobilex.data.validator.MaskValidator
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.card
import com.galnodex.datamobilex.theme.cardContent
import com.galnodex.datamobilex.theme.cardContentEnd
import com.galnodex.datamobilex.theme.cardContentStart
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.theme.swipeCardItemDeleteBackground
import com.galnodex.datamobilex.ui.base.component.AppBackHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.HintTextWithHint
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.RevealSwipe
import com.galnodex.datamobilex.ui.base.view.RevealSwipeItem
import com.galnodex.datamobilex.ui.base.view.TitleTextWithHint
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.base.view.rememberRevealSwipeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Turns a view-model navigation event into a navigator action. CloseScreen leaves at once.
 * ShowExitBottomSheet leaves only if the user chooses the exit button in showCommitExit. The when
 * is used as a statement, so a new NavigationEvent subtype does nothing here until it gets its own
 * branch.
 */
internal fun handleNavigationEvent(
    event: SettingsEditBarcodeTemplateScreenState.NavigationEvent,
    navigator: Navigator,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
) {
    when (event) {
        is SettingsEditBarcodeTemplateScreenState.NavigationEvent.CloseScreen -> {
            // Leaves the screen at once, with no unsaved-changes prompt.
            navigator.navigateUp()
        }

        is SettingsEditBarcodeTemplateScreenState.NavigationEvent.ShowExitBottomSheet -> {
            // This lambda becomes onCommitExit. It runs only from the exit button of the sheet;
            // the stay button just hides the sheet and keeps the screen open.
            showCommitExit(bottomSheetState, resourcesProvider, coroutineScope) {
                navigator.navigateUp()
            }
        }
    }
}

/**
 * Marked suspend so the bus call may suspend. Only Fail leads to a visible message. Every other
 * notification event falls into the empty else branch and is dropped without effect.
 */
internal suspend fun handleNotificationEvent(
    event: SettingsEditBarcodeTemplateScreenState.NotificationEvent,
    notificationBus: NotificationBus,
) {
    when (event) {
        is SettingsEditBarcodeTemplateScreenState.NotificationEvent.Fail -> {
            // The failure object is handed to the bus unchanged; any formatting of the message
            // happens there.
            notificationBus.showError(event.failure)
        }

        else -> {}
    }
}

/**
 * Stateless overload used by the entry composable and by the previews. It routes on screenState.
 * USUAL renders the editor, LOADING renders the indicator, and any other ScreenState value leaves
 * the Box empty. Delete and save arrive as plain callbacks, so this layer never talks to the view
 * model.
 */
@Composable
internal fun SettingsEditBarcodeTemplateScreen(
    state: SettingsEditBarcodeTemplateScreenState,
    scrollState: ScrollState,
    scope: CoroutineScope,
    onDeleteBarcodeTemplateClicked: () -> Unit,
    onSaveBarcodeTemplateClicked: () -> Unit,
) {
    // TopStart keeps both the indicator and the editor pinned to the top of the available space.
    Box(contentAlignment = Alignment.TopStart) {
        when (state.screenState) {
            SettingsEditBarcodeTemplateScreenState.ScreenState.USUAL -> {
                DataContent(
                    state,
                    scrollState,
                    scope,
                    onDeleteBarcodeTemplateClicked,
                    onSaveBarcodeTemplateClicked,
                )

            }

            SettingsEditBarcodeTemplateScreenState.ScreenState.LOADING -> {
                LoadingContent()
            }

            else -> {}
        }

    }

}

/**
 * Full-size box that puts the indicator at the top centre, offset by the theme's indicator padding
 * rather than centred vertically.
 */
@Composable
private fun LoadingContent() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter,
    ) {
        LoadDataIndicator()
    }
}

/**
 * A ConstraintLayout keeps the footer at the bottom edge while the content above it scrolls on its
 * own. The resources provider is read from the local once and passed to the footer as a parameter.
 */
@Composable
internal fun DataContent(
    state: SettingsEditBarcodeTemplateScreenState,
    scrollState: ScrollState,
    scope: CoroutineScope,
    onDeleteBarcodeTemplateClicked: () -> Unit,
    onSaveBarcodeTemplateClicked: () -> Unit,
) {
    val resources = LocalResources.current
    ConstraintLayout(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Two references: the scrolling editor and the footer that holds the save button.
        val (content, footer) = createRefs()
        // verticalScroll comes before padding, so the padding scrolls together with the content.
        // The same scrollState is also given to the toolbar by the entry composable.
        Box(
            modifier =
                Modifier
                    .verticalScroll(scrollState)
                    .padding(AppPadding.content)
                    .constrainAs(content) {
                        // Scrollable content fills the space above the footer.
                        top.linkTo(parent.top)
                        bottom.linkTo(footer.top)
                        // fillToConstraints makes the height equal to the gap between the parent's
                        // top and the footer's top. Without it the Box would take its content's
                        // height and could run under the footer instead of scrolling.
                        height = Dimension.fillToConstraints
                    },
            contentAlignment = Alignment.TopStart,
        ) {
            // Only the delete callback goes down into the scrolling area; save stays with the
            // footer.
            EditBarcodeTemplateContent(
                state = state,
                scope = scope,
                onDeleteBarcodeTemplateClicked = onDeleteBarcodeTemplateClicked,
            )
        }
        // The footer is constrained only at its bottom; no horizontal link is set for it here.
        Box(
            modifier =
                Modifier
                    .constrainAs(footer) {
                        // When FooterContent emits nothing, this box has zero height, so the
                        // content above stretches down to the parent's bottom.
                        bottom.linkTo(parent.bottom)
                    },
            contentAlignment = Alignment.TopStart,
        ) {
            FooterContent(
                state = state,
                provider = resources,
                onSaveBarcodeTemplateClicked = onSaveBarcodeTemplateClicked,
            )
        }
    }
}

// The save button is shown only once a template type other than NONE is selected.
@Composable
private fun FooterContent(
    state: SettingsEditBarcodeTemplateScreenState,
    provider: ResourcesProvider,
    onSaveBarcodeTemplateClicked: () -> Unit
) {
    // Yields null when inputData or its templateType is null. Null is not equal to NONE, so the
    // save button is still shown in that case.
    val templateType = state.inputData?.templateType?.value
    if (templateType != BarcodeTemplateType.NONE) {
        // The white background keeps the scrolled content from showing through behind the button.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(AppPadding.content),
            contentAlignment = Alignment.CenterEnd
        ) {
            // The button only forwards the click. This composable does no validation of its own
            // before calling onSaveBarcodeTemplateClicked.
            AppButton(
                text = provider.getString(R.string.action_save),
                onClick = onSaveBarcodeTemplateClicked,
                style = positiveFilledButtonStyle()
            )
        }
    }
}

/**
 * Renders nothing while inputData is null. Otherwise it stacks the common settings card, one
 * section chosen by template type and, in EDIT mode only, a remove button.
 */
@Composable
private fun EditBarcodeTemplateContent(
    state: SettingsEditBarcodeTemplateScreenState,
    scope: CoroutineScope,
    onDeleteBarcodeTemplateClicked: () -> Unit
) {
    // Both locals are read once here and passed down explicitly to the child composables.
    val provider = LocalResources.current
    val sheetState = LocalBottomSheetState.current
    // The let captures a non-null InputData snapshot that the whole column uses.
    state.inputData?.let { inputData ->
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The common card passes no templateType and no enable toggle, so the card's defaults
            // apply: null type, no callback, content visible.
            EditBarcodeTemplateCard(
                modifier = Modifier.fillMaxWidth(),
                resourcesProvider = provider,
                coroutineScope = scope,
                groupType = GroupType.COMMON,
            ) {
                // Name, type, allowed barcode types and the prefix/length or delimiter fields are
                // all drawn by CommonTypeContent.
                CommonTypeContent(state, inputData, scope, provider)
            }

            // Read again through state.inputData; in one composition this is the same object as
            // inputData above.
            val templateType = state.inputData?.templateType?.value
            Spacer(modifier = Modifier.height(AppSize.listSpacer))
            // USER_TEMPLATE and ART have their own sections; every other value, including NONE and
            // null, falls through to the basic section.
            when (templateType) {
                // Arguments are positional. Note that BasicBarcodeTemplateContent below takes
                // sheetState before scope, while these two sections take scope first.
                BarcodeTemplateType.USER_TEMPLATE -> UserBarcodeTemplateContent(
                    Modifier.fillMaxWidth(),
                    provider,
                    scope,
                    sheetState,
                    inputData,
                    state
                )

                // The ART section shares QtyAndWeightCard with the user template section and adds
                // the list-based serial number section.
                BarcodeTemplateType.ART -> ArtBarcodeTemplateContent(
                    Modifier.fillMaxWidth(),
                    provider,
                    scope,
                    sheetState,
                    inputData,
                    state
                )

                else -> BasicBarcodeTemplateContent(
                    Modifier.fillMaxWidth(),
                    provider,
                    sheetState,
                    scope,
                    inputData
                )
            }

            // In CREATE mode there is no remove button, and no spacer is added after the last
            // section.
            if (state.screenMode == SettingsEditBarcodeTemplateScreenState.ScreenMode.EDIT) {
                Spacer(modifier = Modifier.height(AppSize.listSpacer))
                // The click does not delete anything directly. onDelete from the entry composable
                // first opens the yes/no confirmation sheet.
                AppButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = provider.getString(R.string.action_remove),
                    style = negativeOutlinedButtonStyle(),
                    onClick = onDeleteBarcodeTemplateClicked
                )
                Spacer(modifier = Modifier.height(AppSize.listSpacer))
            }
        }
    }
}

// Card for one group of template settings, drawn inside the app card and box.
@Composable
private fun EditBarcodeTemplateCard(
    modifier: Modifier = Modifier,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    groupType: GroupType,
    templateType: BarcodeTemplateType? = null,
    onChangeEnabledState: ((Boolean) -> Unit)? = null,
    isContentVisible: Boolean = true,
    content: @Composable () -> Unit,
) {
    // Wraps one settings group in AppCard and AppCardBox. groupType, templateType, the toggle
    // callback, the visibility flag and the content are passed through unchanged to
    // EditBarcodeTemplateCardContent, together with the bottom sheet read from the local.
    val bottomSheetState: AppBottomSheetState = LocalBottomSheetState.current
    AppCard(modifier = modifier) {
        AppCardBox {
            EditBarcodeTemplateCardContent(
                groupType = groupType,
                resourcesProvider = resourcesProvider,
                templateType = templateType,
                onChangeEnabledState = onChangeEnabledState,
                content = content,
                isContentVisible = isContentVisible,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope
            )
        }
    }
}

/**
 * Shared by the ART and user template sections. It builds two reset callbacks and hands them to
 * QtyAndWeightCardContent. That function returns a composable lambda, which is then run inside the
 * card box.
 */
@Composable
private fun QtyAndWeightCard(
    modifier: Modifier = Modifier,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    inputData: SettingsEditBarcodeTemplateScreenState.InputData,
) {
    // Switching the quantity group clears its segment and block
    val onChangeQtyEnabledState = rememberInvoke {
        // Both quantity fields are cleared together, so the segment and the block never remain set
        // on their own after the group is toggled.
        inputData.qtySegment.value = null
        inputData.qtyBlock.value = null
    }
    // Switching the weight group clears the gram digits
    val onChangeWeightEnabledState = rememberInvoke {
        // Only grammDigits is reset here; the kg and gm segments are left as they are.
        inputData.grammDigits.value = null
    }
    AppCard(modifier = modifier) {
        AppCardBox {
            // QtyAndWeightCardContent(...) returns a function of the box scope; .invoke(this) runs
            // it with AppCardBox's receiver so its content lays out inside the box.
            QtyAndWeightCardContent(
                resourcesProvider = resourcesProvider,
                onChangeQtyEnabledState = onChangeQtyEnabledState,
                inputData = inputData,
                coroutineScope = coroutineScope,
                onChangeWeightEnabledState = onChangeWeightEnabledState,
                bottomSheetState = bottomSheetState,
            ).invoke(this)
        }
    }
}

// Lays out the basic barcode template editor: the template card, the segment editors
// for each group type in the selected template, and the tare weight card.
@Composable
private fun BasicBarcodeTemplateContent(
    modifier: Modifier,
    provider: ResourcesProvider,
    state: AppBottomSheetState,
    scope: CoroutineScope,
    data: SettingsEditBarcodeTemplateScreenState.InputData
) {
    // Section used for every template type except USER_TEMPLATE and ART. It shows the barcode
    // segment card, then one card per group that getGroupItemsByTemplateType returns for the
    // current type.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Positional arguments: modifier, provider, scope, group type and the current template
        // type, which lets the card content vary by type.
        EditBarcodeTemplateCard(
            Modifier.fillMaxWidth(),
            provider,
            scope,
            GroupType.BARCODE,
            data.templateType.value,
        ) {
            // withTitle is false, so the range button appears without its own segment hint. The
            // same ArtBarcodeTemplateStartChanged/EndChanged handlers as in the ART section write
            // barcodeSegment.
            SegmentItemContent(
                scope,
                GroupType.BARCODE,
                data.barcodeSegment.value?.start,
                data.barcodeSegment.value?.end,
                false,
                ArtBarcodeTemplateStartChanged(data),
                ArtBarcodeTemplateEndChanged(data),
                data.totalLength.value,
            )
        }
        // Spacer between the barcode card and the first group card, added even when the group list
        // is empty.
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
        // ART_OLD yields KG, GM, tare, SN and QTY in that order, and PRICE yields the two price
        // groups. Every other type yields an empty list, which leaves only the barcode card.
        val groupItems = getGroupItemsByTemplateType(data.templateType.value)
        groupItems.forEachIndexed { index, groupType ->
            // A spacer follows every item except a hidden tare weight card
            var isSegment = true
            when (groupType) {
                // SegmentTypeContent receives the MutableState itself so it can both rewrite the
                // range and clear it through the card toggle.
                GroupType.QTY -> SegmentTypeContent(
                    Modifier.fillMaxWidth(),
                    scope,
                    GroupType.QTY,
                    data.qtySegment,
                    data.totalLength.value
                )
                GroupType.KG -> SegmentTypeContent(
                    Modifier.fillMaxWidth(),
                    scope,
                    GroupType.KG,
                    data.kgSegment,
                    data.totalLength.value
                )
                GroupType.GM -> SegmentTypeContent(
                    Modifier.fillMaxWidth(),
                    scope,
                    GroupType.GM,
                    data.gmSegment,
                    data.totalLength.value
                )
                // The tare card appears only when both kg and gm segments exist. Otherwise the
                // flag is reset below.
                GroupType.IS_USE_TARE_WEIGHT -> {
                    if (data.kgSegment.value != null && data.gmSegment.value != null) {
                        val title = GroupType.IS_USE_TARE_WEIGHT.stringValue(
                            provider
                        )
                        val hint = GroupType.IS_USE_TARE_WEIGHT.stringHintValue(
                            provider
                        )
                        // Uses the section's own modifier rather than Modifier.fillMaxWidth(), and
                        // invokes the lambda that TareWeightSwitchContent returns with the box
                        // receiver, as QtyAndWeightCard does.
                        AppCard(
                            modifier = modifier,
                            content = {
                                AppCardBox(
                                    content = {
                                        TareWeightSwitchContent(
                                            data,
                                            title,
                                            hint,
                                            state,
                                            scope
                                        ).invoke(this)
                                    }
                                )
                            }
                        )
                    } else {
                        // Writes state during composition: on every pass where either segment is
                        // missing, the tare flag is forced to false, so it cannot stay true while
                        // its card is hidden.
                        data.isUseTareWeight.value = false
                        // Marks that no card was drawn, so no spacer follows this item.
                        isSegment = false
                    }
                }
                // Price groups appear only for the PRICE type; priceRubSegment and priceKopSegment
                // are edited the same way as the other segments.
                GroupType.PRICE_RUB -> SegmentTypeContent(
                    Modifier.fillMaxWidth(),
                    scope,
                    GroupType.PRICE_RUB,
                    data.priceRubSegment,
                    data.totalLength.value
                )
                GroupType.PRICE_CENT -> SegmentTypeContent(
                    Modifier.fillMaxWidth(),
                    scope,
                    GroupType.PRICE_CENT,
                    data.priceKopSegment,
                    data.totalLength.value
                )
                // SN gets its own card with a segment, a type picker and, for DATE, a mask field.
                GroupType.SN -> SnContent(
                    Modifier.fillMaxWidth(),
                    scope,
                    provider,
                    state,
                    data,
                )
                else -> {}
            }
            // Example for ART_OLD with gmSegment null: KG and GM get spacers, the hidden tare item
            // at index 2 does not, SN at index 3 does, and QTY at index 4 is last, so it gets
            // none.
            if (index < groupItems.size - 1 && isSegment)
                Spacer(modifier = Modifier.height(AppSize.listSpacer))
        }
    }
}

// Serial-number section of the barcode template editor: a title row with an add button,
// followed by one card per serial number with dividers between them.
@Composable
private fun ArtBarcodeTemplateSnContent(
    modifier: Modifier,
    scope: CoroutineScope,
    screenState: SettingsEditBarcodeTemplateScreenState,
    provider: ResourcesProvider,
) {
    // The bottom sheet is read from the local here instead of being passed in, and is forwarded to
    // every serial number card.
    val bottomSheetState = LocalBottomSheetState.current

    Column(modifier = modifier) {
        // One card holds both the title row and the whole list of serial numbers.
        AppCard(modifier = Modifier.fillMaxWidth()) {
            Column {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.padding(
                        start = AppPadding.cardContentStart,
                        end = AppPadding.cardContentEnd,
                    ),
                ) {
                    // weight(1f) makes the title take the remaining width, which pushes the add
                    // button to the end of the row.
                    TitleTextWithHint(
                        text = provider.getString(R.string.title_settings_barcode_template_sn),
                        modifier = Modifier.weight(1f)
                    )

                    // remember(screenState) keeps the same lambda while the state object stays the
                    // same. Adding is left to screenState.addSnBlock.
                    AppButton(
                        text = provider.getString(R.string.action_add),
                        onClick = remember(screenState) { { screenState.addSnBlock() } },
                        style = outlinedButtonStyle(size = ButtonSize.SMALL),
                        leadingIconId = R.drawable.icon_add,
                    )
                }

                // With null inputData or null snList only the title row is shown. Each item's
                // index is later used as its key for updates and removal.
                screenState.inputData?.snList?.forEachIndexed { index, item ->
                    Spacer(modifier = Modifier.height(4.dp))
                    // Passes the outer modifier chained with fillMaxWidth, not a fresh Modifier.
                    ArtBarcodeTemplateSnCard(
                        modifier.fillMaxWidth(),
                        screenState,
                        scope,
                        bottomSheetState,
                        provider,
                        index,
                        item,
                    )
                    // No divider after the last serial number
                    if (index != screenState.inputData?.snList?.lastIndex) {
                        // A divider separates neighbouring serial number cards.
                        Divider()
                    }
                }
            }
        }
    }
}

// Card with the settings of one serial-number block of a barcode template; swiping it reveals a delete action.
@Composable
internal fun CustomBarcodeTemplateSnCard(
    modifier: Modifier,
    screenState: SettingsEditBarcodeTemplateScreenState,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    index: Int,
    snItem: BarcodeTemplate.Serial
) {      // SN
    // Writes an edited Serial back by its position through updateSn. Keying remember on
    // screenState and index gives a card a fresh lambda when its index changes after a removal, so
    // updates never target the old slot.
    val updateSnItem: (BarcodeTemplate.Serial) -> Unit = rememberInvoke<BarcodeTemplate.Serial>(
        remember(screenState, index) {
            { serial: BarcodeTemplate.Serial -> screenState.updateSn(index, serial) }
        }
    )

    // Only the end-to-start swipe reveals the hidden delete action.
    val snSwipeState = rememberRevealSwipeState(setOf(DismissDirection.EndToStart), false)

    // Missing start or end becomes 0. This local segment is rebuilt on each composition and
    // handed, with snItem, to the start/end update helpers.
    val snSegment = BarcodeSegment(
        start = snItem.snSegment?.start ?: 0,
        end = snItem.snSegment?.end ?: 0
    )

    // Only the end side carries a hidden action; the start side is empty.
    RevealSwipe(
        state = snSwipeState,
        modifier = modifier,
        hiddenItemsStart = emptyList(),
        hiddenItemsEnd = listOf(
            RevealSwipeItem(
                icon = R.drawable.icon_delete,
                color = MaterialTheme.colors.swipeCardItemDeleteBackground,
                iconTint = MaterialTheme.colors.error,
                onClick = {
                    coroutineScope.launch { snSwipeState.animatedClose() }
                    screenState.removeSnBlock(index)
                }
            ),
        ),
    ) {
        // The card background is painted on the column so that the swipe reveals the delete
        // background only behind the moving content.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.card)
                .padding(AppPadding.cardContent),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Editing the block number is delegated to BlockNumberClickAction, which receives the
            // current item and the write-back callback.
            val snBlockNumberHint =
                resourcesProvider.getString(R.string.title_settings_barcode_template_delimiter_block_number)
            val snBlockNumberHintEditor = BlockNumberClickAction(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                snItem = snItem,
                updateSnItem = updateSnItem
            )
            // Block number group
            HintText(text = snBlockNumberHint)
            // A null block number shows as an empty button label.
            OutlinedEditValueButton(
                modifier = Modifier.padding(top = 4.dp),
                text = snItem.blockNumber?.toString() ?: "",
                size = ButtonSize.SMALL,
                onClick = snBlockNumberHintEditor
            )
            // Segment
            SegmentItemContent(
                scope = coroutineScope,
                type = GroupType.BARCODE,
                start = snItem.snSegment?.start,
                end = snItem.snSegment?.end,
                onStartChanged = BarcodeSegmentStartUpdate(
                    bcSegment = snSegment,
                    updateSnItem = updateSnItem,
                    snItem = snItem
                ),
                onEndChanged = BarcodeSegmentEndUpdate(
                    bcSegment = snSegment,
                    updateSnItem = updateSnItem,
                    snItem = snItem
                )
            )
            // AI Code group
            val aiCodeHint =
                resourcesProvider.getString(R.string.title_settings_barcode_template_ai_code)
            // The AI code picker is wrapped in SnAiCodeSheetOpener, which gets the same item and
            // callback as the block number editor.
            val aiCodeHintEditor = SnAiCodeSheetOpener(
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                coroutineScope = coroutineScope,
                snItem = snItem,
                updateSnItem = updateSnItem
            )
            //      Text:
            HintText(
                modifier = Modifier.padding(top = 4.dp),
                text = aiCodeHint
            )
            //      Button:
            OutlinedEditListButton(
                modifier = Modifier.padding(top = 4.dp),
                text = snItem.aiCode ?: "",
                size = ButtonSize.SMALL,
                onClick = aiCodeHintEditor,
            )
            // SnTypeGroup
            val snTypeHint =
                resourcesProvider.getString(R.string.title_settings_barcode_template_type_sn)
            //      Text:
            HintText(
                modifier = Modifier.padding(top = 4.dp),
                text = snTypeHint
            )
            //      Button:
            OutlinedEditListButton(
                modifier = Modifier.padding(top = 4.dp),
                text = snItem.snType.stringValue(resourcesProvider),
                size = ButtonSize.SMALL,
                onClick = {
                    SnTypeSheetOpener(
                        snItem = snItem,
                        bottomSheetState = bottomSheetState,
                        resourcesProvider = resourcesProvider,
                        coroutineScope = coroutineScope,
                        updateSnItem = updateSnItem
                    ).invoke()
                }
            )
            // The date mask row exists only for the DATE serial type; for other types any stored
            // mask is kept but not shown.
            if (snItem.snType == BarcodeTemplateSnType.DATE) {
                // A Spacer with a bare Modifier has no size and adds no visible gap.
                Spacer(modifier = Modifier)
                val snDateMaskHint = resourcesProvider.getString(R.string.title_settings_barcode_template_sn_date_mask)
                // The info icon opens a text sheet titled with the mask hint.
                val snDateMaskHintEditor: () -> Unit = SnHintBottomBarOpener(
                    resourcesProvider = resourcesProvider,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    title = snDateMaskHint
                )
                // SnDateMask group
                //      Text:
                HintTextWithHint(
                    modifier = Modifier.padding(top = 4.dp),
                    text = snDateMaskHint,
                    onIconClick = snDateMaskHintEditor
                )
                //      Button:
                OutlinedEditValueButton(
                    modifier = Modifier.padding(top = 4.dp),
                    text = snItem.snDateMask ?: "",
                    size = ButtonSize.SMALL,
                    onClick = SnDateMaskSheetOpener(
                        bottomSheetState = bottomSheetState,
                        resourcesProvider = resourcesProvider,
                        coroutineScope = coroutineScope,
                        snItem = snItem,
                        updateSnItem = updateSnItem
                    )
                )
            }
        }
    }
}

/**
 * Serial-number card: segment fields, AI code, type and date mask controls,
 * and swipe-to-delete.
 */
@Composable
private fun ArtBarcodeTemplateSnCard(
    modifier: Modifier,
    state: SettingsEditBarcodeTemplateScreenState,
    scope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    index: Int,
    sn: BarcodeTemplate.Serial,
) {

    // Same write-back as in CustomBarcodeTemplateSnCard: updateSn at this card's index, with the
    // lambda renewed whenever the state object or index changes.
    val updateSnItem = rememberInvoke<BarcodeTemplate.Serial>(remember(state, index) {
        { serial: BarcodeTemplate.Serial ->
            state.updateSn(index, serial)
        }
    })

    // Only the end-to-start swipe reveals the delete action.
    val swipeState = rememberRevealSwipeState(setOf(DismissDirection.EndToStart))

    // Mutable snapshot of the range, 0 for missing ends, rebuilt on each composition. The start
    // and end handlers below both mutate it, so the second handler in one commit sees what the
    // first one wrote.
    val segment = BarcodeSegment(sn.snSegment?.start ?: 0, sn.snSegment?.end ?: 0)

    RevealSwipe(
        state = swipeState,
        modifier = modifier,
        hiddenItemsStart = emptyList(),
        hiddenItemsEnd = listOf(
            RevealSwipeItem(
                R.drawable.icon_delete,
                MaterialTheme.colors.swipeCardItemDeleteBackground,
                MaterialTheme.colors.error,
                onClick = {
                    scope.launch {
                        // The swipe reset is launched, but removeSnBlock runs right away without
                        // waiting for it.
                        swipeState.reset()
                    }
                    state.removeSnBlock(index)
                },
            )
        ),
    ) {

        // The card background is painted here so that the swipe reveals the delete background
        // behind it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.card)
                .padding(AppPadding.cardContent),
        ) {

            // SegmentItemContent calls onStartChanged, then onEndChanged. Example: the segment is
            // 2..5 and the user commits 6..9. The start handler sees end 5 not above 6, sets end
            // to 7 and writes 6..7. The end handler sees start 6 below 9, keeps it and writes
            // 6..9. Both writes copy the same captured sn, so the second one wins.
            SegmentItemContent(
                scope = scope,
                type = GroupType.SN,
                start = sn.snSegment?.start,
                end = sn.snSegment?.end,
                onStartChanged = { start ->
                    val end = segment.end.takeIf { it > start } ?: (start + 1)
                    val snSegment = segment.copy(start = start, end = end)
                    segment.start = snSegment.start
                    segment.end = snSegment.end
                    updateSnItem(sn.copy(snSegment = snSegment))
                },
                onEndChanged = { end ->
                    val start = segment.start.takeIf { it < end } ?: (end - 1)
                    val tplSegment = segment.copy(start = start, end = end)
                    segment.start = tplSegment.start
                    segment.end = tplSegment.end
                    updateSnItem(sn.copy(snSegment = tplSegment))
                },
                totalLength = state.inputData?.totalLength?.value,
            )

            // Label for the AI code picker.
            HintText(
                text = resourcesProvider.getString(R.string.title_settings_barcode_template_ai_code),
                modifier = Modifier.padding(top = 4.dp),
            )

            // A null AI code shows as an empty label.
            OutlinedEditListButton(
                modifier = Modifier.padding(top = 4.dp),
                text = sn.aiCode ?: "",
                size = ButtonSize.SMALL,
                onClick = {
                    scope.launch {
                        // The sheet helper launches its own coroutine, so this outer launch only
                        // adds one more hop. The chosen code is copied into the captured sn and
                        // written back by index.
                        showSelectAiCodeBottomSheet(bottomSheetState, resourcesProvider, scope, sn.aiCode) { aiCode ->
                            updateSnItem(sn.copy(aiCode = aiCode))
                        }
                    }
                }
            )

            // Label for the serial type picker.
            HintText(
                text = resourcesProvider.getString(R.string.title_settings_barcode_template_type_sn),
                modifier = Modifier.padding(top = 4.dp),
            )

            // The label comes from the current snType; changing the type recomposes the card and
            // may show or hide the date mask row.
            OutlinedEditListButton(
                modifier = Modifier.padding(top = 4.dp),
                text = sn.snType.stringValue(resourcesProvider),
                size = ButtonSize.SMALL,
                onClick = {
                    scope.launch {
                        // The new type replaces only snType; segment, AI code and mask are carried
                        // over from the captured sn.
                        showSnTypeBottomSheet(bottomSheetState, resourcesProvider, scope, sn.snType) { snType ->
                            updateSnItem(sn.copy(snType = snType))
                        }
                    }
                }
            )

            // Дата
            if (sn.snType == BarcodeTemplateSnType.DATE) {
                // Zero-size spacer; it adds no gap.
                Spacer(modifier = Modifier)
                val title = resourcesProvider.getString(R.string.title_settings_barcode_template_sn_date_mask)

                // The icon opens a text sheet whose title is the mask label.
                HintTextWithHint(
                    text = title,
                    modifier = Modifier.padding(top = 4.dp),
                    onIconClick = SnHintBottomBarOpener(resourcesProvider, bottomSheetState, scope, title),
                )

                OutlinedEditValueButton(
                    modifier = Modifier.padding(top = 4.dp),
                    text = sn.snDateMask ?: "",
                    size = ButtonSize.SMALL,
                    onClick = {
                        scope.launch {
                            // Passes the item's current snSegment to MaskValidator with
                            // needCheckMaskLength false, which is the same flag
                            // CustomBarcodeTemplateSnCard does not pass directly here.
                            showInputDateMaskValueBottomSheet(bottomSheetState, resourcesProvider, scope, title, sn.snDateMask, sn.snSegment, false) { mask ->
                                updateSnItem(sn.copy(snDateMask = mask))
                            }
                        }
                    }
                )
            }
        }
    }
}

@Composable
private fun CommonTypeContent(
    state: SettingsEditBarcodeTemplateScreenState,
    data: SettingsEditBarcodeTemplateScreenState.InputData,
    scope: CoroutineScope,
    provider: ResourcesProvider
) {
    // All pickers of the common card share this bottom sheet.
    val bottomSheetState = LocalBottomSheetState.current

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Template name
        HintText(
            text = provider.getString(R.string.title_settings_barcode_template_name),
            modifier = Modifier.padding(top = 4.dp)
        )
        // A null name shows as an empty label and opens the sheet with an empty text. The sheet
        // rejects empty input through EmptyStringValidator and commits through NameChangeListener.
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = data.name.value ?: "",
            size = ButtonSize.SMALL,
            onClick = {
                showInputNameValueSheet(
                    bottomSheetState = bottomSheetState,
                    coroutineScope = scope,
                    resourcesProvider = provider,
                    title = provider.getString(R.string.title_settings_barcode_template_name),
                    value = data.name.value.orEmpty(),
                    onCommit = NameChangeListener(state)
                )
            }
        )

        // Template type
        HintText(
            text = provider.getString(R.string.title_settings_barcode_template_type),
            modifier = Modifier.padding(top = 4.dp)
        )
        // Choosing a type goes through TemplateTypeChangeListener. The chosen type decides which
        // section EditBarcodeTemplateContent shows and whether the footer shows the save button.
        OutlinedEditListButton(
            modifier = Modifier.padding(top = 4.dp),
            text = BarcodeTemplateType.stringValue(data.templateType.value, provider),
            size = ButtonSize.SMALL,
            onClick = {
                showSelectTypeBottomSheet(
                    bottomSheetState = bottomSheetState,
                    resourcesProvider = provider,
                    coroutineScope = scope,
                    currentType = data.templateType.value,
                    onCommit = TemplateTypeChangeListener(state)
                )
            }
        )

        // Expected barcode types
        HintText(text = provider.getString(R.string.title_settings_barcode_template_type_bc))
        // The picker lists every AllowedBarcodeTypes value, preselects the current one and commits
        // through AllowedBarcodeTypesChangeListener.
        OutlinedEditListButton(
            modifier = Modifier.padding(top = 4.dp),
            text = data.allowedBarcodeTypes.value.stringValue(provider),
            size = ButtonSize.SMALL,
            onClick = {
                showBarcodeTypeBottomSheet(
                    bottomSheetState = bottomSheetState,
                    resourcesProvider = provider,
                    coroutineScope = scope,
                    currentAllowedBarcodeTypes = data.allowedBarcodeTypes.value,
                    onCommit = AllowedBarcodeTypesChangeListener(state)
                )
            }
        )

        // Split on 2 type of forms for Application templates and for user templates
        // Application templates form
        if (data.templateType.value != BarcodeTemplateType.USER_TEMPLATE) {
            // Taken for every type other than USER_TEMPLATE, including NONE: prefix and total
            // length fields.
            BasicCommonTypeContent(
                state = state,
                scope = scope,
                bottomSheetState = bottomSheetState,
                provider = provider,
                data = data
            )
        }
        // User templates form
        else {
            // USER_TEMPLATE shows a delimiter picker instead of prefix and length.
            CustomCommonTypeContent(state, data, scope, bottomSheetState, provider)
        }
    }
}

/**
 * Emits the prefix and total length rows straight into the caller's column.
 */
@Composable
private fun BasicCommonTypeContent(
    state: SettingsEditBarcodeTemplateScreenState,
    scope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    provider: ResourcesProvider,
    data: SettingsEditBarcodeTemplateScreenState.InputData
) {
    //Template prefix
    HintText(
        text = provider.getString(R.string.title_settings_barcode_template_prefix),
        modifier = Modifier.padding(top = 4.dp)
    )
    // The prefix sheet receives the current total length so BarcodeTemplatePrefixValidator can
    // check the prefix against it.
    OutlinedEditValueButton(
        modifier = Modifier.padding(top = 4.dp),
        text = data.prefix.value,
        size = ButtonSize.SMALL,
        onClick = {
            showInputPrefixValueSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = scope,
                resourcesProvider = provider,
                title = provider.getString(R.string.title_settings_barcode_template_prefix),
                value = data.prefix.value,
                totalLength = data.totalLength.value,
                onCommit = PrefixChangeListener(state)
            )
        }
    )

    // Template total length
    HintText(
        text = provider.getString(R.string.title_settings_barcode_template_length),
        modifier = Modifier.padding(top = 4.dp)
    )
    // A null total length shows an empty label. The sheet validates the new length against a
    // template built from the whole InputData at click time.
    OutlinedEditValueButton(
        modifier = Modifier.padding(top = 4.dp),
        text = data.totalLength.value?.toString() ?: "",
        size = ButtonSize.SMALL,
        onClick = {
            showInputTotalLengthValueSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = scope,
                resourcesProvider = provider,
                title = provider.getString(R.string.title_settings_barcode_template_length),
                value = data.totalLength.value,
                inputData = data,
                onCommit = TotalLengthChangeListener(state)
            )
        }
    )
}

// Delimiter row of a custom common template: a hint and a button that opens the delimiter picker.
@Composable
private fun CustomCommonTypeContent(
    screenState: SettingsEditBarcodeTemplateScreenState,
    inputData: SettingsEditBarcodeTemplateScreenState.InputData,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
) {
    // Delimiter label; the block-based user template sections below rely on the chosen delimiter.
    HintText(
        text = resourcesProvider.getString(R.string.title_settings_barcode_template_delimiter),
        modifier = Modifier.padding(top = 4.dp),
    )
    // The commit lambda creates a CommonDelimiterSelected for this state and calls it with the
    // chosen delimiter.
    OutlinedEditListButton(
        modifier = Modifier.padding(top = 4.dp),
        text = inputData.delimiter.value.stringValue(resourcesProvider),
        size = ButtonSize.SMALL,
        onClick = {
            showSelectDelimiterBottomSheet(
                bottomSheetState,
                resourcesProvider,
                coroutineScope,
                inputData.delimiter.value,
            ) { delimiter -> CommonDelimiterSelected(screenState)(delimiter) }
        },
    )
}

// Card with the start/end positions of one barcode segment; clearing the card resets the segment.
@Composable
private fun SegmentTypeContent(
    modifier: Modifier = Modifier,
    coroutineScope: CoroutineScope,
    groupType: GroupType,
    segmentState: MutableState<BarcodeSegment?>,
    totalLength: Int? = null,
) {
    // Snapshot of the range used for both the visibility flag and the button label in this
    // composition.
    val segment = segmentState.value
    val resourcesProvider = LocalResources.current
    // The toggle callback ignores its Boolean and always sets the segment to null. With the
    // segment null the card hides its content, so showing the range editor again depends on what
    // the card content does when enabled.
    EditBarcodeTemplateCard(
        modifier = modifier,
        resourcesProvider = resourcesProvider,
        coroutineScope = coroutineScope,
        groupType = groupType,
        onChangeEnabledState = remember(segmentState) { { _: Boolean -> segmentState.value = null } },
        isContentVisible = segment != null,
    ) {
        // totalLength is passed on so the range sheet can reject ranges beyond the barcode length.
        SegmentItemContent(
            scope = coroutineScope,
            type = groupType,
            start = segment?.start,
            end = segment?.end,
            onStartChanged = remember(segmentState) {
                // Each handler is remembered per segment state, so the same instance is reused
                // across recompositions.
                SegmentTypeContentStartChange(segmentState)
            },
            onEndChanged = remember(segmentState) {
                SegmentTypeContentEndChange(segmentState)
            },
            totalLength = totalLength,
        )
    }
}

// Card with the serial number segment settings of the barcode template.
@Composable
internal fun SnContent(
    modifier: Modifier = Modifier,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    inputData: SettingsEditBarcodeTemplateScreenState.InputData
) {
    // The modifier goes to the card, not to this column.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Snapshot of snSegment for the visibility flag and the range label.
        val s = inputData.snSegment.value
        val type = GroupType.SN
        // The toggle clears snSegment whichever way it is switched; with no segment the card
        // content is hidden.
        EditBarcodeTemplateCard(
            modifier = modifier,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            groupType = type,
            onChangeEnabledState = { _: Boolean -> inputData.snSegment.value = null },
            isContentVisible = s != null
        ) {
            // SnStartChangeHandler and SnEndChangeHandler are built from inputData and are not
            // remembered, so new handlers are created on each composition.
            SegmentItemContent(
                scope = coroutineScope,
                type = type,
                start = s?.start,
                end = s?.end,
                onStartChanged = SnStartChangeHandler(inputData),
                onEndChanged = SnEndChangeHandler(inputData),
                totalLength = inputData.totalLength.value
            )
            // Zero-size spacer; it adds no gap.
            Spacer(Modifier)
            HintText(
                modifier = Modifier.padding(top = 4.dp),
                text = resourcesProvider.getString(R.string.title_settings_barcode_template_type_sn),
            )
            // SnTypeClickAction opens the type picker and writes inputData.snType.
            OutlinedEditListButton(
                modifier = Modifier.padding(top = 4.dp),
                text = inputData.snType.value.stringValue(resourcesProvider),
                size = ButtonSize.SMALL,
                onClick = SnTypeClickAction(inputData, bottomSheetState, resourcesProvider, coroutineScope)
            )
            /* Date Mask */
            if (inputData.snType.value == BarcodeTemplateSnType.DATE) {
                // Zero-size spacer before the date mask rows.
                Spacer(Modifier)
                val hint = resourcesProvider.getString(R.string.title_settings_barcode_template_sn_date_mask)
                // The icon opens a text sheet titled with the mask hint.
                HintTextWithHint(
                    modifier = Modifier.padding(top = 4.dp),
                    text = hint,
                    onIconClick = SnHintBottomBarOpener(resourcesProvider, bottomSheetState, coroutineScope, hint)
                )
                // A null mask shows as empty; the sheet is opened by SnDateMaskClickAction.
                OutlinedEditValueButton(
                    modifier = Modifier.padding(top = 4.dp),
                    text = inputData.snDateMask.value.orEmpty(),
                    size = ButtonSize.SMALL,
                    onClick = SnDateMaskClickAction(bottomSheetState, resourcesProvider, coroutineScope, inputData)
                )
            }
        }
    }
}

// The segment item of the barcode template editor, which shows a start-to-end range
// and opens a bottom sheet to edit it, and the helper that shows that range editing sheet.

@Composable
internal fun SegmentItemContent(
    scope: CoroutineScope,
    type: GroupType,
    start: Int?,
    end: Int?,
    withTitle: Boolean = true,
    onStartChanged: (Int) -> Unit,
    onEndChanged: (Int) -> Unit,
    totalLength: Int? = null,
) {
    // Both locals are read here so callers only pass the scope.
    val resourceProvider: ResourcesProvider = LocalResources.current
    val sheetState = LocalBottomSheetState.current
    // The label is filled only when both ends are known. For example, start 1 and end 4 give the
    // formatted string with "1" and "4"; if either is null the button shows an empty label.
    val startEndLabel = if (start != null && end != null) {
        resourceProvider.getString(
            R.string.title_settings_barcode_template_segment_start_end,
            start.toString(),
            end.toString()
        )
    } else ""
    Column {
        // Callers that draw their own title pass withTitle false to skip the hint and its gap.
        if (withTitle) {
            HintText(text = resourceProvider.getString(R.string.title_settings_barcode_template_segment))
            Spacer(modifier = Modifier.height(4.dp))
        }
        Row {
            // The sheet title is the group type's text. Its commit calls onStartChanged before
            // onEndChanged; ArtBarcodeTemplateSnCard depends on that order, because its end
            // handler reads the start the first handler just stored.
            OutlinedEditValueButton(
                modifier = Modifier
                    .padding(end = 4.dp),
                onClick = {
                    showInputRangeIntValueSheet(
                        bottomSheetState = sheetState,
                        coroutineScope = scope,
                        resourcesProvider = resourceProvider,
                        title = type.stringValue(resourceProvider),
                        startValue = start,
                        endValue = end,
                        totalLength = totalLength,
                        // Passes the committed range on to both callbacks
                        onCommit = { newStart, newEnd ->
                            onStartChanged(newStart)
                            onEndChanged(newEnd)
                        }
                    )
                },
                size = ButtonSize.SMALL,
                text = startEndLabel
            )
        }
    }
}

/**
 * Opens the start/end editor. All four error texts are read from resources before the coroutine
 * starts. The single range validator gets the total length together with those texts.
 */
private fun showInputRangeIntValueSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    title: String,
    startValue: Int?,
    endValue: Int?,
    onCommit: (Int, Int) -> Unit,
    totalLength: Int? = null,
) {
    // Message for a range that goes beyond the total length.
    val rangeGreaterTotalLengthError = resourcesProvider
        .getString(R.string.error_settings_barcode_templates_range_greater_total_length)
    // Message for an end value that is not greater than the start value.
    val endNotGreaterThanStartError = resourcesProvider
        .getString(R.string.error_settings_barcode_templates_end_value_must_be_greater_then_start_value)
    val notGreaterZeroError = resourcesProvider
        .getString(R.string.error_enter_num_greater_zero)
    val emptyValueError = resourcesProvider
        .getString(R.string.error_settings_barcode_templates_value_cannot_be_empty)
    // A null totalLength is passed through as lengthTotal.
    val validator = BarcodeTemplateRangeIntValidator(
        totalLength = totalLength,
        rangeValueGreaterBarcodeLength = rangeGreaterTotalLengthError,
        endMustBeGreaterThenStart = endNotGreaterThanStartError,
        valueCannotBeEmpty = emptyValueError,
        valueGreaterZero = notGreaterZeroError
    )
    // Runs on the main dispatcher because it creates Compose state and shows the sheet.
    coroutineScope.launch(Dispatchers.Main) {
        // Missing start or end values open the editor at 0.
        val data = AppBottomSheetState.Content.EditRangeInt(
            dataState = mutableStateOf(
                BottomSheetData(
                    state = BottomSheetDataState.SUCCESS
                )
            ),
            startState = mutableStateOf(startValue ?: 0),
            endState = mutableStateOf(endValue ?: 0),
            title = title,
            validators = listOf(validator),
            positive = Pair(
                first = resourcesProvider.getString(R.string.action_apply),
                // Commits the range and closes the sheet
                second = { range: Pair<Int, Int> ->
                    val (newStart, newEnd) = range
                    onCommit(newStart, newEnd)
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
        // show receives the fully built content; the only action is the positive one, which
        // commits and hides.
        bottomSheetState.show(data)
    }
}

// Helpers that open the bottom sheets for editing barcode template values: a name, a date mask,
// a prefix and a total length. Each helper builds its sheet content and shows it in a coroutine
// on the main dispatcher.
private fun showInputNameValueSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    title: String,
    value: String,
    onCommit: (String) -> Unit,
) {
    // The name sheet opens on the main dispatcher with the current value; empty text is rejected
    // by EmptyStringValidator.
    coroutineScope.launch(Dispatchers.Main) {
        val bottomSheetData = BottomSheetData(state = BottomSheetDataState.SUCCESS)
        val bottomSheetContent: AppBottomSheetState.Content.EditText =
            AppBottomSheetState.Content.EditText(
                dataState = mutableStateOf(bottomSheetData),
                valueState = mutableStateOf(value),
                title = title,
                positive = Pair(
                    resourcesProvider.getString(R.string.action_apply),
                    { newValue: String ->
                        onCommit(newValue)
                        // onCommit runs synchronously first; hiding is launched as a separate
                        // coroutine, so the state is already updated when the sheet starts to
                        // close.
                        coroutineScope.launch { bottomSheetState.hide() }
                    },
                ),
                validators = listOf(
                    EmptyStringValidator(
                        resourcesProvider.getString(R.string.error_value_data_cant_be_empty),
                    ),
                ),
            )
        // Shows the sheet built above.
        bottomSheetState.show(bottomSheetContent)
    }
}
/**
 * Public so other screens can open the mask editor. needCheckMaskLength is passed through to
 * MaskValidator together with the segment the mask belongs to.
 */
fun showInputDateMaskValueBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    title: String,
    value: String?,
    snSegment: BarcodeSegment?,
    needCheckMaskLength: Boolean,
    onCommit: (String) -> Unit,
) {
    // Content is built and shown on the main dispatcher.
    coroutineScope.launch(Dispatchers.Main) {
        val bottomSheetData = BottomSheetData(state = BottomSheetDataState.SUCCESS)
        // A null value opens the editor with empty text.
        val bottomSheetContent: AppBottomSheetState.Content.EditText =
            AppBottomSheetState.Content.EditText(
                dataState = mutableStateOf(bottomSheetData),
                valueState = mutableStateOf(value.orEmpty()),
                title = title,
                positive = Pair(
                    resourcesProvider.getString(R.string.action_apply),
                    { newValue: String ->
                        onCommit(newValue)
                        // Commit first, then hide in a separate launch, as in the other text
                        // editors.
                        coroutineScope.launch { bottomSheetState.hide() }
                    },
                ),
                validators = listOf(
                    MaskValidator(
                        snSegment = snSegment,
                        wrongSymbolsMessage = resourcesProvider.getString(
                            R.string.title_settings_barcode_template_sn_date_mask_incorrect
                        ),
                        wrongLengthMessage = resourcesProvider.getString(
                            R.string.title_settings_barcode_template_sn_date_mask_length_incorrect
                        ),
                        needCheckMaskLength = needCheckMaskLength,
                    ),
                ),
            )
        bottomSheetState.show(bottomSheetContent)
    }
}
/**
 * Public prefix editor. The validator is built once per call, so it checks against the totalLength
 * given at open time, not against later changes.
 */
fun showInputPrefixValueSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    title: String,
    value: String,
    totalLength: Int? = null,
    onCommit: (String) -> Unit,
) {
    // Only the prefix-longer-than-total-length message is supplied to the validator.
    val prefixValidator = BarcodeTemplatePrefixValidator(
        prefixLengthGreaterTotalLength = resourcesProvider.getString(
            R.string.error_settings_barcode_templates_prefix_greater_total_length
        ),
        totalLength = totalLength,
    )
    // The sheet is shown on the main dispatcher with the current prefix as its starting text.
    coroutineScope.launch(Dispatchers.Main) {
        val bottomSheetData = BottomSheetData(state = BottomSheetDataState.SUCCESS)
        val bottomSheetContent: AppBottomSheetState.Content.EditText =
            AppBottomSheetState.Content.EditText(
                dataState = mutableStateOf(bottomSheetData),
                valueState = mutableStateOf(value),
                title = title,
                positive = Pair(
                    resourcesProvider.getString(R.string.action_apply),
                    { newValue: String ->
                        onCommit(newValue)
                        // Commit first, then hide in a separate launch.
                        coroutineScope.launch { bottomSheetState.hide() }
                    },
                ),
                validators = listOf(prefixValidator),
            )
        bottomSheetState.show(bottomSheetContent)
    }
}
/**
 * Total length editor. Its validator checks the new length against the rest of the template as it
 * was when the sheet opened.
 */
private fun showInputTotalLengthValueSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    title: String,
    value: Int?,
    inputData: SettingsEditBarcodeTemplateScreenState.InputData,
    onCommit: (totalLength: Int?) -> Unit,
) {
    // Snapshot of the whole InputData as a BarcodeTemplate. Edits made elsewhere after this point
    // are not seen by the validator.
    val barcodeTemplate = SettingsEditBarcodeTemplateScreenState.InputData.toBarcodeTemplate(inputData)

    // The empty-value message reuses the greater-than-zero error text.
    val validator = BarcodeTemplateTotalLengthValidator(
        totalLengthLessRange = resourcesProvider.getString(
            R.string.error_settings_barcode_templates_total_length_less_range
        ),
        totalLengthLessPrefix = resourcesProvider.getString(
            R.string.error_settings_barcode_templates_total_length_less_prefix
        ),
        valueCannotBeEmpty = resourcesProvider.getString(
            R.string.error_enter_num_greater_zero
        ),
        barcodeTemplate = barcodeTemplate,
    )
    coroutineScope.launch(Dispatchers.Main) {
        val bottomSheetData = BottomSheetData(state = BottomSheetDataState.SUCCESS)
        // Integer editor; a null length opens at 0, and INT_POSITIVE is passed as the keyboard's
        // type corrector.
        val bottomSheetContent: AppBottomSheetState.Content.EditInt =
            AppBottomSheetState.Content.EditInt(
                dataState = mutableStateOf(bottomSheetData),
                valueState = mutableStateOf(value ?: 0),
                title = title,
                positive = Pair(
                    resourcesProvider.getString(R.string.action_apply),
                    { newValue: Int? ->
                        onCommit(newValue)
                        // The committed value may be null, and it is passed to onCommit as it is.
                        coroutineScope.launch { bottomSheetState.hide() }
                    },
                ),
                validators = listOf(validator),
                keyboardCorrector = KeyboardCorrector(TypeCorrector.INT_POSITIVE),
            )
        bottomSheetState.show(bottomSheetContent)
    }
}

/**
 * Public editor for grammDigits. It uses a template snapshot so the validator can compare the
 * digits with the quantity range.
 */
fun showInputGrammDigitsValueSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    title: String,
    value: Int?,
    inputData: SettingsEditBarcodeTemplateScreenState.InputData,
    onCommit: (Int?) -> Unit,
) {
    // Snapshot taken before launching; later edits are not reflected in this validation.
    val template = SettingsEditBarcodeTemplateScreenState.InputData.toBarcodeTemplate(inputData)
    coroutineScope.launch(Dispatchers.Main) {
        // Unlike the total length editor, this one uses INT_POSITIVE_OR_ZERO, so zero can be
        // typed; its empty-value message matches that.
        bottomSheetState.show(
            AppBottomSheetState.Content.EditInt(
                dataState = mutableStateOf(
                    BottomSheetData(
                        state = BottomSheetDataState.SUCCESS
                    )
                ),
                valueState = mutableStateOf(value ?: 0),
                title = title,
                positive = Pair(
                    first = resourcesProvider.getString(R.string.action_apply),
                    second = { newValue ->
                        onCommit(newValue)
                        coroutineScope.launch { bottomSheetState.hide() }
                    }
                ),
                validators = listOf(
                    GrammDigitsValueValidator(
                        lengthMoreThenQtyRange = resourcesProvider.getString(R.string.error_settings_barcode_templates_gramm_digits_more_then_qty_length),
                        barcodeTemplate = template,
                        valueCannotBeEmpty = resourcesProvider.getString(R.string.error_enter_num_greater_or_equals_zero),
                        qtySegmentCannotBeEmpty = resourcesProvider.getString(R.string.error_settings_barcode_templates_gramm_digits_qty_range_is_empty)
                    )
                ),
                keyboardCorrector = KeyboardCorrector(typeCorrector = TypeCorrector.INT_POSITIVE_OR_ZERO)
            )
        )
    }
}

/**
 * Generic integer editor whose only check is GreaterThanZeroAndNotNullIntValidator.
 */
fun showInputIntValueSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    title: String,
    value: Int?,
    onCommit: (Int?) -> Unit,
) {
    // The validator is built once per call, outside the coroutine.
    val validator = GreaterThanZeroAndNotNullIntValidator(
        messageOnFail = resourcesProvider.getString(R.string.error_enter_num_greater_zero)
    )
    coroutineScope.launch(Dispatchers.Main) {
        // A null value opens at 0; commit runs before the hide is launched.
        bottomSheetState.show(
            AppBottomSheetState.Content.EditInt(
                dataState = mutableStateOf(
                    BottomSheetData(
                        state = BottomSheetDataState.SUCCESS
                    )
                ),
                valueState = mutableStateOf(value ?: 0),
                title = title,
                positive = Pair(
                    first = resourcesProvider.getString(R.string.action_apply),
                    second = { newValue ->
                        onCommit(newValue)
                        coroutineScope.launch { bottomSheetState.hide() }
                    }
                ),
                validators = listOf(validator),
                keyboardCorrector = KeyboardCorrector(typeCorrector = TypeCorrector.INT_POSITIVE)
            )
        )
    }
}

/**
 * Shows a read-only sheet: the title in bold, a blank line, then the hint text. There is no action
 * button.
 */
fun showHintBottomBar(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    title: String,
    hint: String,
) {
    coroutineScope.launch(Dispatchers.Main) {
        // Custom content builds its text inside its composable lambda, so resources are not needed
        // here.
        bottomSheetState.show(
            AppBottomSheetState.Content.Custom(
                content = {
                    val text = buildAnnotatedString {
                        // Only the title span is bold.
                        withStyle(
                            style = SpanStyle(
                                fontWeight = FontWeight.Bold,
                            )
                        ) {
                            append(title)
                        }
                        // Two newlines leave one empty line between title and hint.
                        append("\n\n")
                        // An empty SpanStyle gives the hint the default text style.
                        withStyle(
                            SpanStyle()
                        ) {
                            append(hint)
                        }
                    }
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(0.7f)
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                    ) {
                        // The column is capped at 70% of the height and the text scrolls inside
                        // it, so long hints stay reachable.
                        Text(
                            text = text,
                            modifier = Modifier.verticalScroll(rememberScrollState()),
                            textAlign = TextAlign.Justify
                        )
                    }
                }
            )
        )
    }
}

/**
 * Picker for the allowed barcode types. Choices are matched by their value field, so a current
 * value that matches nothing gives a preselection of -1.
 */
private fun showBarcodeTypeBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    currentAllowedBarcodeTypes: AllowedBarcodeTypes,
    onCommit: (AllowedBarcodeTypes) -> Unit,
) {
    // Every enum value in declaration order.
    val types = AllowedBarcodeTypes.values().toList()
    coroutineScope.launch(Dispatchers.Main) {
        // The item text comes from each type's stringValue; the item index is ignored.
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(
                    BottomSheetData(
                        state = BottomSheetDataState.SUCCESS
                    )
                ),
                // -1 when the current type is not in the list
                selectedValueState = mutableStateOf(
                    value = types.indexOfFirst { it.value == currentAllowedBarcodeTypes.value }
                ),
                title = resourcesProvider.getString(R.string.title_settings_barcode_template_type_bc),
                values = types,
                textItem = { _, type -> type.stringValue(resourcesProvider) },
                positive = Pair(
                    first = resourcesProvider.getString(R.string.action_select),
                    second = { _, selected ->
                        coroutineScope.launch {
                            // Here onCommit runs before hide() inside one coroutine, the reverse
                            // of the SN type, delimiter, AI code and template type pickers below.
                            onCommit(selected)
                            bottomSheetState.hide()
                        }
                    },
                ),
            )
        )
    }
}

// This file holds part of the top-level functions of the settings barcode template edit screen.
// This part opens the bottom sheets that let the user pick the SN type, the delimiter,
// the AI code and the template type, and hands each choice back through a callback.

internal fun showSnTypeBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    currentSnType: BarcodeTemplateSnType,
    onCommit: (selected: BarcodeTemplateSnType) -> Unit,
) {
    // Every serial type in declaration order.
    val list = BarcodeTemplateSnType.values().toList()
    // Shown on the main dispatcher like the other pickers.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                title = resourcesProvider.getString(R.string.title_settings_barcode_template_type_sn),
                values = list,
                selectedValueState = mutableStateOf(list.indexOfFirst {
                    // Preselects by value field; -1 when nothing matches.
                    it.value == currentSnType.value
                }),
                textItem = { _, item -> item.stringValue(resourcesProvider) },
                positive = resourcesProvider.getString(R.string.action_select) to { _, selected: BarcodeTemplateSnType ->
                    coroutineScope.launch {
                        // The sheet is hidden first, and onCommit runs after hide() returns.
                        bottomSheetState.hide()
                        onCommit(selected)
                    }
                }
            )
        )
    }
}

/**
 * Delimiter picker used by CustomCommonTypeContent.
 */
private fun showSelectDelimiterBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    currentDelimiter: Delimiter,
    onCommit: (selected: Delimiter) -> Unit,
) {
    // Every Delimiter value in declaration order.
    val list = Delimiter.values().toList()
    // Shown on the main dispatcher like the other pickers.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                title = resourcesProvider.getString(R.string.title_settings_barcode_template_delimiter),
                values = list,
                selectedValueState = mutableStateOf(list.indexOfFirst { it.value == currentDelimiter.value }),
                textItem = { _, item -> item.stringValue(resourcesProvider) },
                positive = resourcesProvider.getString(R.string.action_select) to { _, selected: Delimiter ->
                    coroutineScope.launch {
                        // Hide first, then commit the chosen delimiter.
                        bottomSheetState.hide()
                        onCommit(selected)
                    }
                }
            )
        )
    }
}

/**
 * Lists the codes from GS1Tags(true).data; the code string is both the value and the label.
 */
internal fun showSelectAiCodeBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    currentAiCode: String?,
    onCommit: (code: String) -> Unit,
) {
    // Only the code of each tag is kept.
    val list = GS1Tags(true).data.map { it.code }
    // Shown on the main dispatcher like the other pickers.
    coroutineScope.launch(Dispatchers.Main) {
        // A null or unknown current code gives a preselection of -1.
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                title = resourcesProvider.getString(R.string.title_settings_barcode_template_ai_code),
                values = list,
                selectedValueState = mutableStateOf(list.indexOfFirst { it == currentAiCode }),
                textItem = { _, code -> code },
                positive = resourcesProvider.getString(R.string.action_select) to { _, selected: String ->
                    coroutineScope.launch {
                        // Hide first, then commit the chosen code.
                        bottomSheetState.hide()
                        onCommit(selected)
                    }
                }
            )
        )
    }
}

/**
 * Template type picker. It lists sortedBarcodeTemplateTypes in that order and preselects the
 * current type by value.
 */
private fun showSelectTypeBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    currentType: BarcodeTemplateType,
    onCommit: (selected: BarcodeTemplateType) -> Unit,
) {
    // The list order comes from the enum's companion, not from declaration order.
    val list = BarcodeTemplateType.sortedBarcodeTemplateTypes
    // Shown on the main dispatcher like the other pickers.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                title = resourcesProvider.getString(R.string.title_settings_barcode_template_type),
                values = list,
                selectedValueState = mutableStateOf(list.indexOfFirst {
                    it.value == currentType.value
                }),
                textItem = { _, item -> BarcodeTemplateType.stringValue(item, resourcesProvider) },
                positive = resourcesProvider.getString(R.string.action_select) to { _, selected: BarcodeTemplateType ->
                    coroutineScope.launch {
                        // Hide first, then commit the chosen type.
                        bottomSheetState.hide()
                        onCommit(selected)
                    }
                }
            )
        )
    }
}

/**
 * Yes/no confirmation for deleting the template, launched without a dispatcher argument, unlike
 * the other sheets here.
 */
private fun showCommitDeleteBarcodeTemplateBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    onCommit: () -> Unit,
) {
    coroutineScope.launch {
        // Only the yes button calls onCommit; no just hides the sheet.
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_delete_barcode_template_title),
                text = resourcesProvider.getString(R.string.dialog_delete_barcode_template_message),
                question = resourcesProvider.getString(R.string.dialog_delete_barcode_template_question),
                positive = Pair(resourcesProvider.getString(R.string.action_yes)) {
                    // The delete action runs before the hide is launched.
                    onCommit()
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                },
                negative = Pair(resourcesProvider.getString(R.string.action_no)) {
                    coroutineScope.launch {
                        // Cancel only closes the sheet.
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }

}

/**
 * Exit confirmation. The positive button is stay and only closes the sheet; the negative button is
 * exit and leaves the screen.
 */
private fun showCommitExit(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onCommitExit: () -> Unit,
) {
    coroutineScope.launch(Dispatchers.Main) {
        // Shown on the main dispatcher with the title, message and question texts.
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_barcode_template_commit_exit_without_save_title),
                text = resourcesProvider.getString(R.string.dialog_barcode_template_commit_exit_without_save_message),
                question = resourcesProvider.getString(R.string.dialog_barcode_template_commit_exit_without_save_question),
                positive = Pair(resourcesProvider.getString(R.string.action_to_stay)) {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                },
                negative = Pair(resourcesProvider.getString(R.string.action_do_exit)) {
                    // Hiding is launched first, but onCommitExit runs right away without waiting
                    // for it.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                    onCommitExit()
                }
            )
        )
    }
}

/**
 * The when is an expression over an enum with no else branch, so a new BarcodeTemplateType fails
 * to compile until it is mapped here.
 */
private fun getGroupItemsByTemplateType(type: BarcodeTemplateType): List<GroupType> {
    return when (type) {
        BarcodeTemplateType.ART -> emptyList()
        // The only type with weight, tare, serial and quantity groups; BasicBarcodeTemplateContent
        // draws them in this order.
        BarcodeTemplateType.ART_OLD -> listOf(
            GroupType.KG,
            GroupType.GM,
            GroupType.IS_USE_TARE_WEIGHT,
            GroupType.SN,
            GroupType.QTY
        )
        BarcodeTemplateType.PACK -> emptyList()
        BarcodeTemplateType.SN -> emptyList()
        BarcodeTemplateType.PALLET -> emptyList()
        BarcodeTemplateType.BOX -> emptyList()
        BarcodeTemplateType.CELL -> emptyList()
        // The only other non-empty case: two price segment cards.
        BarcodeTemplateType.PRICE -> listOf(
            GroupType.PRICE_RUB,
            GroupType.PRICE_CENT
        )
        BarcodeTemplateType.DOC -> emptyList()
        BarcodeTemplateType.CLIENT -> emptyList()
        BarcodeTemplateType.USER_TEMPLATE -> emptyList()
        BarcodeTemplateType.USER -> emptyList()
        BarcodeTemplateType.NONE -> emptyList()
    }
}

//region Preview

@Preview
@Composable
private fun SettingsEditBarcodeTemplateScreenPreview() {
    // All three previews render the same fake state.
    AppThemePreview {
        // Uses the stateless overload with no-op delete and save callbacks.
        SettingsEditBarcodeTemplateScreen(getPreviewScreenState(), rememberScrollState(), rememberCoroutineScope(), {}, {})
    }
}

@Preview
@Composable
private fun SnForBarcodeTemplateScreenPreview() {
    // Same preview state as above.
    AppThemePreview {
        SettingsEditBarcodeTemplateScreen(getPreviewScreenState(), rememberScrollState(), rememberCoroutineScope(), {}, {})
    }
}

@Preview
@Composable
private fun SnBlockForUserTemplateScreenPreview() {
    // Same preview state as above.
    AppThemePreview {
        SettingsEditBarcodeTemplateScreen(getPreviewScreenState(), rememberScrollState(), rememberCoroutineScope(), {}, {})
    }
}

/**
 * Fake screen state for previews: an anonymous subclass fixed to USUAL and EDIT, with every action
 * a no-op.
 */
internal fun getPreviewScreenState(): SettingsEditBarcodeTemplateScreenState {
    val previewState = object : SettingsEditBarcodeTemplateScreenState() {
        override val screenState: ScreenState = ScreenState.USUAL
        override val screenMode: ScreenMode = ScreenMode.EDIT
        // ART_OLD routes the preview to BasicBarcodeTemplateContent. Since gmSegment is null, the
        // tare card stays hidden and isUseTareWeight is forced to false during composition.
        override var inputData: InputData? = InputData.from(
            BarcodeTemplate(
                id = 1,
                templateType = BarcodeTemplateType.ART_OLD,
                totalLength = 5,
                allowedBarcodeTypes = AllowedBarcodeTypes.ANY,
                barcode = "123",
                barcodeSegment = BarcodeSegment(1, 4),
                kgSegment = BarcodeSegment(1, 4),
                gmSegment = null,
                qtySegment = BarcodeSegment(1, 4),
                snType = BarcodeTemplateSnType.DATE,
                snDateMask = "ddMMyy",
                snSegment = BarcodeSegment(1, 4),
                priceRubSegment = BarcodeSegment(1, 4),
                priceKopSegment = BarcodeSegment(1, 4),
                delimiter = Delimiter.SEMICOLON,
                snList = ArrayList()
            )
        )
        // No previous data, so preview code has nothing to compare against.
        override var oldInputData: InputData? = null
        override var isWasHandleExit: Boolean = false

        // Ignores every event, so nothing in the preview navigates or notifies.
        override suspend fun handleEvent(
            event: SettingsEditBarcodeTemplateViewModel.Event,
            notificationEvent: suspend (NotificationEvent) -> Unit,
            navigationEvent: (NavigationEvent) -> Unit
        ) {

        }

        // Both template getters return null in the preview.
        override val inputBarcodeTemplate: BarcodeTemplate? = null

        override val oldInputBarcodeTemplate: BarcodeTemplate? = null

        // The serial number actions do nothing, so add, remove and update clicks have no effect in
        // the preview.
        override fun addSnBlock() {

        }

        override fun removeSnBlock(index: Int) {

        }

        override fun updateSn(index: Int, item: BarcodeTemplate.Serial) {

        }

    }
    // Returned as the base state type.
    return previewState
}

//endregion Preview

/**
 * Entry composable of the barcode template edit screen: gathers the shared
 * locals, sets up the toolbar and back handling, collects view model events,
 * and hands the screen state and callbacks to the screen content.
 */
@Composable
fun SettingsEditBarcodeTemplateScreen(
    model: SettingsEditBarcodeTemplateViewModel = koinViewModel(),
    id: Long? = null
) {

    // #1 CommonState / UI elements state
    val toolbarState: AppToolbarState = LocalToolbarState.current
    // Resources, navigator, notification bus and bottom sheet all come from composition locals set
    // up above this screen.
    val resources: ResourcesProvider = LocalResources.current
    val navigator: Navigator = LocalNavigator.current
    val notificationBus: NotificationBus = LocalNotificationBus.current
    val bottomSheetBarState: AppBottomSheetState = LocalBottomSheetState.current
    // Shared by the editor's verticalScroll and the toolbar.
    val scrollState: ScrollState = rememberScrollState()
    // Every bottom sheet launch and hide on this screen runs in this scope.
    val coroutineScope: CoroutineScope = rememberCoroutineScope()

    // The screen starts in USUAL. The mode is CREATE when no id was given and EDIT otherwise.
    val screenState: SettingsEditBarcodeTemplateScreenState =
        rememberSettingsEditBarcodeTemplateScreenState(
            SettingsEditBarcodeTemplateScreenState.ScreenState.USUAL,
            if (id == null) {
                SettingsEditBarcodeTemplateScreenState.ScreenMode.CREATE
            } else {
                SettingsEditBarcodeTemplateScreenState.ScreenMode.EDIT
            }
        )

    // ---------------------------------------------------------------------------------------------
    // Callbacks
    val onExitCommit = SettingsEditBarcodeTemplateScreenNavigateUp(navigator)

    // Back in CREATE mode always asks for confirmation. In EDIT mode the view model decides by
    // comparing the current and old templates. Returning true marks the back press as handled.
    AppBackHandler(
        onBack = {
            if (screenState.screenMode == SettingsEditBarcodeTemplateScreenState.ScreenMode.CREATE) {
                // Leaving is confirmed only by the exit button, which calls onExitCommit.
                showCommitExit(
                    bottomSheetState = bottomSheetBarState,
                    resourcesProvider = resources,
                    coroutineScope = coroutineScope,
                    onCommitExit = onExitCommit
                )
            } else {
                // The view model's reply to handleBack comes back as an event in the collected
                // flow.
                model.handleBack(
                    screenState.inputBarcodeTemplate,
                    screenState.oldInputBarcodeTemplate
                )
            }
            true
        }
    )

    /**
     * Event Collector
     * Get events from View Model events flow
     * */
    val onEventCollector =
        EventCollector(
            screenState = screenState,
            notificationManager = notificationBus,
            navigator = navigator,
            bottomSheetState = bottomSheetBarState,
            resourcesProvider = resources,
            coroutineScope = coroutineScope
        )
    // #3 Launch init code (LifecycleOwner.onCreate() Or LaunchedEffect(Unit))
    LaunchedEffect(
        key1 = Unit,
        block = {
            // Collect Events
            model.eventFlow.collect(onEventCollector)
        }
    )

    // Runs once when the screen enters composition, in its own effect apart from the event
    // collector.
    LaunchedEffect(key1 = Unit) {
        // The toolbar title depends on the mode.
        toolbarState.title = when (screenState.screenMode) {
            SettingsEditBarcodeTemplateScreenState.ScreenMode.CREATE -> {
                resources.getString(
                    R.string.title_toolbar_settings_create_new_barcode_template
                )

            }

            SettingsEditBarcodeTemplateScreenState.ScreenMode.EDIT -> {
                resources.getString(
                    R.string.title_toolbar_settings_edit_barcode_template
                )
            }
        }
        // Hands the editor's scroll state to the toolbar.
        toolbarState.scrollState = scrollState
        // Turns off toolbar search for this screen.
        toolbarState.setupSearch(false)
        // EDIT loads the stored template by id; CREATE asks the view model to prepare empty data.
        if (screenState.screenMode == SettingsEditBarcodeTemplateScreenState.ScreenMode.EDIT) {
            id?.let {
                model.loadBarcodeTemplate(it)
            }
        } else {
            model.prepareForCreate()
        }
    }

    // Commit delete
    val onCommitDelete: () -> Unit = DeleteBarcodeTemplateAction(viewModel = model)

    // Callbacks
    val onDelete: () -> Unit = {
        showCommitDeleteBarcodeTemplateBottomSheet(
            coroutineScope = coroutineScope,
            resourcesProvider = resources,
            bottomSheetState = bottomSheetBarState,
            onCommit = onCommitDelete
        )
    }
    // The template is read inside the lambda, so save sends the data current at click time, not at
    // composition.
    val onSave: () -> Unit = remember(model, screenState, id) {
        {
            model.save(screenState.inputBarcodeTemplate, id)
        }
    }

    // #2 Screen State Composable
    SettingsEditBarcodeTemplateScreen(
        screenState,
        scrollState,
        coroutineScope,
        onDelete,
        onSave
    )
}

// Barcode template content column: the template card, the quantity and weight
// card, and the serial number section, laid out one under another.
@Composable
fun ArtBarcodeTemplateContent(
    modifier: Modifier, resourcesProvider: ResourcesProvider, coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    inputData: SettingsEditBarcodeTemplateScreenState.InputData,
    screenState: SettingsEditBarcodeTemplateScreenState
) {
    // ART section: barcode segment card, the quantity and weight card, and the list of serial
    // numbers.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // No enable toggle is passed, so the barcode card is always shown.
        EditBarcodeTemplateCard(
            Modifier.fillMaxWidth(),
            resourcesProvider,
            coroutineScope,
            GroupType.BARCODE,
            inputData.templateType.value
        ) {
            // The range editor writes barcodeSegment through the same handlers
            // BasicBarcodeTemplateContent uses, and checks against the total length.
            SegmentItemContent(
                coroutineScope,
                GroupType.BARCODE,
                inputData.barcodeSegment.value?.start,
                inputData.barcodeSegment.value?.end,
                onStartChanged = ArtBarcodeTemplateStartChanged(inputData),
                onEndChanged = ArtBarcodeTemplateEndChanged(inputData),
                totalLength = inputData.totalLength.value
            )
        }
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
        // Shares QtyAndWeightCard with the user template section.
        QtyAndWeightCard(
            Modifier.fillMaxWidth(),
            resourcesProvider,
            coroutineScope,
            bottomSheetState,
            inputData
        )
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
        // Serial numbers are added through screenState.addSnBlock and edited by index.
        ArtBarcodeTemplateSnContent(
            modifier = Modifier.fillMaxWidth(),
            scope = coroutineScope,
            screenState = screenState,
            provider = resourcesProvider
        )
    }
}

// Lays out the user barcode template editor: the prefix and barcode cards,
// then the quantity/weight and serial number cards.
@Composable
private fun UserBarcodeTemplateContent(
    modifier: Modifier,
    provider: ResourcesProvider,
    scope: CoroutineScope,
    state: AppBottomSheetState,
    data: SettingsEditBarcodeTemplateScreenState.InputData,
    screenState: SettingsEditBarcodeTemplateScreenState
) {
    // USER_TEMPLATE section: prefix card, barcode card, quantity and weight card, and a serial
    // list of its own.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The prefix card has a block number and a prefix value, each with its own click action.
        EditBarcodeTemplateCard(
            modifier = Modifier.fillMaxWidth(),
            resourcesProvider = provider,
            coroutineScope = scope,
            groupType = GroupType.PREFIX
        ) {
            HintText(
                provider.getString(R.string.title_settings_barcode_template_delimiter_block_number),
                Modifier.padding(top = 4.dp)
            )
            // A null prefixBlock shows as an empty label; PrefixBlockClickAction opens the editor.
            OutlinedEditValueButton(
                modifier = Modifier.padding(top = 4.dp),
                text = data.prefixBlock.value?.toString() ?: "",
                size = ButtonSize.SMALL,
                onClick = PrefixBlockClickAction(provider, data, state, scope)
            )
            HintText(
                provider.getString(R.string.title_settings_barcode_template_prefix_value),
                Modifier.padding(top = 4.dp)
            )
            // The prefix text is edited through PrefixClickAction.
            OutlinedEditValueButton(
                modifier = Modifier.padding(top = 4.dp),
                text = data.prefix.value,
                size = ButtonSize.SMALL,
                onClick = PrefixClickAction(state, provider, scope, data)
            )
        }

        Spacer(modifier = Modifier.height(AppSize.listSpacer))

        EditBarcodeTemplateCard(
            modifier = Modifier.fillMaxWidth(),
            resourcesProvider = provider,
            coroutineScope = scope,
            groupType = GroupType.BARCODE
        ) {
            HintText(
                provider.getString(R.string.title_settings_barcode_template_delimiter_block_number),
                Modifier.padding(top = 4.dp)
            )
            // The barcode's block number lives in barcodeQRBlock and is edited by
            // DelimiterBlockNumberClick.
            OutlinedEditValueButton(
                modifier = Modifier.padding(top = 4.dp),
                text = data.barcodeQRBlock.value?.toString() ?: "",
                size = ButtonSize.SMALL,
                onClick = DelimiterBlockNumberClick(provider, data, state, scope)
            )
            // Barcode range with the same handlers as the ART section, checked against the total
            // length.
            SegmentItemContent(
                scope = scope,
                type = GroupType.BARCODE,
                start = data.barcodeSegment.value?.start,
                end = data.barcodeSegment.value?.end,
                onStartChanged = ArtBarcodeTemplateStartChanged(data),
                onEndChanged = ArtBarcodeTemplateEndChanged(data),
                totalLength = data.totalLength.value
            )
        }

        Spacer(modifier = Modifier.height(AppSize.listSpacer))

        // Same quantity and weight card as the ART section.
        QtyAndWeightCard(Modifier.fillMaxWidth(), provider, scope, state, data)

        Spacer(modifier = Modifier.height(AppSize.listSpacer))

        // The serial list for user templates, whose cards also edit a block number.
        CustomBarcodeTemplateSnContent(Modifier.fillMaxWidth(), scope, screenState, provider)
    }
}

@Composable
private fun CustomBarcodeTemplateSnContent(
    modifier: Modifier,
    scope: CoroutineScope,
    state: SettingsEditBarcodeTemplateScreenState,
    provider: ResourcesProvider
) {
    // Текущее состояние bottom sheet.
    val bottomSheetState = LocalBottomSheetState.current
    // Outer column that takes the caller's modifier; the card inside fills the width.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppCard(modifier = Modifier.fillMaxWidth()) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Название список.
                Row(
                    modifier = Modifier.padding(
                        start = AppPadding.cardContentStart,
                        end = AppPadding.cardContentEnd
                    ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) pushes the add button to the end of the row.
                    TitleTextWithHint(
                        modifier = Modifier.weight(1f),
                        text = provider.getString(R.string.title_settings_barcode_template_sn)
                    )
                    // Appends a default Serial straight to inputData.snList instead of calling
                    // addSnBlock as the ART section does; nothing happens when inputData is null.
                    AppButton(
                        text = provider.getString(R.string.action_add),
                        leadingIconId = R.drawable.icon_add,
                        style = outlinedButtonStyle(size = ButtonSize.SMALL),
                        onClick = {
                            state.inputData?.run {
                                val serial = BarcodeTemplate.Serial()
                                snList.add(serial)
                            }
                        }
                    )
                }
                // Each card gets its index, which it uses for updateSn and removeSnBlock.
                state.inputData?.snList?.forEachIndexed { index, serial ->
                    // Разделитель.
                    Spacer(modifier = Modifier.height(4.dp))
                    // Сам список.
                    CustomBarcodeTemplateSnCard(
                        modifier = modifier.fillMaxWidth(),
                        screenState = state,
                        coroutineScope = scope,
                        bottomSheetState = bottomSheetState,
                        resourcesProvider = provider,
                        index = index,
                        snItem = serial
                    )
                    // Divider видно только если не последний элемент списка.
                    val isLast = index == state.inputData?.snList?.lastIndex
                    // The last card gets no divider after it.
                    if (!isLast) {
                        Divider()
                    }
                }
            }
        }
    }
}
