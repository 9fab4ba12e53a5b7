/*
 * Shows one art's card: a loading indicator until the state reports USUAL, then the art details
 * and buttons for attributes, barcodes and, for parent arts, parameters. ArtCardScreen takes
 * shared services from composition locals and starts long-running collectors for activity events,
 * view-model events and a navigation result kept in the SavedStateHandle. It then sets up the
 * toolbar and asks the model to load the art. The model's notification events come back through
 * handleNotificationEvent, which turns them into progress dialogs, errors, snackbars or
 * navigation. Moving to another art's card is done by navigating up and then opening the card for
 * that art id.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.flowWithLifecycle
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.common.enums.TypeOpenBarcodeForm
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalActivity
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.theme.success
import com.galnodex.datamobilex.theme.successSecondary
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.CategoryButton
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import java.io.File
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Entry point for the card of the art with artId. The view model comes from Koin and the state
 * defaults to one remembered from the resource provider, so both outlive recomposition. A null
 * handle means no chooser result is awaited. isFromParentArtScreen picks the toolbar title and
 * which category buttons appear.
 */
@Composable
fun ArtCardScreen(
    artId: String,
    isFromParentArtScreen: Boolean = false,
    model: ArtCardViewModel = koinViewModel(),
    provider: ResourcesProvider = LocalResources.current,
    state: ArtCardScreenState = rememberArtCardScreenState(provider),
    handle: SavedStateHandle?,
) {
    val navigator = LocalNavigator.current
    val activityEventBus = LocalActivityEventBus.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val activity = LocalActivity.current
    // The same instance scrolls the content column and is handed to the toolbar in
    // setupToolbarState.
    val scrollState = rememberScrollState()
    // Coroutines launched on this scope by the collectors and click handlers are cancelled when
    // the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    val component = rememberArtCardScreenComponent()

    // TakePicture reports a Boolean telling whether the camera saved an image to the Uri it was
    // launched with, and that flag goes straight to the model. The launcher is passed to the event
    // collector below as cameraIntent.
    val takePhotoResultLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) {
        model.handleTakePhotoResult(it)
    }

    // Keyed on Unit, so the effect starts once when the screen enters composition and
    // recomposition does not restart it. flowWithLifecycle collects only while the lifecycle is at
    // least RESUMED and starts collecting again each time it returns there.
    LaunchedEffect(Unit) {
        activityEventBus.eventFlow
            .flowWithLifecycle(lifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
            .collect(AppEventCollector(model))
    }

    // Each collect suspends for as long as its flow runs. That is why the collectors, the
    // initialization and the result listener sit in separate effects rather than in one sequential
    // block. This collector is given everything it acts with: navigator, sheet, notifications,
    // camera launcher and screen state.
    LaunchedEffect(Unit) {
        model.eventFlow.collect(
            ArtCardEventCollector(
                activity = activity,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                artId = artId,
                navigator = navigator,
                viewModel = model,
                notificationManager = notificationBus,
                resourcesProvider = provider,
                cameraIntent = takePhotoResultLauncher,
                screenComponent = component,
                screenState = state
            )
        )
    }

    // Marks the shared screen state as scannable with a floating scan button and configures the
    // toolbar. Only after that does it ask the model to load artId.
    LaunchedEffect(Unit) {
        screenState.apply {
            canScan = true
            hasSoftFloatingScanButton = true
        }
        setupToolbarState(provider, toolbarState, navigator, scrollState, isFromParentArtScreen)
        model.initialize(artId)
    }

    // Waits for the art chosen on the "choose art by arts ids" screen
    LaunchedEffect(Unit) {
        // Without a SavedStateHandle there is nowhere to read the result from, so the effect ends
        // at once.
        handle ?: return@LaunchedEffect
        // Reads under the same key that handleChooseArtByBarcodeForManualEnterResultState removes.
        // The value is null until a result is stored there. The local name shadows the state
        // parameter inside this effect.
        val state = handle.getStateFlow<NavigatorResult.ChooseArtByArtsIds?>("choose_art_by_arts_ids", null)
        state.collect(ChooseArtResultCollector(handle, navigator))
    }

    ArtCardScreenContent(
        state = state,
        scrollState = scrollState,
        model = model,
        bottomSheetState = bottomSheetState,
        navigator = navigator,
        coroutineScope = coroutineScope,
        artNameOverflowMode = LocalSettingsManager.current.general().artNameOverflowMode,
        isFromParentArtScreen = isFromParentArtScreen
    )
}

/**
 * Chooses what to draw from state.screenState: LOADING shows the indicator, USUAL shows the card,
 * and any other value draws nothing. AnimatedContent animates each change, for example from
 * LOADING to USUAL once the art has loaded.
 */
@Composable
private fun ArtCardScreenContent(
    state: ArtCardScreenState,
    scrollState: ScrollState,
    model: ArtCardViewModel,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    navigator: Navigator,
    artNameOverflowMode: TextOverflowMode,
    isFromParentArtScreen: Boolean,
) {
    AnimatedContent(
        targetState = state.screenState,
        label = "ArtCardScreenContent"
    ) { screenState ->
        when (screenState) {
            ArtCardScreenState.ScreenState.LOADING -> {
                Loading()
            }

            ArtCardScreenState.ScreenState.USUAL -> {
                ArtCardData(
                    scrollState = scrollState,
                    art = state.art,
                    rest = state.rest,
                    isShowArtPrice = state.isShowArtPrice,
                    isShowArtRest = state.isShowArtRest,
                    isRestLoading = state.isRestLoading,
                    file = state.previewImage?.imageFile,
                    currency = model.currency.orEmpty(),
                    attributeNames = model.attributeNames,
                    onImageClicked = remember(model) {
                        model::loadAndShowImages
                    },
                    onAttrsClicked = ShowAttributesAction(navigator, state),
                    onBarcodesClicked = ShowBarcodesAction(navigator, state),
                    onParametersClicked = ShowCharsAction(navigator, state),
                    artNameOverflowMode = artNameOverflowMode,
                    onShowArtName = ArtTitleClickHandler(coroutineScope, bottomSheetState),
                    isFromParentArtScreen = isFromParentArtScreen,
                    isParentArt = state.isParentArt,
                    isImagesLoading = state.isImagesLoading
                )
            }

            else -> {}
        }
    }
}

/**
 * Writes the title, back navigation and scroll state into the shared toolbar state. It is called
 * once from the initial effect, so the title reflects isFromParentArtScreen as it was when the
 * screen opened.
 */
private fun setupToolbarState(
    resourcesProvider: ResourcesProvider,
    toolbarState: AppToolbarState,
    navigator: Navigator,
    scrollState: ScrollState,
    isFromParentArtScreen: Boolean,
) {
    toolbarState.apply {
        // A card opened from the parent art screen gets the characteristic-card title; any other
        // entry gets the art-card title.
        title = if (!isFromParentArtScreen) {
            resourcesProvider.getString(R.string.action_menu_art_card)
        } else {
            resourcesProvider.getString(R.string.title_book_art_characteristic_card)
        }
        navigation.isShowBack = true
        // Back always navigates up and reports true as the click result.
        navigation.onBackClick = {
            navigator.navigateUp()
            true
        }
        this.scrollState = scrollState
    }
}

@Composable
private fun Loading() {
    // Fills the screen but pins the indicator to the top centre, offset by the loading-indicator
    // padding.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter
    ) { LoadDataIndicator() }
}

/**
 * Lays out the loaded card: details first, then a spacer, then one card holding the category
 * buttons. All data and callbacks arrive as parameters, so apart from the ScrollState it is given,
 * the layout holds no state.
 */
@Composable
private fun ArtCardData(
    scrollState: ScrollState,
    art: Art,
    rest: Float?,
    isShowArtPrice: Boolean,
    isShowArtRest: Boolean,
    isRestLoading: Boolean,
    file: File?,
    currency: String,
    attributeNames: Attrs,
    onImageClicked: () -> Unit,
    onAttrsClicked: () -> Unit,
    onBarcodesClicked: () -> Unit,
    onParametersClicked: () -> Unit,
    artNameOverflowMode: TextOverflowMode,
    onShowArtName: (String) -> Unit,
    isFromParentArtScreen: Boolean,
    isParentArt: Boolean,
    isImagesLoading: Boolean,
) {
    val resources = LocalResources.current
    // Padding comes after verticalScroll, so it applies inside the scrolled content and moves with
    // it rather than staying fixed at the edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(AppPadding.content),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // isShowRest and isShowPrice decide whether rest and price appear. rest is the state's own
        // value and may be null.
        ArtCardDetails(
            modifier = Modifier.fillMaxWidth(),
            art = art,
            rest = rest,
            isShowRest = isShowArtRest,
            isShowPrice = isShowArtPrice,
            isRestLoading = isRestLoading,
            isImagesLoading = isImagesLoading,
            previewImage = file,
            currency = currency,
            attributeNames = attributeNames,
            onImageClicked = onImageClicked,
            artNameOverflowMode = artNameOverflowMode,
            onShowArtName = onShowArtName
        )
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
        AppCard(modifier = Modifier.fillMaxWidth()) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                CategoryButton(
                    modifier = Modifier.fillMaxWidth(),
                    title = resources.getString(R.string.attributes),
                    subtitle = resources.getString(R.string.hint_art_card_settings_attributes),
                    icon = R.drawable.icon_art_card_attributes,
                    tintColor = MaterialTheme.colors.success,
                    buttonBackgroundColor = MaterialTheme.colors.successSecondary,
                    isShowChevron = true,
                    onClick = onAttrsClicked
                )
                // The chevron flag is the exact negation of the condition below that adds the
                // parameters button. Example: a parent art opened directly (isParentArt true,
                // isFromParentArtScreen false) loses the barcodes chevron and gains the parameters
                // button. Every other combination keeps the chevron and shows no parameters
                // button.
                CategoryButton(
                    modifier = Modifier.fillMaxWidth(),
                    title = resources.getString(R.string.barcodes),
                    subtitle = resources.getString(R.string.hint_art_card_settings_barcodes),
                    icon = R.drawable.icon_art_card_barcodes,
                    tintColor = MaterialTheme.colors.success,
                    buttonBackgroundColor = MaterialTheme.colors.successSecondary,
                    isShowChevron = !isParentArt || isFromParentArtScreen,
                    onClick = onBarcodesClicked
                )
                // Parameters are shown only for a parent art opened outside the parent art screen
                if (isParentArt && !isFromParentArtScreen) {
                    CategoryButton(
                        modifier = Modifier.fillMaxWidth(),
                        title = resources.getString(R.string.parameters),
                        subtitle = resources.getString(R.string.hint_art_card_settings_parameters),
                        icon = R.drawable.icon_art_card_parameters,
                        tintColor = MaterialTheme.colors.success,
                        buttonBackgroundColor = MaterialTheme.colors.successSecondary,
                        isShowChevron = false,
                        onClick = onParametersClicked,
                    )
                }
            }

        }
    }
}

/**
 * Turns one model notification event into UI work. Failure events close any open progress before
 * showing the error. Loading events open a progress dialog with a fixed text, and barcode and art
 * events navigate. Photo and image events go to the handlers below, and events not listed fall to
 * the else branch and do nothing.
 */
internal suspend fun handleNotificationEvent(
    notificationEvent: ArtCardScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    navigator: Navigator,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope
) {
    when (notificationEvent) {
        is ArtCardScreenState.NotificationEvent.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
        }

        is ArtCardScreenState.NotificationEvent.FailedResult -> {
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failureResult)
        }

        is ArtCardScreenState.NotificationEvent.AddBarcode -> {
            // Add and update open the same barcode details destination and differ only in the
            // TypeOpenBarcodeForm passed with the barcode.
            val destination = MainDestinations.Books.Arts.ArtCard.Barcodes.BarcodeDetails.data(
                barcode = notificationEvent.barcode,
                operation = TypeOpenBarcodeForm.ADD_NEW_BC,
            )
            navigator.navigate(destination)
        }

        is ArtCardScreenState.NotificationEvent.UpdateBarcode -> {
            val destination = MainDestinations.Books.Arts.ArtCard.Barcodes.BarcodeDetails.data(
                barcode = notificationEvent.barcode,
                operation = TypeOpenBarcodeForm.UPDATE_BC,
            )
            navigator.navigate(destination)
        }

        is ArtCardScreenState.NotificationEvent.ChangeArtCard -> {
            changeArtCard(navigator, notificationEvent.art)
        }

        is ArtCardScreenState.NotificationEvent.ChooseArtToChangeArtCard -> {
            val barcode = notificationEvent.barcode
            // Only the ids of the candidate arts go to the chooser, together with the scanned
            // barcode.
            val artsIds = notificationEvent.arts.map { it.id }
            chooseArtToChangeArtCard(navigator, coroutineScope, barcode, artsIds)
        }

        // Compared as a value rather than with is. It only closes the progress that
        // BarcodeScanLoading opens.
        ArtCardScreenState.NotificationEvent.BarcodeScanCanceled -> {
            notificationBus.hideProgress()
        }

        is ArtCardScreenState.NotificationEvent.BarcodeScanLoading -> {
            val params = ProgressParams(
                text = resourcesProvider.getString(R.string.state_barcode_processing)
            )
            notificationBus.showProgress(params)
        }

        // Uses the art-photo saving text, which differs from the save-photo text that
        // SavePhoto.InProcess shows.
        ArtCardScreenState.NotificationEvent.TakePhoto.InProcess -> {
            val params = ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_art_saving_art_photo)
            )
            notificationBus.showProgress(params)
        }

        is ArtCardScreenState.NotificationEvent.SavePhoto -> {
            handleSavePhotoEvent(resourcesProvider, notificationBus, notificationEvent)
        }

        is ArtCardScreenState.NotificationEvent.LoadImages -> {
            handleLoadImagesEvent(resourcesProvider, notificationBus, notificationEvent)
        }

        is ArtCardScreenState.NotificationEvent.LoadPreviewImage -> {
            handleLoadPreviewImageEvent(resourcesProvider, notificationBus, notificationEvent)
        }

        else -> {}
    }
}

/**
 * InProcess opens a progress dialog. Finish closes it and then shows a snackbar chosen by
 * isSuccess: true gives the success message, and false gives the error message about the photo not
 * being saved.
 */
private suspend fun handleSavePhotoEvent(
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    notificationEvent: ArtCardScreenState.NotificationEvent.SavePhoto,
) {
    when (notificationEvent) {
        ArtCardScreenState.NotificationEvent.SavePhoto.InProcess -> {
            val params = ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_doc_state_save_photo)
            )
            notificationBus.showProgress(params)
        }

        is ArtCardScreenState.NotificationEvent.SavePhoto.Finish -> {
            notificationBus.hideProgress()
            val params = if (notificationEvent.isSuccess) {
                SnackbarParams.bySuccess(
                    message = resourcesProvider.getString(R.string.notification_doc_detail_save_photo_success)
                )
            } else {
                SnackbarParams.byError(
                    message = resourcesProvider.getString(R.string.notification_doc_detail_save_photo_not_success)
                )
            }
            notificationBus.showSnackbar(params)
        }
    }
}

/**
 * Opens the image-loading progress on InProcess and closes it on Finished.
 * handleLoadPreviewImageEvent does the same for the preview-image events with the same text.
 */
private suspend fun handleLoadImagesEvent(
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    notificationEvent: ArtCardScreenState.NotificationEvent.LoadImages,
) {
    when (notificationEvent) {
        ArtCardScreenState.NotificationEvent.LoadImages.InProcess -> {
            val params = ProgressParams(
                text = resourcesProvider.getString(R.string.state_images_loading)
            )
            notificationBus.showProgress(params)
        }

        ArtCardScreenState.NotificationEvent.LoadImages.Finished -> {
            notificationBus.hideProgress()
        }
    }
}

private suspend fun handleLoadPreviewImageEvent(
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    notificationEvent: ArtCardScreenState.NotificationEvent.LoadPreviewImage,
) {
    when (notificationEvent) {
        ArtCardScreenState.NotificationEvent.LoadPreviewImage.InProcess -> {
            val params = ProgressParams(
                text = resourcesProvider.getString(R.string.state_images_loading)
            )
            notificationBus.showProgress(params)
        }

        ArtCardScreenState.NotificationEvent.LoadPreviewImage.Finished -> {
            notificationBus.hideProgress()
        }
    }
}

/**
 * Navigates up from the current card and then opens the card for art.id, in that order.
 * handleChooseArtByBarcodeForManualEnterResultState ends with the same pair of calls.
 */
private fun changeArtCard(
    navigator: Navigator,
    art: Art
) {
    navigator.navigateUp()
    navigator.navigate(MainDestinations.Books.Arts.ArtCard.data(artId = art.id))
}

/**
 * Navigation runs in a coroutine launched on coroutineScope, so this function returns immediately,
 * and the navigation is dropped if the scope is cancelled first. The chooser opens in
 * SELECT_ART_BY_ARTS_IDS mode, limited to artsIds.
 */
private fun chooseArtToChangeArtCard(
    navigator: Navigator,
    coroutineScope: CoroutineScope,
    barcode: String,
    artsIds: List<String>,
) {
    coroutineScope.launch {
        val destination = MainDestinations.ChooseArtByArtsIds.data(
            typeSelectArt = TypeSelectArt.SELECT_ART_BY_ARTS_IDS,
            artsIds = artsIds,
            barcode = barcode,
        )
        navigator.navigate(destination)
    }
}

/**
 * First removes the stored result under the key the screen listens on, then swaps to the chosen
 * art's card using changeArtCard's up-then-navigate order. A null savedState skips the removal but
 * still navigates.
 */
internal fun handleChooseArtByBarcodeForManualEnterResultState(
    savedState: SavedStateHandle?,
    result: NavigatorResult.ChooseArtByArtsIds,
    navigator: Navigator
) {
    savedState?.remove<NavigatorResult.ChooseArtByArtsIds?>("choose_art_by_arts_ids")
    navigator.navigateUp()
    navigator.navigate(MainDestinations.Books.Arts.ArtCard.data(result.art.id))
}

/**
 * Opens a bottom sheet of images from a coroutine on coroutineScope. The sheet content receives
 * the same navigator, notification bus, resources and view model, so it can navigate, notify and
 * call back into the model. hasCamera is passed to the content unchanged.
 */
internal fun showArtImagesBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    artId: String,
    hasCamera: Boolean,
    images: List<ImageData>,
    navigator: Navigator,
    viewModel: ArtCardViewModel,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
) {
    coroutineScope.launch {
        val sheetContent = AppBottomSheetState.Content.Custom {
            ArtImagesContent(
                images = images,
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                navigator = navigator,
                artId = artId,
                hasCamera = hasCamera,
                viewModel = viewModel,
                notificationBus = notificationBus,
                resourcesProvider = resourcesProvider,
            )
        }
        // Dismiss action built from the view model and handed to the sheet together with its
        // content.
        val onDismiss = DeleteArtImagesIfNeedRef(viewModel)
        bottomSheetState.show(
            content = sheetContent,
            onDismiss = onDismiss
        )
    }
}

/**
 * Renders the content with a view model whose members are fixed values or no-ops and a state fixed
 * at USUAL, so the preview draws a loaded card without loading anything.
 */
@Composable
fun ArtCardScreenPreview() {
    AppThemePreview {
        val previewData = com.galnodex.datamobilex.theme.PreviewHelper.getData()
        ArtCardScreenContent(
            state = getPreviewScreenState(),
            scrollState = rememberScrollState(),
            model = object : ArtCardViewModel() {
                override val currency: String = ""
                override val isParentArt: Boolean = false
                override val attributeNames: Attrs = Attrs(null, null, null, null, null, null, null, null, null, null)
                override fun initialize(artId: String) {}
                override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {}
                override fun cancelBarcodeScan() {}
                override fun loadAndShowImages() {}
                override fun prepareToTakePhoto() {}
                override fun handleTakePhotoResult(isTaken: Boolean) {}
                override fun deleteArtImagesIfNeed() {}
                override fun onRfidScanned(rfidArgs: RFIDArgs) {}
                override fun onNfcScanned(message: NfcMessage) {}
            },
            bottomSheetState = previewData.bottomSheetState,
            navigator = previewData.navigator,
            coroutineScope = CoroutineScope(EmptyCoroutineContext),
            artNameOverflowMode = TextOverflowMode.END,
            isFromParentArtScreen = false
        )
    }
}

/**
 * Preview state: USUAL content, with price and rest shown, no preview image and not a parent art.
 * ArtCardData therefore shows attributes and barcodes with a chevron and no parameters button. The
 * setters are private and handleEvent ignores every event, so these values never change.
 */
private fun getPreviewScreenState() = object : ArtCardScreenState() {
    override var isImagesLoading: Boolean = false
        private set
    override var isRestLoading: Boolean = false
        private set
    override val screenState: ArtCardScreenState.ScreenState = ArtCardScreenState.ScreenState.USUAL
    override val art: Art = Art().apply {
        // A long name that exercises the END overflow mode set in the preview.
        name = "Большая вкусная сочная жирная сосиска, которую можно скушать на ужин"
        price = 100f
        rest = 10000f
        attr1 = "attr1"
        attr2 = "attr2"
        attr3 = "attr3"
        attr4 = "attr4"
        attr5 = "attr5"
        attr6 = "attr6"
        attr7 = "attr7"
        attr8 = "attr8"
        attr9 = "attr9"
        attr10 = "attr10"
    }
    // This is the rest the card shows; ArtCardData receives the state's rest, not the art's own
    // rest field.
    override val rest: Float = 10000f
    override val isShowArtPrice: Boolean = true
    override val isShowArtRest: Boolean = true
    override var previewImage: ImageData? = null
        private set
    override var isParentArt: Boolean = false
        private set

    override suspend fun handleEvent(event: ArtCardViewModel.Event, notificationEvent: suspend (ArtCardScreenState.NotificationEvent) -> Unit) {}
}
