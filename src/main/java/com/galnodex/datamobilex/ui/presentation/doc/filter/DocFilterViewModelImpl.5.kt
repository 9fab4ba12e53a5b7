package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDataUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterInfoUseCase
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.filter.DocFilterScreenState.Mode

class DocFilterViewModelImpl(
   private val docNavigator: DocNavigator,
   private val snDocFormatUseCase: SNDocFormatUseCase,
   savedStateHandle: SavedStateHandle,
   settingsManager: SettingsManager,
   taskUseCases: TaskUseCases,
   getArtsList: GetArtsList,
   docTaskInfoProvider: DocTaskInfoProvider,
   getArtGroupList: GetArtGroupsList,
   manageDocs: ManageDocs,
   loadArtBalancesUseCase: LoadArtBalancesUseCase,
   deleteTaskUseCase: DeleteTaskUseCase,
   private val licenseProvider: LicenseProvider,
   private val loadDocFilterDataUseCase: LoadDocFilterDataUseCase,
   private val loadDocFilterInfoUseCase: LoadDocFilterInfoUseCase,
   userSessionProvider: UserSessionProvider,
   private val getArtPreviewImagesUseCase: GetArtPreviewImagesUseCase
) : DocFilterViewModel(
   savedStateHandle = savedStateHandle,
   settingsManager = settingsManager,
   taskUseCases = taskUseCases,
   getArtsList = getArtsList,
   docTaskInfoProvider = docTaskInfoProvider,
   getArtGroupsList = getArtGroupList,
   manageDocs = manageDocs,
   loadArtBalancesUseCase = loadArtBalancesUseCase,
   userSessionProvider = userSessionProvider,
   deleteTaskUseCase = deleteTaskUseCase,
) {
   private var filterValues: List<DocFilterItem> = emptyList()

   private var docView: DocViewEntity? = null
   private var docLabel: DocLabel? = null
   /**
    * The mode stays LOADING until loadFilterData succeeds. While it is LOADING, loadFilterData
    * sends its event but reloads no items.
    */
   private var viewMode: Mode = Mode.LOADING
   /**
    * Starts from the saved setting. onUseUsersFiltersChanged replaces it only for this view model.
    */
   private var isUseUserFilters: Boolean = settingsManager.docs().isAutoUseUserFilters

   /**
     * Loads the image paths for an art item, if allowed to by settings and license.
     *
     * Images are loaded when either of these holds:
     * 1.  The image loading setting (`TypeLoadPhoto`) is not set to `NOT_LOAD` and the
     *     application's license allows working with images.
     * 2.  The application is in demo mode.
     *
     * If so, it fetches the image paths using the [getArtPreviewImagesUseCase].
     * Otherwise, it returns a `Right` with a null value, avoiding any unnecessary
     * data loading.
     *
     * @param artId The ID of the art item whose images need to be fetched.
     * @return An [Either] object. On the `Left` side is a [Failure] object representing an
     *   error. On the `Right` side is `null` if images are not loaded due to settings or
     *   licensing, or a list of the image paths for the given art item.
     */
   internal suspend fun loadImagesIfAllow(
      artId: String
   ): Either<Failure, List<String>?> {
      // Demo mode shows images regardless of the photo setting or the image license. Otherwise
      // both must allow it.
      val isShowImages =
         (settingsManager.general().typeLoadPhoto != TypeLoadPhoto.NOT_LOAD &&
               licenseProvider.isAllowWorkWithImages) || licenseProvider.isDemoMode

      // Right(null) means images are not shown at all, which is different from an empty list of
      // paths.
      return if (!isShowImages) Either.Right(null)
      else when (val result = getArtPreviewImagesUseCase.run(
         GetArtPreviewImagesUseCase.Params(artId, false)
      )) {
         is Either.Left -> Either.Left(result.a)
         is Either.Right -> Either.Right(result.b.map { it.path })
      }
   }

   // Loads and applies filter data: filters, view state, and quick actions.
   private suspend fun loadFilterData() {
      // Load related data
      Logger.logcatIfDebug("LoadDocFilterDataUseCase")
      // The info load runs first inside the same IO block. If it fails, return@withIo skips the
      // data load, and that failure is handled like a data-load failure below.
      val result = when (val loaded = withIo {
         // Load doc info
         when (val infoResult = loadDocFilterInfoUseCase.run(
            LoadDocFilterInfoUseCase.Params(doc, filterType)
         )) {
            is Either.Left -> return@withIo Either.Left(infoResult.a)
            is Either.Right -> {
               // docView and docLabel are only assigned when the info load succeeds. They are set
               // even if the data load after them fails, so they can be newer than filterValues.
               docView = infoResult.b.view
               docLabel = infoResult.b.label
            }
         }

         loadDocFilterDataUseCase.run(
            LoadDocFilterDataUseCase.Params(doc, filterType, SortTargetFields.ARTS)
         )
      }) {
         is Either.Left -> {
            // On failure, filterValues, quickActions and viewMode keep their previous values, and
            // no items are reloaded.
            sendEvent(Event.LoadFilterDataError(loaded.a))
            return
         }
         is Either.Right -> loaded.b
      }

      // apply loaded data
      filterValues = result.data
      quickActions = result.quickAction
      // The mode is reset from the template on every load, which overrides any earlier change made
      // through onFastScanModeChanged.
      viewMode = if (doc.template.isFastScanMode) Mode.FAST_SCAN else Mode.FILTER

      // update the view state
      val kitInfo = docInfo.kitInfo
      val useKitMode = doc.getSettingsByType(docInfo.operationType).useKitMode
      // A kit can be registered only while kit mode is ENABLED and the document has no kit yet.
      val canRegisterKit = useKitMode == DocUseKitMode.ENABLED
            && docInfo.kitInfo == null
      val viewData = DocDetailCardViewData(
         snDocFormatUseCase = snDocFormatUseCase,
         isAllowsTaskCheck = isAllowsTaskCheckByLicense(),
         view = docView,
         label = docLabel,
         filterType = filterType,
         isMementoDoc = docInfo.isReadOnly,
         operationType = docInfo.operationType,
         evaluateTaskExceedAction = doc.getSettingsByType(docInfo.operationType).taskExceedAction,
         mixDocFilterViewMode = DocFilterViewModeInMix.ARTS,
         quickActions = quickActions,
         decimalSymbolsInQty = settingsManager.docs().countDecimalSymbolsInQty,
         fixedFractionDigitsInQty = false,
         currencySymbol = settingsManager.general().currency.orEmpty(),
         artAttrsSettings = settingsManager.artAttrs(),
         currentTheme = docNavigator.getCurrentStep()!!,
         artNameOverflowMode = settingsManager.general().artNameOverflowMode,
         isVisibleKitTabActions = canRegisterKit,
         useKitMode = useKitMode,
         isManualApplyArt = doc.template.isManualApplyArt,
         isArtBalanceAutoUpdateEnabled = settingsManager.docs().isNeedUpdateArtRestAfterScan
      )

      // Event with all data
      sendEvent(
         Event.FilterInfoLoaded(
            mode = viewMode,
            filterValues = result.data,
            viewState = viewData,
            kitInfo = kitInfo,
            useKitMode = useKitMode
         )
      )

      // Reloads art items for filter settings
      when (viewMode) {
         Mode.FILTER -> {
            // This is a suspend call, so the kit info finishes loading before items are reloaded
            // in filter mode.
            if (useKitMode == DocUseKitMode.ENABLED && kitInfo != null)
               loadKitInfo(kitInfo)

            handleReloadItems()
         }

         Mode.FAST_SCAN -> {
            handleReloadItems()
         }

         else -> Unit
      }
   }

   /**
    * The block is built from kitInfo here and then run on the IO dispatcher.
    */
   private suspend fun loadKitInfo(kitInfo: DocInfo.KitInfo) = withIo(loadKitInfoBlock(kitInfo))

   override fun onFastScanModeChanged(isEnabled: Boolean) {
      // Switching mode and launching loading items by filters
      viewMode = if (isEnabled) Mode.FAST_SCAN else Mode.FILTER
      // viewMode is set before the event is sent and the reload starts. The event goes out through
      // launchOnMain, so it may be delivered after reloadItems has been called.
      launchOnMain { sendEvent(Event.FastScanModeChanged(isEnabled)) }
      reloadItems()
   }

   override fun onUseUsersFiltersChanged(isEnabled: Boolean) {
      isUseUserFilters = isEnabled
      reloadItems()
   }

   override fun onLastScanInfoChanged(docDetails: DocDetails) {
      launchOnMain { sendEvent(Event.LastScanInfoChanged(docDetails)) }
   }

   override fun onAcceptTaskFinished(isSuccess: Boolean) {
      reloadItems()
   }

   override fun onDeleteTaskFinished(isSuccess: Boolean) {
      reloadItems()
   }
}
