/*
 * Parses one semicolon-separated line of a template exchange file into a new TemplateEntity and
 * returns it with the line's first field and its decoded operation. Fields are read by fixed
 * position. Indices 0 through 45 are read unconditionally. Every later field sits behind a check
 * on the field count, so a shorter line leaves those properties at whatever TemplateEntity()
 * starts with. Select settings and insert settings are filled from parallel runs of fields. Some
 * enums are decoded by array ordinal and others through lookup functions, and that choice decides
 * what an unknown number does.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.CheckOwnerKm
import com.galnodex.datamobilex.common.enums.CheckStatusKm
import com.galnodex.datamobilex.common.enums.DocCreateMode
import com.galnodex.datamobilex.common.enums.EgaisVersion
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.EnterDataMatrixMode
import com.galnodex.datamobilex.common.enums.EnterPDF417
import com.galnodex.datamobilex.common.enums.ExchangeItemType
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
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.core.ext.StringExtensions.fileStringToInt
import com.galnodex.datamobilex.core.ext.StringExtensions.replaceFromExchangeSpecialSymbols
import com.galnodex.datamobilex.core.ext.StringExtensions.trimFileValue
import com.galnodex.datamobilex.domain.entities.TemplateEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.mvvm.sn.step.SnDateRule

/**
 * Holds no state, since each map call builds its own TemplateEntity, so one instance can be reused
 * across many lines.
 */
class FileTemplateItemToTemplateMapper : Mapper<String, FileTemplateItemToTemplateMapper.Result> {

    /**
     * lineNumber keeps the raw first field unparsed, and operation is nullable in this result
     * type.
     */
    data class Result(
        val lineNumber: String,
        val operation: ExchangeItemType?,
        val template: TemplateEntity
    )

    /**
     * The line needs at least 46 fields, or the unguarded reads up to values[45] throw
     * IndexOutOfBoundsException. Kotlin's split keeps empty and trailing entries. A line ending in
     * ';' therefore counts one extra empty field, which can satisfy a size guard and pass an empty
     * string to that field's parser.
     */
    override fun map(from: String): Result {
        val values = from.split(";")
        val lineNumber = values[0]
        /**
         * Decodes the operation from the second field, and the third field becomes the template id
         * as given.
         */
        val operation = ExchangeItemType.fromCode(values[1])
        val template = TemplateEntity()
        template.id = values[2]
        /**
         * Index 4 is never read, so any value there is ignored.
         */
        template.name = values[3].trimFileValue().replaceFromExchangeSpecialSymbols()
        // Массив значений значений по фиксированным позициям
        template.isAllowCreateOnDevice = values[5].toBooleanSafety()
        template.packListGenerateMode = PackListGenerateMode.getByValue(values[6].toIntSafety())
        template.isUseBarcodeTemplates = values[7].toBooleanSafety()
        template.isUseSelectLogAsInsertTask = values[8].toBooleanSafety()
        /**
         * Indexing values() by position means a number outside the enum's range throws
         * ArrayIndexOutOfBoundsException. Reordering or inserting constants in such enums also
         * changes which constant a stored number selects.
         */
        template.unloadIncorrectDocAction = UnloadIncorrectDoc.values()[values[9].fileStringToInt()]
        template.isScanArtAgain = values[10].toBooleanSafety()
        template.isUseAllBarcodes = values[11].toBooleanSafety()

        // Сборка
        template.selectSettings.artScanAction = ArtScanAction.values()[values[12].fileStringToInt()]
        /**
         * Indices 12 to 23 fill selectSettings and indices 24 to 35 fill insertSettings with the
         * same properties in the same order. An added pair must keep that offset of 12, for
         * example taskExceedAction at 13 for select and 25 for insert.
         */
        template.selectSettings.taskExceedAction =
            TaskExceedAction.values()[values[13].fileStringToInt()]
        template.selectSettings.limitExceedAction =
            LimitExceedAction.values()[values[14].fileStringToInt()]
        template.selectSettings.useCellMode = UseCell.values()[values[15].fileStringToInt()]
        template.selectSettings.useSnMode = UseSN.values()[values[16].fileStringToInt()]
        template.selectSettings.usePackMode = UsePack.values()[values[17].fileStringToInt()]
        template.selectSettings.isUseOperation = values[18].toBooleanSafety()
        template.selectSettings.isCheckCellByTask = values[19].toBooleanSafety()
        template.selectSettings.isCheckSnByTask = values[20].toBooleanSafety()

        /**
         * Indices 21 to 23 continue the select block after the check flags at 18 to 20.
         */
        template.selectSettings.isManualQuantity = values[21].toBooleanSafety()
        template.selectSettings.isEnterToCommit = values[22].toBooleanSafety()
        template.selectSettings.isSendRowToServer = values[23].toBooleanSafety()


        //Приемка
        template.insertSettings.artScanAction = ArtScanAction.values()[values[24].fileStringToInt()]
        /**
         * Mirrors the select assignment at index 13, shifted by 12.
         */
        template.insertSettings.taskExceedAction =
            TaskExceedAction.values()[values[25].fileStringToInt()]
        template.insertSettings.limitExceedAction =
            LimitExceedAction.values()[values[26].fileStringToInt()]
        template.insertSettings.useCellMode = UseCell.values()[values[27].fileStringToInt()]
        template.insertSettings.useSnMode = UseSN.values()[values[28].fileStringToInt()]
        template.insertSettings.usePackMode = UsePack.values()[values[29].fileStringToInt()]
        template.insertSettings.isUseOperation = values[30].toBooleanSafety()
        template.insertSettings.isCheckCellByTask = values[31].toBooleanSafety()
        template.insertSettings.isCheckSnByTask = values[32].toBooleanSafety()

        template.insertSettings.isManualQuantity = values[33].toBooleanSafety()
        template.insertSettings.isEnterToCommit = values[34].toBooleanSafety()
        template.insertSettings.isSendRowToServer = values[35].toBooleanSafety()

        /**
         * Indices 36 to 42 set template-level client, reader-track and loading flags rather than
         * per-section settings.
         */
        template.isDisableManualChangeClient = values[36].toBooleanSafety()
        template.isDisableReaderChangeClient = values[37].toBooleanSafety()
        template.isUseReaderTrack1 = values[38].toBooleanSafety()
        template.isUseReaderTrack2 = values[39].toBooleanSafety()
        template.isUseReaderTrack3 = values[40].toBooleanSafety()
        template.isLoadArtsWithDoc = values[41].toBooleanSafety()
        template.isLoadRowsOnOpenDoc = values[42].toBooleanSafety()

        /**
         * newArtAction is decoded by ordinal like the section enums.
         */
        template.newArtAction = OnNewArt.values()[values[43].fileStringToInt()]
        /**
         * The insert print mode comes at index 44 before the select mode at 45, the reverse of the
         * select-then-insert order used elsewhere.
         */
        template.insertSettings.printLabelMode = PrintLabelMode.values()[values[44].fileStringToInt()]
        template.selectSettings.printLabelMode = PrintLabelMode.values()[values[45].fileStringToInt()]

        // Дополнительные настройки
        if (values.size >= 47) {
            // Each guard of the form size >= k + 1 is what makes values[k] safe to read. For
            // example, a 50-field line runs the blocks through index 49 and leaves every later
            // property untouched.
            template.isFromSelectToInsertArtByArt = values[46].toBooleanSafety()
        }

        if (values.size >= 48) {
            // UniqueBarcode is looked up by its numeric id, not by ordinal, so its constants can
            // be reordered without changing the mapping.
            template.uniqueBarcodeMode = UniqueBarcode.getById(values[47].toIntSafety())
        }

        if (values.size >= 49) {
            template.selectSettings.enterCellType =
                EnterCellType.values()[values[48].fileStringToInt()]
        }

        if (values.size >= 50) {
            template.insertSettings.enterCellType =
                EnterCellType.values()[values[49].fileStringToInt()]
        }

        // Дополнительные настройки для ЕГАИС и DataMatrix
        if (values.size >= 53) {
            // Indices 50 and 51 are never read, which is why this guard jumps from 50 to 53.
            template.isUseEgais = values[52].toBooleanSafety()
        }

        if (values.size >= 54) {
            // Here the text goes through toIntSafety instead of fileStringToInt before being used
            // as an ordinal. A number out of range still throws.
            template.enterDataMatrixMode =
                EnterDataMatrixMode.values()[values[53].toIntSafety()]
        }

        if (values.size >= 55) {
            template.isUseBottlingDate = values[54].toBooleanSafety()
        }

        if (values.size >= 56) {
            template.enterPDF417BarcodeMode =
                EnterPDF417.values()[values[55].toIntSafety()]
        }

        if (values.size >= 57) {
            template.isEgaisCompare =
                values[56].toBooleanSafety()
        }

        /**
         * One guard covers both blank flags. A 58-field line therefore sets neither, even though
         * index 57 exists.
         */
        if (values.size >= 59) {
            template.isUseBlankA =
                values[57].toBooleanSafety()

            template.isUseBlankB =
                values[58].toBooleanSafety()
        }

        if (values.size >= 60) {
            template.isCheckEgaisMarkOnServer =
                values[59].toBooleanSafety()
        }

        // Дополнительные настройки по SN секциям
        if (values.size >= 61) {
            // Unique-SN flags follow the select-then-insert order again, at 60 and 61.
            template.selectSettings.isUseUniqueSN = values[60].toBooleanSafety()
        }
        if (values.size >= 62) {
            template.insertSettings.isUseUniqueSN = values[61].toBooleanSafety()
        }

        if (values.size >= 63) {
            values[62].let {
                // An empty field skips the assignment, so egaisVersion keeps its initial value
                // instead of being indexed from an empty string.
                if (!javaNullOrEmpty(it)) {
                    template.egaisVersion = EgaisVersion.values()[it.toIntSafety()]
                }
            }
        }

        if (values.size >= 64) {
            // markingSettings starts receiving values here and is filled again from index 74
            // onward.
            template.markingSettings.isMarkingsDoc = values[63].toBooleanSafety()
        }

        if (values.size >= 65) {
            template.isNotifyGettingDoc = values[64].toBooleanSafety()
        }

        if (values.size >= 66) {
            template.isManualApplyArt = values[65].toBooleanSafety()
        }

        if (values.size >= 67) {
            template.selectSettings.isHandleWholeCell = values[66].toBooleanSafety()
        }
        if (values.size >= 68) {
            template.insertSettings.isHandleWholeCell = values[67].toBooleanSafety()
        }
        if (values.size >= 69) {
            template.selectSettings.isRequireEnterSn = values[68].toBooleanSafety()
        }
        if (values.size >= 70) {
            template.insertSettings.isRequireEnterSn = values[69].toBooleanSafety()
        }
        if (values.size >= 71) {
            // The select SN data type must be assigned before the date-rule block below, which
            // tests it.
            template.selectSettings.snDataType = SnDataType.values()[values[70].toIntSafety()]
        }
        if (values.size >= 72) {
            template.insertSettings.snDataType = SnDataType.values()[values[71].toIntSafety()]
        }
        /**
         * This block relies on snDataType having been set from index 70 in this same call. A size
         * of at least 73 implies the 71-field guard passed, so the test sees the file's value.
         * With exactly 73 fields, only the select date rule can be parsed, because the insert rule
         * needs 74.
         */
        if (values.size >= 73 && template.selectSettings.snDataType == SnDataType.DATE) {
            // The raw field is handed to SnDateRule, and only its mask and isExpYear are copied
            // into the section.
            val dateRule = SnDateRule(values[72])
            template.selectSettings.snMask = dateRule.mask
            template.selectSettings.snIsExpYear = dateRule.isExpYear
        }
        if (values.size >= 74 && template.insertSettings.snDataType == SnDataType.DATE) {
            val dateRule = SnDateRule(values[73])
            template.insertSettings.snMask = dateRule.mask
            template.insertSettings.snIsExpYear = dateRule.isExpYear
        }
        if (values.size >= 75) {
            // Marking EAN scan type is decoded by ordinal.
            template.markingSettings.eanScanType = MarkEanScanType.values()[values[74].toIntSafety()]
        }
        if (values.size >= 76) {
            template.markingSettings.isEanEqualsGtin = values[75].toBooleanSafety()
        }
        if (values.size >= 77) {
            template.markingSettings.isSearchByKM = values[76].toBooleanSafety()
        }
        if (values.size >= 78) {
            template.markingSettings.isOnlyMarkArt = values[77].toBooleanSafety()
        }
        if (values.size >= 79) {
            // The without-KM entry type is also decoded by ordinal, so an out-of-range number
            // throws.
            template.markingSettings.withoutKmEnterType =
                WithoutKmEnterType.values()[values[78].toIntSafety()]
        }
        if (values.size >= 80) {
            template.isCanSkipPack = values[79].toBooleanSafety()
        }
        if (values.size >= 81) {
            // Both a non-numeric field and a number with no matching catalog give NOT_USE, so this
            // property never ends up null from this path.
            template.onlineArtsCatalog = if (values[80].toIntOrNull() != null)
                OnlineArtsCatalog.getById(values[80].toIntOrNull()!!) ?: OnlineArtsCatalog.NOT_USE
            else
                OnlineArtsCatalog.NOT_USE
        }
        if (values.size >= 82) {
            // Unlike the later getById calls, the owner and status checks have no fallback, so
            // whatever getById returns for an unknown id is stored as is.
            template.markingSettings.checkKmOwnerAction = CheckOwnerKm.getById(values[81].toIntSafety())
        }
        if (values.size >= 83) {
            template.markingSettings.checkKmStatusAction = CheckStatusKm.getById(values[82].toIntSafety())
        }
        if (values.size >= 84) {
            val arrayStatuses = values[83]
            // Index 83 carries a JSON array string. The converted list is copied into a mutable
            // list, so the template can change it later.
            template.markingSettings.allowedStatuses = JsonUtils.jsonArrayStringToMarkStatusList(arrayStatuses).toMutableList()
        }
        if (values.size >= 85) {
            template.isUnloadCompletedDoc = values[84].toBooleanSafety()
        }
        if (values.size >= 87) {
            // Index 85 is never read, so this guard starts at 87.
            template.isManualApplyCell = values[86].toBooleanSafety()
        }
        if (values.size >= 88) {
            template.isUseSecondWarehouse = values[87].toBooleanSafety()
        }
        if (values.size >= 89) {
            // Tare mode is looked up by id for select at 88 and insert at 89, without a fallback.
            template.selectSettings.useTareMode = UseTareMode.getById(values[88].toIntSafety())
        }
        if (values.size >= 90) {
            template.insertSettings.useTareMode = UseTareMode.getById(values[89].toIntSafety())
        }
        if (values.size >= 91) {
            template.selectSettings.isHandleWholeTare = values[90].toBooleanSafety()
        }
        if (values.size >= 92) {
            template.insertSettings.isHandleWholeTare = values[91].toBooleanSafety()
        }
        if (values.size >= 93) {
            // The search priority uses getByValue and the process type uses getByCode, which are
            // different lookup functions from getById.
            template.searchBarcodePriority = SearchBarcodePriority.getByValue(values[92].toIntSafety())
        }
        if (values.size >= 94) {
            template.processType = ProcessType.getByCode(values[93].toIntSafety())
        }
        if (values.size >= 95) {
            template.additionalFormsSettings.isUseAdditionalForms = values[94].toBooleanSafety()
        }
        if (values.size >= 96) {
            template.isMultiSnLogic = values[95].toBooleanSafety()
        }
        if (values.size >= 97) {
            // The document create mode is looked up by id without a fallback.
            template.docCreateMode = DocCreateMode.getById(values[96].toIntSafety())
        }
        if (values.size >= 98) {
            template.isWarehouseRequired = values[97].toBooleanSafety()
        }
        if (values.size >= 99) {
            template.isClientRequired = values[98].toBooleanSafety()
        }
        if (values.size >= 100) {
            template.additionalFormsSettings.isGroupSelectionForms = values[99].toBooleanSafety()
        }
        if (values.size >= 101) {
            val checkKiSourceValue = values[100].toIntSafety()
            // The value 2 is mapped to WITH_TOKEN directly, without consulting getById. Any other
            // number goes through getById and falls back to NOT_USE when there is no match.
            template.markingSettings.checkKiSource = if (checkKiSourceValue == 2) {
                MarkingCheckKiSource.WITH_TOKEN
            } else {
                MarkingCheckKiSource.getById(checkKiSourceValue) ?: MarkingCheckKiSource.NOT_USE
            }
        }
        if (values.size >= 102) {
            // An unknown cell grouping id falls back to GROUP, while an unknown SN grouping id
            // falls back to NOT_GROUP.
            template.selectSettings.groupCellType =
                GroupCellType.getById(values[101].toIntSafety()) ?: GroupCellType.GROUP
        }
        if (values.size >= 103) {
            template.selectSettings.groupSnType =
                GroupSnType.getById(values[102].toIntSafety()) ?: GroupSnType.NOT_GROUP
        }
        if (values.size >= 104) {
            template.insertSettings.groupCellType =
                GroupCellType.getById(values[103].toIntSafety()) ?: GroupCellType.GROUP
        }
        if (values.size >= 105) {
            template.insertSettings.groupSnType =
                GroupSnType.getById(values[104].toIntSafety()) ?: GroupSnType.NOT_GROUP
        }
        if (values.size >= 106) {
            // An unknown OSU mode id falls back to USE, the opposite default to most other marking
            // fallbacks here.
            val useOsuMode = UseOsuMode.getById(values[105].toIntSafety()) ?: UseOsuMode.USE
            template.markingSettings.useOsuMode = useOsuMode
        }
        if (values.size >= 107) {
            template.markingSettings.needConfirmKm = values[106].toBooleanSafety()
        }
        if (values.size >= 108) {
            // requiredPackQty stores the converted integer directly, with no range check.
            template.requiredPackQty = values[107].toIntSafety()
        }

        /**
         * The template is returned fully populated for every field the line's length allowed.
         */
        return Result(lineNumber, operation, template)
    }
}
