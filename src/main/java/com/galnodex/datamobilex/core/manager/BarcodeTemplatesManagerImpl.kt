/*
 * Keeps an in-memory cache of barcode templates loaded from the repository and matches scanned
 * codes against it, pulling out the part of each code that a template's segment selects. Every
 * write (save, delete, deleteAll) goes to the repository first and then reloads the whole cache,
 * so lookups see stored templates only after refreshBarcodeTemplates has run at least once.
 * Matching goes through findTemplatesByBarcode, which checks prefix, allowed barcode type and
 * length for each template and returns copies carrying the extracted code; the single-result
 * lookups take the first of those in cache order. convertTemplateToBarcode works the other way,
 * building a code from a template by writing values into its segments over a zero-filled prefix.
 */
package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BarcodeSegment
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepository
import com.galnodex.datamobilex.data.db.mappers.barcodeTeamplates.BarcodeTemplateEntityToBarcodeTemplateMapper
import com.galnodex.datamobilex.data.db.mappers.barcodeTeamplates.BarcodeTemplateToBarcodeTemplateEntityMapper
import com.galnodex.datamobilex.domain.entities.settings.BarcodeTemplateSettingsEntity

/**
 * [BarcodeTemplatesManager] implementation.
 */
class BarcodeTemplatesManagerImpl(
    private val barcodeTemplatesRepository: BarcodeTemplatesRepository
) : BarcodeTemplatesManager {
    companion object {
        /**
         * Marks a missing segment start or end in getBarcodeByQrBlock, where a null bound is
         * replaced by this value before a case is chosen.
         */
        const val UNDEFINED = -1
    }

    /**
     * Filled only by refreshBarcodeTemplates and empty until then; getAll returns this list
     * itself, typed as read-only.
     */
    private val barcodeTemplates = mutableListOf<BarcodeTemplate>()

    override fun refreshBarcodeTemplates() {
        // Clearing first makes the reload a full replacement, so removed rows disappear and
        // repeated refreshes never add a template twice.
        barcodeTemplates.clear()
        barcodeTemplates.addAll(barcodeTemplatesRepository.getAll().map { barcodeTemplateEntity ->
            BarcodeTemplateEntityToBarcodeTemplateMapper().map(barcodeTemplateEntity)
        })
    }

    override fun save(barcodeTemplate: BarcodeTemplate) {
        barcodeTemplatesRepository.updateOrInsert(
            BarcodeTemplateToBarcodeTemplateEntityMapper().map(barcodeTemplate)
        )
        // Reloading after the write keeps the cache in step with what the repository now holds.
        refreshBarcodeTemplates()
    }

    override fun getAll(): List<BarcodeTemplate> {
        return barcodeTemplates
    }

    override fun getById(id: Long): BarcodeTemplate? {
        // Returns the first match in cache order, so with duplicate ids the earliest entry wins.
        return barcodeTemplates.firstOrNull {
            it.id == id
        }
    }

    override fun delete(barcodeTemplate: BarcodeTemplate) {
        barcodeTemplatesRepository.remove(
            BarcodeTemplateToBarcodeTemplateEntityMapper().map(barcodeTemplate)
        )
        refreshBarcodeTemplates()
    }

    override fun deleteAll() {
        barcodeTemplatesRepository.removeAll()
        refreshBarcodeTemplates()
    }

    override fun formatBarcodeByTemplate(
        barcode: String,
        templateTypelist: List<BarcodeTemplateType>,
        barcodeTemplateSettings: BarcodeTemplateSettingsEntity,
    ): String? {
        // The cache is narrowed to the given types before matching, so an empty type list always
        // yields null; only the extracted code of the first match is returned, not the template.
        return findTemplateByBarcode(
            barcodeArgs = BarcodeArgs(barcode),
            barcodeTemplates = barcodeTemplates.filter { templateTypelist.contains(it.templateType) },
            barcodeTemplateSettings = barcodeTemplateSettings
        )?.barcode
    }

    override fun getBarcodeTemplateBy(
        barcode: String,
        barcodeTemplateSettings: BarcodeTemplateSettingsEntity
    ): BarcodeTemplate? {
        return findTemplateByBarcode(BarcodeArgs(barcode), barcodeTemplates, barcodeTemplateSettings)
    }

    override fun getBarcodeTemplateBy(
        barcodeArgs: BarcodeArgs,
        state: DocStepState?,
        barcodeTemplateSettings: BarcodeTemplateSettingsEntity
    ): BarcodeTemplate? {
        return findTemplateByBarcode(barcodeArgs, barcodeTemplates, barcodeTemplateSettings)
    }

    override fun getBarcodeTemplatesBy(
        barcodeArgs: BarcodeArgs,
        barcodeTemplateSettings: BarcodeTemplateSettingsEntity
    ): List<BarcodeTemplate> {
        return findTemplatesByBarcode(barcodeArgs, barcodeTemplates, barcodeTemplateSettings)
    }

    private fun findTemplatesByBarcode(
        barcodeArgs: BarcodeArgs,
        barcodeTemplates: List<BarcodeTemplate>,
        barcodeTemplateSettings: BarcodeTemplateSettingsEntity,
    ): List<BarcodeTemplate> {
        // The full code drives the prefix, length and extraction steps, while barcodeArgs itself
        // is used only for the type check.
        val barcode = barcodeArgs.fullBarcode

        val barcodeTemplatesFoundBarcode = barcodeTemplates.map {
            val prefixMatched =
                isPrefixMatched(fullBarcode = barcode, barcodeTemplate = it)
            val barcodeTypeCorrect =
                isBarcodeTypeCorrect(barcodeArgs = barcodeArgs, barcodeTemplate = it)
            // User templates skip the length check and take their code from a delimited block
            // rather than a fixed segment.
            val isTemplateTypeUserCorrect = it.templateType == BarcodeTemplateType.USER_TEMPLATE

            val barcodeLengthCorrect = isTemplateTypeUserCorrect
                    || isBarcodeLengthCorrect(fullBarcode = barcode, barcodeTemplate = it)

            if (prefixMatched && barcodeTypeCorrect && barcodeLengthCorrect) {
                // A group-pack template whose segment starts at 0 keeps the whole code; otherwise
                // the segment's 1-based inclusive bounds select the part, so segment 3..7 on
                // "4601234567890" gives substring(2, 7) = "01234".
                var barcodeBySegment = if (isTemplateTypeUserCorrect) null else it.barcodeSegment?.let { segment ->
                    if (segment.start == 0 && isGroupPack(it)) {
                        barcode
                    } else {
                        // A bound of 0 is read as 1, so a non-group template with segment 0..0
                        // keeps only the first character.
                        val start = if (segment.start == 0) 1 else segment.start
                        val end = if (segment.end == 0) 1 else segment.end
                        barcode.substring(start - 1, end)
                    }
                }

                if (it.templateType == BarcodeTemplateType.USER_TEMPLATE) {
                    // The configured block is taken from the code split on the template's
                    // delimiter; a null result becomes an empty string and so falls back to the
                    // full code below.
                    barcodeBySegment = getBarcodeByQrBlock(
                        barcode.split(it.delimiter.delimiter),
                        it
                    ) ?: ""
                }

                // A missing or empty extraction, including a template with no segment, falls back
                // to the full scanned code.
                barcodeBySegment = barcodeBySegment ?: ""
                barcodeBySegment =
                    if (barcodeBySegment!!.isEmpty()) barcode else barcodeBySegment
                // Fields are set on the copy, so the cached entry keeps its own barcode,
                // fullBarcode and isSnPrefix values.
                it.copy().apply {
                    this.barcode = barcodeBySegment

                    this.fullBarcode = barcode
                    // isSnPrefix comes from the settings argument, not from the template.
                    this.isSnPrefix = barcodeTemplateSettings.snIsPrefix
                }
            } else return@map null

        }

        // Templates failing any check map to null and are dropped here; the result keeps cache
        // order and is empty when nothing matches.
        return barcodeTemplatesFoundBarcode.filterNotNull()
    }

    private fun getBarcodeByQrBlock(
        templateBlocks: List<String>,
        barcodeTemplate: BarcodeTemplate
    ): String? {
        var barcode: String? = null

        // barcodeQRBlock is 1-based and the pre-decrement in each branch turns it into a list
        // index; a null block number leaves the result null.
        barcodeTemplate.barcodeQRBlock?.let {
            var barcodeQRBlockNumber = it
            try {
                // A block number above the block count gives null; zero or below passes this
                // check, then indexing at -1 throws and the catch leaves the result null.
                if (barcodeQRBlockNumber <= templateBlocks.size) {

                    val start = barcodeTemplate.barcodeSegment?.start ?: UNDEFINED
                    val end = barcodeTemplate.barcodeSegment?.end ?: UNDEFINED

                    // With blocks ["AB", "12345"], block 2 and segment 2..4, the last branch gives
                    // "12345".substring(1, 4) = "234"; a bound of 0 matches no branch and gives
                    // null.
                    barcode = when {
                        start == UNDEFINED && end == UNDEFINED -> {
                            templateBlocks[--barcodeQRBlockNumber]
                        }

                        start > 0 && end == UNDEFINED -> {
                            templateBlocks[--barcodeQRBlockNumber]
                                .substring(start - 1)
                        }

                        start == UNDEFINED && end > 0 -> {
                            templateBlocks[--barcodeQRBlockNumber]
                                .substring(0, end)
                        }

                        start > 0 && end > 0 -> {
                            templateBlocks[--barcodeQRBlockNumber]
                                .substring(start - 1, end)
                        }

                        else -> null
                    }
                }
            } catch (e: Exception) {
                // Any exception, such as substring bounds beyond the block, leaves the result
                // null, which the caller turns into an empty string.
                e.printStackTrace()
            }
        }
        return barcode
    }

    private fun findTemplateByBarcode(
        barcodeArgs: BarcodeArgs,
        barcodeTemplates: List<BarcodeTemplate>,
        barcodeTemplateSettings: BarcodeTemplateSettingsEntity
    ): BarcodeTemplate? {
        return findTemplatesByBarcode(barcodeArgs, barcodeTemplates, barcodeTemplateSettings).firstOrNull()
    }

    /**
     * PACK, BOX and PALLET count as group packs: they may keep the full code when their segment
     * starts at 0, and isValid checks only their barcode segment end.
     */
    override fun isGroupPack(barcodeTemplate: BarcodeTemplate): Boolean {
        return listOf(
            BarcodeTemplateType.PACK,
            BarcodeTemplateType.BOX,
            BarcodeTemplateType.PALLET
        ).contains(barcodeTemplate.templateType)
    }

    override fun isMatchToPalletPattern(barcodeArgs: BarcodeArgs): Boolean {
        // Returns true at the first PACK template whose lengths and prefix fit; other template
        // types never match. Because of the && order, the lazy checks run only for PACK templates,
        // and the prefix check runs only after the length check passes.
        barcodeTemplates.forEach { barcodeTemplate ->
            val isPrefixCorrect = lazy {
                if (barcodeTemplate.prefix.isNotEmpty()) {
                    // The code must be strictly longer than a non-empty prefix, so a code equal to
                    // the prefix fails; an empty prefix accepts any code.
                    return@lazy if (barcodeArgs.fullBarcode.length > barcodeTemplate.prefix.length) {
                        barcodeArgs.fullBarcode.substring(
                            startIndex = 0,
                            endIndex = barcodeTemplate.prefix.length
                        ) == barcodeTemplate.prefix
                    } else {
                        false
                    }
                }
                return@lazy true
            }

            val isBarcodeLengthCorrect = lazy {
                // Compares barcodeArgs.barcode, not the full code, with the segment's inclusive
                // width, so segment 3..7 needs exactly 5 characters; a template without a segment
                // passes this part.
                val isSegmentCorrect = barcodeTemplate.barcodeSegment?.let { segment ->
                    barcodeArgs.barcode.length == (segment.end - segment.start + 1)
                } ?: true
                // A null totalLength never equals an Int, so a template without a total length
                // never matches here.
                val isTotalLengthCorrect = (barcodeArgs.fullBarcode.length == barcodeTemplate.totalLength)
                return@lazy isSegmentCorrect && isTotalLengthCorrect
            }

            if (barcodeTemplate.templateType == BarcodeTemplateType.PACK
                    && isBarcodeLengthCorrect.value && isPrefixCorrect.value) {
                return true
            }
        }
        return false
    }

    override fun isMatchToPackPalletBoxTemplate(
        barcode: String,
        barcodeTemplate: BarcodeTemplate,
    ): Boolean {
        // A template without a total length is rejected before any other check.
        val totalLength = barcodeTemplate.totalLength ?: return false
        return isGroupPack(barcodeTemplate)
                // Если шаблон для короба/паллеты, то длина шк должна быть равна общей длине шаблона
                && barcode.length == totalLength
                // Если шаблон для короба/паллеты, то шк должен содержать базовый префикс
                && (barcodeTemplate.prefix.isEmpty() || (barcode.length > barcodeTemplate.prefix.length && barcode.startsWith(
            barcodeTemplate.prefix
        )))
    }

    override fun isMatchToWeightTemplate(
        barcodeArgs: BarcodeArgs,
        docState: DocStepState?,
        barcodeTemplateSettings: BarcodeTemplateSettingsEntity
    ): Boolean {
        // Only the first matching template is looked at; it counts as weight when it has a
        // kilogram or gram segment, and no match gives false.
        val barcodeTemplate =
            getBarcodeTemplateBy(barcodeArgs, docState, barcodeTemplateSettings)
        return barcodeTemplate?.kgSegment != null || barcodeTemplate?.gmSegment != null
    }

    private fun isPrefixMatched(
        fullBarcode: String,
        barcodeTemplate: BarcodeTemplate
    ): Boolean {
        val usePrefixBlock = barcodeTemplate.prefixBlock
        // For a user template with a prefix block, only that 1-based block must start with the
        // prefix, so "A|B12|C" split on "|" with block 2 and prefix "B1" matches; otherwise the
        // whole code must start with it, and an empty prefix always matches.
        return if (barcodeTemplate.templateType == BarcodeTemplateType.USER_TEMPLATE && usePrefixBlock != null) {
            val templateBlocks = fullBarcode.split(barcodeTemplate.delimiter.delimiter)
            if (templateBlocks.size >= usePrefixBlock) {
                templateBlocks[usePrefixBlock - 1].startsWith(barcodeTemplate.prefix)
            } else {
                false
            }
        } else {
            fullBarcode.startsWith(barcodeTemplate.prefix)
        }
    }

    private fun isBarcodeTypeCorrect(
        barcodeArgs: BarcodeArgs,
        barcodeTemplate: BarcodeTemplate,
    ): Boolean {
        val carryBarcodeType = barcodeArgs.barcodeType
        // A scan without a barcode type is rejected by every template.
        return carryBarcodeType != null && barcodeTemplate.allowedBarcodeTypes
            .barcodeTypes.contains(carryBarcodeType)
    }

    /**
     * Проверяем соотносится ли длина ШК входящего события со структурой шаблона
     */
    private fun isBarcodeLengthCorrect(
        fullBarcode: String,
        barcodeTemplate: BarcodeTemplate,
    ): Boolean {
        val barcodeLength = fullBarcode.length
        // Without a total length the template length defaults to the code's own length, so the
        // overall check passes and only segment ends decide.
        val templateLength: Int = barcodeTemplate.totalLength ?: barcodeLength

        val isCommonLengthMatched = barcodeLength == templateLength

        var areAllSegmentsMatched = true
        barcodeTemplate.getAllSegments().forEach {
            // A segment ending beyond the code fails the check, so a 13-character code with a
            // segment ending at 14 is rejected.
            if (!(barcodeLength >= it.end)) {
                areAllSegmentsMatched = false
                return@forEach
            }
        }
        return isCommonLengthMatched && areAllSegmentsMatched
    }

    override fun convertTemplateToBarcode(
        bcTemplate: BarcodeTemplate,
        barcodeValue: String?,
        weightKg: String?,
        weightGm: String?,
        sn: String?,
        qty: String?,
        priceRub: String?,
        priceKop: String?,
    ): String? {
        val prefix = bcTemplate.prefix
        val convertedBarcodeLength = prefix.length
        // With prefix "22" and total length 13 the start is "22" plus 11 zeros; writing "12345"
        // into segment 3..7 then gives "2212345000000".
        val totalLength = bcTemplate.totalLength ?: 0
        // Дополняем префикс нулями до общей длины шаблона
        var preparedBarcode: String? =
            prefix + "0".repeat((totalLength - convertedBarcodeLength).coerceAtLeast(0))

        try {
            // Each step works on the previous result, so once a value proves longer than its
            // segment the null passes through the remaining steps and the method returns null;
            // where segments overlap, the later write wins.
            preparedBarcode =
                replaceSegment(preparedBarcode, barcodeValue, bcTemplate.barcodeSegment)
            preparedBarcode = replaceSegment(preparedBarcode, weightKg, bcTemplate.kgSegment)
            preparedBarcode = replaceSegment(preparedBarcode, weightGm, bcTemplate.gmSegment)
            preparedBarcode = replaceSegment(preparedBarcode, sn, bcTemplate.snSegment)
            preparedBarcode = replaceSegment(preparedBarcode, qty, bcTemplate.qtySegment)
            preparedBarcode = replaceSegment(preparedBarcode, priceRub, bcTemplate.priceRubSegment)
            preparedBarcode = replaceSegment(preparedBarcode, priceKop, bcTemplate.priceKopSegment)

            // A template without a total length makes the !! throw, and out-of-range segment
            // bounds make replaceRange throw; the catch returns null in both cases.
            if (preparedBarcode != null && preparedBarcode.length <= bcTemplate.totalLength!!) {
                return preparedBarcode
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }

    @Suppress("SameReturnValue")
    private fun replaceSegment(
        barcode: String?,
        segmentValue: String?,
        segment: BarcodeSegment?,
    ): String? {
        // A null segment, value or barcode returns the barcode unchanged, so absent values and
        // unset segments are skipped.
        if (segment == null || segmentValue == null || barcode == null) return barcode
        val lengthValue = segment.end - segment.start + 1
        // A shorter value is padded with leading zeros to the segment's length, so the code keeps
        // its length. Writing "12" into segment 3..7 writes "00012".
        return if (lengthValue >= segmentValue.length) {
            barcode.replaceRange(segment.start - 1, segment.end, segmentValue.padStart(lengthValue, '0')).toString()
        } else {
            // A value longer than its segment yields null instead of being cut.
            null
        }
    }

    override fun isValid(barcodeTemplate: BarcodeTemplate): Boolean {
        val isGroupPack = isGroupPack(barcodeTemplate)

        // Group packs are checked only on the barcode segment's end, other types on the bounds of
        // every segment.
        return if (isGroupPack) {
            checkCorrectLengthForGroup(barcodeTemplate)
        } else {
            checkCorrectBCLength(barcodeTemplate)
        }
    }

    private fun checkCorrectBCLength(changedBarcodeTemplate: BarcodeTemplate): Boolean {
        val totalLength: Int = changedBarcodeTemplate.totalLength ?: 0
        // A missing or non-positive total length counts as valid, since there is nothing to
        // compare against.
        if (totalLength <= 0) return true
        var isStartCorrect = true
        var isEndCorrect = true

        val segments = changedBarcodeTemplate.getAllSegments()
        segments.forEach {
            if (!(it.start <= totalLength)) {
                isStartCorrect = false
                return@forEach
            }
            if (!(it.end <= totalLength)) {
                isEndCorrect = false
                return@forEach
            }
        }
        return isStartCorrect && isEndCorrect
    }

    private fun checkCorrectLengthForGroup(changedBarcodeTemplate: BarcodeTemplate): Boolean {
        val totalLength: Int = changedBarcodeTemplate.totalLength ?: 0
        if (totalLength <= 0) return true
        // A missing barcode segment reads as end 0 and passes.
        val barcodeSegmentEnd = changedBarcodeTemplate.barcodeSegment?.end ?: 0
        return barcodeSegmentEnd <= totalLength
    }

    override fun getPriceBarcodeTemplateByArtBarcodeLength(
        barcode: String,
        barcodeTemplateSettings: BarcodeTemplateSettingsEntity): BarcodeTemplate? {
        return this.getAll()
            .filter {
                // Only PRICE templates that have both price segments can be chosen.
                it.templateType == BarcodeTemplateType.PRICE &&
                        it.priceKopSegment != null && it.priceRubSegment != null
            }
            .firstOrNull {
                // Null or 0 bounds read as 1, so segment 1..6 has width 6 and matches a
                // 6-character code, while a template with no segment has width 1.
                val start = it.barcodeSegment?.start.let {
                    if (it == null || it == 0) 1 else it
                }

                val end = it.barcodeSegment?.end.let {
                    if (it == null || it == 0) 1 else it
                }

                val totalLength = end - (start - 1)

                totalLength == barcode.length
            }?.copy()?.also {
                // The barcode is set on a copy, not on the cached template that getAll returns.
                it.barcode = barcode
            }
    }
}
