/*
 * Declares a lookup from a dashboard block category to the widget types offered for it, with
 * failures returned as Left.
 */
package com.galnodex.datamobilex.data.dashboard

import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

interface DashboardWidgetGalleryRepository {
    fun getForCategory(blockCategory: DashboardBlockCategory): Either<Failure, List<DashboardWidgetType>>
}
