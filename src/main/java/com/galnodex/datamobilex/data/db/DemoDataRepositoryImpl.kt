/*
 * Serves a fixed demo data set built in code: goods, alcohol goods, marking and excise codes,
 * images, storage cells, warehouses, clients, one user, one unit, five document templates, five
 * documents with their task rows, serial-number types, two barcode templates and canned
 * fast-access answers. Every method builds new objects on each call, and most return a fixed list
 * wrapped with toRight, so no state is kept between calls. The records are linked only by equal
 * strings: task rows name a document by its outID and a good by its id, while barcodes, marks and
 * images name a good by artId. Variants name their base good by parentId, and documents take their
 * template from the same map that getTemplates lists. Display names are fetched from string
 * resources through resourcesProvider, while ids, barcodes, prices and quantities are literals.
 * getDocs is the only method that calls other public getters, and getFastAccessGeneralResult is
 * the only one that reads asset files through context.
 */
package com.galnodex.datamobilex.data.db

import android.content.Context
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.CheckOwnerKm
import com.galnodex.datamobilex.common.enums.CheckStatusKm
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocCreateMode
import com.galnodex.datamobilex.common.enums.DocFavoriteActionType
import com.galnodex.datamobilex.common.enums.DocFavoriteOperation
import com.galnodex.datamobilex.common.enums.DocState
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
import com.galnodex.datamobilex.common.extensions.toClient
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.ArtMark
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.common.obj.EgaisMark
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.obj.template_settings.AdditionalFormsSettings
import com.galnodex.datamobilex.common.obj.template_settings.FavoriteSettings
import com.galnodex.datamobilex.common.obj.template_settings.MarkingSettings
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToFastAccessResultMapper
import com.galnodex.datamobilex.data.db.mappers.barcodeTeamplates.BarcodeTemplateToBarcodeTemplateEntityMapper
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateEntity
import com.galnodex.datamobilex.domain.entities.CellEntity
import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.domain.entities.FastAccessGeneralResult
import com.galnodex.datamobilex.domain.entities.ResponseContentType
import com.galnodex.datamobilex.domain.entities.RoleEntity
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.domain.entities.TaskEntity
import com.galnodex.datamobilex.domain.entities.TemplateEntity
import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.entities.WarehouseEntity

/**
 * Implements DemoDataRepository from literals. context opens asset files in
 * getFastAccessGeneralResult, and resourcesProvider supplies display strings and the barcode
 * template factories. None of the data returned here comes from a database or a network call.
 */
class DemoDataRepositoryImpl(
    private val context: Context,
    private val localStorageRepository: LocalStorageRepository,
    private val resourcesProvider: ResourcesProvider
) : DemoDataRepository {

    /**
     * These constants are the keys of the template map and the ids of the templates built in it.
     * getTemplatesMap uses each constant both as the map key and as Template.id, and getDocs
     * indexes the map with the same constants, so a value can be changed here without breaking the
     * document-to-template link. The five values must stay distinct, because mapOf keeps only the
     * last entry for a repeated key.
     */
    companion object {
        private const val TEMPLATE_ID_RECEIPT: String = "1"
        private const val TEMPLATE_ID_CELLS: String = "2"
        private const val TEMPLATE_ID_MARKED_RECEIPT: String = "3"
        private const val TEMPLATE_ID_MARKED_PACK: String = "4"
        private const val TEMPLATE_ID_EGAIS_OUTGOING_TTN: String = "5"
    }

    /**
     * Returns eleven goods: a smartphone base with three variants, a shoes base with one variant,
     * three plain goods and two marked goods. Variants point at their base through parentId. Each
     * good carries exactly one barcode whose artId repeats the good's own id, so that barcode
     * leads back to the good. getDocTasks, getArtMarks and getArtsImages refer to these ids, so
     * renaming one means changing it in all of those places.
     */
    override fun getArts(): Either<Failure, List<Art>> {
        return toRight(
            listOf(
                // --------- Товар с характеристками ---------
                // Базовый товар: Смартфон
                Art().apply {
                    // Base good of the smartphone family. This exact string is reused as the
                    // parentId of the three variants below, as the artId of its own barcode and as
                    // the artId of its two image entries.
                    id = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    name = resourcesProvider.getString(R.string.demo_data_art_name_smartphone)
                    price = 18999f
                    // The stock of the base equals the sum of its variants' stock: 17 + 10 + 11 =
                    // 38. Nothing computes this figure, so it has to be edited by hand whenever a
                    // variant's rest changes.
                    rest = 38f
                    // A mutable list holding one barcode. coef is 1 on every barcode and every
                    // mark in this file, and the unit name is the same resource string that
                    // getUnit uses for its only unit.
                    barcodes = mutableListOf(
                        Barcode().apply {
                            barcode = "2000000000001"
                            artId = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                            coef = 1f
                            name = resourcesProvider.getString(R.string.demo_data_unit_name)
                        }
                    )
                    // Serial numbers are switched on for all four smartphone entries and for the
                    // shoes variant. snTypes holds type ids as strings, and all four smartphone
                    // entries carry the same single id.
                    isUseSn = true
                    measureType = MeasureType.PIECE
                    snTypes = mutableListOf("21")
                },

                // Вариант 1
                Art().apply {
                    id = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7c-e8be-11ed-92a7-7085c2cd8e57"
                    // Equal to the base smartphone id above, which is what makes this entry a
                    // variant. The variant still has its own id, price, stock and barcode.
                    parentId =
                        "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    name =
                        resourcesProvider.getString(R.string.demo_data_art_name_char_smartphone_1)
                    price = 18999f
                    // Seventeen of the base's 38 units. This variant's barcode 2000000000002 is
                    // one of the two barcodes that the fast_access branch of
                    // getFastAccessGeneralResult answers for.
                    rest = 17f
                    barcodes = mutableListOf(
                        Barcode().apply {
                            barcode = "2000000000002"
                            artId = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7c-e8be-11ed-92a7-7085c2cd8e57"
                            coef = 1f
                            name = resourcesProvider.getString(R.string.demo_data_unit_name)
                        }
                    )
                    isUseSn = true
                    measureType = MeasureType.PIECE
                    snTypes = mutableListOf("21")
                },

                // Вариант 2
                Art().apply {
                    id = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7e-e8be-11ed-92a7-7085c2cd8e57"
                    parentId =
                        "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    name =
                        resourcesProvider.getString(R.string.demo_data_art_name_char_smartphone_2)
                    // Variants may differ in price from the base. The three variants cost 18999,
                    // 26999 and 29999, and the base's 18999 matches the cheapest one rather than
                    // their average (75997 / 3 ≈ 25332).
                    price = 26999f
                    rest = 10f
                    barcodes = mutableListOf(
                        Barcode().apply {
                            barcode = "2000000000003"
                            artId = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7e-e8be-11ed-92a7-7085c2cd8e57"
                            coef = 1f
                            name = resourcesProvider.getString(R.string.demo_data_unit_name)
                        }
                    )
                    isUseSn = true
                    measureType = MeasureType.PIECE
                    snTypes = mutableListOf("21")
                },

                // Вариант 3
                Art().apply {
                    id = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7d-e8be-11ed-92a7-7085c2cd8e57"
                    parentId =
                        "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    name =
                        resourcesProvider.getString(R.string.demo_data_art_name_char_smartphone_3)
                    price = 29999f
                    rest = 11f
                    barcodes = mutableListOf(
                        Barcode().apply {
                            barcode = "2000000000004"
                            artId = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7d-e8be-11ed-92a7-7085c2cd8e57"
                            coef = 1f
                            name = resourcesProvider.getString(R.string.demo_data_unit_name)
                        }
                    )
                    isUseSn = true
                    measureType = MeasureType.PIECE
                    snTypes = mutableListOf("21")
                },

                // --------- Товар с характеристками ---------
                // Базовый товар: Туфли
                Art().apply {
                    id = "8U-636aff86-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    name = resourcesProvider.getString(R.string.demo_data_art_name_shoes)
                    price = 7499f
                    // With a single variant, the base stock and the variant stock are the same, 85
                    // each.
                    rest = 85f
                    barcodes = mutableListOf(
                        Barcode().apply {
                            barcode = "2000000000005"
                            artId = "8U-636aff86-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                            coef = 1f
                            name = resourcesProvider.getString(R.string.demo_data_unit_name)
                        }
                    )
                    // The base shoes entry turns serial numbers off and sets no snTypes, while its
                    // variant below turns them on. The flag is set per entry in this data and is
                    // not copied from base to variant.
                    isUseSn = false
                    measureType = MeasureType.PIECE
                },

                // Вариант 1
                Art().apply {
                    id = "8U-636aff86-e8be-11ed-92a7-7085c2cd8e57b02e283c-720f-11df-b436-0015e92f2802"
                    parentId =
                        "8U-636aff86-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    name = resourcesProvider.getString(R.string.demo_data_art_name_char_shoes_1)
                    price = 7499f
                    rest = 85f
                    barcodes = mutableListOf(
                        Barcode().apply {
                            barcode = "2000000000006"
                            artId = "8U-636aff86-e8be-11ed-92a7-7085c2cd8e57b02e283c-720f-11df-b436-0015e92f2802"
                            coef = 1f
                            name = resourcesProvider.getString(R.string.demo_data_unit_name)
                        }
                    )
                    isUseSn = true
                    measureType = MeasureType.PIECE
                    snTypes = mutableListOf("21")
                },

                // --------- Товары без характеристик ---------
                // Товар: Консервы
                Art().apply {
                    // Entries from here on have no parentId and no variants. The preserves and
                    // paper entries, together with the shoes base, are the goods moved between
                    // cells by the task rows in getDocTasks. No task row refers to mayonnaise.
                    id = "8U-636aff71-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    name = resourcesProvider.getString(R.string.demo_data_art_name_preserves)
                    price = 185f
                    rest = 217f
                    barcodes = mutableListOf(
                        Barcode().apply {
                            barcode = "2000000000007"
                            artId = "8U-636aff71-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                            coef = 1f
                            name = resourcesProvider.getString(R.string.demo_data_unit_name)
                        }
                    )
                    isUseSn = false
                    measureType = MeasureType.PIECE
                },

                // Товар: Майонез
                Art().apply {
                    id = "8U-636aff73-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    name = resourcesProvider.getString(R.string.demo_data_art_name_mayonnaise)
                    price = 171f
                    rest = 139f
                    barcodes = mutableListOf(
                        Barcode().apply {
                            barcode = "2000000000008"
                            artId = "8U-636aff73-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                            coef = 1f
                            name = resourcesProvider.getString(R.string.demo_data_unit_name)
                        }
                    )
                    isUseSn = false
                    measureType = MeasureType.PIECE
                },

                // Товар: Бумага
                Art().apply {
                    id = "8U-636aff76-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    name = resourcesProvider.getString(R.string.demo_data_art_name_paper)
                    price = 850f
                    rest = 47f
                    barcodes = mutableListOf(
                        Barcode().apply {
                            barcode = "2000000000009"
                            artId = "8U-636aff76-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                            coef = 1f
                            name = resourcesProvider.getString(R.string.demo_data_unit_name)
                        }
                    )
                    isUseSn = false
                    measureType = MeasureType.PIECE
                },

                // --------- Товары для маркировки ---------
                // Товар: Молоко
                Art().apply {
                    // First of the two marked goods. markType is set only on milk and yogurt, and
                    // these are the only goods that getArtMarks supplies marking codes for. They
                    // are also the goods requested by the marked receipt's task rows.
                    id = "8U-636aff6a-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    name = resourcesProvider.getString(R.string.demo_data_art_name_milk)
                    markType = MarkType.MILK
                    price = 79f
                    rest = 345f
                    barcodes = mutableListOf(
                        Barcode().apply {
                            barcode = "2000000066745"
                            artId = "8U-636aff6a-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                            coef = 1f
                            name = resourcesProvider.getString(R.string.demo_data_unit_name)
                        }
                    )
                    isUseSn = false
                    measureType = MeasureType.PIECE
                },

                // Товар: Йогурт
                Art().apply {
                    id = "8U-636aff6c-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    name = resourcesProvider.getString(R.string.demo_data_art_name_yogurt)
                    // Same mark type as milk. getArtMarks gives this good seven codes, matching
                    // the qty of 7 on its task row, while milk gets three codes, matching its qty
                    // of 3.
                    markType = MarkType.MILK
                    price = 68f
                    rest = 57f
                    barcodes = mutableListOf(
                        Barcode().apply {
                            barcode = "2000000066752"
                            artId = "8U-636aff6c-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                            coef = 1f
                            name = resourcesProvider.getString(R.string.demo_data_unit_name)
                        }
                    )
                    isUseSn = false
                    measureType = MeasureType.PIECE
                },
            )
        )
    }

    /**
     * Returns the three alcohol goods, kept apart from getArts in their own EgaisArt type.
     * getEgaisMarks and the last task row in getDocTasks use these ids.
     */
    override fun getEgaisArts(): Either<Failure, List<EgaisArt>> {
        return toRight(
            listOf(
                // Шампанское
                EgaisArt().apply {
                    // Only id and name are set on this entry, so manufacturer and percentAlco keep
                    // whatever defaults EgaisArt gives them, unlike the two entries below.
                    id = "8e-cf92cb65-9101-e2f6-f4c7-fbacf7e657c0"
                    name = resourcesProvider.getString(R.string.demo_data_art_name_champagne)
                },

                // Виски
                EgaisArt().apply {
                    id = "8e-00000000-0000-0001-2389-000001423170"
                    name = resourcesProvider.getString(R.string.demo_data_art_name_whiskey)
                    // The manufacturer is a literal string; it is not looked up through
                    // resourcesProvider as the name is.
                    manufacturer = "АО \"Центральная вискикурня\""
                    // Alcohol percentage as a Float: 40.0 here and 12.0 for the wine.
                    percentAlco = 40.0f
                },

                // Вино
                EgaisArt().apply {
                    id = "8e-00000000-0000-0001-2389-000001423573"
                    name = resourcesProvider.getString(R.string.demo_data_art_name_wine)
                    manufacturer = "АО \"Винзавод\""
                    percentAlco = 12.0f
                },
            )
        )
    }

    /**
     * Returns ten marking codes, three for milk and seven for yogurt. Each code is tied to its
     * good by artId and stored whole in barcodeFull. The counts equal the qty values on the marked
     * receipt's task rows (3 and 7), so there is one code for every unit those rows ask for.
     */
    override fun getArtMarks(): Either<Failure, List<ArtMark>> {
        return toRight(
            listOf(
                // -------- Товар для маркировки: Молоко ---------
                // Марка 1
                ArtMark().apply {
                    artId = "8U-636aff6a-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    // The full code string is stored as given. The three milk codes differ from
                    // one another only in their last character.
                    barcodeFull = "010200000006674521Ouks31"
                    coef = 1f
                },
                // Марка 2
                ArtMark().apply {
                    artId = "8U-636aff6a-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    barcodeFull = "010200000006674521Ouks32"
                    coef = 1f
                },
                // Марка 3
                ArtMark().apply {
                    artId = "8U-636aff6a-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    barcodeFull = "010200000006674521Ouks33"
                    coef = 1f
                },

                // -------- Товар для маркировки: Йогурт ---------
                // Марка 1
                ArtMark().apply {
                    artId = "8U-636aff6c-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    // The seven yogurt codes differ from one another only in the digit before the
                    // semicolon, which runs from 1 to 7.
                    barcodeFull = "010200000006675221YoS1;3"
                    coef = 1f
                },
                // Марка 2
                ArtMark().apply {
                    artId = "8U-636aff6c-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    barcodeFull = "010200000006675221YoS2;3"
                    coef = 1f
                },
                // Марка 3
                ArtMark().apply {
                    artId = "8U-636aff6c-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    barcodeFull = "010200000006675221YoS3;3"
                    coef = 1f
                },
                // Марка 4
                ArtMark().apply {
                    artId = "8U-636aff6c-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    barcodeFull = "010200000006675221YoS4;3"
                    coef = 1f
                },
                // Марка 5
                ArtMark().apply {
                    artId = "8U-636aff6c-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    barcodeFull = "010200000006675221YoS5;3"
                    coef = 1f
                },
                // Марка 6
                ArtMark().apply {
                    artId = "8U-636aff6c-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    barcodeFull = "010200000006675221YoS6;3"
                    coef = 1f
                },
                // Марка 7
                ArtMark().apply {
                    artId = "8U-636aff6c-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    barcodeFull = "010200000006675221YoS7;3"
                    coef = 1f
                },
            )
        )
    }

    /**
     * Returns one excise mark per alcohol good, each linked by artId to an id in getEgaisArts.
     * Each long barcodeFull string is kept exactly as written.
     */
    override fun getEgaisMarks(): Either<Failure, List<EgaisMark>> {
        return toRight(
            listOf(
                // -------- Марка для EGAIS: Шампанское ---------
                EgaisMark().apply {
                    artId = "8e-cf92cb65-9101-e2f6-f4c7-fbacf7e657c0"
                    barcodeFull =
                        "22N000004EN86MA2XWN0CFK8062600100003586SGV5J6HEZCIBWBOITHANHU2VH3PD9"
                    coef = 1f
                },

                // -------- Марка для EGAIS: Виски ---------
                EgaisMark().apply {
                    artId = "8e-00000000-0000-0001-2389-000001423170"
                    barcodeFull =
                        "22N000003DZJ812CH1E09K570513001015927SRBG45GQN9NYD2C6AV6YZH8PELVSRW1"
                    coef = 1f
                },

                // -------- Марка для EGAIS: Вино ---------
                EgaisMark().apply {
                    artId = "8e-00000000-0000-0001-2389-000001423573"
                    barcodeFull =
                        "22N000003DZJ812CHCL09K5812050011019988H5VAAH98HN7GURCI9GD98GR4RMN9X8"
                    coef = 1f
                },
            )
        )
    }

    /**
     * Returns two image entries for each of the eleven goods in getArts and none for the alcohol
     * goods. The first is a preview entry whose path is the shared name preview.jpg, with
     * isPreview set. The second is a png entry whose isPreview stays at the constructor default.
     * Every preview has the same path, so previews are told apart only by artId, and an image is
     * identified by artId together with path, never by path alone.
     */
    override fun getArtsImages(): Either<Failure, List<Image>> {
        return toRight(
            listOf(
                // ----------- Товар: Молоко -----------
                Image(
                    path = "preview.jpg",
                    artId = "8U-636aff6a-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000",
                    isPreview = true,
                ),
                Image(
                    path = "8i-636aff6b-e8be-11ed-92a7-7085c2cd8e57.png",
                    artId = "8U-636aff6a-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000",
                ),

                // ----------- Товар: Йогурт -----------
                Image(
                    path = "preview.jpg",
                    artId = "8U-636aff6c-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000",
                    isPreview = true,
                ),
                Image(
                    path = "8i-636aff6d-e8be-11ed-92a7-7085c2cd8e57.png",
                    artId = "8U-636aff6c-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000",
                ),

                // ----------- Товар: Смартфон - вариант 1 -----------
                Image(
                    path = "preview.jpg",
                    artId = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7c-e8be-11ed-92a7-7085c2cd8e57",
                    isPreview = true,
                ),
                Image(
                    path = "8i-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7c-e8be-11ed-92a7-7085c2cd8e57.png",
                    artId = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7c-e8be-11ed-92a7-7085c2cd8e57",
                ),

                // ----------- Товар: Смартфон - вариант 3 -----------
                Image(
                    path = "preview.jpg",
                    artId = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7d-e8be-11ed-92a7-7085c2cd8e57",
                    isPreview = true,
                ),
                Image(
                    path = "8i-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7e-e8be-11ed-92a7-7085c2cd8e57.png",
                    artId = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7d-e8be-11ed-92a7-7085c2cd8e57",
                ),

                // ----------- Товар: Смартфон - вариант 2 -----------
                Image(
                    path = "preview.jpg",
                    artId = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7e-e8be-11ed-92a7-7085c2cd8e57",
                    isPreview = true,
                ),
                Image(
                    path = "8i-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7e-e8be-11ed-92a7-7085c2cd8e57.png",
                    artId = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7e-e8be-11ed-92a7-7085c2cd8e57",
                ),

                // ----------- Товар: Смартфон базовый -----------
                Image(
                    path = "preview.jpg",
                    artId = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000",
                    isPreview = true,
                ),
                Image(
                    path = "8i-636aff80-e8be-11ed-92a7-7085c2cd8e57.png",
                    artId = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000",
                ),

                // ----------- Товар: Консервы -----------
                Image(
                    path = "preview.jpg",
                    artId = "8U-636aff71-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000",
                    isPreview = true,
                ),
                Image(
                    path = "8i-636aff72-e8be-11ed-92a7-7085c2cd8e57.png",
                    artId = "8U-636aff71-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000",
                ),

                // ----------- Товар: Майонез -----------
                Image(
                    path = "preview.jpg",
                    artId = "8U-636aff73-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000",
                    isPreview = true,
                ),
                Image(
                    path = "8i-636aff75-e8be-11ed-92a7-7085c2cd8e57.png",
                    artId = "8U-636aff73-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000",
                ),

                // ----------- Товар: Бумага -----------
                Image(
                    path = "preview.jpg",
                    artId = "8U-636aff76-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000",
                    isPreview = true,
                ),
                Image(
                    path = "8i-636aff77-e8be-11ed-92a7-7085c2cd8e57.png",
                    artId = "8U-636aff76-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000",
                ),

                // ----------- Товар: Туфли - вариант 1 -----------
                Image(
                    path = "preview.jpg",
                    artId = "8U-636aff86-e8be-11ed-92a7-7085c2cd8e57b02e283c-720f-11df-b436-0015e92f2802",
                    isPreview = true,
                ),
                Image(
                    path = "8i-636aff86-e8be-11ed-92a7-7085c2cd8e57b02e283c-720f-11df-b436-0015e92f2802.png",
                    artId = "8U-636aff86-e8be-11ed-92a7-7085c2cd8e57b02e283c-720f-11df-b436-0015e92f2802",
                ),

                // ----------- Товар: Туфли базовый -----------
                Image(
                    path = "preview.jpg",
                    artId = "8U-636aff86-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000",
                    isPreview = true,
                ),
                Image(
                    path = "8i-636aff87-e8be-11ed-92a7-7085c2cd8e57.png",
                    artId = "8U-636aff86-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000",
                ),
            )
        )
    }

    /**
     * Returns three storage cells whose barcode and name are the same string. The cell-moving
     * document's task rows use 1-1-1 and 2-2-2 as source cells and 3-3-3 as the target. 1-1-1 is
     * also one of the two barcodes the fast_access branch answers for.
     */
    override fun getCells(): Either<Failure, List<CellEntity>> {
        return toRight(
            listOf(
                // Cell 1
                CellEntity().apply {
                    barcode = "1-1-1"
                    name = "1-1-1"
                },
                // Cell 2
                CellEntity().apply {
                    barcode = "2-2-2"
                    name = "2-2-2"
                },
                // Cell 3
                CellEntity().apply {
                    barcode = "3-3-3"
                    name = "3-3-3"
                },
            )
        )
    }

    /**
     * Returns two warehouses built with the constructor. getDocs finds both by id with first,
     * which throws NoSuchElementException if either id here changes without the matching change
     * there.
     */
    override fun getWarehouses(): Either<Failure, List<WarehouseEntity>> {
        return toRight(
            listOf(
                // Основной склад
                WarehouseEntity(
                    id = "03ce4b6e-3ff7-11e0-af05-0015e9b8c48d",
                    name = resourcesProvider.getString(R.string.demo_data_warehouse_central_name)
                ),
                // Склад супермаркета
                WarehouseEntity(
                    id = "14df5c7f-4gg8-22f1-bg16-1126f0c9d59e",
                    name = resourcesProvider.getString(R.string.demo_data_warehouse_supermarket_name)
                )
            )
        )
    }

    /**
     * Returns two clients. getDocs looks both up by id with first, just as it does for the
     * warehouses, and converts them with toClient, so the ids here and there must match. Each
     * client's barcode is a literal digit string.
     */
    override fun getClients(): Either<Failure, List<ClientEntity>> {
        return toRight(
            listOf(
                // Клиент: техника
                ClientEntity(
                    id = "8k-2f5f7e5c-f873-11df-aecd-0015e9b8c48d",
                    name = resourcesProvider.getString(R.string.demo_data_client_technic_name),
                    barcode = "7705260667"
                ),
                // Клиент: продукты
                ClientEntity(
                    id = "9l-3g6g8f6d-g984-22eg-bfde-1126f0c9d59e",
                    name = resourcesProvider.getString(R.string.demo_data_client_products_name),
                    barcode = "7705260668"
                ),
            )
        )
    }

    /**
     * Returns one user whose id and login are the constants that UsersRepository exposes, so the
     * demo user shares id and login with that repository's default admin. Only the display name
     * comes from resources.
     */
    override fun getUsers(): Either<Failure, List<UserEntity>> {
        return toRight(
            listOf(
                UserEntity().apply {
                    id = UsersRepository.DEFAULT_ADMIN_ID
                    login = UsersRepository.DEFAULT_ADMIN_LOGIN
                    userName = resourcesProvider.getString(R.string.demo_data_user_name)
                }
            )
        )
    }

    /**
     * No roles are provided. The result still goes through toRight with an empty list, so callers
     * receive an empty list rather than a Failure.
     */
    override fun getRoles(): Either<Failure, List<RoleEntity>> {
        return toRight(emptyList())
    }

    /**
     * Returns one unit. Its name is the same resource string used as the name of every barcode in
     * getArts.
     */
    override fun getUnit(): Either<Failure, List<UnitEntity>> {
        return toRight(
            listOf(
                UnitEntity().apply {
                    id = "bd72d926-55bc-11d9-848a-00112f43529a"
                    name = resourcesProvider.getString(R.string.demo_data_unit_name)
                }
            )
        )
    }

    /**
     * Lists the template map's values. mapOf keeps insertion order, so templates come out in the
     * order they are written, 1 to 5. Each call builds new Template objects, which are not the
     * same instances that the documents from getDocs hold.
     */
    override fun getTemplates(): Either<Failure, List<TemplateEntity>> {
        return toRight(getTemplatesMap().values.toList())
    }

    /**
     * Получение списка моделей шаблонов с произвольным ключом равным id
     */
    private fun getTemplatesMap(): Map<String, Template> {
        // Keyed by the TEMPLATE_ID constants, so getDocs can fetch a template by id with one
        // lookup. All five templates set the same long run of fields explicitly, and most values
        // repeat; the comments below note where the templates differ.
        return mapOf(
            // ----------- Шаблон 1 ---------------
            // Шаблон для документа "Приёмка (без маркировки)"
            TEMPLATE_ID_RECEIPT to Template().apply {
                // The id repeats the map key, and both come from the same constant.
                id = TEMPLATE_ID_RECEIPT
                name = resourcesProvider.getString(R.string.demo_data_template_receipt_name)
                // Acceptance process, created on the device with SHOW_FORM, as in templates 2 and
                // 5. Templates 3 and 4 use DEFAULT.
                processType = ProcessType.ACCEPTANCE
                isAllowCreateOnDevice = true
                docCreateMode = DocCreateMode.SHOW_FORM
                isWarehouseRequired = false
                isClientRequired = false
                isUseAllBarcodes = true
                // TASK appears only in this template; the other four use ARTS.
                searchBarcodePriority = SearchBarcodePriority.TASK
                isLoadArtsWithDoc = false
                isLoadRowsOnOpenDoc = false
                // Barcode templates are on here and in template 3, and off in templates 2, 4 and
                // 5.
                isUseBarcodeTemplates = true
                isUseSelectLogAsInsertTask = false
                isFastScanMode = false
                isScanArtAgain = false
                isFromSelectToInsertArtByArt = false
                packListGenerateMode = PackListGenerateMode.DISABLE
                isCanSkipPack = false
                onlineArtsCatalog = OnlineArtsCatalog.NOT_USE
                // WITH_QUESTION here and in template 5; templates 2, 3 and 4 use IGNORE.
                unloadIncorrectDocAction = UnloadIncorrectDoc.WITH_QUESTION
                unloadIncorrectDocOption = UnloadIncorrectDocOption.ALWAYS
                unloadIncorrectPlaceDocAction = UnloadIncorrectPlaceDoc.ALLOW
                // NOT_ALLOW in every template except template 3, which uses QUESTION.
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
                // Set to 10 in all five templates, although isMultiDoc is false in each of them.
                multiDocTimeout = 10
                isPlayMultiDocSound = false
                // True only in this template. Its document is also the only one whose task rows
                // carry serial numbers.
                isMultiSnLogic = true
                isGetSnListFromServer = false
                isDeleteLeftTaskQty = false
                isUseUserFilters = true
                requiredPackQty = 0
                isUseSecondWarehouse = false
                isUseEgais = false
                // V_3_0 in every template, although only template 5 turns EGAIS on.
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
                // MarkingSettings is built from positional arguments, so the meaning of each slot
                // follows the constructor's parameter order, and reordering that constructor would
                // silently change every template. The first slot is false here and in templates 2
                // and 5, and true in templates 3 and 4. Apart from that, all five templates pass
                // the same twelve values, except for the fifth slot in template 3.
                markingSettings = MarkingSettings(
                    false,
                    MarkingCheckTask.BARCODE,
                    MarkEanScanType.DISABLE,
                    false,
                    false,
                    false,
                    WithoutKmEnterType.DISABLE,
                    CheckOwnerKm.ALLOW,
                    CheckStatusKm.ALLOW,
                    ArrayList(),
                    MarkingSnSource.DEFAULT,
                    MarkingCheckKiSource.NOT_USE
                )
                isScanKmOnly = false
                additionalFormsSettings = AdditionalFormsSettings(false, false, false)
                selectiveCheckPackMode = SelectiveCheckPackMode.NOT_CHECK
                isCheckUnitTask = false
                isCheckRemainingExpirationDate = false
                isLoadDocLogs = false
                // FavoriteSettings with its defaults here. Template 2 fills in a list of actions,
                // while templates 3, 4 and 5 pass null for the list together with a chosen
                // operation.
                favorite = FavoriteSettings()
                // Settings for the SELECT side. Cells are not used (NONE), the cell is entered
                // before the good, there is one serial number per row (ONE_SN), packs and tare are
                // off, and both task excess and limit excess are set to WITH_QUESTION.
                selectSettings = DocTaskSettings(
                    rowTaskReplaceMode = RowTaskReplaceMode.DISABLE,
                    enterCellType = EnterCellType.BEFORE_ART,
                    printLabelMode = PrintLabelMode.NO_PRINT,
                    filterType = DMDocFilters.ALL_DATA,
                    artScanAction = ArtScanAction.IN_BASE,
                    taskExceedAction = TaskExceedAction.WITH_QUESTION,
                    limitExceedAction = LimitExceedAction.WITH_QUESTION,
                    useCellMode = UseCell.NONE,
                    useSnMode = UseSN.ONE_SN,
                    usePackMode = UsePack.NOT_USE,
                    snDataType = SnDataType.UNKNOWN,
                    snMask = "",
                    useTareMode = UseTareMode.NOT_USE,
                    groupCellType = GroupCellType.GROUP,
                    taskPlaceQtyExceedAction = PlaceQtyExceedAction.ALLOW,
                )
                // Left at the DocTaskSettings defaults, as in templates 3, 4 and 5. Only template
                // 2 configures the insert side, and only its document has INSERT task rows.
                insertSettings = DocTaskSettings()
            },

            // ----------- Шаблон 2 ---------------
            // Шаблон для документа "Перемещение ячеек"
            TEMPLATE_ID_CELLS to Template().apply {
                id = TEMPLATE_ID_CELLS
                name = resourcesProvider.getString(R.string.demo_data_template_cells_name)
                // Displacement process. Its document moves goods out of cells 1-1-1 and 2-2-2 and
                // into 3-3-3 through paired SELECT and INSERT rows.
                processType = ProcessType.DISPLACEMENT
                isAllowCreateOnDevice = true
                docCreateMode = DocCreateMode.SHOW_FORM
                isWarehouseRequired = false
                isClientRequired = false
                isUseAllBarcodes = true
                searchBarcodePriority = SearchBarcodePriority.ARTS
                isLoadArtsWithDoc = false
                isLoadRowsOnOpenDoc = false
                isUseBarcodeTemplates = false
                isUseSelectLogAsInsertTask = false
                isFastScanMode = false
                isScanArtAgain = false
                isFromSelectToInsertArtByArt = false
                packListGenerateMode = PackListGenerateMode.DISABLE
                isCanSkipPack = false
                onlineArtsCatalog = OnlineArtsCatalog.NOT_USE
                unloadIncorrectDocAction = UnloadIncorrectDoc.IGNORE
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
                // Multi-serial logic is off here and in every template except the first.
                isMultiSnLogic = false
                isGetSnListFromServer = false
                isDeleteLeftTaskQty = false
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
                markingSettings = MarkingSettings(
                    false,
                    MarkingCheckTask.BARCODE,
                    MarkEanScanType.DISABLE,
                    false,
                    false,
                    false,
                    WithoutKmEnterType.DISABLE,
                    CheckOwnerKm.ALLOW,
                    CheckStatusKm.ALLOW,
                    ArrayList(),
                    MarkingSnSource.DEFAULT,
                    MarkingCheckKiSource.NOT_USE
                )
                isScanKmOnly = false
                additionalFormsSettings = AdditionalFormsSettings(false, false, false)
                selectiveCheckPackMode = SelectiveCheckPackMode.NOT_CHECK
                isCheckUnitTask = false
                isCheckRemainingExpirationDate = false
                isLoadDocLogs = false
                // The only template with a non-null list of favorite actions. Its operation is
                // FAST_ACCESS, and cell 1-1-1 from this template's document is one of the barcodes
                // the fast_access branch of getFastAccessGeneralResult answers for.
                favorite = FavoriteSettings(
                    listOf(
                        DocFavoriteActionType.CHANGE_OPERATION_TYPE,
                        DocFavoriteActionType.MANUAL_ENTER_ART,
                        DocFavoriteActionType.UNLOAD_DOC
                    ),
                    DocFavoriteOperation.FAST_ACCESS
                )
                // SELECT side: cells are set to FIND_ON_TSD and entered before the good, with one
                // serial number per row.
                selectSettings = DocTaskSettings(
                    rowTaskReplaceMode = RowTaskReplaceMode.DISABLE,
                    enterCellType = EnterCellType.BEFORE_ART,
                    printLabelMode = PrintLabelMode.NO_PRINT,
                    filterType = DMDocFilters.ALL_DATA,
                    artScanAction = ArtScanAction.IN_BASE,
                    taskExceedAction = TaskExceedAction.WITH_QUESTION,
                    limitExceedAction = LimitExceedAction.WITH_QUESTION,
                    useCellMode = UseCell.FIND_ON_TSD,
                    useSnMode = UseSN.ONE_SN,
                    usePackMode = UsePack.NOT_USE,
                    snDataType = SnDataType.UNKNOWN,
                    snMask = "",
                    useTareMode = UseTareMode.NOT_USE,
                    groupCellType = GroupCellType.GROUP,
                    taskPlaceQtyExceedAction = PlaceQtyExceedAction.ALLOW,
                )
                // The INSERT side differs from the SELECT side in three places: the cell is
                // entered after the good, limit excess is IGNORE instead of WITH_QUESTION, and
                // serial numbers are NOT_USE instead of ONE_SN.
                insertSettings = DocTaskSettings(
                    rowTaskReplaceMode = RowTaskReplaceMode.DISABLE,
                    enterCellType = EnterCellType.AFTER_ART,
                    printLabelMode = PrintLabelMode.NO_PRINT,
                    filterType = DMDocFilters.ALL_DATA,
                    artScanAction = ArtScanAction.IN_BASE,
                    taskExceedAction = TaskExceedAction.WITH_QUESTION,
                    limitExceedAction = LimitExceedAction.IGNORE,
                    useCellMode = UseCell.FIND_ON_TSD,
                    useSnMode = UseSN.NOT_USE,
                    usePackMode = UsePack.NOT_USE,
                    snDataType = SnDataType.UNKNOWN,
                    snMask = "",
                    useTareMode = UseTareMode.NOT_USE,
                    groupCellType = GroupCellType.GROUP,
                    taskPlaceQtyExceedAction = PlaceQtyExceedAction.ALLOW,
                )
            },

            // ----------- Шаблон 3 ---------------
            // Шаблон для документа "Приёмка" (маркированной продукции)
            TEMPLATE_ID_MARKED_RECEIPT to Template().apply {
                id = TEMPLATE_ID_MARKED_RECEIPT
                name = resourcesProvider.getString(R.string.demo_data_template_marked_receipt_name)
                processType = ProcessType.ACCEPTANCE
                // The only template with isAllowCreateOnDevice false. It is paired with
                // DocCreateMode.DEFAULT, as in template 4.
                isAllowCreateOnDevice = false
                docCreateMode = DocCreateMode.DEFAULT
                isWarehouseRequired = false
                isClientRequired = false
                isUseAllBarcodes = true
                searchBarcodePriority = SearchBarcodePriority.ARTS
                isLoadArtsWithDoc = false
                isLoadRowsOnOpenDoc = false
                isUseBarcodeTemplates = true
                isUseSelectLogAsInsertTask = false
                isFastScanMode = false
                isScanArtAgain = false
                isFromSelectToInsertArtByArt = false
                packListGenerateMode = PackListGenerateMode.DISABLE
                isCanSkipPack = false
                onlineArtsCatalog = OnlineArtsCatalog.NOT_USE
                unloadIncorrectDocAction = UnloadIncorrectDoc.IGNORE
                unloadIncorrectDocOption = UnloadIncorrectDocOption.ALWAYS
                unloadIncorrectPlaceDocAction = UnloadIncorrectPlaceDoc.ALLOW
                // QUESTION appears only here; all other templates use NOT_ALLOW.
                newArtAction = OnNewArt.QUESTION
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
                isMultiSnLogic = false
                isGetSnListFromServer = false
                isDeleteLeftTaskQty = false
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
                // Completed documents are unloaded here and in template 4 only.
                isUnloadCompletedDoc = true
                markingSettings = MarkingSettings(
                    true,
                    MarkingCheckTask.BARCODE,
                    MarkEanScanType.DISABLE,
                    false,
                    true,
                    false,
                    WithoutKmEnterType.DISABLE,
                    CheckOwnerKm.ALLOW,
                    CheckStatusKm.ALLOW,
                    ArrayList(),
                    MarkingSnSource.DEFAULT,
                    MarkingCheckKiSource.NOT_USE
                )
                isScanKmOnly = false
                additionalFormsSettings = AdditionalFormsSettings(false, false, false)
                selectiveCheckPackMode = SelectiveCheckPackMode.NOT_CHECK
                isCheckUnitTask = false
                isCheckRemainingExpirationDate = false
                isLoadDocLogs = false
                // Favorite operation CHECK_KI, with null for the action list.
                favorite = FavoriteSettings(null, DocFavoriteOperation.CHECK_KI)
                // taskExceedAction NOT_ALLOW is used only in this template's select settings.
                // Serial numbers are NOT_USE here, unlike the ONE_SN of templates 1 and 2.
                selectSettings = DocTaskSettings(
                    rowTaskReplaceMode = RowTaskReplaceMode.DISABLE,
                    enterCellType = EnterCellType.BEFORE_ART,
                    printLabelMode = PrintLabelMode.NO_PRINT,
                    filterType = DMDocFilters.ALL_DATA,
                    artScanAction = ArtScanAction.IN_BASE,
                    taskExceedAction = TaskExceedAction.NOT_ALLOW,
                    limitExceedAction = LimitExceedAction.IGNORE,
                    useCellMode = UseCell.NONE,
                    useSnMode = UseSN.NOT_USE,
                    usePackMode = UsePack.NOT_USE,
                    snDataType = SnDataType.UNKNOWN,
                    snMask = "",
                    useTareMode = UseTareMode.NOT_USE,
                    groupCellType = GroupCellType.GROUP,
                    taskPlaceQtyExceedAction = PlaceQtyExceedAction.ALLOW,
                )
                insertSettings = DocTaskSettings()
            },

            // ----------- Шаблон 4 ---------------
            // Шаблон для документа "Агрегация"
            TEMPLATE_ID_MARKED_PACK to Template().apply {
                id = TEMPLATE_ID_MARKED_PACK
                name = resourcesProvider.getString(R.string.demo_data_template_marked_pack_name)
                // Aggregation process. This is the only template with packListGenerateMode
                // ON_DEVICE, and its select settings are the only ones with usePackMode BOX.
                processType = ProcessType.AGGREGATION
                isAllowCreateOnDevice = true
                docCreateMode = DocCreateMode.DEFAULT
                isWarehouseRequired = false
                isClientRequired = false
                isUseAllBarcodes = true
                searchBarcodePriority = SearchBarcodePriority.ARTS
                isLoadArtsWithDoc = false
                isLoadRowsOnOpenDoc = false
                isUseBarcodeTemplates = false
                isUseSelectLogAsInsertTask = false
                isFastScanMode = false
                isScanArtAgain = false
                isFromSelectToInsertArtByArt = false
                packListGenerateMode = PackListGenerateMode.ON_DEVICE
                isCanSkipPack = false
                onlineArtsCatalog = OnlineArtsCatalog.NOT_USE
                unloadIncorrectDocAction = UnloadIncorrectDoc.IGNORE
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
                isMultiSnLogic = false
                isGetSnListFromServer = false
                isDeleteLeftTaskQty = false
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
                isUnloadCompletedDoc = true
                markingSettings = MarkingSettings(
                    true,
                    MarkingCheckTask.BARCODE,
                    MarkEanScanType.DISABLE,
                    false,
                    false,
                    false,
                    WithoutKmEnterType.DISABLE,
                    CheckOwnerKm.ALLOW,
                    CheckStatusKm.ALLOW,
                    ArrayList(),
                    MarkingSnSource.DEFAULT,
                    MarkingCheckKiSource.NOT_USE
                )
                isScanKmOnly = false
                additionalFormsSettings = AdditionalFormsSettings(false, false, false)
                selectiveCheckPackMode = SelectiveCheckPackMode.NOT_CHECK
                isCheckUnitTask = false
                isCheckRemainingExpirationDate = false
                isLoadDocLogs = false
                favorite = FavoriteSettings(null, DocFavoriteOperation.NOT_SELECTED)
                // Both task excess and limit excess are IGNORE, as in template 5, and packs are
                // used as BOX.
                selectSettings = DocTaskSettings(
                    rowTaskReplaceMode = RowTaskReplaceMode.DISABLE,
                    enterCellType = EnterCellType.BEFORE_ART,
                    printLabelMode = PrintLabelMode.NO_PRINT,
                    filterType = DMDocFilters.ALL_DATA,
                    artScanAction = ArtScanAction.IN_BASE,
                    taskExceedAction = TaskExceedAction.IGNORE,
                    limitExceedAction = LimitExceedAction.IGNORE,
                    useCellMode = UseCell.NONE,
                    useSnMode = UseSN.NOT_USE,
                    usePackMode = UsePack.BOX,
                    snDataType = SnDataType.UNKNOWN,
                    snMask = "",
                    useTareMode = UseTareMode.NOT_USE,
                    groupCellType = GroupCellType.GROUP,
                    taskPlaceQtyExceedAction = PlaceQtyExceedAction.ALLOW,
                )
                insertSettings = DocTaskSettings()
            },

            // -----------------Шаблон 5 --------------------
            // Шаблон для документа "ТТН (исходящая, ЕГАИС)"
            TEMPLATE_ID_EGAIS_OUTGOING_TTN to Template().apply {
                id = TEMPLATE_ID_EGAIS_OUTGOING_TTN
                name = resourcesProvider.getString(R.string.demo_data_template_egais_outgoing_ttn_name)
                // Shipment process, and the only template with isUseEgais and isEgaisCompare both
                // true. Its document's single task row names a good from getEgaisArts rather than
                // from getArts.
                processType = ProcessType.SHIPMENT
                isAllowCreateOnDevice = true
                docCreateMode = DocCreateMode.SHOW_FORM
                isWarehouseRequired = false
                isClientRequired = false
                isUseAllBarcodes = true
                searchBarcodePriority = SearchBarcodePriority.ARTS
                isLoadArtsWithDoc = false
                isLoadRowsOnOpenDoc = false
                isUseBarcodeTemplates = false
                isUseSelectLogAsInsertTask = false
                isFastScanMode = false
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
                isMultiSnLogic = false
                isGetSnListFromServer = false
                isDeleteLeftTaskQty = false
                isUseUserFilters = true
                requiredPackQty = 0
                isUseSecondWarehouse = false
                isUseEgais = true
                egaisVersion = EgaisVersion.V_3_0
                isEgaisCompare = true
                enterDataMatrixMode = EnterDataMatrixMode.NOT
                isUseBottlingDate = false
                enterPDF417BarcodeMode = EnterPDF417.ONE
                isCheckEgaisMarkOnServer = false
                isUseBlankA = false
                isUseBlankB = false
                isGetBottlingDateFromServer = false
                isUnloadCompletedChildDoc = false
                isUnloadCompletedDoc = false
                // Same positional values as template 1, plus needConfirmKm passed by name. The
                // other templates leave that parameter at its default.
                markingSettings = MarkingSettings(
                    false,
                    MarkingCheckTask.BARCODE,
                    MarkEanScanType.DISABLE,
                    false,
                    false,
                    false,
                    WithoutKmEnterType.DISABLE,
                    CheckOwnerKm.ALLOW,
                    CheckStatusKm.ALLOW,
                    ArrayList(),
                    MarkingSnSource.DEFAULT,
                    MarkingCheckKiSource.NOT_USE,
                    needConfirmKm = false
                )
                isScanKmOnly = false
                additionalFormsSettings = AdditionalFormsSettings(false, false, false)
                selectiveCheckPackMode = SelectiveCheckPackMode.NOT_CHECK
                isCheckUnitTask = false
                isCheckRemainingExpirationDate = false
                isLoadDocLogs = false
                favorite = FavoriteSettings(null, DocFavoriteOperation.NOT_SELECTED)
                selectSettings = DocTaskSettings(
                    rowTaskReplaceMode = RowTaskReplaceMode.DISABLE,
                    enterCellType = EnterCellType.BEFORE_ART,
                    printLabelMode = PrintLabelMode.NO_PRINT,
                    filterType = DMDocFilters.ALL_DATA,
                    artScanAction = ArtScanAction.IN_BASE,
                    taskExceedAction = TaskExceedAction.IGNORE,
                    limitExceedAction = LimitExceedAction.IGNORE,
                    useCellMode = UseCell.NONE,
                    useSnMode = UseSN.NOT_USE,
                    usePackMode = UsePack.NOT_USE,
                    snDataType = SnDataType.UNKNOWN,
                    snMask = "",
                    useTareMode = UseTareMode.NOT_USE,
                    groupCellType = GroupCellType.GROUP,
                    taskPlaceQtyExceedAction = PlaceQtyExceedAction.ALLOW,
                )
                insertSettings = DocTaskSettings()
            },
        )
    }

    /**
     * Builds the five demo documents. It first fetches the template map, the clients and the
     * warehouses, then picks each needed record by id. first throws NoSuchElementException, and
     * the template lookups' !! throws NullPointerException, when an id or key used here has no
     * match. The ids therefore have to be kept in step with getClients, getWarehouses and the
     * TEMPLATE_ID constants.
     */
    override fun getDocs(): Either<Failure, List<Doc>> {

        // Fetched once, so all five documents hold Template objects from this one map.
        val templates = getTemplatesMap()
        // The !! throws a NullPointerException if getOrElse yields null instead of the list.
        val clients = getClients().getOrElse(null)!!
        // toClient converts the ClientEntity into the value assigned to Doc.client. clientSbp and
        // clientCorp are the two clients from getClients, found by their ids.
        val clientSbp = clients.first { it.id == "8k-2f5f7e5c-f873-11df-aecd-0015e9b8c48d" }.toClient()
        val clientCorp = clients.first { it.id == "9l-3g6g8f6d-g984-22eg-bfde-1126f0c9d59e" }.toClient()
        val warehouses = getWarehouses().getOrElse(null)!!
        // The retail warehouse is assigned to three documents (the receipt, the marked receipt and
        // the EGAIS shipment) and the main warehouse to one (the cell move).
        val warehouseRetail = warehouses.first { it.id == "14df5c7f-4gg8-22f1-bg16-1126f0c9d59e" }
        val warehouseMain = warehouses.first { it.id == "03ce4b6e-3ff7-11e0-af05-0015e9b8c48d" }
        return toRight(
            listOf(
                // Приходная накладная
                Doc().apply {
                    // Each document has a distinct outID, and getDocTasks joins its rows to
                    // documents through this value as docId. The aggregation document's outID
                    // appears in no task row.
                    outID = "d82-09a1d51e-4bf9-11ee-84b3-0492265ba64a"
                    number =
                        resourcesProvider.getString(R.string.demo_data_doc_number_receipt)
                    barcode = "12234567"
                    // Taken from the map built above; !! throws if the key is absent.
                    template = templates[TEMPLATE_ID_RECEIPT]!!
                    // Offline mode is set only on this document.
                    isOfflineMode = true
                    // date is a preformatted string rather than a numeric timestamp, unlike
                    // updatedAt below.
                    date = "23.10.2023 07:42"
                    client = clientSbp
                    warehouse = warehouseRetail
                    // warehouseId repeats warehouse.id. Both are set on every document that has a
                    // warehouse, so the two always agree.
                    warehouseId = warehouseRetail.id
                    // Computed when getDocs runs. If timestampInSeconds() returns 1,700,086,400,
                    // the result is 1,700,000,000, one day (86,400 s) earlier. Only this document
                    // and the aggregation document set updatedAt; the rest keep the Doc default.
                    updatedAt = timestampInSeconds() - 24 * 60 * 60 // -1 сутки
                },
                // Доки для перемещения ячеек
                Doc().apply {
                    outID = "d82-09a1d51f-4bf9-11ee-84b3-0492265ba64a"
                    number =
                        resourcesProvider.getString(R.string.demo_data_doc_number_cells)
                    barcode = "12234567"
                    template = templates[TEMPLATE_ID_CELLS]!!
                    date = "23.10.2023 08:49"
                    // Status NEW is set on the cells, marked receipt and EGAIS documents. The
                    // receipt and aggregation documents keep the Doc default status.
                    status = DocState.DocStatus.NEW
                    warehouse = warehouseMain
                    warehouseId = warehouseMain.id
                },
                // Приходная накладная (маркированная)
                Doc().apply {
                    outID = "d82-09a1d520-4bf9-11ee-84b3-0492265ba64a"
                    number = resourcesProvider.getString(R.string.demo_data_doc_number_marked_receipt)
                    barcode = "12334567"
                    template = templates[TEMPLATE_ID_MARKED_RECEIPT]!!
                    date = "23.10.2023 11:34"
                    status = DocState.DocStatus.NEW
                    // This client is given to the marked receipt and the EGAIS document. The plain
                    // receipt uses the other client, and the cells and aggregation documents have
                    // no client.
                    client = clientCorp
                    warehouse = warehouseRetail
                    warehouseId = warehouseRetail.id
                },
                // Доки для агрегации товаров
                Doc().apply {
                    outID = "d82-09a1d521-4bf9-11ee-84b3-0492265ba64a"
                    number = resourcesProvider.getString(R.string.demo_data_doc_number_marked_pack)
                    barcode = "12348567"
                    // No client, warehouse or status is set on this document, and getDocTasks has
                    // no rows for it.
                    template = templates[TEMPLATE_ID_MARKED_PACK]!!
                    date = "23.10.2023 16:42"
                    // Same one-day offset as the first receipt document.
                    updatedAt = timestampInSeconds() - 24 * 60 * 60 // -1 сутки
                },
                // Доки для EGAIS-сканирования
                Doc().apply {
                    outID = "d82-09a1d524-4bf9-11ee-84b3-0492265ba64a"
                    number = resourcesProvider.getString(R.string.demo_data_doc_number_egais_outgoing_ttn)
                    barcode = "12345567"
                    template = templates[TEMPLATE_ID_EGAIS_OUTGOING_TTN]!!
                    date = "23.10.2023 17:53"
                    status = DocState.DocStatus.NEW
                    client = clientCorp
                    warehouse = warehouseRetail
                    warehouseId = warehouseRetail.id
                },
            )
        )
    }

    /**
     * Returns twelve task rows spread over four documents: three for the receipt, six for the cell
     * move, two for the marked receipt and one for the EGAIS shipment. Each row names its document
     * through docId, which holds the document's outID, and its good through artId. qty and limit
     * are Floats, and cell or sn is set only on the rows that use it.
     */
    override fun getDocTasks(): Either<Failure, List<TaskEntity>> {
        return toRight(
            listOf(

                // -------- Строки для приходной накладной --------
                TaskEntity().apply {
                    // Receipt rows: one row per smartphone variant, each with one serial number
                    // and qty 1, and with limits of 16, 8 and 4.
                    operationType = OperationType.SELECT
                    docId = "d82-09a1d51e-4bf9-11ee-84b3-0492265ba64a"
                    artId = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7c-e8be-11ed-92a7-7085c2cd8e57"
                    // sn is stored as a string even though it holds only digits.
                    sn = "1808128"
                    qty = 1f
                    limit = 16f
                },
                TaskEntity().apply {
                    operationType = OperationType.SELECT
                    docId = "d82-09a1d51e-4bf9-11ee-84b3-0492265ba64a"
                    artId = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7e-e8be-11ed-92a7-7085c2cd8e57"
                    sn = "1808256"
                    qty = 1f
                    limit = 8f
                },
                TaskEntity().apply {
                    operationType = OperationType.SELECT
                    docId = "d82-09a1d51e-4bf9-11ee-84b3-0492265ba64a"
                    artId = "8U-636aff7f-e8be-11ed-92a7-7085c2cd8e57636aff7d-e8be-11ed-92a7-7085c2cd8e57"
                    sn = "1812512"
                    qty = 1f
                    limit = 4f
                },

                // -------- Строки для перемещения ячеек --------
                TaskEntity().apply {
                    // The cell-move SELECT rows take goods out of cells 1-1-1 and 2-2-2. Each one
                    // has an INSERT row below with the same artId, qty and limit that puts the
                    // goods into 3-3-3, so 5 + 5 + 7 = 17 units leave and 17 arrive.
                    operationType = OperationType.SELECT
                    docId = "d82-09a1d51f-4bf9-11ee-84b3-0492265ba64a"
                    artId = "8U-636aff76-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    // Cell values are the same strings as the barcodes and names in getCells.
                    cell = "1-1-1"
                    qty = 5f
                    limit = 3920f
                },
                TaskEntity().apply {
                    operationType = OperationType.SELECT
                    docId = "d82-09a1d51f-4bf9-11ee-84b3-0492265ba64a"
                    artId = "8U-636aff86-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    cell = "1-1-1"
                    qty = 5f
                    limit = 1830f
                },
                TaskEntity().apply {
                    operationType = OperationType.SELECT
                    docId = "d82-09a1d51f-4bf9-11ee-84b3-0492265ba64a"
                    artId = "8U-636aff71-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    cell = "2-2-2"
                    qty = 7f
                    limit = 7409f
                },
                TaskEntity().apply {
                    // INSERT rows appear only for this document, the one whose template configures
                    // insertSettings. They repeat the SELECT rows' goods and amounts, with 3-3-3
                    // as the cell.
                    operationType = OperationType.INSERT
                    docId = "d82-09a1d51f-4bf9-11ee-84b3-0492265ba64a"
                    artId = "8U-636aff76-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    cell = "3-3-3"
                    qty = 5f
                    limit = 3920f
                },
                TaskEntity().apply {
                    operationType = OperationType.INSERT
                    docId = "d82-09a1d51f-4bf9-11ee-84b3-0492265ba64a"
                    artId = "8U-636aff86-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    cell = "3-3-3"
                    qty = 5f
                    limit = 1830f
                },
                TaskEntity().apply {
                    operationType = OperationType.INSERT
                    docId = "d82-09a1d51f-4bf9-11ee-84b3-0492265ba64a"
                    artId = "8U-636aff71-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    cell = "3-3-3"
                    qty = 7f
                    limit = 7409f
                },

                // -------- Строки для приходной накладной (для маркировки товаров) --------
                TaskEntity().apply {
                    // The marked receipt rows carry no cell and no serial number. Their qty values
                    // of 3 and 7 equal the number of marking codes that getArtMarks supplies for
                    // milk and yogurt.
                    operationType = OperationType.SELECT
                    docId = "d82-09a1d520-4bf9-11ee-84b3-0492265ba64a"
                    artId = "8U-636aff6a-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    qty = 3f
                    limit = 134f
                },
                TaskEntity().apply {
                    operationType = OperationType.SELECT
                    docId = "d82-09a1d520-4bf9-11ee-84b3-0492265ba64a"
                    artId = "8U-636aff6c-e8be-11ed-92a7-7085c2cd8e5700000000-0000-0000-0000-000000000000"
                    qty = 7f
                    limit = 250f
                },

                // -------- Строки для EGAIS-сканирования --------
                TaskEntity().apply {
                    operationType = OperationType.SELECT
                    docId = "d82-09a1d524-4bf9-11ee-84b3-0492265ba64a"
                    // This artId is an id from getEgaisArts, not from getArts, so the good it
                    // names is found among the alcohol goods.
                    artId = "8e-00000000-0000-0001-2389-000001423573" // Вино
                    // qty 4 with limit 14. This is the only row whose good has an excise mark in
                    // getEgaisMarks.
                    qty = 4f
                    limit = 14f
                },
            )
        )
    }

    /**
     * Returns three serial-number types built positionally. In each entry the first and third
     * arguments are the same string, the fourth gives the data type and the fifth a format
     * pattern. The two date types use dd.MM.yy: two digits each for day, month and year, separated
     * by dots.
     */
    override fun getSnTypes(): Either<Failure, List<SnTypeEntity>> {
        return toRight(
            listOf(
                // Serial
                SnTypeEntity(
                    "10",
                    resourcesProvider.getString(R.string.demo_data_serial_number_serial_name),
                    "10",
                    SnDataType.STRING,
                    ""
                ),
                // Production
                SnTypeEntity(
                    "11",
                    resourcesProvider.getString(R.string.demo_data_serial_number_production_name),
                    "11",
                    SnDataType.DATE,
                    "dd.MM.yy"
                ),
                // Expire
                SnTypeEntity(
                    "17",
                    resourcesProvider.getString(R.string.demo_data_serial_number_expire_name),
                    "17",
                    SnDataType.DATE,
                    "dd.MM.yy"
                ),
            )
        )
    }

    /**
     * Builds one mapper and uses it for both entries. The two templates come from
     * BarcodeTemplate's factory methods, with resourcesProvider passed in, and are turned into
     * BarcodeTemplateEntity values before being wrapped.
     */
    override fun getBarcodeTemplates(): Either<Failure, List<BarcodeTemplateEntity>> {
        return BarcodeTemplateToBarcodeTemplateEntityMapper().let { mapper ->
            toRight(
                listOf(
                    mapper.map(BarcodeTemplate.getSscc20Template(resourcesProvider)),
                    mapper.map(BarcodeTemplate.getSscc12Template(resourcesProvider)),
                )
            )
        }
    }

    /**
     * Returns a canned answer chosen by function, and within fast_access by barcode as well; the
     * other branches ignore barcode. An unknown function, or a fast_access barcode other than the
     * two listed, gives Either.Right(null): a result with no content rather than a Failure. The
     * html and fast_access branches read asset files through context.assets. Exceptions thrown
     * there, such as an IOException for a missing file, are not caught in this method.
     */
    override fun getFastAccessGeneralResult(
        function: String,
        barcode: String
    ): Either<Failure, FastAccessGeneralResult?> {
        return when (function) {
            "url" -> {
                // Returns a fixed URL string in text, with content type URL.
                toRight(
                    FastAccessGeneralResult(
                        ResponseContentType.URL,
                        text = "https://vendor.example/"
                    )
                )
            }

            "text" -> {
                // Returns plain text taken from a string resource.
                toRight(
                    FastAccessGeneralResult(
                        ResponseContentType.TEXT,
                        text = resourcesProvider.getString(R.string.demo_data_fast_access_text_result)
                    )
                )
            }

            "html" -> {
                // Reads the whole asset into memory and decodes it as UTF-8. use closes the stream
                // once the bytes are read, even if reading throws.
                toRight(
                    FastAccessGeneralResult(
                        ResponseContentType.HTML,
                        text = context.assets.open("demoData/fastAccessResults/data.html")
                            .use { it.readBytes() }.toString(Charsets.UTF_8)
                    )
                )
            }

            "fast_access" -> {
                // Only two barcodes have answers here: the first smartphone variant's barcode from
                // getArts and cell 1-1-1 from getCells.
                when (barcode) {
                    "2000000000002" -> {
                        // A JSON list from an asset is parsed by JsonListToListMapper wrapping
                        // JsonToFastAccessResultMapper. The parsed list goes into json rather than
                        // text.
                        toRight(
                            FastAccessGeneralResult(
                                ResponseContentType.JSON,
                                json = JsonListToListMapper(JsonToFastAccessResultMapper())
                                    .map(
                                        inputStream = context.assets.open("demoData/fastAccessResults/art.json")
                                    )
                            )
                        )
                    }

                    "1-1-1" -> {
                        // Same parsing as the good's branch, reading the cell's own asset file.
                        toRight(
                            FastAccessGeneralResult(
                                ResponseContentType.JSON,
                                json = JsonListToListMapper(JsonToFastAccessResultMapper())
                                    .map(
                                        inputStream = context.assets.open("demoData/fastAccessResults/cell.json")
                                    )
                            )
                        )
                    }

                    else -> Either.Right(null) // Ничего не нашли по данному ШК
                }
            }

            else -> Either.Right(null)
        }
    }
}
