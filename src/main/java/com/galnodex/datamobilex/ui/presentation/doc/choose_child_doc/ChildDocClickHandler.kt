/*
 * Passes a click on a child document through SingleEventHandler.processEvent to the view model's
 * chooseChildDoc with false as the second argument; implementing Function1 lets an instance serve
 * directly as a (ChildDocData) -> Unit callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import com.galnodex.datamobilex.common.utils.SingleEventHandler
import com.galnodex.datamobilex.domain.entities.ChildDocData

/**
 * Компонент з обробкою кліку на дочірній документ
 */
internal class ChildDocClickHandler(
    private val singleEventHandler: SingleEventHandler,
    private val viewModel: ChooseChildDocViewModel,
) : Function1<ChildDocData, Unit> {

    override fun invoke(childDoc: ChildDocData) {
        singleEventHandler.processEvent {
            viewModel.chooseChildDoc(childDoc, false)
        }
    }
}
