/*
 * Declares the navigation destinations for the settings screens as a tree of singleton objects,
 * each extending NavigationRoute. Each object builds its path by appending one segment to its
 * parent's path. It then derives a route pattern from that path with NavigationData.buildPath,
 * where arguments appear as placeholders produced by toNavArg. Destinations with arguments also
 * declare them through navArgument so the navigation library knows their types. Callers get a
 * concrete target from data(...), which returns an anonymous NavigationData whose destination is
 * either the path filled with real values or, when there are no arguments, the route itself.
 */
package com.galnodex.datamobilex.navigation.destinations.settings

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.galnodex.datamobilex.core.ext.toNavArg
import com.galnodex.datamobilex.navigation.NavigationData
import com.galnodex.datamobilex.navigation.NavigationRoute
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Root holder only: it carries no path of its own, and every nested path grows from Settings.path.
 */
object SettingsDestinations {
    /**
     * Shared first segment; nested objects reach it only through Settings.path, which adds
     * "/category" after it.
     */
    const val route: String = "settings"
    /** Категория настроек с идентификатором и названием. */
    object Settings : NavigationRoute() {
        /**
         * Qualified with SettingsDestinations because an unqualified route here would resolve to
         * this object's own route override, not the outer constant. The result is
         * "settings/category", which each nested object extends; for example, AppProfiles.path
         * becomes "settings/category/app_profiles". Children extend path, not route, so the
         * category arguments never appear in their paths.
         */
        override val path = "${SettingsDestinations.route}/category"
        /**
         * Each argument name serves as the key in route, in arguments and in data(), so the
         * placeholder, the declared argument and the filled value all match.
         */
        const val CATEGORY_ID_ARG = "category_id"
        const val CATEGORY_NAME_ARG = "category_name"
        /**
         * path must stay declared above route, because property initializers run top to bottom and
         * buildPath reads path. The pattern form with toNavArg placeholders is what the graph
         * registers; data() builds the concrete counterpart from the same path and keys.
         */
        override val route = NavigationData.buildPath(
            path,
            CATEGORY_ID_ARG to CATEGORY_ID_ARG.toNavArg(),
            CATEGORY_NAME_ARG to CATEGORY_NAME_ARG.toNavArg()
        )
        /**
         * Both are declared as nullable strings, so the argument type accepts null for the id or
         * the title.
         */
        override val arguments: List<NamedNavArgument> = listOf(
            navArgument(CATEGORY_ID_ARG) { type = NavType.StringType; nullable = true },
            navArgument(CATEGORY_NAME_ARG) { type = NavType.StringType; nullable = true }
        )
        /**
         * Fills the same two keys with the item's id and title, producing a concrete destination
         * over "settings/category" for that item.
         */
        fun data(categoryItem: SettingsItem.CategoryItem): NavigationData {
            return object : NavigationData() {
                override val destination: String = buildPath(
                    path,
                    CATEGORY_ID_ARG to categoryItem.id,
                    CATEGORY_NAME_ARG to categoryItem.title
                )
            }
        }

        /** Профили приложения. */
        object AppProfiles : NavigationRoute() {
            /**
             * Screens without arguments call buildPath with path alone, and their data() returns
             * that route unchanged as the destination.
             */
            override val path = Settings.path + "/app_profiles"
            override val route = NavigationData.buildPath(path)
            /**
             * Each call creates a new NavigationData object, though all of them carry the same
             * destination string.
             */
            fun data(): NavigationData {
                return object : NavigationData() {
                    override val destination: String = route
                }
            }
        }

        /** Список шаблонов штрихкода. */
        object BarcodeTemplates : NavigationRoute() {
            override val path = Settings.path + "/barcode_templates"
            override val route = NavigationData.buildPath(path)
            fun data(): NavigationData {
                return object : NavigationData() {
                    override val destination: String = route
                }
            }

            /** Редактор одного шаблона штрихкода. */
            object EditTemplate : NavigationRoute() {
                /**
                 * Resolves to "settings/category/barcode_templates/edit", one level below the
                 * template list's path.
                 */
                override val path = BarcodeTemplates.path + "/edit"
                const val BARCODE_TEMPLATE_ID_ARG = "barcode_template_id"
                override val route = NavigationData.buildPath(
                    path,
                    BARCODE_TEMPLATE_ID_ARG to BARCODE_TEMPLATE_ID_ARG.toNavArg()
                )
                override val arguments: List<NamedNavArgument> = listOf(
                    navArgument(BARCODE_TEMPLATE_ID_ARG) {
                        // LongType without nullable, so a value is required; data() always
                        // supplies one because its parameter is a non-null Long.
                        type = NavType.LongType
                    }
                )
                /**
                 * The Long passed in is placed under BARCODE_TEMPLATE_ID_ARG, matching the
                 * placeholder that route declares for that key.
                 */
                fun data(profileId: Long): NavigationData {
                    return object : NavigationData() {
                        override val destination: String = buildPath(
                            path,
                            BARCODE_TEMPLATE_ID_ARG to profileId
                        )
                    }
                }
            }
        }

        /** Раздел «База данных». */
        object Database : NavigationRoute() {
            /**
             * Resolves to "settings/category/db".
             */
            override val path = Settings.path + "/db"
            override val route = NavigationData.buildPath(path)
            fun data(): NavigationData {
                return object : NavigationData() {
                    override val destination: String = route
                }
            }
        }

        /** Раздел «Обмен данными». */
        object Exchange : NavigationRoute() {
            override val path = Settings.path + "/exchange"
            /**
             * Exchange has a route but declares no data(), so this object offers no NavigationData
             * of its own; its path serves as the prefix for the three subsections below.
             */
            override val route = NavigationData.buildPath(path)
            /** Раздел «Обновление приложения». */
            object AppUpdate : NavigationRoute() {
                // Built from Exchange.path, giving "settings/category/exchange/app_update";
                // Accounting and SystemData follow the same pattern.
                override val path = Exchange.path + "/app_update"
                override val route = NavigationData.buildPath(path)
                fun data(): NavigationData {
                    return object : NavigationData() {
                        override val destination: String = route
                    }
                }
            }
            /** Раздел «Учётная система». */
            object Accounting : NavigationRoute() {
                override val path = Exchange.path + "/accounting"
                override val route = NavigationData.buildPath(path)
                fun data(): NavigationData {
                    return object : NavigationData() {
                        override val destination: String = route
                    }
                }
            }
            /** Раздел «Обмен системными данными». */
            object SystemData : NavigationRoute() {
                override val path = Exchange.path + "/system_data"
                override val route = NavigationData.buildPath(path)
                fun data(): NavigationData {
                    return object : NavigationData() {
                        override val destination: String = route
                    }
                }
            }
        }

        /** Раздел «Импорт и экспорт настроек». */
        object ImportExport : NavigationRoute() {
            /**
             * Resolves to "settings/category/import_export_settings".
             */
            override val path = Settings.path + "/import_export_settings"
            override val route = NavigationData.buildPath(path)
            fun data(): NavigationData {
                return object : NavigationData() {
                    override val destination: String = route
                }
            }
        }

        /** Раздел «Быстрый доступ». */
        object FastAccess : NavigationRoute() {
            override val path = Settings.path + "/fast_access"
            override val route = NavigationData.buildPath(path)
            fun data(): NavigationData {
                return object : NavigationData() {
                    override val destination: String = route
                }
            }
        }

        /** Раздел «Дашборд». */
        object Dashboard : NavigationRoute() {
            override val path = Settings.path + "/dashboard"
            /**
             * Like Exchange, Dashboard declares no data(); its path prefixes Blocks and Setup.
             */
            override val route = NavigationData.buildPath(path)
            /** Подэкран списка блоков дашборда. */
            object Blocks : NavigationRoute() {
                // Resolves to "settings/category/dashboard/blocks".
                override val path = Dashboard.path + "/blocks"
                override val route = NavigationData.buildPath(path)
                fun data(): NavigationData {
                    return object : NavigationData() {
                        override val destination: String = route
                    }
                }
            }

            /** Раздел «Настройка дашборда». */
            object Setup : NavigationRoute() {
                override val path = Dashboard.path + "/setup"
                /**
                 * Setup also has no data(); it only extends the prefix to
                 * "settings/category/dashboard/setup" for the three screens nested inside it.
                 */
                override val route = NavigationData.buildPath(path)
                /** Избранные операции. */
                object FavoriteOperations : NavigationRoute() {
                    override val path = Setup.path + "/favorite_operations"
                    override val route = NavigationData.buildPath(path)

                    fun data(): NavigationData {
                        return object : NavigationData() {
                            override val destination: String = route
                        }
                    }
                }
                /** Быстрые действия. */
                object QuickActions : NavigationRoute() {
                    override val path = Setup.path + "/quick_actions"
                    override val route = NavigationData.buildPath(path)

                    fun data(): NavigationData {
                        return object : NavigationData() {
                            override val destination: String = route
                        }
                    }
                }
                /** Редактор блока дашборда. */
                object Block : NavigationRoute() {
                    /**
                     * The segment is "custom", so the path is
                     * "settings/category/dashboard/setup/custom".
                     */
                    override val path = Setup.path + "/custom"
                    const val BLOCK_ID = "block_id"
                    override val route = NavigationData.buildPath(
                        path,
                        BLOCK_ID to BLOCK_ID.toNavArg()
                    )
                    /**
                     * Non-nullable LongType, so every destination for this screen must carry a
                     * block id.
                     */
                    override val arguments: List<NamedNavArgument> = listOf(
                        navArgument(BLOCK_ID) { type = NavType.LongType }
                    )
                    /**
                     * For example, data(5) passes the pair BLOCK_ID to 5 to buildPath over
                     * "settings/category/dashboard/setup/custom", which fills the placeholder that
                     * route declares.
                     */
                    fun data(blockId: Long): NavigationData {
                        return object : NavigationData() {
                            override val destination: String = buildPath(path, BLOCK_ID to blockId)
                        }
                    }
                }
            }
        }

        /** Раздел «Горячие клавиши». */
        object Hotkeys : NavigationRoute() {
            override val path = Settings.path + "/hotkeys"
            /**
             * Hotkeys declares no data() and acts as the prefix for Main and Doc.
             */
            override val route = NavigationData.buildPath(path)
            /** Базовые (основные) клавиши. */
            object Main : NavigationRoute() {
                // The segment is "base", giving "settings/category/hotkeys/base".
                override val path = Hotkeys.path + "/base"
                override val route = NavigationData.buildPath(path)
                fun data(): NavigationData {
                    return object : NavigationData() {
                        override val destination: String = route
                    }
                }
            }
            /** Клавиши в документе. */
            object Doc : NavigationRoute() {
                /**
                 * Resolves to "settings/category/hotkeys/doc".
                 */
                override val path = Hotkeys.path + "/doc"
                override val route = NavigationData.buildPath(path)
                fun data(): NavigationData {
                    return object : NavigationData() {
                        override val destination: String = route
                    }
                }
            }
        }

        /** Раздел «Переназначение клавиш». */
        object RemapKeys : NavigationRoute() {
            /**
             * Resolves to "settings/category/remap_keys".
             */
            override val path = Settings.path + "/remap_keys"
            override val route = NavigationData.buildPath(path)
            fun data(): NavigationData {
                return object : NavigationData() {
                    override val destination: String = route
                }
            }
        }

        /** Настройки сканера производителя устройства. */
        object Scanner : NavigationRoute() {
            /**
             * Resolves to "settings/category/scanner_vendor_settings".
             */
            override val path = Settings.path + "/scanner_vendor_settings"
            override val route = NavigationData.buildPath(path)
            fun data(): NavigationData {
                return object : NavigationData() {
                    override val destination: String = route
                }
            }
        }

        /** Поля документов. */
        object DocFields : NavigationRoute() {
            override val path = Settings.path + "/doc_fields"
            /**
             * Key for a flag that travels with the destination; route and arguments both use this
             * constant.
             */
            const val IS_FROM_DOC = "is_from_doc"
            override val route = NavigationData.buildPath(
                path,
                IS_FROM_DOC to IS_FROM_DOC.toNavArg()
            )
            /**
             * Non-nullable BoolType, so each destination must state true or false explicitly.
             */
            override val arguments: List<NamedNavArgument> = listOf(
                navArgument(IS_FROM_DOC) { type = NavType.BoolType }
            )
            /**
             * The caller's Boolean is written under IS_FROM_DOC, so the one DocFields screen is
             * reached with either flag value.
             */
            fun data(isFromDoc: Boolean): NavigationData {
                return object : NavigationData() {
                    override val destination: String = buildPath(path, IS_FROM_DOC to isFromDoc)
                }
            }
        }

        /** Профили обмена (в граф настроек не включены). */
        object ExchangeProfiles : NavigationRoute() {
            /**
             * Still built from Settings.path, giving "settings/category/exchange_profiles", even
             * though it sits outside the Exchange subtree.
             */
            override val path = Settings.path + "/exchange_profiles"
            override val route = NavigationData.buildPath(path)
            fun data(): NavigationData {
                return object : NavigationData() {
                    override val destination: String = route
                }
            }

            /** Редактор профиля обмена; без идентификатора создаётся новый профиль. */
            object Edit : NavigationRoute() {
                /**
                 * Resolves to "settings/category/exchange_profiles/edit".
                 */
                override val path = ExchangeProfiles.path + "/edit"
                const val PROFILE_ID_ARG = "profile_id"
                override val route = NavigationData.buildPath(
                    path,
                    PROFILE_ID_ARG to PROFILE_ID_ARG.toNavArg()
                )
                override val arguments: List<NamedNavArgument> = listOf(
                    navArgument(PROFILE_ID_ARG) {
                        type = NavType.StringType
                        // Declared nullable so that the argument type accepts the null that data()
                        // may pass.
                        nullable = true
                    }
                )
                /**
                 * A null profileId is passed to buildPath as is, paired with PROFILE_ID_ARG, like
                 * a real id.
                 */
                fun data(profileId: String?): NavigationData {
                    return object : NavigationData() {
                        override val destination: String = buildPath(path, PROFILE_ID_ARG to profileId)
                    }
                }
            }
        }

        /** Раздел «Язык приложения». */
        object Language : NavigationRoute() {
            /**
             * Resolves to "settings/category/language_settings"; like the other plain screens,
             * data() returns the route as the destination.
             */
            override val path = Settings.path + "/language_settings"
            override val route = NavigationData.buildPath(path)
            fun data(): NavigationData {
                return object : NavigationData() {
                    override val destination: String = route
                }
            }
        }
    }
}
