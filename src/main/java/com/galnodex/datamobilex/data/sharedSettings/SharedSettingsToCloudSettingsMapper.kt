package com.galnodex.datamobilex.data.sharedSettings

import com.galnodex.datamobilex.common.enums.ClickType
import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.InputFieldsType
import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.extensions.toInt
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudBooksSettingsEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudCommonSettingsEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudDashboardSettingsEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudDocsSettingsEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudIntegrationSettingsEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudInterfaceSettingsEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudLanguagesSettingsEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudLogsSettingsEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudNotificationsSettingsEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudPrintingSettingsEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudScanningSettingsEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudSettingsDataEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.ShowKeyboard

/**
 * Builds the cloud settings payload from the shared settings. Every source section is nullable,
 * and a missing section leaves most target fields null through the safe calls. The exceptions are
 * the comma-joined strings and the two scanner-mode flags, which always get a value.
 */
class SharedSettingsToCloudSettingsMapper : Mapper<SharedSettingsEntity, CloudSettingsDataEntity> {
    override fun map(from: SharedSettingsEntity): CloudSettingsDataEntity {
        // Список шаблонов из которых исключены шаблоны, у которых установлено свойство useAsSN = false
        // Шаблоны подготавливаются в виде строки, через запятую.
        val snBarcodeTemplate = buildString {
            // If gs1, gs1AiSn or its data is null, nothing is appended and the result is an empty
            // string, not null. For example, items with codes 21 (useAsSN true), 10 (false) and 91
            // (true) give "21,91" once the trailing comma is removed.
            from.gs1?.gs1AiSn?.data?.forEach { gs1AiItemEntity ->
                if (gs1AiItemEntity.useAsSN) {
                    // A comma follows every code, so the single trailing comma is stripped after
                    // the loop. Codes are not escaped, so a code containing a comma would split
                    // into two entries on parsing.
                    append("${gs1AiItemEntity.code},")
                }
            }
        }.removeSuffix(",")

        // Список настроек отображения элементов документов для каждого отобр. фильтра (Все, Выбранные, Потерянные, Задание, Расхождение);
        val docViewSettings = from.docViews?.let {
            // The five views are always listed in this fixed order, and any entry may be null. The
            // helper keeps that order among the enabled entries, so its output follows this order.
            // A null docViews gives an empty list, so every per-view string below becomes "".
            listOf(
                it.allData,
                it.selected,
                it.lostSelect,
                it.task,
                it.discrepancy,
            )
        }.orEmpty()

        val commonSettingsEntity = CloudCommonSettingsEntity(
            currencyCode = from.common?.currency,
            powerSavingMode = from.common?.powerSavingMode?.id,
            defaultDocsFilter = from.docs?.openingFormOnLogin?.id,
        )

        val booksSettingsEntity = CloudBooksSettingsEntity(
            isUsePriceCheckerModeWhenLoadGoods = from.common?.isUsePriceCheckerMode?.toInt(),
            isUseBatchLoading = from.common?.isUseBatchLoadingMode?.toInt(),
            loadBooksType = from.common?.autoloadBooksType?.id,
            typeLoadPhoto = from.common?.typeLoadPhoto?.id,
            isNeedAutoDeleteArtImages = from.common?.isNeedAutoDeleteArtImages?.toInt(),
            daysBeforeAutoDeleteArtImages = from.common?.daysBeforeAutoDeleteArtImages,
        )

        // These two flags compare a nullable mode, so they are never null. When common is null,
        // the mode is null: null != NONE is true, so the scanner service counts as enabled.
        // Likewise null == INTERNAL_SCANNER is false, so camera scanning counts as off.
        val scanningSettingsEntity = CloudScanningSettingsEntity(
            isEnableScannerService = (from.common?.softScannerButtonMode != SoftScannerButtonMode.NONE).toInt(),
            isBarcodeFromCamera = (from.common?.softScannerButtonMode == SoftScannerButtonMode.INTERNAL_SCANNER).toInt(),
            isEnableKeyboardOnScan = from.common?.isShowOnlyNumbersKeyboardOnBarcodeSearch?.toInt(),
            isVerifyKMByMask = from.common?.verifyKmByMask?.toInt(),
            isUseSequenceScan = from.docs?.useSequenceScan?.toInt(),
            ignoreDoubleOfBarcode = from.device?.ignoreDoubleOfBarcode?.toInt(),
            ignoreDoubleOfBarcodeInterval = from.device?.ignoreDoubleOfBarcodeInterval,
            unloadFullBc = from.barcodeTemplates?.unloadFullBC?.toInt(),
            hasUnloadStampPrefix = from.barcodeTemplates?.snIsPrefix?.toInt(),
            snBarcodeUseGsParse = from.gs1?.useGsParse?.toInt(),
            gs1AiIsPrefix = from.gs1?.gs1AiIsPrefix?.toInt(),
            gs1AiSnTemplates = snBarcodeTemplate,
            defaultGs1AiWithQty = from.gs1?.gs1AiQty?.code,
            tag10Length = from.gs1?.tag10Length,
        )

        // The encoding is reduced to a single flag. It is false only when the encoding equals
        // WINDOWS_1251's code. Any other code, and also a null printing section or a null
        // encoding, yields true.
        val printingSettingsEntity = CloudPrintingSettingsEntity(
            printingMethod = from.printing?.type?.id,
            printingEncoding = (from.printing?.encoding != Encoding.WINDOWS_1251.code).toInt(),
            usePrinterLanguageDescribed = from.printing?.isTsc?.toInt(),
            maximumNumberOfPrintedCharacters = from.printing?.maskRowLength,
            printerSupportsLineBreak = from.printing?.isUseLineBreak?.toInt(),
            delayAfterCommandSending = from.printing?.connectTimeoutSec,
            defaultLabelsQty = from.docs?.printLabelQty?.id,
        )

        // The per-view strings here are never null; with nothing enabled they are "".
        // isShowLostStartTime and isShowRowNumberOfSelectedRows work differently. Each is "0" only
        // when its single flag is exactly true, and null otherwise (false, or a missing section),
        // not "".
        val interfaceSettingsEntity = CloudInterfaceSettingsEntity(
            attr1ViewEntityName = from.art?.attribute1,
            attr2ViewEntityName = from.art?.attribute2,
            attr3ViewEntityName = from.art?.attribute3,
            attr4ViewEntityName = from.art?.attribute4,
            attr5ViewEntityName = from.art?.attribute5,
            attr6ViewEntityName = from.art?.attribute6,
            attr7ViewEntityName = from.art?.attribute7,
            attr8ViewEntityName = from.art?.attribute8,
            attr9ViewEntityName = from.art?.attribute9,
            attr10ViewEntityName = from.art?.attribute10,
            attrNameSource = from.art?.attributeNameSource?.id,
            isShowGenBarParam1 = from.art?.generateParam1,
            isShowGenBarParam2 = from.art?.generateParam2,
            isShowGenBarParam3 = from.art?.generateParam3,
            isPrintArtName = from.printLabel?.isShowArtName?.toInt(),
            isPrintBarcode = from.printLabel?.isShowBarcode?.toInt(),
            isPrintUnit = from.printLabel?.isShowUnit?.toInt(),
            isPrintLimit = from.printLabel?.isShowLimit?.toInt(),
            isPrintPrice = from.printLabel?.isShowPrice?.toInt(),
            isPrintPriceDiscount = from.printLabel?.isShowPriceDiscount?.toInt(),
            isPrintAttribute1DocParam = from.printLabel?.isShowAttribute1?.toInt(),
            isPrintAttribute2DocParam = from.printLabel?.isShowAttribute2?.toInt(),
            isPrintAttribute3DocParam = from.printLabel?.isShowAttribute3?.toInt(),
            isPrintAttribute4DocParam = from.printLabel?.isShowAttribute4?.toInt(),
            isPrintAttribute5DocParam = from.printLabel?.isShowAttribute5?.toInt(),
            isPrintAttribute6DocParam = from.printLabel?.isShowAttribute6?.toInt(),
            isPrintAttribute7DocParam = from.printLabel?.isShowAttribute7?.toInt(),
            isPrintAttribute8DocParam = from.printLabel?.isShowAttribute8?.toInt(),
            isPrintAttribute9DocParam = from.printLabel?.isShowAttribute9?.toInt(),
            isPrintAttribute10DocParam = from.printLabel?.isShowAttribute10?.toInt(),
            isPrintAdditionalPrice1 = from.printLabel?.isShowArtAdditionalPrice1?.toInt(),
            isPrintAdditionalPrice2 = from.printLabel?.isShowArtAdditionalPrice2?.toInt(),
            isPrintAdditionalPrice3 = from.printLabel?.isShowArtAdditionalPrice3?.toInt(),
            totalToShowRowCountAll = docViewSettings.map { it?.filter?.value to it?.isShowSumOfAll }.docViewSettingsListToCloudString(),
            isShowBarcode = docViewSettings.map { it?.filter?.value to it?.isShowBarcode }.docViewSettingsListToCloudString(),
            isShowKiz = docViewSettings.map { it?.filter?.value to it?.isShowKiz }.docViewSettingsListToCloudString(),
            isShowTimeSelectedRow = docViewSettings.map { it?.filter?.value to it?.isShowTaskSelected }.docViewSettingsListToCloudString(),
            isShowTimeFound = docViewSettings.map { it?.filter?.value to it?.isShowLostSelect }.docViewSettingsListToCloudString(),
            isShowLostStartTime = if (from.docViews?.lostSelect?.isShowSelected == true) "0" else null,
            isShowRowProcessingLimit = docViewSettings.map { it?.filter?.value to it?.isShowLimit }.docViewSettingsListToCloudString(),
            isShowSn = docViewSettings.map { it?.filter?.value to it?.isShowSN }.docViewSettingsListToCloudString(),
            isShowPriceDocRow = docViewSettings.map { it?.filter?.value to it?.isShowPrice }.docViewSettingsListToCloudString(),
            isShowCellWithDocCells = docViewSettings.map { it?.filter?.value to it?.isShowCell }.docViewSettingsListToCloudString(),
            isShowPackWithDocCells = docViewSettings.map { it?.filter?.value to it?.isShowPack }.docViewSettingsListToCloudString(),
            isShowBoxWithDocCells = docViewSettings.map { it?.filter?.value to it?.isShowBox }.docViewSettingsListToCloudString(),
            isShowTaskComment = docViewSettings.map { it?.filter?.value to it?.isShowTaskComment }.docViewSettingsListToCloudString(),
            isShowLogRowCount = docViewSettings.map { it?.filter?.value to it?.isShowLogRowsCount }.docViewSettingsListToCloudString(),
            isShowRowNumberOfSelectedRows = if (from.docViews?.task?.isShowRowNumber == true) "0" else null,
            isShowAdditionalPrice1 = docViewSettings.map { it?.filter?.value to it?.isShowArtAdditionPrice1 }.docViewSettingsListToCloudString(),
            isShowAdditionalPrice2 = docViewSettings.map { it?.filter?.value to it?.isShowArtAdditionPrice2 }.docViewSettingsListToCloudString(),
            isShowAdditionalPrice3 = docViewSettings.map { it?.filter?.value to it?.isShowArtAdditionPrice3 }.docViewSettingsListToCloudString(),
            isShowAttribute1Doc = docViewSettings.map { it?.filter?.value to it?.isShowAttr1DocViewEntity }.docViewSettingsListToCloudString(),
            isShowAttribute2Doc = docViewSettings.map { it?.filter?.value to it?.isShowAttr2DocViewEntity }.docViewSettingsListToCloudString(),
            isShowAttribute3Doc = docViewSettings.map { it?.filter?.value to it?.isShowAttr3DocViewEntity }.docViewSettingsListToCloudString(),
            isShowAttribute4Doc = docViewSettings.map { it?.filter?.value to it?.isShowAttr4DocViewEntity }.docViewSettingsListToCloudString(),
            isShowAttribute5Doc = docViewSettings.map { it?.filter?.value to it?.isShowAttr5DocViewEntity }.docViewSettingsListToCloudString(),
            isShowAttribute6Doc = docViewSettings.map { it?.filter?.value to it?.isShowAttr6DocViewEntity }.docViewSettingsListToCloudString(),
            isShowAttribute7Doc = docViewSettings.map { it?.filter?.value to it?.isShowAttr7DocViewEntity }.docViewSettingsListToCloudString(),
            isShowAttribute8Doc = docViewSettings.map { it?.filter?.value to it?.isShowAttr8DocViewEntity }.docViewSettingsListToCloudString(),
            isShowAttribute9Doc = docViewSettings.map { it?.filter?.value to it?.isShowAttr9DocViewEntity }.docViewSettingsListToCloudString(),
            isShowAttribute10Doc = docViewSettings.map { it?.filter?.value to it?.isShowAttr10DocViewEntity }.docViewSettingsListToCloudString(),
            mfgr = docViewSettings.map { it?.filter?.value to it?.isShowEgaisManufacturer }.docViewSettingsListToCloudString(),
            importer = docViewSettings.map { it?.filter?.value to it?.isShowEgaisImporter }.docViewSettingsListToCloudString(),
            alcocode = docViewSettings.map { it?.filter?.value to it?.isShowEgaisAlcocode }.docViewSettingsListToCloudString(),
            capacity = docViewSettings.map { it?.filter?.value to it?.isShowEgaisPercentAlco }.docViewSettingsListToCloudString(),
            v = docViewSettings.map { it?.filter?.value to it?.isShowEgaisCapacity }.docViewSettingsListToCloudString(),
            typeAlcohol = docViewSettings.map { it?.filter?.value to it?.isShowEgaisTypeAlco }.docViewSettingsListToCloudString(),
            isShowArtRest = from.art?.showRest?.toInt(),
            isShowArtPrice = from.art?.showPrice?.toInt(),
            isShowArtAttr1 = from.art?.showAttribute1?.toInt(),
            isShowArtAttr2 = from.art?.showAttribute2?.toInt(),
            isShowArtAttr3 = from.art?.showAttribute3?.toInt(),
            isShowArtAttr4 = from.art?.showAttribute4?.toInt(),
            isShowArtAttr5 = from.art?.showAttribute5?.toInt(),
            isShowArtAttr6 = from.art?.showAttribute6?.toInt(),
            isShowArtAttr7 = from.art?.showAttribute7?.toInt(),
            isShowArtAttr8 = from.art?.showAttribute8?.toInt(),
            isShowArtAttr9 = from.art?.showAttribute9?.toInt(),
            isShowArtAttr10 = from.art?.showAttribute10?.toInt(),
            isShowArtAddPrice1 = from.art?.showAdditionalPrice1?.toInt(),
            isShowArtAddPrice2 = from.art?.showAdditionalPrice2?.toInt(),
            isShowArtAddPrice3 = from.art?.showAdditionalPrice3?.toInt(),
            showKeyboard = from.docs?.showKeyboard?.convertShowKeyboardToCloudString(),
            artNameOverflowMode = from.common?.artNameOverflowMode?.id,
            statusSystemPanels = from.common?.statusSystemPanels?.convertStatusSystemPanelsToCloudString(),
        )

        val integrationSettingsEntity = CloudIntegrationSettingsEntity(
            canUploadToFrontol = from.docs?.canUploadToFrontol?.toInt(),
            frontolPostfix = from.docs?.frontolPrefixOpn,
            fillingDocsParam = from.docs?.defaultInn,
            defaultTaxName = from.onlineCatalog?.rateGoodsId,
            nationalCatalogApi = from.onlineCatalog?.nationalCatalogApiKey,
        )

        // For each click type only the first matching quick action is sent; later duplicates of
        // the same click type are ignored. A click type with no action gives null.
        val docsSettingsEntity = CloudDocsSettingsEntity(
            loadDocsMode = from.common?.loadDocsMode?.id,
            loadChancePeriod = from.common?.pollingIntervalDocsSec,
            enabledUploadUnloadBarcode = from.docs?.useBarcodeUnload?.toInt(),
            unloadBarcodePrefix = from.docs?.barcodeUnload,
            isEnabledChangePackBarcode = from.docs?.isUseChangePackBarcode?.toInt(),
            changePackBarcodePrefix = from.docs?.changePackBarcode,
            singleClickParam = from.quickActions?.actions?.firstOrNull { it.clickType == ClickType.ON_CLICK }?.action?.toSharedSettingId(),
            longClickParam = from.quickActions?.actions?.firstOrNull { it.clickType == ClickType.ON_LONG_CLICK }?.action?.toSharedSettingId(),
            doubleClickParam = from.quickActions?.actions?.firstOrNull { it.clickType == ClickType.ON_DOUBLE_CLICK }?.action?.toSharedSettingId(),
            enterClickParam = from.quickActions?.actions?.firstOrNull { it.clickType == ClickType.ON_ENTER_CLICK }?.action?.toSharedSettingId(),
            endFillingParam = from.docs?.exitFromCellOnFinish?.toInt(),
            isFocusOnCurrentArt = from.docs?.focusOnLastScanArt?.toInt(),
            isOrderRowBarcodeCheck = from.docs?.moveRowDoneToEnd.convertMoveRowDoneToEndToCloudString(from.docs?.moveDoneCellToEnd),
            isShowSnDocRow = from.docs?.snSkipScreen?.toInt(),
            isSelectingSnInput = from.docs?.automaticOpenInputFields.convertAutomaticOpenInputFieldsToCloudString(),
            isLoadDocsWithReferenceBooksSc = from.common?.isLoadRowsWithDoc?.toInt(),
            hoursToDeleteUnloadedDocs = from.common?.hoursToDeleteUnloadedDocs,
            useDocDetailsUnloadPagination = from.docs?.useDocDetailsUnloadPagination?.toInt(),
            docDetailsUnloadPaginationLimit = from.docs?.docDetailsUnloadPaginationLimit,
            unloadAllArtsWithDoc = from.docs?.unloadAllArtsWithDoc?.toInt(),
            useBarcodeCreateDoc = from.docs?.useBarcodeCreateDoc?.toInt(),
            barcodeCreateDoc = from.docs?.barcodeCreateDoc,
            refreshDocContentAfterScan = from.docs?.refreshDocContentAfterScan?.toInt(),
            isAutoFillingSingleSn = from.docs?.isAutoFillingSingleSn?.toInt(),
            awardOperationMode = from.docs?.commitArtScanAction?.id,
            cutOutLettersInQuantity = from.docs?.countDecimalSymbolsInQty,
            lengthOfSn = from.docs?.snLength,
            rowBarcodePrefix = from.pack?.prefix,
            rowBarcodePostfix = from.pack?.number,
            isUseLastSnOnManualQty = from.docs?.useLastSn?.toInt(),
            limitOnTheMaximumAmountWithoutManualInput = from.docs?.limitScanBeforeManualQty,
            isUseRemainderAsManualQty = from.docs?.remainderInManualQty?.toInt(),
            isUseNewPriceAlways = from.docs?.applyNewPrice?.toInt(),
            isUseWeightWithoutBarcodeCoeff = from.docs?.weightWithoutBarcodeCoeff?.toInt(),
            skipQuantityForWeightArt = from.docs?.skipQuantityForWeightArt?.toInt(),
            notifyWhenDocFullyCompleted = from.docs?.isNotifyWhenDocFullyCompleted?.toInt(),
        )

        // The logging switches come from the logging section, but the retention days come from
        // common. Either section can be null on its own.
        val logsSettingsEntity = CloudLogsSettingsEntity(
            loggingEnabled = from.logging?.isLoggerEnabled?.toInt(),
            removeLogsAfterDays = from.common?.loggerKeepDataInDays,
            loggingNetwork = from.logging?.isWriteNetworkLog?.toInt(),
        )

        val languagesSettingsEntity = CloudLanguagesSettingsEntity(
            appLanguage = from.language?.language?.id,
            isLanguageButtonOnAuthForm = from.language?.isLanguageButtonOnAuthForm?.toInt(),
        )

        // A sound counts as on if any entry of that type is enabled, so duplicates of one type
        // collapse to a single flag. A null soundList gives null for every sound; an empty list
        // gives false for each.
        val notificationsSettingsEntity = CloudNotificationsSettingsEntity(
            isNotificationSound = from.common?.isUseSound?.toInt(),
            scannerOkSound = from.sound?.soundList?.any { it.type == SoundType.SCANNER_OK && it.isEnabled }
                ?.toInt(),
            successScanSound = from.sound?.soundList?.any { it.type == SoundType.SUCCESS_SCAN && it.isEnabled }
                ?.toInt(),
            successLineSound = from.sound?.soundList?.any { it.type == SoundType.SUCCESS_ROW && it.isEnabled }
                ?.toInt(),
            successCellSound = from.sound?.soundList?.any { it.type == SoundType.SUCCESS_CELL && it.isEnabled }
                ?.toInt(),
            successDocSound = from.sound?.soundList?.any { it.type == SoundType.SUCCESS_DOC && it.isEnabled }
                ?.toInt(),
            newDataAppearedSound = from.sound?.soundList?.any { it.type == SoundType.NEW_DATA && it.isEnabled }
                ?.toInt(),
            dataReloadSound = from.sound?.soundList?.any { it.type == SoundType.UPDATE_ROWS && it.isEnabled }
                ?.toInt(),
            errorSound = from.sound?.soundList?.any { it.type == SoundType.ERROR && it.isEnabled }
                ?.toInt(),
            notificationSound = from.sound?.soundList?.any { it.type == SoundType.OTHER_NOTIFICATION && it.isEnabled }
                ?.toInt(),
            operationSuccessfulSound = from.sound?.soundList?.any { it.type == SoundType.SUCCESS_OPERATION && it.isEnabled }
                ?.toInt(),
            isNewDocumentsReceived = from.common?.pushNotifications?.isNewDocsEnabled?.toInt(),
            isNewCatalogReceived = from.common?.pushNotifications?.isNewBooksEnabled?.toInt(),
            isUseVibration = from.common?.isUseVibration?.toInt(),
            maxDurationInSeconds = from.common?.errorDisplayDuration?.id,
        )

        val dashboardSettingsEntity = CloudDashboardSettingsEntity(
            isShowDashboard = from.dashboard?.isShowDashboard?.toInt(),
            isShowDashboardDocs = from.dashboard?.isShowDashboardDocs?.toInt(),
            isShowDashboardBooks = from.dashboard?.isShowDashboardFavoriteActions?.toInt(),
            isShowDashboardCreateDocs = from.dashboard?.isShowDashboardQuickActions?.toInt(),
            whatDocsToShow = from.dashboard?.dashboardDocs,
            isShowDashboardPrint = from.dashboard?.isShowDashboardPrinting?.toInt(),
            isShowDashboardVerifyKm = from.dashboard?.isShowDashboardCheckingKm?.toInt(),
            isShowDashboardCamera = from.dashboard?.isShowDashboardScan?.toInt(),
            isShowDashboardActions = from.dashboard?.isShowDashboardQuickAccess?.toInt(),
            isShowDashboardModeRFID = from.dashboard?.isShowDashboardSearchRfid?.toInt(),
            isShowDashboardSendingData = from.dashboard?.isShowDashboardUploadingData?.toInt(),
        )

        // All eleven sections are always created, even when the matching source sections are null.
        // In that case they carry null or empty-string fields instead of being omitted.
        return CloudSettingsDataEntity(
            common = commonSettingsEntity,
            books = booksSettingsEntity,
            scanning = scanningSettingsEntity,
            printing = printingSettingsEntity,
            `interface` = interfaceSettingsEntity,
            integration = integrationSettingsEntity,
            docs = docsSettingsEntity,
            logs = logsSettingsEntity,
            languages = languagesSettingsEntity,
            notifications = notificationsSettingsEntity,
            dashboard = dashboardSettingsEntity,
        )
    }

    // Преобразует списочные настройки модуля, для формы: Отображение: Просмотр документов;
    // в строку через запятую, с учетом поля Filter;
    private fun List<Pair<Int?, Boolean?>>.docViewSettingsListToCloudString(): String {
        // Only pairs whose flag is exactly true are kept; false and null flags are both dropped. A
        // null filter value is written as "0". For example, (1, true), (2, false), (null, true),
        // (4, null) gives "1,0". An empty list gives "".
        return filter { it.second == true }.joinToString(",") {
            // Because a null filter also becomes "0", a real filter value of 0 cannot be told
            // apart from a missing filter in the result.
            if (it.first == null) "0" else "${it.first}"
        }
    }

    // Преобразует настройки клавиатуры в список ID через запятую;
    // Шифры:
    // 0 – Клавиатура при вводе количества;
    // 1 – Клавиатура при вводе серийного номера;
    // 2 – Клавиатура при вводе штрихкода;
    // 3 – Клавиатура на дополнительной форме.
    private fun ShowKeyboard.convertShowKeyboardToCloudString(): String {
        // IDs are added in ascending order, so the output is always sorted. All flags on gives
        // "0,1,2,3"; none on gives "".
        val ids = mutableListOf<Int>()
        if (isShowKeyboardOnQuantity) ids.add(0)
        if (isShowKeyboardOnEnterSn) ids.add(1)
        if (isShowKeyboardOnBarcode) ids.add(2)
        if (isShowKeyboardOnAdditionalForm) ids.add(3)
        return ids.joinToString(",")
    }

    // Преобразует настройки системных панелей в строку - список ID шифров системных панелей через запятую;
    private fun SharedSettingsEntity.Common.StatusSystemPanelsEntity.convertStatusSystemPanelsToCloudString(): String {
        // The flags are nullable, and null counts as not shown. Both shown gives "0,1"; only the
        // status bar gives "1".
        val ids = mutableListOf<Int>()
        if (isShowNavigationBar == true) ids.add(0)
        if (isShowStatusBar == true) ids.add(1)
        return ids.joinToString(",")
    }

    // Возвращает список ID через запятую:
    // 0 – перемещать заполненную строку в конец;
    // 1 – перемещать заполненную ячейку в конец.
    private fun Boolean?.convertMoveRowDoneToEndToCloudString(moveDoneCellToEnd: Boolean?): String {
        // The receiver is the row flag and the argument is the cell flag. Each is added only when
        // exactly true: both give "0,1", only the cell flag gives "1", and neither gives "".
        val ids = mutableListOf<Int>()
        if (this == true) ids.add(0)
        if (moveDoneCellToEnd == true) ids.add(1)
        return ids.joinToString(",")
    }

    // Функция для преобразования списка InputFieldsType в строку с идентификаторами через запятую
    private fun Set<InputFieldsType>?.convertAutomaticOpenInputFieldsToCloudString(): String {
        // The result follows the set's iteration order, so any order the receiver does not
        // guarantee carries into the string. A null or empty set gives "".
        return buildString {
            this@convertAutomaticOpenInputFieldsToCloudString?.forEach { inputField ->
                if (isNotEmpty()) {
                    append(",") // Добавляем запятую между элементами
                }
                append(inputField.id)
            }
        }
    }

}
