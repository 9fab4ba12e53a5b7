/*
 * Turns one semicolon-separated record from an exchange file into a Template settings object,
 * reading each field by its fixed position. Positions 0–43 are read directly and fill the general
 * flags and two parallel blocks of settings, one for the select mode and one for the insert mode.
 * Later positions are read inside a try block. Most of them sit behind a size check, so shorter
 * records leave those properties as the Template constructor set them. Numeric codes become enums
 * either by ordinal through values() or by the enums' own getById/getByValue/getByCode lookups.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.CheckOwnerKm
import com.galnodex.datamobilex.common.enums.CheckStatusKm
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocCreateMode
import com.galnodex.datamobilex.common.enums.EgaisVersion
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.EnterDataMatrixMode
import com.galnodex.datamobilex.common.enums.EnterPDF417
import com.galnodex.datamobilex.common.enums.GroupCellType
import com.galnodex.datamobilex.common.enums.GroupSnType
import com.galnodex.datamobilex.common.enums.LimitExceedAction
import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.MarkingCheckKiSource
import com.galnodex.datamobilex.common.enums.OnNewArt
import com.galnodex.datamobilex.common.enums.OnlineArtsCatalog
import com.galnodex.datamobilex.common.enums.PackListGenerateMode
import com.galnodex.datamobilex.common.enums.PrintLabelMode
import com.galnodex.datamobilex.common.enums.ProcessType
import com.galnodex.datamobilex.common.enums.SearchBarcodePriority
import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.enums.UniqueBarcode
import com.galnodex.datamobilex.common.enums.UnloadIncorrectDoc
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UseOsuMode
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.enums.WithoutKmEnterType
import com.galnodex.datamobilex.common.extensions.javaNullOrEmpty
import com.galnodex.datamobilex.common.extensions.toBooleanSafety
import com.galnodex.datamobilex.common.extensions.toIntSafety
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.core.ext.StringExtensions.fileStringToInt
import com.galnodex.datamobilex.core.ext.StringExtensions.replaceFromExchangeSpecialSymbols
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.mvvm.sn.step.SnDateRule

/**
 * Keeps no state between calls, and each map call fills and returns a newly constructed Template.
 */
class FileDocTemplateItemToDocMapper : Mapper<String, Template> {
    override fun map(from: String): Template {
        // Kotlin's split keeps empty fields, including trailing ones, so positions stay aligned:
        // "a;;c" gives ["a", "", "c"]. Positions 0–43 are read with no size check and outside the
        // try, so a record with fewer than 44 fields makes map throw IndexOutOfBoundsException to
        // its caller.
        val spitItem = from.split(";")
        val template = Template()
        template.id = spitItem[0]
        // Single quotes are turned into double quotes first, and then the result goes through
        // replaceFromExchangeSpecialSymbols.
        template.name = spitItem[1].replace("'", "\"").replaceFromExchangeSpecialSymbols()
        template.isAllowCreateOnDevice = spitItem[3].toBooleanSafety()
        template.packListGenerateMode =
            PackListGenerateMode.getByValue(spitItem[4].toIntSafety())
        template.isUseBarcodeTemplates = spitItem[5].toBooleanSafety()
        template.isUseSelectLogAsInsertTask = spitItem[6].toBooleanSafety()
        // values()[n] picks the constant by ordinal: code 0 gives the first declared constant, 1
        // the second, and so on. A code past the last constant throws
        // ArrayIndexOutOfBoundsException, and because this line is outside the try, that exception
        // reaches the caller.
        template.unloadIncorrectDocAction =
            UnloadIncorrectDoc.values()[spitItem[7].fileStringToInt()]
        template.isScanArtAgain = spitItem[8].toBooleanSafety()
        template.isUseAllBarcodes = spitItem[9].toBooleanSafety()

        //Подбор
        template.selectSettings.artScanAction = ArtScanAction.values()[spitItem[10]
            .fileStringToInt()]
        template.selectSettings.taskExceedAction = TaskExceedAction.values()[spitItem[11]
            .fileStringToInt()]
        template.selectSettings.limitExceedAction = LimitExceedAction.values()[spitItem[12]
            .fileStringToInt()]
        template.selectSettings.useCellMode = UseCell.values()[spitItem[13].fileStringToInt()]
        template.selectSettings.useSnMode = UseSN.values()[spitItem[14].fileStringToInt()]
        template.selectSettings.usePackMode = UsePack.values()[spitItem[15].fileStringToInt()]
        template.selectSettings.isUseOperation = spitItem[16].toBooleanSafety()
        template.selectSettings.isCheckCellByTask = spitItem[17].toBooleanSafety()
        template.selectSettings.isCheckSnByTask = spitItem[18].toBooleanSafety()
        template.selectSettings.isManualQuantity = spitItem[19].toBooleanSafety()
        // When manual quantity entry is on for select, commit-on-enter is forced to true and
        // position 20 is ignored. For example, "1" at position 19 gives true here whatever
        // position 20 holds. The insert block has no such override: it reads position 32 directly.
        template.selectSettings.isEnterToCommit =
            if (template.selectSettings.isManualQuantity) {
                true
            } else {
                spitItem[20].toBooleanSafety()
            }
        template.selectSettings.isSendRowToServer = spitItem[21].toBooleanSafety()

        //Размещение
        template.insertSettings.artScanAction = ArtScanAction.values()[spitItem[22]
            .fileStringToInt()]
        template.insertSettings.taskExceedAction = TaskExceedAction.values()[spitItem[23]
            .fileStringToInt()]
        template.insertSettings.limitExceedAction = LimitExceedAction.values()[spitItem[24]
            .fileStringToInt()]
        template.insertSettings.useCellMode = UseCell.values()[spitItem[25].fileStringToInt()]
        template.insertSettings.useSnMode = UseSN.values()[spitItem[26].fileStringToInt()]
        template.insertSettings.usePackMode = UsePack.values()[spitItem[27].fileStringToInt()]
        template.insertSettings.isUseOperation = spitItem[28].toBooleanSafety()
        template.insertSettings.isCheckCellByTask = spitItem[29].toBooleanSafety()
        template.insertSettings.isCheckSnByTask = spitItem[30].toBooleanSafety()
        template.insertSettings.isManualQuantity = spitItem[31].toBooleanSafety()
        template.insertSettings.isEnterToCommit = spitItem[32].toBooleanSafety()
        template.insertSettings.isSendRowToServer = spitItem[33].toBooleanSafety()

        //Прочее
        template.isDisableManualChangeClient = spitItem[34].toBooleanSafety()
        template.isDisableReaderChangeClient = spitItem[35].toBooleanSafety()
        template.isUseReaderTrack1 = spitItem[36].toBooleanSafety()
        template.isUseReaderTrack2 = spitItem[37].toBooleanSafety()
        template.isUseReaderTrack3 = spitItem[38].toBooleanSafety()
        template.isLoadArtsWithDoc = spitItem[39].toBooleanSafety()
        template.isLoadRowsOnOpenDoc = spitItem[40].toBooleanSafety()
        template.newArtAction = OnNewArt.values()[spitItem[41].fileStringToInt()]

        //Печать этикетки
        template.insertSettings.printLabelMode = PrintLabelMode.values()[spitItem[42]
            .fileStringToInt()]
        template.selectSettings.printLabelMode = PrintLabelMode.values()[spitItem[43]
            .fileStringToInt()]

        // The filter type does not come from the record, so every map call sets both modes to
        // ALL_DATA.
        template.selectSettings.filterType = DMDocFilters.ALL_DATA
        template.insertSettings.filterType = DMDocFilters.ALL_DATA

        // From here on, any exception is caught. Properties assigned before the failing field keep
        // their parsed values, and every later property stays as constructed. Positions 44 and 45
        // have no size guard, so a record of exactly 44 fields fails at position 44 and none of
        // the later fields are read.
        try {
            template.isFromSelectToInsertArtByArt = spitItem[44].toBooleanSafety()
            template.uniqueBarcodeMode = UniqueBarcode.getById(spitItem[45].toIntSafety())

            //Ячеечный учет
            if (spitItem.size >= 47) {
                template.selectSettings.enterCellType =
                    EnterCellType.values()[spitItem[46].fileStringToInt()]
            }
            if (spitItem.size >= 48) {
                template.insertSettings.enterCellType =
                    EnterCellType.values()[spitItem[47].fileStringToInt()]
            }
            if (spitItem.size >= 51) {
                template.isUseEgais = spitItem[50].toBooleanSafety()
            }
            if (spitItem.size >= 52) {
                // Here the code is converted with toIntSafety instead of fileStringToInt, but it
                // is still used as an ordinal into values().
                template.enterDataMatrixMode = EnterDataMatrixMode.values()[spitItem[51].toIntSafety()]
            }
            if (spitItem.size >= 53) {
                template.isUseBottlingDate = spitItem[52].toBooleanSafety()
            }
            if (spitItem.size >= 54) {
                template.enterPDF417BarcodeMode = EnterPDF417.values()[spitItem[53].toIntSafety()]
            }
            if (spitItem.size >= 55) {
                template.isEgaisCompare = spitItem[54].toBooleanSafety()
            }
            if (spitItem.size >= 58) {
                template.isCheckEgaisMarkOnServer = spitItem[57].toBooleanSafety()
            }
            if (spitItem.size >= 59) {
                template.selectSettings.isUseUniqueSN = spitItem[58].toBooleanSafety()
            }
            if (spitItem.size >= 60) {
                template.insertSettings.isUseUniqueSN = spitItem[59].toBooleanSafety()
            }
            if (spitItem.size >= 61) {
                // An empty or null field at position 60 leaves egaisVersion unchanged instead of
                // converting it.
                if (!javaNullOrEmpty(spitItem[60])) {
                    template.egaisVersion = EgaisVersion.values()[spitItem[60].toIntSafety()]
                }
            }
            if (spitItem.size >= 62) {
                template.markingSettings.isMarkingsDoc = spitItem[61].toBooleanSafety()
            }
            if (spitItem.size >= 63) {
                template.isNotifyGettingDoc = spitItem[62].toBooleanSafety()
            }
            if (spitItem.size >= 64) {
                template.isManualApplyArt = spitItem[63].toBooleanSafety()
            }
            if (spitItem.size >= 65) {
                template.selectSettings.isHandleWholeCell =
                    spitItem[64].toBooleanSafety()
            }
            if (spitItem.size >= 66) {
                template.insertSettings.isHandleWholeCell =
                    spitItem[65].toBooleanSafety()
            }
            if (spitItem.size >= 67) {
                template.selectSettings.isRequireEnterSn =
                    spitItem[66].toBooleanSafety()
            }
            if (spitItem.size >= 68) {
                template.insertSettings.isRequireEnterSn =
                    spitItem[67].toBooleanSafety()
            }
            if (spitItem.size >= 69) {
                // This must run before the check at position 70 below, because that check reads
                // the snDataType assigned here.
                template.selectSettings.snDataType = SnDataType.values()[spitItem[68].toIntSafety()]
            }
            if (spitItem.size >= 70) {
                template.insertSettings.snDataType = SnDataType.values()[spitItem[69].toIntSafety()]
            }
            if (spitItem.size >= 71) {
                // The date rule at position 70 is applied only when the select SN data type is
                // DATE. That type comes from position 68, or from the constructor if the record is
                // too short to hold 68. For any other type, position 70 is ignored.
                if (template.selectSettings.snDataType == SnDataType.DATE) {
                    // SnDateRule is built from the raw field, and its mask and isExpYear are
                    // copied into the select settings.
                    val snRule = SnDateRule(spitItem[70])
                    template.selectSettings.snMask = snRule.mask
                    template.selectSettings.snIsExpYear = snRule.isExpYear
                }
            }
            if (spitItem.size >= 72) {
                // This is the insert counterpart: position 71 is applied only when position 69
                // made the insert SN data type DATE.
                if (template.insertSettings.snDataType == SnDataType.DATE) {
                    val snRule = SnDateRule(spitItem[71])
                    template.insertSettings.snMask = snRule.mask
                    template.insertSettings.snIsExpYear = snRule.isExpYear
                }
            }
            if (spitItem.size >= 73) {
                template.markingSettings.eanScanType =
                    MarkEanScanType.values()[spitItem[72].toIntSafety()]
            }
            if (spitItem.size >= 74) {
                template.markingSettings.isEanEqualsGtin =
                    spitItem[73].toBooleanSafety()
            }
            if (spitItem.size >= 75) {
                template.markingSettings.isSearchByKM =
                    spitItem[74].toBooleanSafety()
            }
            if (spitItem.size >= 76) {
                template.markingSettings.isOnlyMarkArt =
                    spitItem[75].toBooleanSafety()
            }
            if (spitItem.size >= 77) {
                template.markingSettings.withoutKmEnterType =
                    WithoutKmEnterType.values()[spitItem[76].toIntSafety()]
            }
            if (spitItem.size >= 78) {
                template.isCanSkipPack =
                    spitItem[77].toBooleanSafety()
            }
            if (spitItem.size >= 79) {
                // toIntOrNull gives null for an empty or non-numeric field. In that case, or when
                // getById finds no catalog for the id, the result is NOT_USE.
                val catalogId = spitItem[78].toIntOrNull()
                template.onlineArtsCatalog =
                    catalogId?.let { OnlineArtsCatalog.getById(it) } ?: OnlineArtsCatalog.NOT_USE
            }
            if (spitItem.size >= 80) {
                template.markingSettings.checkKmOwnerAction =
                    CheckOwnerKm.getById(spitItem[79].toIntSafety())
            }
            if (spitItem.size >= 81) {
                template.markingSettings.checkKmStatusAction =
                    CheckStatusKm.getById(spitItem[80].toIntSafety())
            }
            if (spitItem.size >= 82) {
                // The field holds a JSON array string of mark statuses. It is parsed by JsonUtils
                // and stored as a mutable list.
                template.markingSettings.allowedStatuses =
                    JsonUtils.jsonArrayStringToMarkStatusList(spitItem[81]).toMutableList()
            }
            if (spitItem.size >= 83) {
                template.isUnloadCompletedDoc =
                    spitItem[82].toBooleanSafety()
            }
            if (spitItem.size >= 85) {
                template.isManualApplyCell = spitItem[84].toBooleanSafety()
            }
            if (spitItem.size >= 86) {
                template.isUseSecondWarehouse = spitItem[85].toBooleanSafety()
            }
            if (spitItem.size >= 87) {
                // The select tare mode comes from position 86 and the insert one from 87, and both
                // use UseTareMode.getById without a fallback value.
                template.selectSettings.useTareMode = UseTareMode.getById(spitItem[86].toIntSafety())
            }
            if (spitItem.size >= 88) {
                template.insertSettings.useTareMode =
                    UseTareMode.getById(spitItem[87].toIntSafety())
            }
            if (spitItem.size >= 89) {
                template.selectSettings.isHandleWholeTare = spitItem[88].toBooleanSafety()
            }
            if (spitItem.size >= 90) {
                template.insertSettings.isHandleWholeTare = spitItem[89].toBooleanSafety()
            }
            if (spitItem.size >= 91) {
                // The barcode search priority uses getByValue and the process type uses getByCode,
                // each with the integer from toIntSafety.
                template.searchBarcodePriority =
                    SearchBarcodePriority.getByValue(spitItem[90].toIntSafety())
            }
            if (spitItem.size >= 92) {
                template.processType = ProcessType.getByCode(spitItem[91].toIntSafety())
            }
            if (spitItem.size >= 93) {
                template.additionalFormsSettings.isUseAdditionalForms = spitItem[92].toBooleanSafety()
            }
            if (spitItem.size >= 94) {
                template.isMultiSnLogic = spitItem[93].toBooleanSafety()
            }
            if (spitItem.size >= 95) {
                template.docCreateMode = DocCreateMode.getById(spitItem[94].toIntSafety())
            }
            if (spitItem.size >= 96) {
                template.isWarehouseRequired = spitItem[95].toBooleanSafety()
            }
            if (spitItem.size >= 97) {
                template.isClientRequired = spitItem[96].toBooleanSafety()
            }
            if (spitItem.size >= 98) {
                template.additionalFormsSettings.isGroupSelectionForms =
                    spitItem[97].toBooleanSafety()
            }
            if (spitItem.size >= 99) {
                val checkKiSrcId = spitItem[98].toIntSafety()
                // Code 2 is mapped straight to WITH_TOKEN without calling getById. Any other code
                // goes through getById, and an unknown id falls back to NOT_USE.
                template.markingSettings.checkKiSource = if (checkKiSrcId == 2) {
                    MarkingCheckKiSource.WITH_TOKEN
                } else {
                    MarkingCheckKiSource.getById(checkKiSrcId) ?: MarkingCheckKiSource.NOT_USE
                }
            }
            if (spitItem.size >= 100) {
                // If the id is not known, cell grouping falls back to GROUP and SN grouping to
                // NOT_GROUP. The same fallbacks apply to the insert counterparts at positions 101
                // and 102.
                template.selectSettings.groupCellType =
                    GroupCellType.getById(spitItem[99].toIntSafety()) ?: GroupCellType.GROUP
            }
            if (spitItem.size >= 101) {
                template.selectSettings.groupSnType =
                    GroupSnType.getById(spitItem[100].toIntSafety()) ?: GroupSnType.NOT_GROUP
            }
            if (spitItem.size >= 102) {
                template.insertSettings.groupCellType =
                    GroupCellType.getById(spitItem[101].toIntSafety()) ?: GroupCellType.GROUP
            }
            if (spitItem.size >= 103) {
                template.insertSettings.groupSnType =
                    GroupSnType.getById(spitItem[102].toIntSafety()) ?: GroupSnType.NOT_GROUP
            }
            if (spitItem.size >= 104) {
                // An unknown OSU mode id falls back to USE.
                template.markingSettings.useOsuMode =
                    UseOsuMode.getById(spitItem[103].toIntSafety()) ?: UseOsuMode.USE
            }
            if (spitItem.size >= 105) {
                template.markingSettings.needConfirmKm = spitItem[104].toBooleanSafety()
            }
            if (spitItem.size >= 106) {
                // The required pack quantity is stored as a plain integer converted by
                // toIntSafety, with no enum mapping.
                template.requiredPackQty = spitItem[105].toIntSafety()
            }
        } catch (ex: Exception) {
            // The exception is only printed and not rethrown, so the caller cannot tell a fully
            // parsed template from one that stopped partway.
            ex.printStackTrace()
        }

        // The template is returned even after a failure in the guarded tail, carrying whatever had
        // been assigned up to that point.
        return template
    }
}
