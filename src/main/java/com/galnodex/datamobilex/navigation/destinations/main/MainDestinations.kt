/*
 * Defines the main section's navigation destinations as a tree of singleton objects, each
 * extending NavigationRoute. Every object builds its path by adding a segment to its parent's
 * path, builds route from that path with NavigationData.buildPath, and may declare typed
 * arguments. Each object also offers one or more data factories. A factory returns a new
 * NavigationData whose destination is the path passed through buildPath and whose bundle holds the
 * screen's inputs under the object's key constants. The receiving screen must read the bundle with
 * the same keys and value types that the factory wrote.
 */
package com.galnodex.datamobilex.navigation.destinations.main

import android.os.Bundle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.galnodex.datamobilex.common.enums.OpenOnRunAppForms
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TypeOpenBarcodeForm
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.ext.toNavArg
import com.galnodex.datamobilex.navigation.NavigationData
import com.galnodex.datamobilex.navigation.NavigationRoute
import com.galnodex.datamobilex.ui.presentation.main.books.templates.details.TemplateDetailsViewModel
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Holds no state besides the constant prefix. Each nested object is created on first access. A
 * child's path initializer reads its parent's path, so touching a deep object initializes its
 * whole chain of parents first.
 */
object MainDestinations {

    /**
     * Root segment of every path in this tree. Nested objects write MainDestinations.route
     * because, inside each NavigationRoute, the bare name route means that object's own overridden
     * property.
     */
    const val route = "main"

    object Dashboard : NavigationRoute() {
        /**
         * Example: "main" plus "/dashboard" gives "main/dashboard". path must stay declared before
         * route because property initializers run in declaration order. If the two lines were
         * swapped, route's initializer would read path before it is set.
         */
        override val path = "${MainDestinations.route}/dashboard"
        override val route = NavigationData.buildPath(path)

        /**
         * Each call makes a new anonymous NavigationData with its own empty Bundle, so filling one
         * bundle never affects another navigation. destination is built from the same path as
         * route, which has no arguments here.
         */
        fun data() = object : NavigationData() {
            override val destination = NavigationData.buildPath(path)
            override var bundle: Bundle? = Bundle()
        }
    }

    /**
     * Parent of the operation screens; its path "main/operations" prefixes every object nested
     * below it.
     */
    object Operations : NavigationRoute() {
        override val path = "${MainDestinations.route}/operations"
        override val route = NavigationData.buildPath(path)

        fun data() = object : NavigationData() {
            override val destination = NavigationData.buildPath(path)
            override var bundle: Bundle? = Bundle()
        }

        object Scanner : NavigationRoute() {
            /**
             * Reading Operations.path initializes Operations if needed, giving
             * "main/operations/scanner".
             */
            override val path = "${Operations.path}/scanner"
            override val route = NavigationData.buildPath(path)

            fun data() = object : NavigationData() {
                override val destination = NavigationData.buildPath(path)
                override var bundle: Bundle? = Bundle()
            }
        }

        object RfidSearch : NavigationRoute() {
            /**
             * Path "main/operations/rfid_search"; no arguments and an empty bundle.
             */
            override val path = "${Operations.path}/rfid_search"
            override val route = NavigationData.buildPath(path)

            fun data() = object : NavigationData() {
                override val destination = NavigationData.buildPath(path)
                override var bundle: Bundle? = Bundle()
            }
        }

        object Printing : NavigationRoute() {
            /**
             * Bundle keys shared by the four factories below, and the printing screen must read
             * them with these exact strings. Printing's route declares no arguments, so these
             * values travel only in the bundle.
             */
            const val ARTID = "ART_ID"
            const val QUANTITY = "QUANTITY"
            const val BARCODE = "BARCODE"
            const val IS_FROM_DOC = "IS_FROM_DOC"
            const val IS_FROM_CARD = "IS_FROM_CARD"
            const val IS_FROM_DOC_ON_OPEN = "IS_FROM_DOC_ON_OPEN"

            override val path = "${Operations.path}/printing"
            override val route = NavigationData.buildPath(path)

            /**
             * Plain entry with no origin flag. None of IS_FROM_DOC, IS_FROM_CARD or
             * IS_FROM_DOC_ON_OPEN is put, so Bundle.getBoolean on any of them returns its default
             * false. A null artId or barcode is still stored as a key with a null value.
             */
            fun data(artId: String? = null, quantity: Float = 0F, barcode: String? = null) =
                object : NavigationData() {
                    override val destination = NavigationData.buildPath(path)
                    override var bundle: Bundle? = Bundle().apply {
                        putString(ARTID, artId)
                        putString(BARCODE, barcode)
                        putFloat(QUANTITY, quantity)
                    }
                }

            /**
             * Same three values as data, plus IS_FROM_DOC set to true; the other two flags are
             * absent.
             */
            fun dataFromDoc(artId: String? = null, quantity: Float = 0F, barcode: String? = null) =
                object : NavigationData() {
                    override val destination = NavigationData.buildPath(path)
                    override var bundle: Bundle? = Bundle().apply {
                        putString(ARTID, artId)
                        putString(BARCODE, barcode)
                        putFloat(QUANTITY, quantity)
                        putBoolean(IS_FROM_DOC, true)
                    }
                }

            /**
             * Carries no quantity. QUANTITY is absent, so Bundle.getFloat on it yields its default
             * 0f, the same number data writes when quantity is left at its default.
             */
            fun dataFromCard(artId: String? = null, barcode: String? = null) =
                object : NavigationData() {
                    override val destination = NavigationData.buildPath(path)
                    override var bundle: Bundle? = Bundle().apply {
                        putString(ARTID, artId)
                        putString(BARCODE, barcode)
                        putBoolean(IS_FROM_CARD, true)
                    }
                }

            /**
             * Same values as dataFromDoc, except that the flag is IS_FROM_DOC_ON_OPEN. Across the
             * four factories, at most one origin flag is true in any bundle.
             */
            fun dataFromDocOnOpen(artId: String? = null, quantity: Float = 0F, barcode: String? = null) =
                object : NavigationData() {
                    override val destination = NavigationData.buildPath(path)
                    override var bundle: Bundle? = Bundle().apply {
                        putString(ARTID, artId)
                        putString(BARCODE, barcode)
                        putFloat(QUANTITY, quantity)
                        putBoolean(IS_FROM_DOC_ON_OPEN, true)
                    }
                }
        }

        object CheckMark : NavigationRoute() {
            /**
             * Path "main/operations/check_mark"; no arguments and an empty bundle.
             */
            override val path = "${Operations.path}/check_mark"
            override val route = NavigationData.buildPath(path)

            fun data() = object : NavigationData() {
                override val destination = NavigationData.buildPath(path)
                override var bundle: Bundle? = Bundle()
            }
        }

        /**
         * Opens with an empty bundle itself and is the parent of History.
         */
        object CheckKi : NavigationRoute() {
            override val path = "${Operations.path}/check_ki"
            override val route = NavigationData.buildPath(path)

            fun data() = object : NavigationData() {
                override val destination = NavigationData.buildPath(path)
                override var bundle: Bundle? = Bundle()
            }

            object History : NavigationRoute() {
                /**
                 * CheckKi.path resolves to the enclosing CheckKi, giving
                 * "main/operations/check_ki/history".
                 */
                override val path = "${CheckKi.path}/history"
                override val route = NavigationData.buildPath(path)

                fun data() = object : NavigationData() {
                    override val destination = NavigationData.buildPath(path)
                    override var bundle: Bundle? = Bundle()
                }
            }
        }

        object FastAccess : NavigationRoute() {
            /**
             * Path "main/operations/fast_access"; no arguments and an empty bundle.
             */
            override val path = "${Operations.path}/fast_access"
            override val route = NavigationData.buildPath(path)

            fun data() = object : NavigationData() {
                override val destination = NavigationData.buildPath(path)
                override var bundle: Bundle? = Bundle()
            }
        }
    }

    object Books : NavigationRoute() {
        /**
         * Path "main/books", the prefix of the six nested objects Arts, Clients, Cells,
         * Warehouses, Units and Templates.
         */
        override val path = "${MainDestinations.route}/books"
        override val route = NavigationData.buildPath(path)

        fun data() = object : NavigationData() {
            override val destination = NavigationData.buildPath(path)
            override var bundle: Bundle? = Bundle()
        }

        object Arts : NavigationRoute() {
            /**
             * Path "main/books/arts", the prefix of ArtCard and its children.
             */
            override val path = "${Books.path}/arts"
            override val route = NavigationData.buildPath(path)

            fun data() = object : NavigationData() {
                override val destination = NavigationData.buildPath(path)
                override var bundle: Bundle? = Bundle()
            }

            object ArtCard : NavigationRoute() {
                /**
                 * Each constant is used three ways: as the route placeholder name, as the declared
                 * argument name and as the bundle key in data. Renaming it keeps all three in
                 * step.
                 */
                const val ART_ID_ARG = "art_id"
                const val IS_FROM_PARENT_ART_SCREEN_ARG = "is_from_parent_art_screen"

                override val path = "${Arts.path}/card"
                /**
                 * Each pair maps an argument name to its placeholder from toNavArg, and buildPath
                 * joins them onto path to form the route pattern.
                 */
                override val route = NavigationData.buildPath(
                    path,
                    ART_ID_ARG to ART_ID_ARG.toNavArg(),
                    IS_FROM_PARENT_ART_SCREEN_ARG to IS_FROM_PARENT_ART_SCREEN_ARG.toNavArg(),
                )
                /**
                 * art_id may be null and is_from_parent_art_screen defaults to false, so neither
                 * has to be supplied. Compare Barcodes, whose art_id is required.
                 */
                override val arguments: List<NamedNavArgument> = listOf(
                    navArgument(ART_ID_ARG) {
                        type = NavType.StringType
                        nullable = true
                    },
                    navArgument(IS_FROM_PARENT_ART_SCREEN_ARG) {
                        type = NavType.BoolType
                        defaultValue = false
                    },
                )

                /**
                 * destination is the bare path without the two placeholders, and the values go in
                 * the bundle under the same names. A null isFromParentArtScreen is stored as
                 * false, matching the declared default, so the bundle always holds a real flag.
                 */
                fun data(artId: String?, isFromParentArtScreen: Boolean? = false) =
                    object : NavigationData() {
                        override val destination = NavigationData.buildPath(path)
                        override var bundle: Bundle? = Bundle().apply {
                            putString(ART_ID_ARG, artId)
                            putBoolean(IS_FROM_PARENT_ART_SCREEN_ARG, isFromParentArtScreen ?: false)
                        }
                    }

                object Attributes : NavigationRoute() {
                    /**
                     * Passes the whole Art object as a Parcelable rather than an id. This route
                     * declares no arguments, so the screen gets the object only through the
                     * bundle.
                     */
                    const val ART_ARG = "art"

                    override val path = "${ArtCard.path}/attributes"
                    override val route = NavigationData.buildPath(path)

                    fun data(art: Art) = object : NavigationData() {
                        override val destination = NavigationData.buildPath(path)
                        override var bundle: Bundle? = Bundle().apply {
                            putParcelable(ART_ARG, art)
                        }
                    }
                }

                object Barcodes : NavigationRoute() {
                    /**
                     * Same string as ArtCard.ART_ID_ARG but a separate constant. Here the declared
                     * argument is neither nullable nor given a default.
                     */
                    const val ART_ID_ARG = "art_id"

                    override val path = "${ArtCard.path}/barcodes"
                    override val route = NavigationData.buildPath(
                        path,
                        ART_ID_ARG to ART_ID_ARG.toNavArg(),
                    )
                    override val arguments: List<NamedNavArgument> = listOf(
                        navArgument(ART_ID_ARG) { type = NavType.StringType },
                    )

                    /**
                     * artId is non-null because the declared argument is required. It is both
                     * written into destination and put in the bundle. This is the only factory in
                     * this tree whose destination carries an argument value.
                     */
                    fun data(artId: String) = object : NavigationData() {
                        // the required art_id in the route too: a route missing it matches no destination
                        override val destination = NavigationData.buildPath(path, ART_ID_ARG to artId)
                        override var bundle: Bundle? = Bundle().apply {
                            putString(ART_ID_ARG, artId)
                        }
                    }

                    object BarcodeDetails : NavigationRoute() {
                        /**
                         * Three bundle keys read by the barcode details screen; none of them is a
                         * declared route argument.
                         */
                        const val BARCODE_ARG = "barcode"
                        const val OPERATION_TYPE_ARG = "operation_type"
                        const val IS_FROM_PRINTING_ARG = "is_from_printing"

                        override val path = "${Barcodes.path}/barcode_details"
                        override val route = NavigationData.buildPath(path)

                        /**
                         * Barcode is written with putParcelable and the TypeOpenBarcodeForm value
                         * with putSerializable, so the screen must read each with the matching
                         * getter. isFromPrinting defaults to false.
                         */
                        fun data(
                            barcode: Barcode,
                            operation: TypeOpenBarcodeForm,
                            isFromPrinting: Boolean = false,
                        ) = object : NavigationData() {
                            override val destination = NavigationData.buildPath(path)
                            override var bundle: Bundle? = Bundle().apply {
                                putParcelable(BARCODE_ARG, barcode)
                                putBoolean(IS_FROM_PRINTING_ARG, isFromPrinting)
                                putSerializable(OPERATION_TYPE_ARG, operation)
                            }
                        }
                    }
                }

                object Chars : NavigationRoute() {
                    /**
                     * The key "chars_art_id" differs from the "art_id" keys of ArtCard and
                     * Barcodes, so this screen's argument never shares a name with theirs.
                     */
                    const val CHARS_ART_ID_ARG = "chars_art_id"

                    override val path = "${ArtCard.path}/chars"
                    override val route = NavigationData.buildPath(
                        path,
                        CHARS_ART_ID_ARG to CHARS_ART_ID_ARG.toNavArg(),
                    )
                    /**
                     * Nullable with no explicit default, so its default is null and this screen
                     * can be opened without an art id.
                     */
                    override val arguments: List<NamedNavArgument> = listOf(
                        navArgument(CHARS_ART_ID_ARG) {
                            type = NavType.StringType
                            nullable = true
                        },
                    )

                    /**
                     * destination omits the placeholder; the id, possibly null, reaches the screen
                     * through the bundle under the same name.
                     */
                    fun data(artId: String?) = object : NavigationData() {
                        override val destination = NavigationData.buildPath(path)
                        override var bundle: Bundle? = Bundle().apply {
                            putString(CHARS_ART_ID_ARG, artId)
                        }
                    }
                }
            }
        }

        object Clients : NavigationRoute() {
            /**
             * Path "main/books/clients"; no arguments and an empty bundle.
             */
            override val path = "${Books.path}/clients"
            override val route = NavigationData.buildPath(path)

            fun data() = object : NavigationData() {
                override val destination = NavigationData.buildPath(path)
                override var bundle: Bundle? = Bundle()
            }
        }

        object Cells : NavigationRoute() {
            /**
             * Books.Cells at "main/books/cells". The Cells objects under TemplateBaseRoute are
             * different objects with longer paths.
             */
            override val path = "${Books.path}/cells"
            override val route = NavigationData.buildPath(path)

            fun data() = object : NavigationData() {
                override val destination = NavigationData.buildPath(path)
                override var bundle: Bundle? = Bundle()
            }
        }

        object Warehouses : NavigationRoute() {
            /**
             * Path "main/books/warehouses"; no arguments and an empty bundle.
             */
            override val path = "${Books.path}/warehouses"
            override val route = NavigationData.buildPath(path)

            fun data() = object : NavigationData() {
                override val destination = NavigationData.buildPath(path)
                override var bundle: Bundle? = Bundle()
            }
        }

        object Units : NavigationRoute() {
            override val path = "${Books.path}/units"
            override val route = NavigationData.buildPath(path)

            fun data() = object : NavigationData() {
                override val destination = NavigationData.buildPath(path)
                override var bundle: Bundle? = Bundle()
            }
        }

        /**
         * This Templates sits under Books at "main/books/templates". MainDestinations.Templates
         * further down is a different object at "main/templates". Inside this object, unqualified
         * Templates resolves to this one.
         */
        object Templates : NavigationRoute() {
            override val path = "${Books.path}/templates"
            override val route = NavigationData.buildPath(path)

            fun data() = object : NavigationData() {
                override val destination = NavigationData.buildPath(path)
                override var bundle: Bundle? = Bundle()
            }

            object Details : NavigationRoute() {
                /**
                 * Four route arguments for the template details screen. is_doc defaults to false
                 * and the three strings are nullable, so any of them may be omitted.
                 */
                const val IS_DOC_ARG = "is_doc"
                const val TEMPLATE_ID_ARG = "template_id"
                const val TEMPLATE_NAME_ARG = "template_name"
                const val DOC_OUT_ARG = "doc_out"

                override val path = "${Templates.path}/details"
                override val route = NavigationData.buildPath(
                    path,
                    IS_DOC_ARG to IS_DOC_ARG.toNavArg(),
                    TEMPLATE_ID_ARG to TEMPLATE_ID_ARG.toNavArg(),
                    TEMPLATE_NAME_ARG to TEMPLATE_NAME_ARG.toNavArg(),
                    DOC_OUT_ARG to DOC_OUT_ARG.toNavArg(),
                )
                override val arguments: List<NamedNavArgument> = listOf(
                    navArgument(IS_DOC_ARG) {
                        type = NavType.BoolType
                        defaultValue = false
                    },
                    navArgument(TEMPLATE_ID_ARG) {
                        type = NavType.StringType
                        nullable = true
                    },
                    navArgument(TEMPLATE_NAME_ARG) {
                        type = NavType.StringType
                        nullable = true
                    },
                    navArgument(DOC_OUT_ARG) {
                        type = NavType.StringType
                        nullable = true
                    },
                )

                /**
                 * Every parameter has a default, so data() with no arguments gives is_doc false
                 * and three null strings. Values go only in the bundle, and destination stays the
                 * bare path.
                 */
                fun data(
                    isDoc: Boolean = false,
                    templateId: String? = null,
                    templateName: String? = null,
                    docOutId: String? = null,
                ) = object : NavigationData() {
                    override val destination = NavigationData.buildPath(path)
                    override var bundle: Bundle? = Bundle().apply {
                        putBoolean(IS_DOC_ARG, isDoc)
                        putString(TEMPLATE_ID_ARG, templateId)
                        putString(TEMPLATE_NAME_ARG, templateName)
                        putString(DOC_OUT_ARG, docOutId)
                    }
                }

                /**
                 * Base for the template settings sub-screens. Each subclass passes its full path
                 * to the constructor, and the class derives route with the category and data_in
                 * placeholders. As a result, every subclass shares the same two arguments and the
                 * same data factory.
                 */
                sealed class TemplateBaseRoute(route: String) : NavigationRoute() {
                    /**
                     * Plain instance vals rather than const, because const is allowed only at top
                     * level, in objects and in companion objects. Every subclass instance holds
                     * the same two strings.
                     */
                    val CATEGORY = "category"
                    val DATA_IN = "data_in"

                    /**
                     * Here route names the constructor parameter, which shadows the property of
                     * the same name inside initializers, so path receives the string passed by the
                     * subclass.
                     */
                    override val path = route
                    override val route = NavigationData.buildPath(
                        path,
                        CATEGORY to CATEGORY.toNavArg(),
                        DATA_IN to DATA_IN.toNavArg(),
                    )

                    /**
                     * categoryItem is required and dataIn is optional. A null dataIn is still put,
                     * so the key exists with a null value and getParcelable returns null.
                     */
                    fun data(
                        categoryItem: SettingsItem.CategoryItem,
                        dataIn: TemplateDetailsViewModel.SettingsCurrentTemplateData? = null
                    ) = object : NavigationData() {
                        override val destination = NavigationData.buildPath(path)
                        override var bundle: Bundle? = Bundle().apply {
                            putParcelable(CATEGORY, categoryItem)
                            putParcelable(DATA_IN, dataIn)
                        }
                    }

                    /**
                     * Worked path: "main", then "main/books", then "main/books/templates", then
                     * "main/books/templates/details", then "main/books/templates/details/insert".
                     * The nested objects extend the same sealed base and append to Insert.path, so
                     * Insert.Common gets "main/books/templates/details/insert/common".
                     */
                    object Insert : TemplateBaseRoute("${Details.path}/insert") {
                        object Common : TemplateBaseRoute("${Insert.path}/common")

                        object SN : TemplateBaseRoute("${Insert.path}/sn")

                        /**
                         * Inside this body AddressStorage means Insert.AddressStorage, so Cells
                         * below gets "main/books/templates/details/insert/address_storage/cells".
                         * That is distinct from Books.Cells and from Select.AddressStorage.Cells.
                         */
                        object AddressStorage : TemplateBaseRoute("${Insert.path}/address_storage") {
                            object Cells : TemplateBaseRoute("${AddressStorage.path}/cells")

                            object Tare : TemplateBaseRoute("${AddressStorage.path}/tare")
                        }

                        object Upl : TemplateBaseRoute("${Insert.path}/upl")

                        object Validations : TemplateBaseRoute("${Insert.path}/validations")

                        object Scanning : TemplateBaseRoute("${Insert.path}/scanning")
                    }

                    /**
                     * Mirrors Insert segment for segment under "select". Each Select child has the
                     * same suffix as its Insert counterpart but a different path, so the two trees
                     * stay separate destinations.
                     */
                    object Select : TemplateBaseRoute("${Details.path}/select") {
                        object Common : TemplateBaseRoute("${Select.path}/common")

                        object SN : TemplateBaseRoute("${Select.path}/sn")

                        object AddressStorage : TemplateBaseRoute("${Select.path}/address_storage") {
                            object Cells : TemplateBaseRoute("${AddressStorage.path}/cells")

                            object Tare : TemplateBaseRoute("${AddressStorage.path}/tare")
                        }

                        object Upl : TemplateBaseRoute("${Select.path}/upl")

                        object Validations : TemplateBaseRoute("${Select.path}/validations")

                        object Scanning : TemplateBaseRoute("${Select.path}/scanning")
                    }

                    object MutliDoc : TemplateBaseRoute("${Details.path}/multidoc")

                    object Marking : TemplateBaseRoute("${Details.path}/marking")

                    /**
                     * Details.Upl and Details.Common share their final segments with the Insert
                     * and Select children of the same names but sit one level higher. For example,
                     * "main/books/templates/details/upl" versus
                     * "main/books/templates/details/insert/upl".
                     */
                    object Upl : TemplateBaseRoute("${Details.path}/upl")

                    object Common : TemplateBaseRoute("${Details.path}/common")

                    object AdditionForms : TemplateBaseRoute("${Details.path}/additionforms")

                    object Egais : TemplateBaseRoute("${Details.path}/egais")
                }
            }
        }
    }

    object ChooseArt : NavigationRoute() {
        /**
         * Bundle keys for the art chooser. The route declares no arguments, so every value travels
         * in the bundle.
         */
        const val IS_MARKING_DOC_ARG = "is_marking_doc"
        const val DOC_OUT_ID_LIST_ARG = "doc_out_id_list"
        const val BARCODE_ARG = "barcode"
        const val TYPE_SELECT_ART_ARG = "type_select_art"
        const val OPERATION_TYPE_ARG = "operation_type"

        override val path = "${MainDestinations.route}/choose_art"
        override val route = NavigationData.buildPath(path)

        /**
         * typeSelectArt and barcode have no defaults and must be given. docOutIdList is copied
         * into an ArrayList because putStringArrayList takes an ArrayList. The empty default list
         * is stored as an empty list, not omitted. Both enums are stored with putSerializable.
         */
        fun data(
            docOutIdList: List<String> = listOf(),
            typeSelectArt: TypeSelectArt,
            operationType: OperationType = OperationType.SELECT,
            barcode: String,
            isMarkingDoc: Boolean = false,
        ) = object : NavigationData() {
            override val destination = NavigationData.buildPath(path)
            override var bundle: Bundle? = Bundle().apply {
                putStringArrayList(DOC_OUT_ID_LIST_ARG, ArrayList(docOutIdList))
                putSerializable(TYPE_SELECT_ART_ARG, typeSelectArt)
                putSerializable(OPERATION_TYPE_ARG, operationType)
                putString(BARCODE_ARG, barcode)
                putBoolean(IS_MARKING_DOC_ARG, isMarkingDoc)
            }
        }
    }

    /**
     * Reuses ChooseArt's key strings as its own copies and adds arts_ids and is_need_show_filter.
     */
    object ChooseArtByArtsIds : NavigationRoute() {
        const val IS_MARKING_DOC_ARG = "is_marking_doc"
        const val DOC_OUT_ID_LIST_ARG = "doc_out_id_list"
        const val ARTS_IDS_ARG = "arts_ids"
        const val BARCODE_ARG = "barcode"
        const val TYPE_SELECT_ART_ARG = "type_select_art"
        const val OPERATION_TYPE_ARG = "operation_type"
        const val IS_NEED_SHOW_FILTER = "is_need_show_filter"

        override val path = "${MainDestinations.route}/choose_art_by_arts_ids"
        override val route = NavigationData.buildPath(path)

        /**
         * Unlike ChooseArt, every parameter here has a default, including barcode. typeSelectArt
         * defaults to SELECT_ART_BY_ARTS_IDS.
         */
        fun data(
            docOutIdList: List<String> = listOf(),
            operationType: OperationType = OperationType.SELECT,
            typeSelectArt: TypeSelectArt = TypeSelectArt.SELECT_ART_BY_ARTS_IDS,
            isMarkingDoc: Boolean = false,
            isNeedShowFilter: Boolean = false,
            artsIds: List<String>? = null,
            barcode: String = ""
        ) = object : NavigationData() {
            override val destination = NavigationData.buildPath(path)
            override var bundle: Bundle? = Bundle().apply {
                putStringArrayList(DOC_OUT_ID_LIST_ARG, ArrayList(docOutIdList))
                putSerializable(TYPE_SELECT_ART_ARG, typeSelectArt)
                putSerializable(OPERATION_TYPE_ARG, operationType)
                putBoolean(IS_MARKING_DOC_ARG, isMarkingDoc)
                putBoolean(IS_NEED_SHOW_FILTER, isNeedShowFilter)
                // A null artsIds stores a null list, so getStringArrayList returns null and the
                // screen can tell no list from an empty one. A non-null list is copied into an
                // ArrayList.
                putStringArrayList(ARTS_IDS_ARG, artsIds?.let { ArrayList(it) })
                putString(BARCODE_ARG, barcode)
            }
        }
    }

    object News : NavigationRoute() {
        /**
         * Path "main/news"; no arguments and an empty bundle.
         */
        override val path = "${MainDestinations.route}/news"
        override val route = NavigationData.buildPath(path)

        fun data() = object : NavigationData() {
            override val destination = NavigationData.buildPath(path)
            override var bundle: Bundle? = Bundle()
        }
    }

    object Other : NavigationRoute() {
        override val path = "${MainDestinations.route}/other"
        override val route = NavigationData.buildPath(path)

        fun data() = object : NavigationData() {
            override val destination = NavigationData.buildPath(path)
            override var bundle: Bundle? = Bundle()
        }

        object LoadData : NavigationRoute() {
            /**
             * Bundle keys read by the data loading screen; its route declares no arguments.
             */
            const val IS_NEED_LOAD_DATA_IMMEDIATELY = "is_need_load_data_immediately"
            const val DO_BACK_AFTER_FINISH_IN_MILLIS = "do_back_after_finish_in_millis"

            override val path = "${Other.path}/load_data"
            override val route = NavigationData.buildPath(path)

            /**
             * Example: data(true, 1500L) stores true and 1500 under the two keys. The delay is put
             * only when non-null, so a null leaves the key absent. containsKey tells the two cases
             * apart, while getLong would return its default 0.
             */
            fun data(isNeedLoadDataImmediately: Boolean = false, doBackAfterFinishInMillis: Long? = null) =
                object : NavigationData() {
                    override val destination = NavigationData.buildPath(path)
                    override var bundle: Bundle? = Bundle().apply {
                        putBoolean(IS_NEED_LOAD_DATA_IMMEDIATELY, isNeedLoadDataImmediately)
                        doBackAfterFinishInMillis?.let { putLong(DO_BACK_AFTER_FINISH_IN_MILLIS, it) }
                    }
                }
        }

        object License : NavigationRoute() {
            /**
             * Path "main/other/license"; no arguments and an empty bundle.
             */
            override val path = "${Other.path}/license"
            override val route = NavigationData.buildPath(path)

            fun data() = object : NavigationData() {
                override val destination = NavigationData.buildPath(path)
                override var bundle: Bundle? = Bundle()
            }
        }

        object Feedback : NavigationRoute() {
            const val REVIEW_ID = "review_id"

            override val path = "${Other.path}/feedback"
            override val route = NavigationData.buildPath(path)

            /**
             * reviewId has no default and is stored with putInt, so the screen must read it with
             * getInt.
             */
            fun data(reviewId: Int) = object : NavigationData() {
                override val destination = NavigationData.buildPath(path)
                override var bundle: Bundle? = Bundle().apply {
                    putInt(REVIEW_ID, reviewId)
                }
            }
        }
    }

    object Templates : NavigationRoute() {
        /**
         * Distinct from Books.Templates: its path is "main/templates" rather than
         * "main/books/templates".
         */
        override val path = "${MainDestinations.route}/templates"
        override val route = NavigationData.buildPath(path)

        fun data() = object : NavigationData() {
            override val destination = NavigationData.buildPath(path)
            override var bundle: Bundle? = Bundle()
        }

        object Documents : NavigationRoute() {
            /**
             * The single outer key for the nested bundle built in data. The keys inside that
             * bundle are string literals with no constants, so the reader must repeat them
             * exactly.
             */
            const val DOCUMENTS_PARAMS_ARG = "documents_params"

            /**
             * Inside MainDestinations.Templates, Templates.path resolves to this outer object,
             * giving "main/templates/docs".
             */
            override val path = "${Templates.path}/docs"
            override val route = NavigationData.buildPath(path)

            /**
             * templateId, templateName and the two flags are required. parentDocOutId may be null
             * and is then stored as a null entry, as are warehouseId and clientId when left at
             * null.
             */
            fun data(
                templateId: String,
                templateName: String,
                isAllowCreateNewDoc: Boolean,
                parentDocOutId: String?,
                isMultiDoc: Boolean,
                warehouseId: String? = null,
                clientId: String? = null,
            ) = object : NavigationData() {
                override val destination = NavigationData.buildPath(path)

                // All document list parameters travel together under a single argument
                override var bundle: Bundle? = Bundle().apply {
                    putBundle(
                        DOCUMENTS_PARAMS_ARG,
                        Bundle().apply {
                            putString("templateId", templateId)
                            putString("templateName", templateName)
                            putBoolean("isAllowCreateNewDoc", isAllowCreateNewDoc)
                            putBoolean("isMultiDoc", isMultiDoc)
                            putString("parentDocOutId", parentDocOutId)
                            putString("warehouseId", warehouseId)
                            putString("clientId", clientId)
                        }
                    )
                }
            }

            object Filter : NavigationRoute() {
                /**
                 * Bundle keys for the document filter screen; its route declares no arguments.
                 */
                const val TEMPLATE_NAME_ARG = "template_name"
                const val FILTER_ITEM_ARG = "filter_item"

                override val path = "${Documents.path}/filter"
                override val route = NavigationData.buildPath(path)

                /**
                 * templateFilterItem goes in with putParcelable, so TemplateFilterItem is
                 * Parcelable.
                 */
                fun data(templateName: String, templateFilterItem: TemplateFilterItem) =
                    object : NavigationData() {
                        override val destination = NavigationData.buildPath(path)
                        override var bundle: Bundle? = Bundle().apply {
                            putString(TEMPLATE_NAME_ARG, templateName)
                            putParcelable(FILTER_ITEM_ARG, templateFilterItem)
                        }
                    }
            }

            object CreateNewDocForm : NavigationRoute() {
                /**
                 * template_id here is only a bundle key, since this route has no arguments. In
                 * Books.Templates.Details the same string is a declared route argument.
                 */
                const val TEMPLATE_ID_ARG = "template_id"

                override val path = "${Documents.path}/create_form"
                override val route = NavigationData.buildPath(path)

                fun data(templateId: String) = object : NavigationData() {
                    override val destination = NavigationData.buildPath(path)
                    override var bundle: Bundle? = Bundle().apply {
                        putString(TEMPLATE_ID_ARG, templateId)
                    }
                }

                object Warehouse : NavigationRoute() {
                    const val WAREHOUSE_TYPE_ARG = "warehouse_type"

                    /**
                     * The prefix is CreateNewDocForm.route, the result of buildPath, rather than
                     * the CreateNewDocForm.path that other children use. Client below does the
                     * same.
                     */
                    override val path = "${CreateNewDocForm.route}/warehouse"
                    override val route = NavigationData.buildPath(path)

                    /**
                     * The WarehouseType value is stored with putSerializable, so the screen reads
                     * it back with getSerializable under warehouse_type.
                     */
                    fun data(warehouseType: WarehouseType) = object : NavigationData() {
                        override val destination = NavigationData.buildPath(path)
                        override var bundle: Bundle? = Bundle().apply {
                            putSerializable(WAREHOUSE_TYPE_ARG, warehouseType)
                        }
                    }
                }

                object Client : NavigationRoute() {

                    override val path = "${CreateNewDocForm.route}/client"
                    override val route = NavigationData.buildPath(path)

                    fun data() = object : NavigationData() {
                        override val destination = NavigationData.buildPath(path)
                        override var bundle: Bundle? = Bundle()
                    }
                }
            }
        }
    }

    object Stub : NavigationRoute() {
        /**
         * Path "main/stub"; no arguments and an empty bundle.
         */
        override val path = "${MainDestinations.route}/stub"
        override val route = NavigationData.buildPath(path)

        fun data() = object : NavigationData() {
            override val destination = NavigationData.buildPath(path)
            override var bundle: Bundle? = Bundle()
        }
    }

    object MediaPager : NavigationRoute() {
        /**
         * ART_ID_ARG's value is "art_id_list", yet data stores a single artId string under it with
         * putString.
         */
        const val IMAGE_WITH_FILE_LIST_ARG = "image_file_list"
        const val ART_ID_ARG = "art_id_list"
        const val SELECTED_PAGE_ARG = "selected_page"

        override val path = "${MainDestinations.route}/media"
        override val route = NavigationData.buildPath(path)

        /**
         * mediaList is copied into an ArrayList for putParcelableArrayList, so ImageData is
         * Parcelable. selectedPage is stored unchanged with putInt.
         */
        fun data(artId: String, mediaList: List<ImageData>, selectedPage: Int) = object : NavigationData() {
            override val destination = NavigationData.buildPath(path)
            override var bundle: Bundle? = Bundle().apply {
                putString(ART_ID_ARG, artId)
                putParcelableArrayList(IMAGE_WITH_FILE_LIST_ARG, ArrayList(mediaList))
                putInt(SELECTED_PAGE_ARG, selectedPage)
            }
        }
    }

    // Start destination for the form chosen to open on app start; the mapping of the
    // OpenOnRunAppForms values lives in AppStartNavData.
    fun getAppStartNavData(openingOnRunAppForm: OpenOnRunAppForms): NavigationData =
        AppStartNavData(openingOnRunAppForm)
}
