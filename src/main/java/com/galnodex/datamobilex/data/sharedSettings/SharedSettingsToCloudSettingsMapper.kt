/*
 * Flattens a SharedSettingsEntity, whose groups are all optional, into the nested
 * CloudSettingsDataEntity payload for the cloud. The map method first derives two helpers: the
 * comma-joined GS1 codes used as serial numbers, and a fixed-order list of document view settings.
 * It then fills eleven section objects and wraps them in one result. Flags go through toInt, and
 * enum-like choices are sent by their id or code. Several multi-flag settings are packed into
 * comma-separated ID strings by the private extensions at the bottom. A section may read from
 * several source groups, and no state is kept between calls.
 */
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
 * The mapper holds no fields, so one instance can map any number of settings objects. Each call
 * builds its sections only from its argument.
 */
class SharedSettingsToCloudSettingsMapper : Mapper<SharedSettingsEntity, CloudSettingsDataEntity> {
    /**
     * Null propagation is the general rule. When a source group such as common, docs or printing
     * is null, the fields read from it through safe calls become null, but every section object is
     * still created. The exceptions are fields computed by comparison and fields produced by
     * extensions on nullable receivers, because these always yield a value.
     */
    override fun map(from: SharedSettingsEntity): CloudSettingsDataEntity {
        // Список шаблонов из которых исключены шаблоны, у которых установлено свойство useAsSN = false
        // Шаблоны подготавливаются в виде строки, через запятую.
        val snBarcodeTemplate = buildString {
            // A null gs1 group or gs1AiSn list leaves the builder empty, so the field is sent as
            // an empty string rather than null. Example: codes A (useAsSN true), B (false) and C
            // (true) build "A,C,", and removeSuffix then trims this to "A,C".
            from.gs1?.gs1AiSn?.data?.forEach { gs1AiItemEntity ->
                if (gs1AiItemEntity.useAsSN) {
                    // Every kept code gets a trailing comma, and only the final one is stripped
                    // afterwards. That is why removeSuffix must run on the finished builder and
                    // not inside the loop.
                    append("${gs1AiItemEntity.code},")
                }
            }
        }.removeSuffix(",")

        // Список настроек отображения элементов документов для каждого отобр. фильтра (Все, Выбранные, Потерянные, Задание, Расхождение);
        val docViewSettings = from.docViews?.let {
            // The order of this list sets the order of filter values in every per-filter string
            // built later. An element may itself be null; it then pairs as (null, null) and
            // contributes nothing. A null docViews gives an empty list, so all those per-filter
            // strings become empty strings rather than null.
            listOf(
                it.allData,
                it.selected,
                it.lostSelect,
                it.task,
                it.discrepancy,
            )
        }.orEmpty()

        // startedForm is read from the docs group, while the other two fields come from common. A
        // missing common group therefore leaves startedForm intact.
        val commonSettingsEntity = CloudCommonSettingsEntity(
            currency = from.common?.currency,
            powerSavingMode = from.common?.powerSavingMode?.id,
            startedForm = from.docs?.openingFormOnLogin?.id,
        )

        // All six fields are read from the common group. A null common group makes every field
        // here null.
        val booksSettingsEntity = CloudBooksSettingsEntity(
            isPricechecker = from.common?.isUsePriceCheckerMode?.toInt(),
            isBatchLoading = from.common?.isUseBatchLoadingMode?.toInt(),
            autoLoadingBooks = from.common?.autoloadBooksType?.id,
            uploadingArticleImages = from.common?.typeLoadPhoto?.id,
            isAutoDeletionImages = from.common?.isNeedAutoDeleteArtImages?.toInt(),
            autoDeletionImagesDays = from.common?.daysBeforeAutoDeleteArtImages,
        )

        // The first two fields come from comparisons and are never null. isUseSoftScannerButton is
        // true whenever the mode is not NONE, which includes a null mode when common is missing.
        // softScannerButtonMode is true only for INTERNAL_SCANNER. Example: NONE gives
        // toInt(false) for both fields, and INTERNAL_SCANNER gives toInt(true) for both. gs1AiSn
        // receives the string built above, and gs1AiQty receives the code of the chosen AI.
        val scanningSettingsEntity = CloudScanningSettingsEntity(
            isUseSoftScannerButton = (from.common?.softScannerButtonMode != SoftScannerButtonMode.NONE).toInt(),
            softScannerButtonMode = (from.common?.softScannerButtonMode == SoftScannerButtonMode.INTERNAL_SCANNER).toInt(),
            isShowOnlyNumbersKeyboardOnBarcodeSearch = from.common?.isShowOnlyNumbersKeyboardOnBarcodeSearch?.toInt(),
            verifyKmByMask = from.common?.verifyKmByMask?.toInt(),
            useSequenceScan = from.docs?.useSequenceScan?.toInt(),
            ignoreDoubleOfBarcode = from.device?.ignoreDoubleOfBarcode?.toInt(),
            ignoreDoubleOfBarcodeInterval = from.device?.ignoreDoubleOfBarcodeInterval,
            unloadFullBC = from.barcodeTemplates?.unloadFullBC?.toInt(),
            snIsPrefix = from.barcodeTemplates?.snIsPrefix?.toInt(),
            useGsParse = from.gs1?.useGsParse?.toInt(),
            gs1AiIsPrefix = from.gs1?.gs1AiIsPrefix?.toInt(),
            gs1AiSn = snBarcodeTemplate,
            gs1AiQty = from.gs1?.gs1AiQty?.code,
            tag10Length = from.gs1?.tag10Length,
        )

        // encoding is sent as a comparison, not as the stored value. It is toInt(false) only when
        // the stored encoding equals the WINDOWS_1251 code, and toInt(true) for any other value,
        // including a null printing group. printLabelQty is taken from the docs group, not from
        // printing.
        val printingSettingsEntity = CloudPrintingSettingsEntity(
            type = from.printing?.type?.id,
            encoding = (from.printing?.encoding != Encoding.WINDOWS_1251.code).toInt(),
            isTsc = from.printing?.isTsc?.toInt(),
            maskRowLength = from.printing?.maskRowLength,
            isUseLineBreak = from.printing?.isUseLineBreak?.toInt(),
            connectTimeoutSec = from.printing?.connectTimeoutSec,
            printLabelQty = from.docs?.printLabelQty?.id,
        )

        // Fields such as sumOfAll pair each view entry's filter value with one of its flags, and
        // docViewSettingsListToCloudString keeps the filters whose flag is true. Because each
        // field maps the same list, the filter order is identical across fields. completeSelect
        // and rowNumber differ: each is "0" when a single filter's flag is true (lostSelect and
        // task respectively) and null otherwise. enterFromKeyboard and displayingSystemElements
        // become null when their source is missing, since their extensions are reached only
        // through a safe call.
        val interfaceSettingsEntity = CloudInterfaceSettingsEntity(
            attribute1 = from.art?.attribute1,
            attribute2 = from.art?.attribute2,
            attribute3 = from.art?.attribute3,
            attribute4 = from.art?.attribute4,
            attribute5 = from.art?.attribute5,
            attribute6 = from.art?.attribute6,
            attribute7 = from.art?.attribute7,
            attribute8 = from.art?.attribute8,
            attribute9 = from.art?.attribute9,
            attribute10 = from.art?.attribute10,
            attributeNamesSource = from.art?.attributeNameSource?.id,
            generateParam1 = from.art?.generateParam1,
            generateParam2 = from.art?.generateParam2,
            generateParam3 = from.art?.generateParam3,
            isShowArtName = from.printLabel?.isShowArtName?.toInt(),
            isShowBarcode = from.printLabel?.isShowBarcode?.toInt(),
            isShowUnit = from.printLabel?.isShowUnit?.toInt(),
            isShowLimit = from.printLabel?.isShowLimit?.toInt(),
            isShowPrice = from.printLabel?.isShowPrice?.toInt(),
            isShowPriceDiscount = from.printLabel?.isShowPriceDiscount?.toInt(),
            isShowAttribute1 = from.printLabel?.isShowAttribute1?.toInt(),
            isShowAttribute2 = from.printLabel?.isShowAttribute2?.toInt(),
            isShowAttribute3 = from.printLabel?.isShowAttribute3?.toInt(),
            isShowAttribute4 = from.printLabel?.isShowAttribute4?.toInt(),
            isShowAttribute5 = from.printLabel?.isShowAttribute5?.toInt(),
            isShowAttribute6 = from.printLabel?.isShowAttribute6?.toInt(),
            isShowAttribute7 = from.printLabel?.isShowAttribute7?.toInt(),
            isShowAttribute8 = from.printLabel?.isShowAttribute8?.toInt(),
            isShowAttribute9 = from.printLabel?.isShowAttribute9?.toInt(),
            isShowAttribute10 = from.printLabel?.isShowAttribute10?.toInt(),
            isShowAdditionalPrice1 = from.printLabel?.isShowArtAdditionalPrice1?.toInt(),
            isShowAdditionalPrice2 = from.printLabel?.isShowArtAdditionalPrice2?.toInt(),
            isShowAdditionalPrice3 = from.printLabel?.isShowArtAdditionalPrice3?.toInt(),
            sumOfAll = docViewSettings.map { it?.filter?.value to it?.isShowSumOfAll }.docViewSettingsListToCloudString(),
            barcode = docViewSettings.map { it?.filter?.value to it?.isShowBarcode }.docViewSettingsListToCloudString(),
            kiz = docViewSettings.map { it?.filter?.value to it?.isShowKiz }.docViewSettingsListToCloudString(),
            taskSelected = docViewSettings.map { it?.filter?.value to it?.isShowTaskSelected }.docViewSettingsListToCloudString(),
            lostSelect = docViewSettings.map { it?.filter?.value to it?.isShowLostSelect }.docViewSettingsListToCloudString(),
            completeSelect = if (from.docViews?.lostSelect?.isShowSelected == true) "0" else null,
            limit = docViewSettings.map { it?.filter?.value to it?.isShowLimit }.docViewSettingsListToCloudString(),
            sn = docViewSettings.map { it?.filter?.value to it?.isShowSN }.docViewSettingsListToCloudString(),
            price = docViewSettings.map { it?.filter?.value to it?.isShowPrice }.docViewSettingsListToCloudString(),
            cell = docViewSettings.map { it?.filter?.value to it?.isShowCell }.docViewSettingsListToCloudString(),
            pack = docViewSettings.map { it?.filter?.value to it?.isShowPack }.docViewSettingsListToCloudString(),
            box = docViewSettings.map { it?.filter?.value to it?.isShowBox }.docViewSettingsListToCloudString(),
            taskComment = docViewSettings.map { it?.filter?.value to it?.isShowTaskComment }.docViewSettingsListToCloudString(),
            logRowsCount = docViewSettings.map { it?.filter?.value to it?.isShowLogRowsCount }.docViewSettingsListToCloudString(),
            rowNumber = if (from.docViews?.task?.isShowRowNumber == true) "0" else null,
            additionalPrice1 = docViewSettings.map { it?.filter?.value to it?.isShowArtAdditionPrice1 }.docViewSettingsListToCloudString(),
            additionalPrice2 = docViewSettings.map { it?.filter?.value to it?.isShowArtAdditionPrice2 }.docViewSettingsListToCloudString(),
            additionalPrice3 = docViewSettings.map { it?.filter?.value to it?.isShowArtAdditionPrice3 }.docViewSettingsListToCloudString(),
            attr1DocViewEntity = docViewSettings.map { it?.filter?.value to it?.isShowAttr1DocViewEntity }.docViewSettingsListToCloudString(),
            attr2DocViewEntity = docViewSettings.map { it?.filter?.value to it?.isShowAttr2DocViewEntity }.docViewSettingsListToCloudString(),
            attr3DocViewEntity = docViewSettings.map { it?.filter?.value to it?.isShowAttr3DocViewEntity }.docViewSettingsListToCloudString(),
            attr4DocViewEntity = docViewSettings.map { it?.filter?.value to it?.isShowAttr4DocViewEntity }.docViewSettingsListToCloudString(),
            attr5DocViewEntity = docViewSettings.map { it?.filter?.value to it?.isShowAttr5DocViewEntity }.docViewSettingsListToCloudString(),
            attr6DocViewEntity = docViewSettings.map { it?.filter?.value to it?.isShowAttr6DocViewEntity }.docViewSettingsListToCloudString(),
            attr7DocViewEntity = docViewSettings.map { it?.filter?.value to it?.isShowAttr7DocViewEntity }.docViewSettingsListToCloudString(),
            attr8DocViewEntity = docViewSettings.map { it?.filter?.value to it?.isShowAttr8DocViewEntity }.docViewSettingsListToCloudString(),
            attr9DocViewEntity = docViewSettings.map { it?.filter?.value to it?.isShowAttr9DocViewEntity }.docViewSettingsListToCloudString(),
            attr10DocViewEntity = docViewSettings.map { it?.filter?.value to it?.isShowAttr10DocViewEntity }.docViewSettingsListToCloudString(),
            egaisManufacturer = docViewSettings.map { it?.filter?.value to it?.isShowEgaisManufacturer }.docViewSettingsListToCloudString(),
            egaisImporter = docViewSettings.map { it?.filter?.value to it?.isShowEgaisImporter }.docViewSettingsListToCloudString(),
            egaisAlcocode = docViewSettings.map { it?.filter?.value to it?.isShowEgaisAlcocode }.docViewSettingsListToCloudString(),
            egaisPercentAlco = docViewSettings.map { it?.filter?.value to it?.isShowEgaisPercentAlco }.docViewSettingsListToCloudString(),
            egaisCapacity = docViewSettings.map { it?.filter?.value to it?.isShowEgaisCapacity }.docViewSettingsListToCloudString(),
            egaisTypeAlco = docViewSettings.map { it?.filter?.value to it?.isShowEgaisTypeAlco }.docViewSettingsListToCloudString(),
            isShowArtLimit = from.art?.showRest?.toInt(),
            isShowArtPrice = from.art?.showPrice?.toInt(),
            isShowArtAttribute1 = from.art?.showAttribute1?.toInt(),
            isShowArtAttribute2 = from.art?.showAttribute2?.toInt(),
            isShowArtAttribute3 = from.art?.showAttribute3?.toInt(),
            isShowArtAttribute4 = from.art?.showAttribute4?.toInt(),
            isShowArtAttribute5 = from.art?.showAttribute5?.toInt(),
            isShowArtAttribute6 = from.art?.showAttribute6?.toInt(),
            isShowArtAttribute7 = from.art?.showAttribute7?.toInt(),
            isShowArtAttribute8 = from.art?.showAttribute8?.toInt(),
            isShowArtAttribute9 = from.art?.showAttribute9?.toInt(),
            isShowArtAttribute10 = from.art?.showAttribute10?.toInt(),
            isShowArtAdditionalPrice1 = from.art?.showAdditionalPrice1?.toInt(),
            isShowArtAdditionalPrice2 = from.art?.showAdditionalPrice2?.toInt(),
            isShowArtAdditionalPrice3 = from.art?.showAdditionalPrice3?.toInt(),
            enterFromKeyboard = from.docs?.showKeyboard?.convertShowKeyboardToCloudString(),
            productNameTrimming = from.common?.artNameOverflowMode?.id,
            displayingSystemElements = from.common?.statusSystemPanels?.convertStatusSystemPanelsToCloudString(),
        )

        // Values are copied through unchanged except canUploadToFrontol, which goes through toInt.
        // The first three fields depend on docs and the last two on onlineCatalog, so each group
        // can go null independently.
        val integrationSettingsEntity = CloudIntegrationSettingsEntity(
            canUploadToFrontol = from.docs?.canUploadToFrontol?.toInt(),
            frontolPrefixOpn = from.docs?.frontolPrefixOpn,
            defaultInn = from.docs?.defaultInn,
            rateGoodsId = from.onlineCatalog?.rateGoodsId,
            nationalCatalogApiKey = from.onlineCatalog?.nationalCatalogApiKey,
        )

        // Each quick-action field takes the first action whose clickType matches. Later entries
        // with the same click type are ignored, and a missing type gives null.
        // movingCompletedRowsToEnd and automaticOpenInputFields call extensions on nullable
        // receivers without a safe call, so they yield an empty string, not null, when docs is
        // null. prefix and number come from the pack group.
        val docsSettingsEntity = CloudDocsSettingsEntity(
            uploadDocumentsMethod = from.common?.loadDocsMode?.id,
            uploadDocumentsInterval = from.common?.pollingIntervalDocsSec,
            isUploadDocumentByScaning = from.docs?.useBarcodeUnload?.toInt(),
            uploadDocumentBarcode = from.docs?.barcodeUnload,
            isOpeningListByScanning = from.docs?.isUseChangePackBarcode?.toInt(),
            openingListBarcode = from.docs?.changePackBarcode,
            onClick = from.quickActions?.actions?.firstOrNull { it.clickType == ClickType.ON_CLICK }?.action?.toSharedSettingId(),
            onLongClick = from.quickActions?.actions?.firstOrNull { it.clickType == ClickType.ON_LONG_CLICK }?.action?.toSharedSettingId(),
            onDoubleClick = from.quickActions?.actions?.firstOrNull { it.clickType == ClickType.ON_DOUBLE_CLICK }?.action?.toSharedSettingId(),
            onEnterClick = from.quickActions?.actions?.firstOrNull { it.clickType == ClickType.ON_ENTER_CLICK }?.action?.toSharedSettingId(),
            exitFromCellOnFinish = from.docs?.exitFromCellOnFinish?.toInt(),
            focusOnLastScanArt = from.docs?.focusOnLastScanArt?.toInt(),
            movingCompletedRowsToEnd = from.docs?.moveRowDoneToEnd.convertMoveRowDoneToEndToCloudString(from.docs?.moveDoneCellToEnd),
            isSeriesSkipScreen = from.docs?.snSkipScreen?.toInt(),
            automaticOpenInputFields = from.docs?.automaticOpenInputFields.convertAutomaticOpenInputFieldsToCloudString(),
            isLoadRowsWithDoc = from.common?.isLoadRowsWithDoc?.toInt(),
            hoursToDeleteUnloadedDocs = from.common?.hoursToDeleteUnloadedDocs,
            useDocDetailsUnloadPagination = from.docs?.useDocDetailsUnloadPagination?.toInt(),
            docDetailsUnloadPaginationLimit = from.docs?.docDetailsUnloadPaginationLimit,
            unloadAllArtsWithDoc = from.docs?.unloadAllArtsWithDoc?.toInt(),
            useBarcodeCreateDoc = from.docs?.useBarcodeCreateDoc?.toInt(),
            barcodeCreateDoc = from.docs?.barcodeCreateDoc,
            refreshDocContentAfterScan = from.docs?.refreshDocContentAfterScan?.toInt(),
            isAutomaticEntrySingleSeries = from.docs?.isAutoFillingSingleSn?.toInt(),
            commitArtScanAction = from.docs?.commitArtScanAction?.id,
            countDecimalSymbolsInQty = from.docs?.countDecimalSymbolsInQty,
            snLength = from.docs?.snLength,
            prefix = from.pack?.prefix,
            number = from.pack?.number,
            useLastSn = from.docs?.useLastSn?.toInt(),
            limitScanBeforeManualQty = from.docs?.limitScanBeforeManualQty,
            remainderInManualQty = from.docs?.remainderInManualQty?.toInt(),
            applyNewPrice = from.docs?.applyNewPrice?.toInt(),
            weightWithoutBarcodeCoeff = from.docs?.weightWithoutBarcodeCoeff?.toInt(),
            isQtySkipScreen = from.docs?.skipQuantityForWeightArt?.toInt(),
            isDocCompletedNotify = from.docs?.isNotifyWhenDocFullyCompleted?.toInt(),
        )

        // loggerKeepDataInDays comes from common, while the two flags come from logging, so either
        // group can be missing without affecting the other.
        val logsSettingsEntity = CloudLogsSettingsEntity(
            isLoggerEnabled = from.logging?.isLoggerEnabled?.toInt(),
            loggerKeepDataInDays = from.common?.loggerKeepDataInDays,
            isWriteServerLog = from.logging?.isWriteNetworkLog?.toInt(),
        )

        // The language is sent by its id, and both fields become null when the language group is
        // missing.
        val languagesSettingsEntity = CloudLanguagesSettingsEntity(
            language = from.language?.language?.id,
            isButtonOnAuthForm = from.language?.isLanguageButtonOnAuthForm?.toInt(),
        )

        // Each sound flag is true when any entry of that type is enabled, so among duplicates of
        // one type a single enabled entry is enough. An empty soundList yields toInt(false) for
        // all of them, while a null sound group or list yields null. hidePushNotification carries
        // the id of errorDisplayDuration.
        val notificationsSettingsEntity = CloudNotificationsSettingsEntity(
            isSoundNotifications = from.common?.isUseSound?.toInt(),
            isScanningNotification = from.sound?.soundList?.any { it.type == SoundType.SCANNER_OK && it.isEnabled }
                ?.toInt(),
            isRowWritingNotification = from.sound?.soundList?.any { it.type == SoundType.SUCCESS_SCAN && it.isEnabled }
                ?.toInt(),
            isRowExecutingNotification = from.sound?.soundList?.any { it.type == SoundType.SUCCESS_ROW && it.isEnabled }
                ?.toInt(),
            isCellExecutionNotification = from.sound?.soundList?.any { it.type == SoundType.SUCCESS_CELL && it.isEnabled }
                ?.toInt(),
            isDocExecutionNotification = from.sound?.soundList?.any { it.type == SoundType.SUCCESS_DOC && it.isEnabled }
                ?.toInt(),
            isNewDataNotification = from.sound?.soundList?.any { it.type == SoundType.NEW_DATA && it.isEnabled }
                ?.toInt(),
            isRowRefreshingNotification = from.sound?.soundList?.any { it.type == SoundType.UPDATE_ROWS && it.isEnabled }
                ?.toInt(),
            isErrorNotification = from.sound?.soundList?.any { it.type == SoundType.ERROR && it.isEnabled }
                ?.toInt(),
            isNotification = from.sound?.soundList?.any { it.type == SoundType.OTHER_NOTIFICATION && it.isEnabled }
                ?.toInt(),
            isSuccessfulNotification = from.sound?.soundList?.any { it.type == SoundType.SUCCESS_OPERATION && it.isEnabled }
                ?.toInt(),
            isNewDocPushNotification = from.common?.pushNotifications?.isNewDocsEnabled?.toInt(),
            isNewBookPushNotification = from.common?.pushNotifications?.isNewBooksEnabled?.toInt(),
            isVibrationPushNotification = from.common?.isUseVibration?.toInt(),
            hidePushNotification = from.common?.errorDisplayDuration?.id,
        )

        // A field-by-field copy of the dashboard group: flags go through toInt, and dashboardDocs
        // is passed as it is.
        val dashboardSettingsEntity = CloudDashboardSettingsEntity(
            isShowDashboard = from.dashboard?.isShowDashboard?.toInt(),
            isShowDashboardDocs = from.dashboard?.isShowDashboardDocs?.toInt(),
            isShowDashboardFavoriteActions = from.dashboard?.isShowDashboardFavoriteActions?.toInt(),
            isShowDashboardQuickActions = from.dashboard?.isShowDashboardQuickActions?.toInt(),
            dashboardDocs = from.dashboard?.dashboardDocs,
            isShowDashboardPrinting = from.dashboard?.isShowDashboardPrinting?.toInt(),
            isShowDashboardCheckingKm = from.dashboard?.isShowDashboardCheckingKm?.toInt(),
            isShowDashboardScan = from.dashboard?.isShowDashboardScan?.toInt(),
            isShowDashboardQuickAccess = from.dashboard?.isShowDashboardQuickAccess?.toInt(),
            isShowDashboardSearchRfid = from.dashboard?.isShowDashboardSearchRfid?.toInt(),
            isShowDashboardUploadingData = from.dashboard?.isShowDashboardUploadingData?.toInt(),
        )

        // All eleven sections are always present in the result, even when every source group is
        // null. The receiver therefore sees null fields inside sections rather than missing
        // sections.
        return CloudSettingsDataEntity(
            common = commonSettingsEntity,
            books = booksSettingsEntity,
            scanning = scanningSettingsEntity,
            printing = printingSettingsEntity,
            interfaces = interfaceSettingsEntity,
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
        // A pair is kept only when its flag is exactly true; null and false flags are dropped, so
        // null view entries never appear. Example: [(1, true), (2, false), (null, true), (4,
        // null)] gives "1,0". When nothing is kept, the result is an empty string.
        return filter { it.second == true }.joinToString(",") {
            // A kept pair whose filter value is null is written as 0, so that position is never
            // left blank.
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
        // IDs are added in a fixed ascending order, whatever the order of the flags in the entity.
        val ids = mutableListOf<Int>()
        // Example: with the quantity and barcode keyboards on and the others off, the result is
        // "0,2". With all four off, it is an empty string.
        if (isShowKeyboardOnQuantity) ids.add(0)
        if (isShowKeyboardOnEnterSn) ids.add(1)
        if (isShowKeyboardOnBarcode) ids.add(2)
        if (isShowKeyboardOnAdditionalForm) ids.add(3)
        return ids.joinToString(",")
    }

    // Преобразует настройки системных панелей в строку - список ID шифров системных панелей через запятую;
    private fun SharedSettingsEntity.Common.StatusSystemPanelsEntity.convertStatusSystemPanelsToCloudString(): String {
        // The panel flags are nullable, so only an explicit true adds an ID. Example: only the
        // status bar shown gives "1", and both null gives an empty string.
        val ids = mutableListOf<Int>()
        if (isShowNavigationBar == true) ids.add(0)
        if (isShowStatusBar == true) ids.add(1)
        return ids.joinToString(",")
    }

    // Возвращает список ID через запятую:
    // 0 – перемещать заполненную строку в конец;
    // 1 – перемещать заполненную ячейку в конец.
    private fun Boolean?.convertMoveRowDoneToEndToCloudString(moveDoneCellToEnd: Boolean?): String {
        // The receiver is the row flag and the argument is the cell flag, so the call site passes
        // moveRowDoneToEnd as receiver and moveDoneCellToEnd as argument. Example: a null receiver
        // with a true argument gives "1", and both true give "0,1".
        val ids = mutableListOf<Int>()
        if (this == true) ids.add(0)
        if (moveDoneCellToEnd == true) ids.add(1)
        return ids.joinToString(",")
    }

    // Функция для преобразования списка InputFieldsType в строку с идентификаторами через запятую
    private fun Set<InputFieldsType>?.convertAutomaticOpenInputFieldsToCloudString(): String {
        // A null or empty set gives an empty string. IDs follow the set's iteration order, not a
        // sorted order.
        return buildString {
            this@convertAutomaticOpenInputFieldsToCloudString?.forEach { inputField ->
                if (isNotEmpty()) {
                    // The builder's current length decides whether a separator is needed, so no
                    // comma precedes the first ID and none trails the last.
                    append(",") // Добавляем запятую между элементами
                }
                append(inputField.id)
            }
        }
    }

}
