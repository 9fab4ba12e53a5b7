/*
 * Backs the templates book with a pager over the templates repository and a rights check on
 * selection. The pager and its flow are built once when the view model is constructed, handed to
 * the screen, and torn down in onCleared. Selecting a template sends SelectTemplate when template
 * settings are allowed, otherwise NoRights with the template-settings failure.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.templates

import androidx.paging.PagingData

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.datasource.ListPagerAdapter
import com.galnodex.datamobilex.datasource.templates.TemplatesBookDataSource
import com.galnodex.datamobilex.domain.entities.TemplateEntity

import kotlinx.coroutines.flow.Flow

class TemplatesBookViewModelImpl(
    private val templatesRepository: TemplatesRepository,
    private val userRightsProvider: UserRightsProvider,
    private val sessionProvider: SessionProvider
) : TemplatesBookViewModel() {

    // Пейджеры
    private var templatesPagerAdapter: ListPagerAdapter<TemplateEntity>? =
        ListPagerAdapter(150, 50, pagingSource = {
            TemplatesBookDataSource(
                templatesRepository = templatesRepository,
                userId = sessionProvider.getSignedUser()?.user?.id,
            )
        })
    /**
     * Read from the adapter once at construction. The data source factory looks up the signed-in
     * user's id each time it runs, so a source gets null when nobody is signed in.
     */
    override var templatesPagerFlow: Flow<PagingData<TemplateEntity>>? =
        templatesPagerAdapter?.flow


    /**
     * Nulls the exposed flow, then destroys the adapter and drops it, so after clearing both
     * references are null.
     */
    override fun onCleared() {
        templatesPagerFlow = null
        templatesPagerAdapter?.destroy()
        templatesPagerAdapter = null
        super.onCleared()
    }


    /**
     * The rights check and the resulting event both run inside the coroutine started by
     * launchOnMain.
     */
    override fun onSelectTemplate(template: TemplateEntity) {
        launchOnMain {
            if (userRightsProvider.isAllowTemplateSettings()) {
                sendEvent(Event.SelectTemplate(template))
            } else {
                sendEvent(Event.NoRights(Failure.UserRightMissing.TemplateSettings))
            }
        }
    }

}
