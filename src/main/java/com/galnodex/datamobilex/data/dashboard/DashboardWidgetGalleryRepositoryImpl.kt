/*
 * Answers the gallery lookup from a fixed table in code, without touching storage. Each category
 * maps to a constant list of widget types, wrapped as Right.
 */
package com.galnodex.datamobilex.data.dashboard

import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight

class DashboardWidgetGalleryRepositoryImpl :
    DashboardWidgetGalleryRepository {

    override fun getForCategory(blockCategory: DashboardBlockCategory): Either<Failure, List<DashboardWidgetType>> =
        try {
            // Used as an expression over the enum, this when must cover every category. Adding a
            // category without a branch therefore fails to compile. For example, DOCS yields three
            // types in the order NEW_DOCS, LAST_DOCS, PINNED_DOCS, while each of the other two
            // categories yields one matching type.
            when (blockCategory) {
                DashboardBlockCategory.DOCS ->
                    listOf(
                        DashboardWidgetType.NEW_DOCS,
                        DashboardWidgetType.LAST_DOCS,
                        DashboardWidgetType.PINNED_DOCS
                    )

                DashboardBlockCategory.FAVORITE_OPERATIONS ->
                    listOf(
                        DashboardWidgetType.FAVORITE_OPERATIONS
                    )

                DashboardBlockCategory.QUICK_ACTIONS ->
                    listOf(
                        DashboardWidgetType.QUICK_ACTIONS
                    )
            }.toRight()
        } catch (e: Exception) {
            // Any exception is mapped to CantLoadTypes, so callers always receive an Either.
            Failure.FeatureFailure.Dashboard.WidgetGallery.CantLoadTypes(e).toLeft()
        }
}
