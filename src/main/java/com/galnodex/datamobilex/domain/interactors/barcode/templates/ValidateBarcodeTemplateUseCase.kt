/*
 * Checks a BarcodeTemplate before it is saved and returns the first failed rule as a Left Failure,
 * or Right(None) if every rule passes. run checks the name and the template-level date mask first.
 * It then takes one of two paths. Templates that the manager reports as group packs get only a
 * length check. All others go through segment and ART checks, then a duplicate search over the
 * manager's saved templates, then the user-template serial checks, each step running only if the
 * one before it passed.
 */
package com.galnodex.datamobilex.domain.interactors.barcode.templates

import com.galnodex.datamobilex.common.enums.BarcodeTemplateSnType
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.BarcodeTemplates.BarcodeTemplateNotSaved
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.AiCodeIsEmpty
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.BlockNumberIsEmpty
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.DateMaskIsEmpty
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.DuplicateBarcodeTemplate
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.EmptyName
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.EmptySnDateMask
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.IncorrectBarcodeLength
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.IncorrectBarcodeLengthForGroup
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.IncorrectGrammDigitsValue
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.RangeGreaterBarcodeLength
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.SegmentIsIncorrect
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.SnSegmentIsIncorrect
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.SnSegmentNotMatchesDateMask
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.StartGreaterThanEnd
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager

/**
 * UseCase for validate [BarcodeTemplate]
 * @property barcodeTemplatesManager is used to get saved barcode templates
 * */
class ValidateBarcodeTemplateUseCase(
    private val barcodeTemplatesManager: BarcodeTemplatesManager
) : UseCase<None, ValidateBarcodeTemplateUseCase.Params>() {

    /**
     * The order matters because the first Left is returned and later rules are never reached. The
     * group-pack branch returns without the duplicate search or the serial checks.
     */
    override suspend fun run(params: Params): Either<Failure, None> {
        val barcodeTemplate = params.barcodeTemplate

        // Only null or "" fails here, so a name made of spaces passes.
        if (barcodeTemplate.name.isNullOrEmpty()) return toLeft(EmptyName)

        if (barcodeTemplate.snType == BarcodeTemplateSnType.DATE) {
            if (barcodeTemplate.snDateMask.isNullOrBlank()) return toLeft(EmptySnDateMask)
        }

        if (barcodeTemplatesManager.isGroupPack(barcodeTemplate))
            return checkCorrectLengthForGroup(barcodeTemplate)
        else {
            val validateBarcodeTemplateResult = validateBarcodeTemplate(barcodeTemplate)
            when (validateBarcodeTemplateResult) {
                is Either.Left -> return Either.Left(validateBarcodeTemplateResult.a)
                is Either.Right -> {
                    // The duplicate search runs only after the structural checks pass, so a
                    // malformed template reports its structural failure rather than
                    // DuplicateBarcodeTemplate.
                    val checkDuplicateResult = checkDuplicateBarcodeTemplate(barcodeTemplate)
                    when (checkDuplicateResult) {
                        is Either.Left -> return Either.Left(checkDuplicateResult.a)
                        is Either.Right -> {
                            return checkUserTemplateBarcodeTemplate(barcodeTemplate)
                        }
                    }
                }
            }
        }
    }

    /**
     * Validate [BarcodeTemplate] entity.
     * @property inputBarcodeTemplate is validating barcode template.
     */
    private fun validateBarcodeTemplate(inputBarcodeTemplate: BarcodeTemplate): Either<Failure, None> {
        try {
            val barcodeLength = inputBarcodeTemplate.totalLength
            // When the length is null or not positive, only USER_TEMPLATE continues, and it skips
            // the segment range checks entirely. Every other type fails with
            // IncorrectBarcodeLength.
            if (barcodeLength != null && barcodeLength > 0) {
                // Each segment must lie inside 1..length with start ≤ end. forEach is inline, so
                // return exits validateBarcodeTemplate itself. With length 13: 5..14 gives
                // RangeGreaterBarcodeLength, 8..5 gives StartGreaterThanEnd, and 0..4 gives
                // SegmentIsIncorrect.
                inputBarcodeTemplate.getAllSegments().forEach { segment ->
                    if (segment.start <= barcodeLength && segment.end <= barcodeLength) {
                        if (segment.start > segment.end) return toLeft(StartGreaterThanEnd)
                        else if (segment.start <= 0 || segment.end <= 0) return toLeft(
                            SegmentIsIncorrect
                        )
                    } else return toLeft(RangeGreaterBarcodeLength)
                }
            } else if (inputBarcodeTemplate.templateType != BarcodeTemplateType.USER_TEMPLATE)
                return toLeft(IncorrectBarcodeLength)

            val qtySegment = inputBarcodeTemplate.qtySegment
            val grammDigits = inputBarcodeTemplate.grammDigits
            // For ART templates, grammDigits may not exceed the inclusive width of the quantity
            // segment. Segment 3..7 is 5 wide, so grammDigits 6 fails and 5 passes. The check is
            // skipped if either value is null.
            if (
                inputBarcodeTemplate.templateType == BarcodeTemplateType.ART &&
                qtySegment != null && grammDigits != null &&
                grammDigits > (qtySegment.end - qtySegment.start) + 1
            ) {
                return toLeft(IncorrectGrammDigitsValue)
            }

            if (
                inputBarcodeTemplate.templateType == BarcodeTemplateType.ART &&
                inputBarcodeTemplate.snList.isNotEmpty()
            ) {
                // Serials are checked in list order, and the first rule that fails for any serial
                // ends validation. The labelled returns leave validateBarcodeTemplate just as a
                // plain return would.
                inputBarcodeTemplate.snList.forEach { serial ->
                    if (serial.aiCode.isNullOrEmpty()) return@validateBarcodeTemplate toLeft(
                        AiCodeIsEmpty
                    )
                    // A serial with no snSegment passes this check (see snSegmentIsValid).
                    if (!snSegmentIsValid(serial)) return@validateBarcodeTemplate toLeft(
                        SnSegmentIsIncorrect
                    )
                    // Here only a null or empty mask fails; a mask of spaces reaches the length
                    // comparison below.
                    if (serial.snType == BarcodeTemplateSnType.DATE && serial.snDateMask
                            .isNullOrEmpty()
                    ) return@validateBarcodeTemplate toLeft(DateMaskIsEmpty)
                    val segment = serial.snSegment
                    val dateMask = serial.snDateMask
                    if (
                        serial.snType == BarcodeTemplateSnType.DATE &&
                        segment != null && dateMask != null
                    ) {
                        // The segment width is inclusive, so segment 10..15 is 6 wide and the mask
                        // must have exactly 6 characters.
                        val segmentLength = (segment.end - segment.start) + 1
                        if (segmentLength != dateMask.length) return toLeft(
                            SnSegmentNotMatchesDateMask
                        )
                    }
                }
            }
            return toRight(None)
        } catch (e: Exception) {
            // Any exception raised while reading the template's properties or segments is returned
            // as BarcodeTemplateNotSaved carrying the exception, instead of propagating to the
            // caller.
            return toLeft(BarcodeTemplateNotSaved(e))
        }
    }

    /** Check if template is unique for save. If exist template wit same params return [Failure] */
    private fun checkDuplicateBarcodeTemplate(
        inputBarcodeTemplate: BarcodeTemplate
    ): Either<Failure, None> {

        // A saved template counts as a duplicate when its allowed barcode types, total length and
        // prefix all compare equal by == and its id differs. Because of the id test, re-saving an
        // edited template does not match itself.
        for (template in barcodeTemplatesManager.getAll()) {
            if (
                template.allowedBarcodeTypes == inputBarcodeTemplate.allowedBarcodeTypes &&
                template.totalLength == inputBarcodeTemplate.totalLength &&
                template.prefix == inputBarcodeTemplate.prefix &&
                template.id != inputBarcodeTemplate.id
            ) return toLeft(DuplicateBarcodeTemplate)
        }

        return toRight(None)
    }

    /** Check that every serial of a user template has a block number and a valid segment, else return [Failure] */
    private fun checkUserTemplateBarcodeTemplate(
        inputBarcodeTemplate: BarcodeTemplate
    ): Either<Failure, None> {

        // Only USER_TEMPLATE serials are checked here. Every serial needs a blockNumber and a
        // segment that passes snSegmentIsValid.
        if (inputBarcodeTemplate.templateType == BarcodeTemplateType.USER_TEMPLATE &&
            inputBarcodeTemplate.snList.isNotEmpty()
        ) {
            inputBarcodeTemplate.snList.forEach { sn ->
                if (sn.blockNumber == null) return@checkUserTemplateBarcodeTemplate toLeft(
                    BlockNumberIsEmpty
                )
                if (!snSegmentIsValid(sn)) return@checkUserTemplateBarcodeTemplate toLeft(
                    SnSegmentIsIncorrect
                )
            }
        }
        return toRight(None)
    }

    /**
     * Validate if serial number segment is correct and not equal 0
     * @return true if segment is valid or null */
    private fun snSegmentIsValid(serial: BarcodeTemplate.Serial): Boolean {
        // A null segment is valid. Only a zero start or end, or start > end, is rejected, so
        // negative positions pass here. For example, 3..2 returns false and 1..4 returns true.
        serial.snSegment?.let { segment ->
            if (segment.start == 0 || segment.end == 0 || segment.start > segment.end)
                return false
        }
        return true
    }

    /**
     * Check if barcode data is correct for group of packs.
     * InputBarcodeTemplate total length must not be less than barcode segment end
     * @param inputBarcodeTemplate is validating barcode template
     */
    private fun checkCorrectLengthForGroup(
        inputBarcodeTemplate: BarcodeTemplate
    ): Either<Failure, None> {
        return try {
            val barcodeLength = inputBarcodeTemplate.totalLength
            // Group packs need a positive total length, otherwise the result is
            // IncorrectBarcodeLength. Segment positions other than barcodeSegment's end are not
            // checked here.
            if (barcodeLength != null && barcodeLength > 0) {
                // A missing barcodeSegment counts as end 0 and so passes. With length 14, an end
                // of 16 gives IncorrectBarcodeLengthForGroup and an end of 14 passes.
                if ((inputBarcodeTemplate.barcodeSegment?.end ?: 0) > barcodeLength)
                    toLeft(IncorrectBarcodeLengthForGroup)
                else toRight(None)
            } else toLeft(IncorrectBarcodeLength)
        } catch (e: Exception) {
            return toLeft(BarcodeTemplateNotSaved(e))
        }
    }

    /**
     * @property barcodeTemplate is [BarcodeTemplate] for validation.
     * */
    data class Params(val barcodeTemplate: BarcodeTemplate)
}
