/*
 * Declares the navigation destinations for the document screens as nested route objects. Each
 * route's `route` is derived from its `path` string through `NavigationData.buildPath`, and most
 * paths are built on `Document.route`. Each route offers one or more `data` factories that return
 * an anonymous `NavigationData`, whose `destination` is that route and whose `bundle` comes from
 * its `toBundle` at construction. A factory either packs typed arguments under the route's key
 * constants, passes a caller-built bundle through unchanged, or returns no bundle. The receiving
 * screens must read arguments with the same key strings written here.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle
import com.galnodex.datamobilex.common.enums.CellsBookMode
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SearchBarcodePriority
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.enums.TypeFastAccess
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.common.obj.docForm.DocFormNavigationData
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.navigation.NavigationData
import com.galnodex.datamobilex.navigation.NavigationRoute
import com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit.DocFilterEditItemViewModel

/**
 * Groups the routes without holding any state. Every member is a constant or a singleton object,
 * so routes and factories can be used from anywhere without setup.
 */
object DocDestinations {

    /**
     * A plain constant with the same literal as `Document.path`. It is not passed through
     * `buildPath`, so it can differ from `Document.route`.
     */
    const val route = "doc"

    /**
     * The root route of the document screens. Most nested routes interpolate `Document.route` into
     * their own path, so a change here moves all of them.
     */
    object Document : NavigationRoute() {
        override val path = "doc"
        /**
         * Children embed this derived `route`, not `path`. Whatever `buildPath` adds to "doc"
         * therefore appears inside every child path that uses it.
         */
        override val route = NavigationData.buildPath(path)

        object Head : NavigationRoute() {
            // Built from the parent's derived route, so this path is always under the document
            // root.
            override val path = "${Document.route}/head"
            override val route = NavigationData.buildPath(path)

            // Takes no arguments and produces a destination with a null bundle.
            fun data(): NavigationData {
                return object : NavigationData() {
                    override val destination: String = Head.route

                    /**
                     * Property initializers run in declaration order, so `destination` is set
                     * before `toBundle` runs here. `toBundle` reads only captured values, never
                     * the object's own fields. Because `bundle` is a `var`, a caller can still
                     * replace it after construction.
                     */
                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return null
                    }
                }
            }
        }

        object Client : NavigationRoute() {
            override val path = "${Document.route}/client"
            override val route = NavigationData.buildPath(path)

            /**
             * Same shape as `Head.data`: no arguments and a null bundle.
             */
            fun data(): NavigationData {
                return object : NavigationData() {
                    override val destination: String = Client.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return null
                    }
                }
            }
        }

        object Warehouse : NavigationRoute() {
            override val path = "${Document.route}/warehouse"
            override val route = NavigationData.buildPath(path)
            /**
             * The key the warehouse screen must use to read the `WarehouseType` written by `data`.
             */
            const val WAREHOUSE_TYPE = "warehouse_type"

            /**
             * The warehouse type is required and non-null, so the key is always present in the
             * bundle.
             */
            fun data(
                warehouseType: WarehouseType,
            ): NavigationData {
                return object : NavigationData() {
                    override val destination: String = Warehouse.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return Bundle().apply {
                            // Enum constants are `Serializable`, so the value goes into the bundle
                            // through `putSerializable`.
                            putSerializable(WAREHOUSE_TYPE, warehouseType)
                        }
                    }
                }
            }
        }

        object Filter : NavigationRoute() {
            override val path = "${Document.route}/filter"
            override val route = NavigationData.buildPath(path)

            /**
             * Passes the caller's bundle through untouched. A null argument gives a destination
             * with a null bundle.
             */
            fun data(
                bundle: Bundle?,
            ): NavigationData {
                // Copies the parameter to a local with another name. That way `toBundle` refers to
                // it unambiguously and not to the anonymous object's own `bundle` property, which
                // is still being initialized when `toBundle` runs.
                val navBundle = bundle
                return object : NavigationData() {
                    override val destination: String = Filter.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return navBundle
                    }
                }
            }

            object Setup : NavigationRoute() {
                /**
                 * Nested under `Filter.route`, so this path extends the filter path with "/setup".
                 */
                override val path = "${Filter.route}/setup"
                override val route = NavigationData.buildPath(path)
                /**
                 * The same string as `EditItem.SORT_TARGET_FIELDS_ARG`, so a screen can read the
                 * sort fields from either route with one key.
                 */
                const val SORT_TARGET_FIELDS_ARG = "sort_target_fields_arg"

                /**
                 * Writes a bundle with exactly one entry: the sort target fields.
                 */
                fun data(
                    sortTargetFields: SortTargetFields
                ): NavigationData {
                    return object : NavigationData() {
                        override val destination: String = Setup.route

                        override var bundle: Bundle? = toBundle()

                        fun toBundle(): Bundle? {
                            return Bundle().also { bundle ->
                                bundle.putSerializable(SORT_TARGET_FIELDS_ARG, sortTargetFields)
                            }
                        }
                    }
                }

                object EditItem : NavigationRoute() {
                    /**
                     * Built from `Filter.route` plus "/setup/edit", not from `Setup.route`. If
                     * `Setup`'s path changes, this path does not follow it.
                     */
                    override val path = "${Filter.route}/setup/edit"
                    override val route = NavigationData.buildPath(path)
                    /**
                     * The item is stored as a Parcelable, so the reading side must unpack it with
                     * the matching Parcelable getter.
                     */
                    const val DOC_FILTER_ITEM_ARG = "doc_filter_item"
                    const val MODE_ARG = "mode"
                    const val SORT_TARGET_FIELDS_ARG = "sort_target_fields_arg"

                    /**
                     * All three arguments are non-null. The bundle therefore always has the item,
                     * the mode and the sort fields.
                     */
                    fun data(
                        mode: DocFilterEditItemViewModel.Mode,
                        docFilterItem: DocFilterItem,
                        sortTargetFields: SortTargetFields,
                    ): NavigationData {
                        return object : NavigationData() {
                            override val destination: String = EditItem.route

                            override var bundle: Bundle? = toBundle()

                                                        fun toBundle(): Bundle? {
                                return Bundle().apply {
                                    // `putParcelable` only compiles because `DocFilterItem`
                                    // implements `Parcelable`. Removing that would break this
                                    // factory.
                                    putParcelable(DOC_FILTER_ITEM_ARG, docFilterItem)
                                    // The mode is a nested type of the edit view model and is
                                    // stored as `Serializable`. The reader must cast it back to
                                    // that same type.
                                    putSerializable(MODE_ARG, mode)
                                    putSerializable(SORT_TARGET_FIELDS_ARG, sortTargetFields)
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Parent route for the barcode screens. It has no factory of its own.
         */
        object Barcode : NavigationRoute() {
            override val path = "${Document.route}/barcode"
            override val route = NavigationData.buildPath(path)

            object EditForBindAfterChoose : NavigationRoute() {
                // Extends `Barcode.route`, so it sits under both the barcode path and the document
                // root.
                override val path = "${Barcode.route}/edit_for_bind_after_choose"
                override val route = NavigationData.buildPath(path)
                const val ART_ARG = "art_info"
                const val SCAN_INFO_ARG = "scan_info"
                const val BARCODE_ARGS_ARG = "barcode_args"

                // `Art` is written fully qualified because inside `Document` the bare name
                // resolves to the nested `Art` route object declared below, not to the data class.
                fun data(
                    art: com.galnodex.datamobilex.common.obj.Art?,
                    barcodeArgs: BarcodeArgs?,
                    scanInfo: ScanInfo
                ): NavigationData {
                    return object : NavigationData() {
                        override val destination: String = EditForBindAfterChoose.route

                        override var bundle: Bundle? = toBundle()

                        fun toBundle(): Bundle? {
                            return Bundle().apply {
                                // When `art` or `barcodeArgs` is null, `putParcelable` still
                                // writes the key, with a null value. The reader must therefore
                                // handle a present-but-null entry.
                                putParcelable(ART_ARG, art)
                                putParcelable(BARCODE_ARGS_ARG, barcodeArgs)
                                putParcelable(SCAN_INFO_ARG, scanInfo)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Parent route for the article screens, built under the document root. The choose routes
         * nested here do not use it.
         */
        object Art : NavigationRoute() {
            override val path = "${Document.route}/art"
            override val route = NavigationData.buildPath(path)

            object Create : NavigationRoute() {
                // Extends `Art.route`, so the creation screen lives under the document's article
                // path.
                override val path = "${Art.route}/create"
                override val route = NavigationData.buildPath(path)
                // Uses the same key strings as `EditForBindAfterChoose`. A screen reading barcode
                // args or scan info can share one set of keys across both routes.
                const val BARCODE_ARGS_ARG = "barcode_args"
                const val SCAN_INFO_ARG = "scan_info"

                // `barcodeArgs` may be null and is then written as a null entry, while `scanInfo`
                // must be supplied.
                fun data(barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo): NavigationData {
                    return object : NavigationData() {
                        override val destination: String = Create.route

                        override var bundle: Bundle? = toBundle()

                        fun toBundle(): Bundle? {
                            return Bundle().apply {
                                putParcelable(BARCODE_ARGS_ARG, barcodeArgs)
                                putParcelable(SCAN_INFO_ARG, scanInfo)
                            }
                        }
                    }
                }
            }

            object ChooseArt : NavigationRoute() {
                /**
                 * This path starts with "main/" instead of `Document.route`. The destination
                 * therefore sits outside the document path prefix, though it is declared here.
                 */
                override val path = "main/choose_art"
                override val route = NavigationData.buildPath(path)
                const val DOC_OUT_ID_LIST_ARG = "doc_out_id_list"
                const val OPERATION_TYPE_ARG = "operation_type"
                const val TYPE_SELECT_ART_ARG = "type_select_art"
                const val KIT_ID_ARG = "kit_id"
                const val IS_MARKING_DOC_ARG = "is_marking_doc"
                const val IS_NEED_SHOW_FILTER = "is_need_show_filter"

                /**
                 * `isNeedShowFilter` has no default and comes after parameters that do. Callers
                 * that skip the earlier defaults must pass it by name.
                 */
                fun data(
                    docOutIdList: List<String> = emptyList(),
                    operationType: OperationType = OperationType.SELECT,
                    isMarkingDoc: Boolean = false,
                    isNeedShowFilter: Boolean,
                    kitId: String? = null
                ): NavigationData {
                    return object : NavigationData() {
                        override val destination: String = ChooseArt.route

                        override var bundle: Bundle? = toBundle()

                        fun toBundle(): Bundle? {
                            return Bundle().apply {
                                // The kit id key is written only when `kitId` is not null. The
                                // receiver sees an absent key, not a null value.
                                kitId?.let { value -> putString(KIT_ID_ARG, value) }
                                // The selection type is always `SHOW_BARCODES` here, whatever the
                                // caller passes. This factory has no parameter for it.
                                putSerializable(TYPE_SELECT_ART_ARG, TypeSelectArt.SHOW_BARCODES)
                                putBoolean(IS_MARKING_DOC_ARG, isMarkingDoc)
                                // `putStringArrayList` takes an `ArrayList`, so the list is copied
                                // into one. The default empty list gives an empty array list, not
                                // a missing key.
                                putStringArrayList(DOC_OUT_ID_LIST_ARG, ArrayList(docOutIdList))
                                putSerializable(OPERATION_TYPE_ARG, operationType)
                                putBoolean(IS_NEED_SHOW_FILTER, isNeedShowFilter)
                            }
                        }
                    }
                }
            }

            object ChooseArtByArtsIds : NavigationRoute() {
                /**
                 * Also outside `Document.route`, under the "main/" prefix.
                 */
                override val path = "main/choose_art_by_arts_ids"
                override val route = NavigationData.buildPath(path)
                const val DOC_OUT_ID_LIST_ARG = "doc_out_id_list"
                /**
                 * Article ids are always written as a string array list; a null input becomes an
                 * empty list.
                 */
                const val ARTS_IDS_ARG = "arts_ids"
                const val BARCODE_ARG = "barcode"
                const val OPERATION_TYPE_ARG = "operation_type"
                const val TYPE_SELECT_ART_ARG = "type_select_art"
                const val IS_MARKING_DOC_ARG = "is_marking_doc"
                const val IS_NEED_SHOW_FILTER = "is_need_show_filter"
                const val SCAN_INFO = "scan_info"
                const val SEARCH_BARCODE_PRIORITY = "search_barcode_priority"
                const val BARCODE_ARGS_ARG = "barcode_args"

                /**
                 * Only `isNeedShowFilter` and `barcodeArgs` lack defaults. Every other argument
                 * can be left out, and the bundle still carries each key with its default value.
                 */
                fun data(
                    docOutIdList: List<String> = emptyList(),
                    operationType: OperationType = OperationType.SELECT,
                    typeSelectArt: TypeSelectArt = TypeSelectArt.SELECT_ART_BY_ARTS_IDS,
                    isMarkingDoc: Boolean = false,
                    isNeedShowFilter: Boolean,
                    artsIds: List<String>? = null,
                    barcode: String = "",
                    scanInfo: ScanInfo = ScanInfo(),
                    barcodeArgs: BarcodeArgs?,
                    searchBarcodePriority: SearchBarcodePriority? = null
                ): NavigationData {
                    return object : NavigationData() {
                        override val destination: String = ChooseArtByArtsIds.route

                        override var bundle: Bundle? = toBundle()

                        fun toBundle(): Bundle? {
                            return Bundle().apply {
                                putStringArrayList(DOC_OUT_ID_LIST_ARG, ArrayList(docOutIdList))
                                putSerializable(TYPE_SELECT_ART_ARG, typeSelectArt)
                                putBoolean(IS_MARKING_DOC_ARG, isMarkingDoc)
                                putSerializable(OPERATION_TYPE_ARG, operationType)
                                // A null `artsIds` still writes the key, with an empty list. For
                                // example, null gives [], and listOf("a", "b") gives ["a", "b"].
                                putStringArrayList(ARTS_IDS_ARG, ArrayList<String>().apply { artsIds?.let { addAll(it) } })
                                putString(BARCODE_ARG, barcode)
                                putParcelable(SCAN_INFO, scanInfo)
                                putBoolean(IS_NEED_SHOW_FILTER, isNeedShowFilter)
                                putParcelable(BARCODE_ARGS_ARG, barcodeArgs)
                                // A null priority is still written under its key, as a null
                                // `Serializable` entry.
                                putSerializable(SEARCH_BARCODE_PRIORITY, searchBarcodePriority)
                            }
                        }
                    }
                }
            }

            object ChooseArtByParams : NavigationRoute() {
                /**
                 * Another "main/" route. Its path name ends in "choose_art_bind", which differs
                 * from the object name.
                 */
                override val path = "main/choose_art_bind"
                override val route = NavigationData.buildPath(path)
                const val DOC_OUT_ID_LIST_ARG = "doc_out_id_list"
                const val TYPE_SELECT_ART_ARG = "type_select_art"
                const val OPERATION_TYPE_ARG = "operation_type"
                const val BARCODE_ARG = "barcode"
                const val IS_MARKING_DOC_ARG = "is_marking_doc"
                const val BARCODE_ARGS_ARG = "barcode_args"

                /**
                 * `typeSelectArt` has no default here, unlike `ChooseArtByArtsIds`, so the caller
                 * chooses the selection mode. `barcode` is nullable and also has no default.
                 */
                fun data(
                    barcodeArgs: BarcodeArgs?,
                    docOutIdList: List<String> = emptyList(),
                    typeSelectArt: TypeSelectArt,
                    operationType: OperationType = OperationType.SELECT,
                    barcode: String?,
                    isMarkingDoc: Boolean = false
                ): NavigationData {
                    return object : NavigationData() {
                        override val destination: String = ChooseArtByParams.route

                        override var bundle: Bundle? = toBundle()

                        fun toBundle(): Bundle? {
                            return Bundle().apply {
                                putParcelable(BARCODE_ARGS_ARG, barcodeArgs)
                                putStringArrayList(DOC_OUT_ID_LIST_ARG, ArrayList(docOutIdList))
                                putSerializable(TYPE_SELECT_ART_ARG, typeSelectArt)
                                putSerializable(OPERATION_TYPE_ARG, operationType)
                                // A null barcode is written as a null string entry, so the key is
                                // present either way.
                                putString(BARCODE_ARG, barcode)
                                putBoolean(IS_MARKING_DOC_ARG, isMarkingDoc)
                            }
                        }
                    }
                }
            }

            object ChooseKit : NavigationRoute() {
                /**
                 * A "main/" route for choosing a kit, outside the document path prefix.
                 */
                override val path = "main/choose_kit"
                override val route = NavigationData.buildPath(path)
                const val DOC_OUT_ID_LIST_ARG = "doc_out_id_list"
                const val TYPE_SELECT_ART_ARG = "type_select_art"
                const val OPERATION_TYPE_ARG = "operation_type"
                const val IS_MARKING_DOC_ARG = "is_marking_doc"
                const val IS_NEED_SHOW_FILTER = "is_need_show_filter"

                /**
                 * Takes no marking flag. `isNeedShowFilter` is the only argument without a
                 * default.
                 */
                fun data(
                    docOutIdList: List<String> = emptyList(),
                    operationType: OperationType = OperationType.SELECT,
                    isNeedShowFilter: Boolean
                ): NavigationData {
                    return object : NavigationData() {
                        override val destination: String = ChooseKit.route

                        override var bundle: Bundle? = toBundle()

                        fun toBundle(): Bundle? {
                            return Bundle().apply {
                                // The marking flag is always written as false for this route.
                                putBoolean(IS_MARKING_DOC_ARG, false)
                                putStringArrayList(DOC_OUT_ID_LIST_ARG, ArrayList(docOutIdList))
                                putSerializable(OPERATION_TYPE_ARG, operationType)
                                putBoolean(IS_NEED_SHOW_FILTER, isNeedShowFilter)
                            }
                        }
                    }
                }
            }
        }

        object FastAccess : NavigationRoute() {
            override val path = "${Document.route}/fast_access"
            override val route = NavigationData.buildPath(path)
            /**
             * The three keys here end in "_arg", unlike the keys on the choose routes. A reader
             * must use these constants, not the similar strings from other routes.
             */
            const val TYPE_FAST_ACCESS_ARG = "type_fast_access_arg"
            const val BARCODE_ARG = "barcode_arg"
            const val DOC_ID_ARG = "doc_id_arg"

            /**
             * `docOutId` is required and always written, while `barcode` is optional.
             */
            fun data(
                typeFastAccess: TypeFastAccess,
                docOutId: String,
                barcode: String? = null
            ): NavigationData {
                return object : NavigationData() {
                    override val destination: String = FastAccess.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return Bundle().apply {
                            // The barcode key is written only when a barcode is given, so an
                            // absent key means no barcode was passed.
                            barcode?.let { putString(BARCODE_ARG, it) }
                            putSerializable(TYPE_FAST_ACCESS_ARG, typeFastAccess)
                            putString(DOC_ID_ARG, docOutId)
                        }
                    }
                }
            }
        }

        object ChildDocs : NavigationRoute() {
            override val path = "${Document.route}/child_docs"
            override val route = NavigationData.buildPath(path)
            /**
             * This key is declared here, but neither factory writes it. A flag under this key only
             * arrives in the bundle a caller passes to `dataFromStep`.
             */
            const val IS_FROM_STEP_ARG = "is_from_step"

            /**
             * Passes the caller's bundle through. Called with no argument, it gives the same
             * null-bundle destination as `data()`.
             */
            fun dataFromStep(bundle: Bundle? = null): NavigationData {
                // Copied to a separately named local, so `toBundle` reads the parameter and not
                // the object's own `bundle` property.
                val navBundle = bundle
                return object : NavigationData() {
                    override val destination: String = ChildDocs.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return navBundle
                    }
                }
            }

            /**
             * Always yields a null bundle. It is equivalent to `dataFromStep()` without arguments.
             */
            fun data(): NavigationData {
                return object : NavigationData() {
                    override val destination: String = ChildDocs.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return null
                    }
                }
            }
        }

        object CellsBook : NavigationRoute() {
            override val path = "${Document.route}/cells_book"
            override val route = NavigationData.buildPath(path)
            /**
             * The same string "mode" as `EditItem.MODE_ARG`, but it carries a `CellsBookMode`. The
             * two keys must not be read across routes.
             */
            const val MODE_ARG = "mode"

            /**
             * The mode is required, so the bundle always holds exactly one `Serializable` entry.
             */
            fun data(mode: CellsBookMode): NavigationData {
                return object : NavigationData() {
                    override val destination: String = CellsBook.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return Bundle().apply {
                            putSerializable(MODE_ARG, mode)
                        }
                    }
                }
            }
        }

        object AdditionalForm : NavigationRoute() {
            override val path = "${Document.route}/additional_form"
            override val route = NavigationData.buildPath(path)
            const val NAVIGATION_DATA_ARG = "navigation_data_arg"

            /**
             * Wraps the form navigation data in a fresh bundle under `NAVIGATION_DATA_ARG`.
             */
            fun data(navigationData: DocFormNavigationData): NavigationData {
                return object : NavigationData() {
                    override val destination: String = AdditionalForm.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return Bundle().apply {
                            putParcelable(NAVIGATION_DATA_ARG, navigationData)
                        }
                    }
                }
            }

            /**
             * Passes an existing bundle through. A literal null argument resolves to this overload
             * because the other one takes a non-nullable parameter.
             */
            fun data(bundle: Bundle?): NavigationData {
                val navBundle = bundle
                return object : NavigationData() {
                    override val destination: String = AdditionalForm.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return navBundle
                    }
                }
            }
        }

        object AdditionalFormGroupSelection : NavigationRoute() {
            override val path = "${Document.route}/additional_form_group_selection"
            override val route = NavigationData.buildPath(path)
            /**
             * Same string as `AdditionalForm.NAVIGATION_DATA_ARG`, so a bundle built for one form
             * route has the key the other expects.
             */
            const val NAVIGATION_DATA_ARG = "navigation_data_arg"

            /**
             * Same packing as `AdditionalForm.data(DocFormNavigationData)`, only the destination
             * differs.
             */
            fun data(navigationData: DocFormNavigationData): NavigationData {
                return object : NavigationData() {
                    override val destination: String = AdditionalFormGroupSelection.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return Bundle().apply {
                            putParcelable(NAVIGATION_DATA_ARG, navigationData)
                        }
                    }
                }
            }

            /**
             * Forwards the caller's bundle unchanged; null gives a null bundle.
             */
            fun data(bundle: Bundle?): NavigationData {
                val navBundle = bundle
                return object : NavigationData() {
                    override val destination: String = AdditionalFormGroupSelection.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return navBundle
                    }
                }
            }
        }

        /**
         * The sealed class only groups the nested route. `Enter` extends `NavigationRoute`
         * directly, not `Tare`, so it is not a subtype of this class.
         */
        sealed class Tare : NavigationRoute() {

            object Enter : NavigationRoute() {
                /**
                 * Built directly on the document root, with no tare segment of its own beyond
                 * "/tare".
                 */
                override val path = "${Document.route}/tare"
                override val route = NavigationData.buildPath(path)

                /**
                 * The default null gives a destination with no bundle. Any arguments must be
                 * packed by the caller.
                 */
                fun data(bundle: Bundle? = null): NavigationData {
                    val navBundle = bundle
                    return object : NavigationData() {
                        override val destination: String = Enter.route

                        override var bundle: Bundle? = toBundle()

                        fun toBundle(): Bundle? {
                            return navBundle
                        }
                    }
                }
            }
        }

        /**
         * Groups the packing routes. Both nested objects extend `NavigationRoute` directly rather
         * than `Pack`.
         */
        sealed class Pack : NavigationRoute() {

            object Enter : NavigationRoute() {
                /**
                 * Uses "/pack" directly under the document root.
                 */
                override val path = "${Document.route}/pack"
                override val route = NavigationData.buildPath(path)

                /**
                 * Passes the caller's bundle through, or none when called without arguments.
                 */
                fun data(bundle: Bundle? = null): NavigationData {
                    val navBundle = bundle
                    return object : NavigationData() {
                        override val destination: String = Enter.route

                        override var bundle: Bundle? = toBundle()

                        fun toBundle(): Bundle? {
                            return navBundle
                        }
                    }
                }
            }

            object SelectiveCheck : NavigationRoute() {
                /**
                 * A sibling of the pack path under the document root, not nested under `Enter`'s
                 * path.
                 */
                override val path = "${Document.route}/selective_check_pack"
                override val route = NavigationData.buildPath(path)

                /**
                 * Pass-through overload. With no argument it yields a null bundle, unlike the
                 * `ScanInfo` overload, which always builds one.
                 */
                fun data(bundle: Bundle? = null): NavigationData {
                    val navBundle = bundle
                    return object : NavigationData() {
                        override val destination: String = SelectiveCheck.route

                        override var bundle: Bundle? = toBundle()

                        fun toBundle(): Bundle? {
                            return navBundle
                        }
                    }
                }

                /**
                 * This overload puts the ScanInfo into the bundle under the key the graph reads.
                 */
                fun data(scanInfo: ScanInfo): NavigationData {
                    // Builds a new bundle with exactly one entry, so no other keys the screen
                    // might read are present.
                    return object : NavigationData() {
                        override val destination: String = SelectiveCheck.route

                        override var bundle: Bundle? = toBundle()

                        fun toBundle(): Bundle? {
                            // The key comes from `DocParamsConst`, not from a constant on this
                            // route object.
                            return Bundle().apply { putParcelable(com.galnodex.datamobilex.ui.presentation.doc.DocParamsConst.SCAN_INFO, scanInfo) }
                        }
                    }
                }
            }
        }

        /**
         * Only groups `Enter`, which extends `NavigationRoute` directly rather than `Cell`.
         */
        sealed class Cell : NavigationRoute() {

            object Enter : NavigationRoute() {
                override val path = "${Document.route}/cell"
                override val route = NavigationData.buildPath(path)

                /**
                 * Forwards the caller's bundle; the default null means no arguments.
                 */
                fun data(bundle: Bundle? = null): NavigationData {
                    val navBundle = bundle
                    return object : NavigationData() {
                        override val destination: String = Enter.route

                        override var bundle: Bundle? = toBundle()

                        fun toBundle(): Bundle? {
                            return navBundle
                        }
                    }
                }
            }
        }

        /**
         * Namespace for the serial-number entry route. `Enter` extends `NavigationRoute`, not
         * `Sn`.
         */
        sealed class Sn : NavigationRoute() {

            object Enter : NavigationRoute() {
                override val path = "${Document.route}/sn"
                override val route = NavigationData.buildPath(path)

                /**
                 * Caller-built bundle passed through; the default null gives none.
                 */
                fun data(bundle: Bundle? = null): NavigationData {
                    val navBundle = bundle
                    return object : NavigationData() {
                        override val destination: String = Enter.route

                        override var bundle: Bundle? = toBundle()

                        fun toBundle(): Bundle? {
                            return navBundle
                        }
                    }
                }
            }
        }

        /**
         * Groups the kit entry route. `Kit.Enter` is a different object from the `ChooseKit`
         * route.
         */
        sealed class Kit : NavigationRoute() {

            object Enter : NavigationRoute() {
                override val path = "${Document.route}/kit"
                override val route = NavigationData.buildPath(path)

                /**
                 * Passes the caller's bundle through unchanged.
                 */
                fun data(bundle: Bundle? = null): NavigationData {
                    val navBundle = bundle
                    return object : NavigationData() {
                        override val destination: String = Enter.route

                        override var bundle: Bundle? = toBundle()

                        fun toBundle(): Bundle? {
                            return navBundle
                        }
                    }
                }
            }
        }

        object SelectRowsToCancel : NavigationRoute() {
            override val path = "${Document.route}/select_rows_to_cancel"
            override val route = NavigationData.buildPath(path)
            /**
             * The row ids are stored as an integer array list under this key.
             */
            const val ROWS_ID_LIST_ARG = "rows_id_list"

            /**
             * A null list still produces a non-null, empty bundle, just without the key. For
             * example, null gives an empty bundle, and listOf(3, 7) gives [3, 7] under
             * `ROWS_ID_LIST_ARG`.
             */
            fun data(rowsIdList: List<Int>? = null): NavigationData {
                return object : NavigationData() {
                    override val destination: String = SelectRowsToCancel.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return Bundle().apply {
                            // `putIntegerArrayList` needs an `ArrayList<Integer>`, so the list is
                            // copied into one.
                            rowsIdList?.let { putIntegerArrayList(ROWS_ID_LIST_ARG, ArrayList(it)) }
                        }
                    }
                }
            }
        }

        object CancelRows : NavigationRoute() {
            override val path = "${Document.route}/cancel_rows"
            override val route = NavigationData.buildPath(path)

            /**
             * Forwards the caller's bundle; called with no argument it gives a null bundle.
             */
            fun data(bundle: Bundle? = null): NavigationData {
                val navBundle = bundle
                return object : NavigationData() {
                    override val destination: String = CancelRows.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return navBundle
                    }
                }
            }
        }

        object EgaisEnterEan : NavigationRoute() {
            override val path = "${Document.route}/egais_enter_ean"
            override val route = NavigationData.buildPath(path)

            /**
             * Pass-through factory whose bundle defaults to null.
             */
            fun data(bundle: Bundle? = null): NavigationData {
                val navBundle = bundle
                return object : NavigationData() {
                    override val destination: String = EgaisEnterEan.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return navBundle
                    }
                }
            }
        }

        object EgaisEnterPdf : NavigationRoute() {
            override val path = "${Document.route}/egais_enter_pdf"
            override val route = NavigationData.buildPath(path)

            /**
             * Unlike its neighbours, this parameter has no default. Callers must pass a bundle or
             * an explicit null.
             */
            fun data(bundle: Bundle?): NavigationData {
                val navBundle = bundle
                return object : NavigationData() {
                    override val destination: String = EgaisEnterPdf.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return navBundle
                    }
                }
            }
        }

        object EgaisEnterDm : NavigationRoute() {
            override val path = "${Document.route}/egais_enter_dm"
            override val route = NavigationData.buildPath(path)

            /**
             * Forwards the caller's bundle; the default null gives none.
             */
            fun data(bundle: Bundle? = null): NavigationData {
                val navBundle = bundle
                return object : NavigationData() {
                    override val destination: String = EgaisEnterDm.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return navBundle
                    }
                }
            }
        }

        object EgaisCommit : NavigationRoute() {
            override val path = "${Document.route}/egais_commit"
            override val route = NavigationData.buildPath(path)

            /**
             * Passes the given bundle through unchanged.
             */
            fun data(bundle: Bundle? = null): NavigationData {
                val navBundle = bundle
                return object : NavigationData() {
                    override val destination: String = EgaisCommit.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return navBundle
                    }
                }
            }
        }

        object EnterMarkingEan : NavigationRoute() {
            /**
             * The path segment is "commit_marking_ean", which does not match the object name. Deep
             * links and route matching go by this string.
             */
            override val path = "${Document.route}/commit_marking_ean"
            override val route = NavigationData.buildPath(path)

            /**
             * Has no default for the bundle, so each call site states one, possibly null.
             */
            fun data(bundle: Bundle?): NavigationData {
                val navBundle = bundle
                return object : NavigationData() {
                    override val destination: String = EnterMarkingEan.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return navBundle
                    }
                }
            }
        }

        object EnterMarkingKiz : NavigationRoute() {
            /**
             * The path segment is "commit_marking_kiz", following the same naming as
             * `EnterMarkingEan`.
             */
            override val path = "${Document.route}/commit_marking_kiz"
            override val route = NavigationData.buildPath(path)

            /**
             * Requires an explicit bundle argument, which may be null.
             */
            fun data(bundle: Bundle?): NavigationData {
                val navBundle = bundle
                return object : NavigationData() {
                    override val destination: String = EnterMarkingKiz.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return navBundle
                    }
                }
            }
        }

        object ConfirmMark : NavigationRoute() {
            override val path = "${Document.route}/confirm_mark"
            override val route = NavigationData.buildPath(path)

            /**
             * Forwards the caller's bundle; without one the destination has no arguments.
             */
            fun data(bundle: Bundle? = null): NavigationData {
                val navBundle = bundle
                return object : NavigationData() {
                    override val destination: String = ConfirmMark.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return navBundle
                    }
                }
            }
        }

        object CommitArt : NavigationRoute() {
            override val path = "${Document.route}/commit_art"
            override val route = NavigationData.buildPath(path)

            /**
             * Passes the caller's bundle through; the default null yields no arguments.
             */
            fun data(bundle: Bundle? = null): NavigationData {
                val navBundle = bundle
                return object : NavigationData() {
                    override val destination: String = CommitArt.route

                    override var bundle: Bundle? = toBundle()

                    fun toBundle(): Bundle? {
                        return navBundle
                    }
                }
            }
        }
    }

}
