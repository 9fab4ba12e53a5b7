/*
 * Builds two composable preview lambdas whose receiver is PreviewHelper.PreviewHelperData. The
 * first stacks ChildDocItemView rows, each fed a fixed ChildDocData sample. The second renders
 * ChooseChildDocScreen with a preview view model built from the receiver's scanManager, details
 * from PreviewHelper.getDocDetails, null and an empty ScanInfo. Neither lambda keeps state, and
 * each sample is built again on every composition because nothing is remembered.
 */
package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.domain.entities.ChildDocData
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * Holds the lambdas as internal vals, so every caller shares one instance of each lambda rather
 * than getting a new one per call.
 */
object ComposableSingletonsChooseChildDocScreenKt {
    // Preview of child document items in different task states
    internal val `lambda-1`: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Each row uses fillMaxWidth plus height(IntrinsicSize.Max), so it is as tall as the
            // largest maximum intrinsic height among its children. The trailing empty lambda
            // passes a callback that does nothing. This first sample passes 0.0 and 0.0 with
            // WITH_QUESTION, which its label describes as no task, nothing picked, ask.
            ChildDocItemView(
                Modifier.fillMaxWidth().height(IntrinsicSize.Max),
                ChildDocData(
                    "1",
                    "без задания и без подобранного (спросить)",
                    0.0F,
                    0.0F,
                    TaskExceedAction.WITH_QUESTION
                ),
                {}
            )
            // Same as the row above, but the third argument becomes 1.0, the case the label calls
            // picked without a task, still under WITH_QUESTION.
            ChildDocItemView(
                Modifier.fillMaxWidth().height(IntrinsicSize.Max),
                ChildDocData(
                    "2",
                    "без задания и с подобранным (спросить)",
                    1.0F,
                    0.0F,
                    TaskExceedAction.WITH_QUESTION
                ),
                {}
            )
            // Repeats the first two cases with IGNORE instead of WITH_QUESTION, so the two pairs
            // differ only in the exceed action.
            ChildDocItemView(
                Modifier.fillMaxWidth().height(IntrinsicSize.Max),
                ChildDocData(
                    "1",
                    "без задания и без подобранного (разрешить)",
                    0.0F,
                    0.0F,
                    TaskExceedAction.IGNORE
                ),
                {}
            )
            ChildDocItemView(
                Modifier.fillMaxWidth().height(IntrinsicSize.Max),
                ChildDocData(
                    "2",
                    "без задания и с подобранным (разрешить)",
                    1.0F,
                    0.0F,
                    TaskExceedAction.IGNORE
                ),
                {}
            )
            // From here the fourth argument is non-zero: 0.0 against 999.999 is the case the label
            // calls a task with nothing picked.
            ChildDocItemView(
                Modifier.fillMaxWidth().height(IntrinsicSize.Max),
                ChildDocData(
                    "3",
                    "с заданием и без подобранного",
                    0.0F,
                    999.999F,
                    TaskExceedAction.IGNORE
                ),
                {}
            )
            // Equal values, 999.999 and 999.999, give the case labelled as a finished task.
            ChildDocItemView(
                Modifier.fillMaxWidth().height(IntrinsicSize.Max),
                ChildDocData(
                    "4",
                    "с выполненным заданием",
                    999.999F,
                    999.999F,
                    TaskExceedAction.IGNORE
                ),
                {}
            )
            // 1.0 against 2.0 is the case labelled as a nearly finished task.
            ChildDocItemView(
                Modifier.fillMaxWidth().height(IntrinsicSize.Max),
                ChildDocData(
                    "5",
                    "с почти выполненным заданием",
                    1.0F,
                    2.0F,
                    TaskExceedAction.IGNORE
                ),
                {}
            )
            // Third value 999.999 above fourth value 1.0 gives the case labelled as an exceeded
            // task.
            ChildDocItemView(
                Modifier.fillMaxWidth().height(IntrinsicSize.Max),
                ChildDocData(
                    "6",
                    "с превышенным заданием",
                    999.999F,
                    1.0F,
                    TaskExceedAction.IGNORE
                ),
                {}
            )
            // This is the only sample that passes the sixth argument, a map keyed by
            // DocFormAttributeNumber. Its key ATTRIBUTE_1 matches the number given inside the
            // DocFormAttributeEntity. 6.0 against 12.0 is the case labelled as a task in progress.
            ChildDocItemView(
                Modifier.fillMaxWidth().height(IntrinsicSize.Max),
                ChildDocData(
                    "986",
                    "С заданием в работе",
                    6.0F,
                    12.0F,
                    TaskExceedAction.IGNORE,
                    mapOf(
                        DocFormAttributeNumber.ATTRIBUTE_1 to DocFormAttributeEntity(
                            "986",
                            DocFormAttributeNumber.ATTRIBUTE_1,
                            "fdfbdfb3erv",
                            "value",
                            "Имя формы 1",
                            "Title допформы"
                        )
                    )
                ),
                {}
            )
        }
    }

    // Preview of the whole screen
    internal val `lambda-2`: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        ChooseChildDocScreen(
            getPreviewViewModel(scanManager),
            true,
            PreviewHelper.getDocDetails(),
            null,
            ScanInfo()
        )
    }
}
