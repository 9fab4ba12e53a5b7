/*
 * Seeds the local database with a fixed set of demo articles, kit-to-component links and two
 * sample acceptance documents that carry kit tasks. run drives four private steps in a fixed
 * order. Articles and their barcodes are written first. Kit link rows that name those article ids
 * come next. Each document is then inserted, followed by the task rows that point back to it
 * through its outID. The two documents use templates with identical settings except that marking
 * is switched on only for the second, and their task lists differ. Nothing is read back or
 * checked, and the use case reports true once every repository call has returned.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.ArtType
import com.galnodex.datamobilex.common.enums.CheckOwnerKm
import com.galnodex.datamobilex.common.enums.CheckStatusKm
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocCreateMode
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.EgaisVersion
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.EnterDataMatrixMode
import com.galnodex.datamobilex.common.enums.EnterPDF417
import com.galnodex.datamobilex.common.enums.GroupCellType
import com.galnodex.datamobilex.common.enums.LimitExceedAction
import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.MarkingCheckKiSource
import com.galnodex.datamobilex.common.enums.MarkingCheckTask
import com.galnodex.datamobilex.common.enums.MarkingSnSource
import com.galnodex.datamobilex.common.enums.MeasureType
import com.galnodex.datamobilex.common.enums.OnNewArt
import com.galnodex.datamobilex.common.enums.OnlineArtsCatalog
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.PackListGenerateMode
import com.galnodex.datamobilex.common.enums.PlaceQtyExceedAction
import com.galnodex.datamobilex.common.enums.PrintLabelMode
import com.galnodex.datamobilex.common.enums.ProcessType
import com.galnodex.datamobilex.common.enums.RowTaskReplaceMode
import com.galnodex.datamobilex.common.enums.SearchBarcodePriority
import com.galnodex.datamobilex.common.enums.SelectiveCheckPackMode
import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.enums.UniqueBarcode
import com.galnodex.datamobilex.common.enums.UnloadIncorrectDoc
import com.galnodex.datamobilex.common.enums.UnloadIncorrectDocOption
import com.galnodex.datamobilex.common.enums.UnloadIncorrectPlaceDoc
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.enums.WithoutKmEnterType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.ArtKit
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.obj.template_settings.AdditionalFormsSettings
import com.galnodex.datamobilex.common.obj.template_settings.FavoriteSettings
import com.galnodex.datamobilex.common.obj.template_settings.MarkingSettings
import com.galnodex.datamobilex.common.obj.toDbEntity
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.ArtKitsRepository
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.entities.ArtEntity
import com.galnodex.datamobilex.domain.entities.TaskEntity

/**
 * Fills the local database with demo kits, their components and two sample documents.
 */
class TESTDemoKitDataUseCase(private val artsRepository: ArtsRepository,
                             private val barcodesRepository: BarcodesRepository,
                             private val docDetailsRepository: DocDetailsRepository,
                             private val artKitsRepository: ArtKitsRepository,
                             private val docsRepository: DocsRepository
) : UseCase<Boolean, TESTDemoKitDataUseCase.Params>() {

    /**
     * Single source for the marked document's outID and for the docId of each of its tasks, so
     * document and tasks stay matched if this value changes.
     */
    private val markDoc = "doc_mark"
    /**
     * Single source for the unmarked document's outID and the docId of its four tasks; tasks find
     * their document only through this shared value.
     */
    private val usualDoc = "doc_usual"

    /**
     * Params carries nothing and is not read. The four steps run one after another with no
     * try/catch, so an exception from any repository leaves run at once instead of becoming a
     * Failure. Nothing here undoes the steps that already ran, so a partial seed can remain. When
     * run returns normally the result is always Right(true).
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // Articles go first because every later step refers to article ids created here.
        addArts()
        // Links come after addArts so that every artId and parentArtId they name has already been
        // inserted.
        addLinks()
        // Documents come last because their tasks reference kit and article ids from the two
        // earlier steps.
        addUsualDoc()
        addMarkingDoc()
        // The same true is returned on every path; the result carries no count or status of what
        // was written.
        return true.toRight()
    }

    /**
     * Writes each article with two separate calls: insertArt with the Art cast to ArtEntity, then
     * barcodesRepository.insertList with its barcode list. Every article here is measured in
     * pieces, every barcode has coef 1.0f and the same unit name, and every article gets a
     * one-element snTypes list with the same value. KIT articles become parents in addLinks, and
     * USUAL ones become their components.
     */
    private fun addArts() {
        // kit_milk is a KIT with MILK marking. addLinks gives it 2 yogurt_sliv and 2 yogurt_termo,
        // so one kit_milk stands for 4 component units.
        val kitMilk = Art().apply {
            id = "kit_milk"
            name = "Молочный набор (2 вида йогуртов)"
            price = 100F
            attr1 = "НАБ-МОЛОЧ-1"
            attr2 = "НАБ-МОЛОЧ-2"
            rest = 100F
            isUseSn = true
            markType = MarkType.MILK
            measureType = MeasureType.PIECE
            type = ArtType.KIT
            snTypes = mutableListOf("10")
            // Each barcode's artId repeats the article id by hand. It has to equal the id set
            // above, or the barcode row ends up tied to another article or to none.
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "4690228034183"
                    artId = "kit_milk"
                    coef = 1.0f
                    name = "шт"
                },
            )
        }
        // insertArt takes an ArtEntity, so the Art is cast before the call; its barcodes are
        // handed to their own repository on the next line.
        artsRepository.insertArt(kitMilk as ArtEntity)
        barcodesRepository.insertList(kitMilk.barcodes)

        // yogurt_sliv has two barcodes, and both rows carry artId yogurt_sliv and coef 1.0f. It is
        // one of the two components of kit_milk, at 2 per kit.
        val yogurtSliv = Art().apply {
            id = "yogurt_sliv"
            name = "Йогурт Сливочный"
            price = 10F
            attr1 = "ЙОГУРТ-СЛИВ-А-1"
            attr2 = "ЙОГУРТ-СЛИВ-А-2"
            rest = 100F
            markType = MarkType.MILK
            isUseSn = true
            measureType = MeasureType.PIECE
            type = ArtType.USUAL
            snTypes = mutableListOf("10")
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "4601761002232"
                    artId = "yogurt_sliv"
                    coef = 1.0f
                    name = "шт"
                },
                Barcode().apply {
                    barcode = "4601761002096"
                    artId = "yogurt_sliv"
                    coef = 1.0f
                    name = "шт"
                },
            )
        }
        artsRepository.insertArt(yogurtSliv as ArtEntity)
        barcodesRepository.insertList(yogurtSliv.barcodes)

        // yogurt_termo mirrors yogurt_sliv: MILK marking, two barcodes with coef 1.0f, and 2 per
        // kit_milk.
        val yogurtTermo = Art().apply {
            id = "yogurt_termo"
            name = "Йогурт Термо"
            price = 10F
            attr1 = "ЙОГУРТ-ТЕРМО-А-1"
            attr2 = "ЙОГУРТ-ТЕРМО-А-2"
            rest = 100F
            markType = MarkType.MILK
            isUseSn = true
            measureType = MeasureType.PIECE
            type = ArtType.USUAL
            snTypes = mutableListOf("10")
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "4640001733178"
                    artId = "yogurt_termo"
                    coef = 1.0f
                    name = "шт"
                },
                Barcode().apply {
                    barcode = "4640001733185"
                    artId = "yogurt_termo"
                    coef = 1.0f
                    name = "шт"
                },
            )
        }
        artsRepository.insertArt(yogurtTermo as ArtEntity)
        barcodesRepository.insertList(yogurtTermo.barcodes)

        // kit_sirki has a single component, sirok_chokolad, linked at 2 per kit.
        val kitSirki = Art().apply {
            id = "kit_sirki"
            name = "Набор сырков (2 шоколадных)"
            price = 50F
            attr1 = "НАБ-СЫРКИ-1"
            attr2 = "НАБ-СЫРКИ-2"
            rest = 100F
            isUseSn = true
            measureType = MeasureType.PIECE
            markType = MarkType.MILK
            type = ArtType.KIT
            snTypes = mutableListOf("10")
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "4660043858806"
                    artId = "kit_sirki"
                    coef = 1.0f
                    name = "шт"
                },
            )
        }
        artsRepository.insertArt(kitSirki as ArtEntity)
        barcodesRepository.insertList(kitSirki.barcodes)

        // rest is 2 here, against 100 for most articles. The marked document asks for 3 kit_sirki,
        // which at 2 per kit comes to 6 sirok_chokolad.
        val sirokChokolad = Art().apply {
            id = "sirok_chokolad"
            name = "Шоколадный сырок"
            price = 50F
            attr1 = "ШОК_СЫРОК-А-1"
            attr2 = "ШОК_СЫРОК-А-2"
            rest = 2F
            isUseSn = true
            measureType = MeasureType.PIECE
            markType = MarkType.MILK
            type = ArtType.USUAL
            snTypes = mutableListOf("10")
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "4640017350536"
                    artId = "sirok_chokolad"
                    coef = 1.0f
                    name = "шт"
                },
                Barcode().apply {
                    barcode = "4601238007333"
                    artId = "sirok_chokolad"
                    coef = 1.0f
                    name = "шт"
                },
            )
        }
        // The insert is split from its barcodes by a blank line, but the pair is the same as for
        // every other article: article row first, then barcode rows.
        artsRepository.insertArt(sirokChokolad as ArtEntity)

        barcodesRepository.insertList(sirokChokolad.barcodes)

        // kit_water uses WATER marking, like both of its components, and each component is linked
        // at 1 per kit. Its rest is 10, not 100.
        val kitWater = Art().apply {
            id = "kit_water"
            name = "Набор воды"
            price = 100F
            attr1 = "НАБ-ВОД-1"
            attr2 = "НАБ-ВОД-2"
            rest = 10F
            isUseSn = true
            measureType = MeasureType.PIECE
            type = ArtType.KIT
            markType = MarkType.WATER
            snTypes = mutableListOf("10")
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "4660014257607"
                    artId = "kit_water"
                    coef = 1.0f
                    name = "шт"
                },
            )
        }
        artsRepository.insertArt(kitWater as ArtEntity)
        barcodesRepository.insertList(kitWater.barcodes)

        // water_clear is one of the two kit_water components, at qty 1 per kit.
        val waterClear = Art().apply {
            id = "water_clear"
            name = "Негазированная вода"
            price = 10F
            attr1 = "НЕГАЗ_ВОД-А-1"
            attr2 = "НЕГАЗ_ВОД-А-2"
            rest = 100F
            isUseSn = true
            measureType = MeasureType.PIECE
            type = ArtType.USUAL
            markType = MarkType.WATER
            snTypes = mutableListOf("10")
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "4610000135969"
                    artId = "water_clear"
                    coef = 1.0f
                    name = "шт"
                },
            )
        }
        artsRepository.insertArt(waterClear as ArtEntity)
        barcodesRepository.insertList(waterClear.barcodes)

        // water_not_clear is the second kit_water component, also at qty 1 per kit.
        val waterNotClear = Art().apply {
            id = "water_not_clear"
            name = "Газированная вода"
            price = 10F
            attr1 = "ГАЗ_ВОД-А-1"
            attr2 = "ГАЗ_ВОД-А-2"
            rest = 100F
            isUseSn = true
            measureType = MeasureType.PIECE
            markType = MarkType.WATER
            type = ArtType.USUAL
            snTypes = mutableListOf("10")
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "4601238000228"
                    artId = "water_not_clear"
                    coef = 1.0f
                    name = "шт"
                },
            )
        }
        artsRepository.insertArt(waterNotClear as ArtEntity)
        barcodesRepository.insertList(waterNotClear.barcodes)


        // From kit_k onward no markType is set, so these articles keep the default that Art gives.
        // Only the milk and water groups above set one. kit_k links 1 stol and 4 stul, so one kit
        // covers 5 pieces.
        val kitK = Art().apply {
            id = "kit_k"
            name = "Набор для кухонный (1 стол, 4 стула)"
            price = 100F
            attr1 = "НАБ-КУХ-1"
            attr2 = "НАБ-КУХ-2"
            rest = 10F
            isUseSn = true
            measureType = MeasureType.PIECE
            type = ArtType.KIT
            snTypes = mutableListOf("10")
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "2000000000015"
                    artId = "kit_k"
                    coef = 1.0f
                    name = "шт"
                },
            )
        }
        artsRepository.insertArt(kitK as ArtEntity)
        barcodesRepository.insertList(kitK.barcodes)

        // stol is both a component of kit_k and the subject of a standalone non-kit task (qty 8)
        // in the unmarked document.
        val stol = Art().apply {
            id = "stol"
            name = "Стол"
            price = 10F
            attr1 = "Стол-А-1"
            attr2 = "Стол-А-2"
            rest = 100F
            isUseSn = true
            measureType = MeasureType.PIECE
            type = ArtType.USUAL
            snTypes = mutableListOf("10")
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "2000000000016"
                    artId = "stol"
                    coef = 1.0f
                    name = "шт"
                },
            )
        }
        artsRepository.insertArt(stol as ArtEntity)
        barcodesRepository.insertList(stol.barcodes)

        // stul is linked at 4 per kit_k, the largest per-kit count in that kit.
        val stul = Art().apply {
            id = "stul"
            name = "Стул"
            price = 10F
            attr1 = "Стул-А-1"
            attr2 = "Стул-А-2"
            rest = 100F
            isUseSn = true
            measureType = MeasureType.PIECE
            type = ArtType.USUAL
            snTypes = mutableListOf("10")
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "2000000000017"
                    artId = "stul"
                    coef = 1.0f
                    name = "шт"
                },
            )
        }
        artsRepository.insertArt(stul as ArtEntity)
        barcodesRepository.insertList(stul.barcodes)


        // kit_empty has no attr1 or attr2 and has isUseSn false. addLinks writes no row with it as
        // parent, so it is a KIT with no components.
        val kitEmpty = Art().apply {
            id = "kit_empty"
            name = "Набор пустой"
            price = 10F
            rest = 10F
            isUseSn = false
            measureType = MeasureType.PIECE
            type = ArtType.KIT
            snTypes = mutableListOf("10")
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "2000000000019"
                    artId = "kit_empty"
                    coef = 1.0f
                    name = "шт"
                },
            )
        }
        artsRepository.insertArt(kitEmpty as ArtEntity)
        barcodesRepository.insertList(kitEmpty.barcodes)


        // kit_mebel links 1 divan and 2 kreslo. Both documents ask for 2 kits, which comes to 2
        // divan and 4 kreslo.
        val kitMebel = Art().apply {
            id = "kit_mebel"
            name = "Набор мебели (1 диван, 2 кресла)"
            price = 100F
            attr1 = "НАБ-МЕБ-1"
            attr2 = "НАБ-МЕБ-2"
            rest = 100F
            isUseSn = true
            measureType = MeasureType.PIECE
            type = ArtType.KIT
            snTypes = mutableListOf("10")
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "2000000000005"
                    artId = "kit_mebel"
                    coef = 1.0f
                    name = "шт"
                },
            )
        }
        artsRepository.insertArt(kitMebel as ArtEntity)
        barcodesRepository.insertList(kitMebel.barcodes)

        val divan = Art().apply {
            id = "divan"
            name = "Диван"
            price = 10F
            attr1 = "ДИВ-А-1"
            attr2 = "ДИВ-А-2"
            rest = 100F
            isUseSn = true
            measureType = MeasureType.PIECE
            type = ArtType.USUAL
            snTypes = mutableListOf("10")
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "2000000000006"
                    artId = "divan"
                    coef = 1.0f
                    name = "шт"
                },
            )
        }
        artsRepository.insertArt(divan as ArtEntity)
        barcodesRepository.insertList(divan.barcodes)

        // kreslo is the only component with isUseSn false. kit_mebel therefore combines a
        // component with isUseSn true (divan) and one without.
        val kreslo = Art().apply {
            id = "kreslo"
            name = "Кресло"
            price = 5F
            attr1 = "КР-А-1"
            attr2 = "КР-А-2"
            rest = 100F
            isUseSn = false
            measureType = MeasureType.PIECE
            type = ArtType.USUAL
            snTypes = mutableListOf("10")
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "2000000000007"
                    artId = "kreslo"
                    coef = 1.0f
                    name = "шт"
                },
            )
        }
        artsRepository.insertArt(kreslo as ArtEntity)
        barcodesRepository.insertList(kreslo.barcodes)

        // kuhnya_nabor links 4 vilka, 4 nozh and 4 lozhka. The unmarked document's qty 3 comes to
        // 12 of each.
        val kuhnyaNabor = Art().apply {
            id = "kuhnya_nabor"
            name = "Набор столовый (4 вилки, 4 ножа, 4 ложки)"
            price = 50F
            attr1 = "НАБ-СТОЛ-1"
            attr2 = "НАБ-СТОЛ-2"
            rest = 100F
            isUseSn = true
            measureType = MeasureType.PIECE
            type = ArtType.KIT
            snTypes = mutableListOf("10")
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "2000000000008"
                    artId = "kuhnya_nabor"
                    coef = 1.0f
                    name = "шт"
                },
            )
        }
        artsRepository.insertArt(kuhnyaNabor as ArtEntity)
        barcodesRepository.insertList(kuhnyaNabor.barcodes)

        // vilka is built inline and passed straight to insertArt. Its rest is 2, while 3
        // kuhnya_nabor at 4 per kit come to 12.
        artsRepository.insertArt(Art().apply {
            id = "vilka"
            name = "Вилка"
            price = 50F
            attr1 = "ВИЛ-А-1"
            attr2 = "ВИЛ-А-2"
            rest = 2F
            isUseSn = true
            measureType = MeasureType.PIECE
            type = ArtType.USUAL
            snTypes = mutableListOf("10")
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "2000000000009"
                    artId = "vilka"
                    coef = 1.0f
                    name = "шт"
                },
            )
        } as ArtEntity)


        // nozh is priced 1, the lowest price here, and is linked at 4 per kuhnya_nabor.
        val nozh = Art().apply {
            id = "nozh"
            name = "Нож"
            price = 1F
            attr1 = "НОЖ-А-1"
            attr2 = "НОЖ-А-2"
            rest = 100F
            isUseSn = true
            measureType = MeasureType.PIECE
            type = ArtType.USUAL
            snTypes = mutableListOf("10")
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "2000000000010"
                    artId = "nozh"
                    coef = 1.0f
                    name = "шт"
                },
            )
        }
        artsRepository.insertArt(nozh as ArtEntity)
        barcodesRepository.insertList(nozh.barcodes)


        // lozhka is the third kuhnya_nabor component, at 4 per kit.
        val lozhka = Art().apply {
            id = "lozhka"
            name = "Ложка"
            price = 5F
            attr1 = "ЛОЖ-А-1"
            attr2 = "ЛОЖ-А-2"
            rest = 100F
            isUseSn = true
            measureType = MeasureType.PIECE
            type = ArtType.USUAL
            snTypes = mutableListOf("10")
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "2000000000011"
                    artId = "lozhka"
                    coef = 1.0f
                    name = "шт"
                },
            )
        }
        artsRepository.insertArt(lozhka as ArtEntity)
        barcodesRepository.insertList(lozhka.barcodes)

        // kit_d links 3 shampoon per kit. The unmarked document's qty 10 comes to 30 shampoon.
        val kitD = Art().apply {
            id = "kit_d"
            name = "Набор для душа (3 шампуня)"
            price = 100F
            attr1 = "НАБ-ДУШ-1"
            attr2 = "НАБ-ДУШ-2"
            rest = 10F
            isUseSn = true
            measureType = MeasureType.PIECE
            type = ArtType.KIT
            snTypes = mutableListOf("10")
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "2000000000012"
                    artId = "kit_d"
                    coef = 1.0f
                    name = "шт"
                },
            )
        }
        artsRepository.insertArt(kitD as ArtEntity)
        barcodesRepository.insertList(kitD.barcodes)

        // shampoon is the only component of kit_d.
        val shampoon = Art().apply {
            id = "shampoon"
            name = "Шампунь"
            price = 10F
            attr1 = "ШАМП-А-1"
            attr2 = "ШАМП-А-2"
            rest = 100F
            isUseSn = true
            measureType = MeasureType.PIECE
            type = ArtType.USUAL
            snTypes = mutableListOf("10")
            barcodes = mutableListOf(
                Barcode().apply {
                    barcode = "2000000000014"
                    artId = "shampoon"
                    coef = 1.0f
                    name = "шт"
                },
            )
        }
        artsRepository.insertArt(shampoon as ArtEntity)
        barcodesRepository.insertList(shampoon.barcodes)
    }

    /**
     * Each call writes one composition row: artId is the component, parentArtId is the kit, and
     * qty is how many of that component one kit holds. Each ArtKit is converted with toDbEntity
     * before insert. A kit's content is the set of all rows sharing its parentArtId, so adding a
     * component means adding a row here. kit_empty appears in no row.
     */
    private fun addLinks() {
        // Both kit_milk rows share the parent, so kit_milk is the union of these two: 2 + 2 = 4
        // units per kit.
        artKitsRepository.insert(ArtKit(artId = "yogurt_sliv", parentArtId = "kit_milk", qty = 2f).toDbEntity())
        artKitsRepository.insert(ArtKit(artId = "yogurt_termo", parentArtId = "kit_milk", qty = 2f).toDbEntity())

        artKitsRepository.insert(ArtKit(artId = "sirok_chokolad", parentArtId = "kit_sirki", qty = 2f).toDbEntity())

        artKitsRepository.insert(ArtKit(artId = "water_clear", parentArtId = "kit_water", qty = 1f).toDbEntity())
        artKitsRepository.insert(ArtKit(artId = "water_not_clear", parentArtId = "kit_water", qty = 1f).toDbEntity())

        // kit_mebel: 1 divan + 2 kreslo, 3 pieces per kit.
        artKitsRepository.insert(ArtKit(artId = "divan", parentArtId = "kit_mebel", qty = 1f).toDbEntity())
        artKitsRepository.insert(ArtKit(artId = "kreslo", parentArtId = "kit_mebel", qty = 2f).toDbEntity())

        // kuhnya_nabor: 4 + 4 + 4, 12 pieces per kit.
        artKitsRepository.insert(ArtKit(artId = "vilka", parentArtId = "kuhnya_nabor", qty = 4f).toDbEntity())
        artKitsRepository.insert(ArtKit(artId = "nozh", parentArtId = "kuhnya_nabor", qty = 4f).toDbEntity())
        artKitsRepository.insert(ArtKit(artId = "lozhka", parentArtId = "kuhnya_nabor", qty = 4f).toDbEntity())

        artKitsRepository.insert(ArtKit(artId = "shampoon", parentArtId = "kit_d", qty = 3f).toDbEntity())

        // kit_k: 1 stol + 4 stul. No task in either document asks for kit_k itself.
        artKitsRepository.insert(ArtKit(artId = "stol", parentArtId = "kit_k", qty = 1f).toDbEntity())
        artKitsRepository.insert(ArtKit(artId = "stul", parentArtId = "kit_k", qty = 4f).toDbEntity())
    }

    /**
     * Builds the unmarked document with an inline template, inserts it, and then adds four SELECT
     * tasks keyed by usualDoc. Three tasks have isKit true and one does not, so the document mixes
     * kit rows and a plain article row.
     */
    private fun addUsualDoc() {
        // outID is the value that the tasks use as docId. The barcode and template id set here are
        // the same values addMarkingDoc uses, so both documents share them.
        val doc = Doc().apply {
            outID = usualDoc
            number = "Не маркированный"
            barcode = "12234567"
            // This template is written out again in full in addMarkingDoc. The two copies differ
            // only in markingSettings.isUsed, so a change meant for both documents has to be made
            // in both places.
            template = Template().apply {
                id = "temp_qwerty"
                name = "!!! KIT"
                processType = ProcessType.ACCEPTANCE
                isAllowCreateOnDevice = true
                docCreateMode = DocCreateMode.SHOW_FORM
                isWarehouseRequired = false
                isClientRequired = false
                isUseAllBarcodes = true
                searchBarcodePriority = SearchBarcodePriority.TASK
                isLoadArtsWithDoc = false
                isLoadRowsOnOpenDoc = false
                isUseBarcodeTemplates = true
                isUseSelectLogAsInsertTask = false
                isScanArtAgain = false
                isFromSelectToInsertArtByArt = false
                packListGenerateMode = PackListGenerateMode.DISABLE
                isCanSkipPack = false
                onlineArtsCatalog = OnlineArtsCatalog.NOT_USE
                unloadIncorrectDocAction = UnloadIncorrectDoc.WITH_QUESTION
                unloadIncorrectDocOption = UnloadIncorrectDocOption.ALWAYS
                unloadIncorrectPlaceDocAction = UnloadIncorrectPlaceDoc.ALLOW
                newArtAction = OnNewArt.NOT_ALLOW
                isManualApplyCell = true
                isManualApplyArt = true
                isDisableManualChangeClient = false
                isDisableReaderChangeClient = false
                isDisableManualChangeWarehouse = false
                isUseReaderTrack1 = false
                isUseReaderTrack2 = false
                isUseReaderTrack3 = false
                isNotifyGettingDoc = false
                uniqueBarcodeMode = UniqueBarcode.DISABLE
                isMultiDoc = false
                multiDocTimeout = 10
                isPlayMultiDocSound = false
                isMultiSnLogic = true
                getSnListFromServer = false
                isDeleteLeftTaskQty = false
                isFastScanMode = false
                isUseUserFilters = true
                requiredPackQty = 0
                isUseSecondWarehouse = false
                isUseEgais = false
                egaisVersion = EgaisVersion.V_3_0
                isEgaisCompare = false
                enterDataMatrixMode = EnterDataMatrixMode.NOT
                isUseBottlingDate = false
                enterPDF417BarcodeMode = EnterPDF417.ONE
                isCheckEgaisMarkOnServer = false
                isUseBlankA = false
                isUseBlankB = false
                isGetBottlingDateFromServer = false
                isUnloadCompletedChildDoc = false
                isUnloadCompletedDoc = false
                // isUsed false turns marking off for this document. Every other MarkingSettings
                // argument matches the marked document's.
                markingSettings = MarkingSettings(
                    isUsed = false,
                    whatDoTask = MarkingCheckTask.BARCODE,
                    scanMarkFromEAN = MarkEanScanType.DISABLE,
                    scanEanForCheckExpirationDate = false,
                    nullQtyForOversortGoods = false,
                    chooseLogEveryScan = false,
                    whatDoNotMarkedGoods = WithoutKmEnterType.DISABLE,
                    checkOwnerKm = CheckOwnerKm.ALLOW,
                    checkStatusKm = CheckStatusKm.ALLOW,
                    skipList = arrayListOf(),
                    kmSnSource = MarkingSnSource.DEFAULT,
                    kiCheckSource = MarkingCheckKiSource.NOT_USE,
                )
                isScanKmOnly = false
                additionalFormsSettings = AdditionalFormsSettings(
                    useReasonForReturn = false,
                    useIncomingDocumentForReturn = false,
                    addDocForReturnAsTask = false,
                )
                selectiveCheckPackMode = SelectiveCheckPackMode.NOT_CHECK
                isCheckUnitTask = false
                isCheckRemainingExpirationDate = false
                isLoadDocLogs = false
                favorite = FavoriteSettings()
                // Selection settings set useKitMode to ENABLED. They also set useSN to NOT_USE,
                // useCell to NONE and usePack to NOT_USE at document level, even though most
                // articles have isUseSn true.
                selectSettings = DocTaskSettings(
                    isSelect = true,
                    forceCreateNoTaskLog = false,
                    useTaskRowsFromServer = true,
                    allowToAddNewRows = true,
                    trackArtsList = true,
                    trackCellsList = false,
                    trackLimits = false,
                    trackExpDate = false,
                    groupArts = false,
                    rowTaskReplaceMode = RowTaskReplaceMode.DISABLE,
                    enterCellType = EnterCellType.BEFORE_ART,
                    printLabelMode = PrintLabelMode.NO_PRINT,
                    dmDocFilters = DMDocFilters.ALL_DATA,
                    artScanAction = ArtScanAction.IN_BASE,
                    taskExceedAction = TaskExceedAction.WITH_QUESTION,
                    limitExceedAction = LimitExceedAction.WITH_QUESTION,
                    useCell = UseCell.NONE,
                    useSN = UseSN.NOT_USE,
                    usePack = UsePack.NOT_USE,
                    goodGoodNote = false,
                    useMultiBuilder = false,
                    snDataType = SnDataType.UNKNOWN,
                    enterBottleAlcCode = "",
                    useServerSeries = false,
                    factor = 0,
                    decimals = 0,
                    countingByLabelCode = false,
                    countingByLabelAuto = false,
                    useTareMode = UseTareMode.NOT_USE,
                    multiScrollMode = false,
                    useKitMode = DocUseKitMode.ENABLED,
                    separationType = GroupCellType.GROUP,
                    withoutControlPlaceQtyExceedAction = PlaceQtyExceedAction.ALLOW,
                )
                // insertSettings sets only isSelect to false; every other DocTaskSettings field
                // keeps its default.
                insertSettings = DocTaskSettings(
                    isSelect = false,
                )
            }
            // isOfflineMode is true, and date is a fixed literal string rather than the current
            // time.
            isOfflineMode = true
            date = "23.10.2023 07:42"
        }
        // The document is inserted before its tasks, which refer to it by usualDoc.
        docsRepository.insert(doc)


            // kit_mebel task: 2 kits with an sn and limit 100. With 1 divan and 2 kreslo per kit,
            // this is 2 divan and 4 kreslo.
            docDetailsRepository.addTask(TaskEntity().apply {
                operationType = OperationType.SELECT
                docId = usualDoc
                artId = "kit_mebel"
                sn = "1234567890"
                qty = 2F
                limit = 100F
                isKit = true
            })


        // kuhnya_nabor task with no sn: 3 kits, which at 4 per component comes to 12 vilka, 12
        // nozh and 12 lozhka.
        docDetailsRepository.addTask(TaskEntity().apply {
            operationType = OperationType.SELECT
            docId = usualDoc
            artId = "kuhnya_nabor"
            qty = 3F
            limit = 100F
            isKit = true
        })

        // kit_d task: 10 kits at 3 shampoon each, 30 shampoon, within the limit of 100.
        docDetailsRepository.addTask(TaskEntity().apply {
            operationType = OperationType.SELECT
            docId = usualDoc
            artId = "kit_d"
            qty = 10F
            limit = 100F
            isKit = true
        })

        // stol has isKit false, so this is a plain article row even though stol is also a kit_k
        // component. qty 8 is well under the limit of 100.
        docDetailsRepository.addTask(TaskEntity().apply {
            operationType = OperationType.SELECT
            docId = usualDoc
            artId = "stol"
            qty = 8F
            limit = 100F
            isKit = false
        })
    }

    /**
     * Same shape as addUsualDoc, but marking is on, and the tasks cover the MILK and WATER kits
     * plus kit_mebel, which has no markType.
     */
    private fun addMarkingDoc() {
        val doc = Doc().apply {
            // markDoc links this document to its tasks. Number and outID are the only document
            // fields that differ from the unmarked one.
            outID = markDoc
            number = "Маркированный"
            barcode = "12234567"
            template = Template().apply {
                id = "temp_qwerty"
                name = "!!! KIT"
                processType = ProcessType.ACCEPTANCE
                isAllowCreateOnDevice = true
                docCreateMode = DocCreateMode.SHOW_FORM
                isWarehouseRequired = false
                isClientRequired = false
                isUseAllBarcodes = true
                searchBarcodePriority = SearchBarcodePriority.TASK
                isLoadArtsWithDoc = false
                isLoadRowsOnOpenDoc = false
                isUseBarcodeTemplates = true
                isUseSelectLogAsInsertTask = false
                isScanArtAgain = false
                isFromSelectToInsertArtByArt = false
                packListGenerateMode = PackListGenerateMode.DISABLE
                isCanSkipPack = false
                onlineArtsCatalog = OnlineArtsCatalog.NOT_USE
                unloadIncorrectDocAction = UnloadIncorrectDoc.WITH_QUESTION
                unloadIncorrectDocOption = UnloadIncorrectDocOption.ALWAYS
                unloadIncorrectPlaceDocAction = UnloadIncorrectPlaceDoc.ALLOW
                newArtAction = OnNewArt.NOT_ALLOW
                isManualApplyCell = true
                isManualApplyArt = true
                isDisableManualChangeClient = false
                isDisableReaderChangeClient = false
                isDisableManualChangeWarehouse = false
                isUseReaderTrack1 = false
                isUseReaderTrack2 = false
                isUseReaderTrack3 = false
                isNotifyGettingDoc = false
                uniqueBarcodeMode = UniqueBarcode.DISABLE
                isMultiDoc = false
                multiDocTimeout = 10
                isPlayMultiDocSound = false
                isMultiSnLogic = true
                getSnListFromServer = false
                isDeleteLeftTaskQty = false
                isFastScanMode = false
                isUseUserFilters = true
                requiredPackQty = 0
                isUseSecondWarehouse = false
                isUseEgais = false
                egaisVersion = EgaisVersion.V_3_0
                isEgaisCompare = false
                enterDataMatrixMode = EnterDataMatrixMode.NOT
                isUseBottlingDate = false
                enterPDF417BarcodeMode = EnterPDF417.ONE
                isCheckEgaisMarkOnServer = false
                isUseBlankA = false
                isUseBlankB = false
                isGetBottlingDateFromServer = false
                isUnloadCompletedChildDoc = false
                isUnloadCompletedDoc = false
                // isUsed true is the only template setting that differs from addUsualDoc.
                markingSettings = MarkingSettings(
                    isUsed = true,
                    whatDoTask = MarkingCheckTask.BARCODE,
                    scanMarkFromEAN = MarkEanScanType.DISABLE,
                    scanEanForCheckExpirationDate = false,
                    nullQtyForOversortGoods = false,
                    chooseLogEveryScan = false,
                    whatDoNotMarkedGoods = WithoutKmEnterType.DISABLE,
                    checkOwnerKm = CheckOwnerKm.ALLOW,
                    checkStatusKm = CheckStatusKm.ALLOW,
                    skipList = arrayListOf(),
                    kmSnSource = MarkingSnSource.DEFAULT,
                    kiCheckSource = MarkingCheckKiSource.NOT_USE,
                )
                isScanKmOnly = false
                additionalFormsSettings = AdditionalFormsSettings(
                    useReasonForReturn = false,
                    useIncomingDocumentForReturn = false,
                    addDocForReturnAsTask = false,
                )
                selectiveCheckPackMode = SelectiveCheckPackMode.NOT_CHECK
                isCheckUnitTask = false
                isCheckRemainingExpirationDate = false
                isLoadDocLogs = false
                favorite = FavoriteSettings()
                selectSettings = DocTaskSettings(
                    isSelect = true,
                    forceCreateNoTaskLog = false,
                    useTaskRowsFromServer = true,
                    allowToAddNewRows = true,
                    trackArtsList = true,
                    trackCellsList = false,
                    trackLimits = false,
                    trackExpDate = false,
                    groupArts = false,
                    rowTaskReplaceMode = RowTaskReplaceMode.DISABLE,
                    enterCellType = EnterCellType.BEFORE_ART,
                    printLabelMode = PrintLabelMode.NO_PRINT,
                    dmDocFilters = DMDocFilters.ALL_DATA,
                    artScanAction = ArtScanAction.IN_BASE,
                    taskExceedAction = TaskExceedAction.WITH_QUESTION,
                    limitExceedAction = LimitExceedAction.WITH_QUESTION,
                    useCell = UseCell.NONE,
                    useSN = UseSN.NOT_USE,
                    usePack = UsePack.NOT_USE,
                    goodGoodNote = false,
                    useMultiBuilder = false,
                    snDataType = SnDataType.UNKNOWN,
                    enterBottleAlcCode = "",
                    useServerSeries = false,
                    factor = 0,
                    decimals = 0,
                    countingByLabelCode = false,
                    countingByLabelAuto = false,
                    useTareMode = UseTareMode.NOT_USE,
                    multiScrollMode = false,
                    useKitMode = DocUseKitMode.ENABLED,
                    separationType = GroupCellType.GROUP,
                    withoutControlPlaceQtyExceedAction = PlaceQtyExceedAction.ALLOW,
                )
                insertSettings = DocTaskSettings(
                    isSelect = false,
                )
            }
            isOfflineMode = true
            date = "23.10.2023 07:42"
        }
        // Inserted before its tasks, which carry markDoc as docId.
        docsRepository.insert(doc)


        // Same kit_mebel task as in the unmarked document, including the same sn: 2 kits, 2 divan
        // and 4 kreslo.
        docDetailsRepository.addTask(TaskEntity().apply {
            operationType = OperationType.SELECT
            docId = markDoc
            artId = "kit_mebel"
            sn = "1234567890"
            qty = 2F
            limit = 100F
            isKit = true
        })

        // kit_milk task: 1 kit is 2 yogurt_sliv and 2 yogurt_termo. It uses the same sn string as
        // the kit_mebel task above.
        docDetailsRepository.addTask(TaskEntity().apply {
            operationType = OperationType.SELECT
            docId = markDoc
            artId = "kit_milk"
            sn = "1234567890"
            qty = 1F
            limit = 100F
            isKit = true
        })

        // kit_sirki task: 3 kits at 2 per kit is 6 sirok_chokolad, against that article's rest of
        // 2.
        docDetailsRepository.addTask(TaskEntity().apply {
            operationType = OperationType.SELECT
            docId = markDoc
            artId = "kit_sirki"
            qty = 3F
            limit = 100F
            isKit = true
        })

        // kit_water task: 1 kit is one water_clear and one water_not_clear.
        docDetailsRepository.addTask(TaskEntity().apply {
            operationType = OperationType.SELECT
            docId = markDoc
            artId = "kit_water"
            qty = 1F
            limit = 100F
            isKit = true
        })


    }

    /**
     * Empty parameter type that fills the second type argument of UseCase; run takes it but never
     * reads it.
     */
    object Params
}
