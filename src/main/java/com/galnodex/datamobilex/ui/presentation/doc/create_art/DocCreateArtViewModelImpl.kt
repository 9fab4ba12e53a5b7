/*
 * Drives a screen that either creates a new article or binds a barcode to an existing one inside a
 * document. `init` loads units of measure and, in bind mode, re-reads the article from the
 * repository before emitting `Loaded` with a prefilled barcode. `save` builds an `Art` and a
 * `Barcode` from the form values and emits them in a `Saved` event rather than writing them
 * anywhere here. `mode` and `artForBind` are set by `init` and read by `save`, so in bind mode
 * `init` must have loaded an article before `save` runs.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.domain.interactors.doc.DocLoadUnitCreateArtUseCase

class DocCreateArtViewModelImpl(
    private val markingLocator: MarkingLocator,
    private val artsRepository: ArtsRepository,
    private val docLoadUnitCreateArtUseCase: DocLoadUnitCreateArtUseCase,
    override val scanManager: ScanManager,
    private val settingsManager: SettingsManager,
) : DocCreateArtViewModel() {
    /**
     * Carries the IO-phase results back to the main dispatcher; `artForBind` is null outside bind
     * mode or when the repository finds no article.
     */
    private data class LoadInfo(
        val artForBind: Art?,
        val units: List<UnitEntity>
    )

    /**
     * Assigned only when a bind-mode load returns a non-null article; `save` in `BIND_BARCODE`
     * mode reads it, so reading it earlier throws `UninitializedPropertyAccessException`.
     */
    lateinit var artForBind: Art
    lateinit var mode: DocCreateArtScreenState.Mode

    override suspend fun init(
        doc: Doc,
        artForBind: Art?,
        barcodeArgs: BarcodeArgs?,
        mode: DocCreateArtScreenState.Mode
    ) {
        super.init()
        this.mode = mode
        launchOnMain {
            sendEvent(DocCreateArtViewModel.Event.Load.InProcess)
            var barcode = barcodeArgs?.barcode
            if (doc.template.markingSettings.isMarkingsDoc) {
                // For marking documents a scanned marking code is replaced by the GTIN from its
                // `kiz`; a null `kiz` leaves `barcode` null, which later becomes "".
                if (barcodeArgs?.isMarkingCode(markingLocator) == true) {
                    barcode = barcodeArgs.kiz?.gtin
                }
            }

            val loadResult: Either<Failure, LoadInfo> = withIo {
                // A failure loading units short-circuits, so the article lookup runs only after
                // units succeed.
                when (val unitsResult = getUnits()) {
                    is Either.Left -> Either.Left(unitsResult.a)
                    is Either.Right -> {
                        val units = unitsResult.b
                        // Outside bind mode, or with no article passed in, no repository lookup is
                        // made and `artForBind` stays null.
                        if (mode == DocCreateArtScreenState.Mode.BIND_BARCODE && artForBind != null) {
                            when (val artResult = getArtForBind(artForBind)) {
                                is Either.Left -> Either.Left(artResult.a)
                                is Either.Right -> LoadInfo(artResult.b, units).toRight()
                            }
                        } else {
                            LoadInfo(null, units).toRight()
                        }
                    }
                }
            }

            if (loadResult is Either.Left) {
                sendEvent(DocCreateArtViewModel.Event.Load.Fail(loadResult.a))
            }
            if (loadResult is Either.Right) {
                val loadInfo = loadResult.b
                // Check art for bind
                loadInfo.artForBind?.let { this@DocCreateArtViewModelImpl.artForBind = it }
                sendEvent(
                    DocCreateArtViewModel.Event.Load.Loaded(
                        units = loadInfo.units,
                        artToBind = loadInfo.artForBind,
                        barcode = barcode ?: ""
                    )
                )
            }
        }
    }

    private suspend fun getUnits(): Either<Failure, List<UnitEntity>> {
        return when (val result = docLoadUnitCreateArtUseCase.run(DocLoadUnitCreateArtUseCase.Params())) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                // An empty unit list is replaced by one default unit, so the screen always has at
                // least one choice.
                val units = if (result.b.isEmpty()) listOf(UnitEntity().apply {
                    id = "шт"
                    name = "шт"
                }) else result.b
                units.toRight()
            }
        }
    }

    private fun getArtForBind(artToBind: Art): Either<Failure, Art?> {
        return artsRepository.getArtById(artToBind.id)
    }

    override fun save(
        artName: String?,
        barcode: String?,
        unit: UnitEntity?,
        coef: Float,
        barcodeUseSnType: BarcodeUseSnType,
    ) {
        launchOnMain {
            val artToSave: Art

            // In bind mode `artName` is ignored and the loaded article is reused unchanged; only
            // the barcode carries the new data.
            if (mode == DocCreateArtScreenState.Mode.BIND_BARCODE) {
                artToSave = artForBind
            } else {
                artToSave = Art()
                artToSave.name = artName ?: ""
                // Any serial-number type other than `NOT_USE` marks the new article as using
                // serial numbers.
                artToSave.isUseSn = barcodeUseSnType != BarcodeUseSnType.NOT_USE
            }

            val barcodeItem = Barcode()
            barcodeItem.barcode = barcode ?: ""
            barcodeItem.coef = coef
            barcodeItem.useSn = barcodeUseSnType
            // The barcode's name is copied from the chosen unit's name; a null unit gives "".
            barcodeItem.name = unit?.name ?: ""

            val isBind = mode == DocCreateArtScreenState.Mode.BIND_BARCODE
            sendEvent(DocCreateArtViewModel.Event.Save.Saved(artToSave, barcodeItem, isBind))
        }
    }

    /**
     * Read from settings on every call, so a changed setting takes effect without reinitialising.
     */
    override fun isUseSequenceScan(): Boolean = settingsManager.docs().useSequenceScan
}
