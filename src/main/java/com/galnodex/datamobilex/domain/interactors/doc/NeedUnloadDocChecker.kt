/*
 * Decides whether a document, or the document list from docInfo, has to be unloaded, and returns
 * one of three Result cases inside Either. run hands off to checkDocsToUnloadIfNeed, which first
 * applies template flags and the parent/child shape of the doc. For eligible docs it then
 * refreshes detail flags through DocCheckDetailsUseCase, treats a doc as complete when
 * DocNeedScanQtyToCompleteUseCase returns nothing, and finally asks DocFormsFilledChecker. Any
 * Left from a collaborator ends the check and is passed up unchanged. The checks write the
 * hasTask/hasLogs flags onto the Doc objects they are given, so callers see those changes.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo

class NeedUnloadDocChecker(
    private val docCheckDetailsUseCase: DocCheckDetailsUseCase,
    private val docFormsFilledChecker: DocFormsFilledChecker,
    private val docsRepository: DocsRepository,
    private val docNeedScanQtyToCompleteUseCase: DocNeedScanQtyToCompleteUseCase,
) : SimpleUseCase {

    /**
     * NeedUnload carries only the checked doc; NeedUnloadChild carries docInfo.childDocList, or
     * docInfo.getDocListIfParent(doc) when that list is null or empty.
     */
    sealed class Result {
        data object NotNeedUnload: Result()
        data class NeedUnload(val doc: Doc): Result()
        data class NeedUnloadChild(val docs: List<Doc>): Result()
    }

    suspend fun run(doc: Doc, docInfo: DocInfo): Either<Failure, Result> {
        return checkDocsToUnloadIfNeed(doc, docInfo)
    }

    private suspend fun checkDocsToUnloadIfNeed(
        doc: Doc,
        docInfo: DocInfo
    ): Either<Failure, Result> {
        val checkResult: Result =
            when (val isNeedUnloadDocRes =
                if (!isNeedUnloadDoc(doc)) {
                    false.toRight()
                } else checkCurrentDocToUnload(doc, docInfo)) {
                is Either.Left -> return isNeedUnloadDocRes.a.toLeft()
                is Either.Right -> {
                    // The whole-document check runs even when the current doc already qualifies,
                    // so its failure can turn a NeedUnload outcome into a Left.
                    val isNeedUnloadWholeDocRes = isNeedUnloadAllAtOnce(doc, docInfo)
                    val isNeedUnloadWholeDoc = when (isNeedUnloadWholeDocRes) {
                        is Either.Left -> return isNeedUnloadWholeDocRes.a.toLeft()
                        is Either.Right -> isNeedUnloadWholeDocRes.b
                    }
                    when {
                        // A qualifying current doc takes priority over any child unload.
                        isNeedUnloadDocRes.b -> Result.NeedUnload(doc)
                        // The child case is chosen when the template asks for child unloads or
                        // when the parent unloads as a whole once every sibling is complete.
                        !isNeedUnloadDocRes.b && (needUnloadChildDocs(doc, docInfo) || isNeedUnloadWholeDoc) -> {
                            val childDocs = docInfo.childDocList ?: emptyList()
                            val unloadChilds =
                                childDocs.ifEmpty { docInfo.getDocListIfParent(doc) }
                            Result.NeedUnloadChild(unloadChilds)
                        }

                        else -> Result.NotNeedUnload
                    }
                }
            }
        return checkResult.toRight()
    }

    private suspend fun checkCurrentDocToUnload(
        doc: Doc,
        docInfo: DocInfo
    ): Either<Failure, Boolean> {
        val contentDetailsRes = docCheckDetailsUseCase.run(
            DocCheckDetailsUseCase.Params(
                docOutIdList = listOf(doc.outID),
                template = doc.template
            )
        )

        val updatedDetailsRes = when (contentDetailsRes) {
            is Either.Left -> contentDetailsRes.a.toLeft()
            is Either.Right -> {
                val detailsRs = contentDetailsRes.b
                // These five flags are written onto the doc before it is passed to the forms check
                // below.
                doc.hasTaskSelect = detailsRs.hasTaskSelect
                doc.hasTaskInsert = detailsRs.hasTaskInsert
                doc.hasLogsSelect = detailsRs.hasLogsSelect
                doc.hasLogsInsert = detailsRs.hasLogsInsert
                doc.hasTaskInsertOnSelect = detailsRs.hasTaskInsertOnSelect
                UseCase.None.toRight()
            }
        }

        val isAllDocsCompletedRes = when (updatedDetailsRes) {
            is Either.Left -> return updatedDetailsRes.a.toLeft()
            is Either.Right -> {
                // An empty list counts as complete, because isAllDocsCompleted returns true when
                // it has nothing to check.
                docInfo.getDocListIfParent(doc)
            }
        }.let { isAllDocsCompleted(it) }

        val isAllDocsCompleted = when (isAllDocsCompletedRes) {
            is Either.Left -> return isAllDocsCompletedRes.a.toLeft()
            is Either.Right -> {
                // An incomplete group returns false at once, so only a complete group reaches the
                // forms check.
                if (!isAllDocsCompletedRes.b) return false.toRight()
                else true
            }
        }

        return when {
            !isAllDocsCompleted -> false.toRight()
            else -> docFormsFilledChecker.run(doc)
        }
    }

    private suspend fun isNeedUnloadAllAtOnce(
        doc: Doc,
        docInfo: DocInfo
    ): Either<Failure, Boolean> {
        // A doc with an empty parentDocOutId is never unloaded as part of a whole parent.
        if (doc.parentDocOutId.isEmpty()) return false.toRight()
        else {
            val parentDoc = when (val parentDocRes = docsRepository.getByOutId(
                doc.parentDocOutId
            )) {
                is Either.Left -> return parentDocRes.a.toLeft()
                is Either.Right -> parentDocRes.b
            }

            val isAllDocsCompletedRes = docInfo.childDocList ?: emptyList()
            val childDocs = isAllDocsCompletedRes.ifEmpty { docInfo.getDocListIfParent(doc) }
                .filter { it.outID != doc.outID }
            val isAllDocsCompleted = when (val isAllDocsCompletedRes = isAllDocsCompleted(childDocs)) {
                is Either.Left -> return isAllDocsCompletedRes.a.toLeft()
                is Either.Right -> {
                    if (isAllDocsCompletedRes.b) true else false
                }
            }

            // Example: a parent template with isUnloadCompletedDoc = true and
            // isUnloadCompletedChildDoc = false, plus all siblings complete, gives true. If the
            // child flag is true, the result is false.
            return (parentDoc.template.isUnloadCompletedDoc
                    && !parentDoc.template.isUnloadCompletedChildDoc
                    && isAllDocsCompleted).toRight()
        }
    }

    /**
     * Taken together, the three shapes cover every case except a parent that has a non-empty
     * parentDocOutId, so such a parent is never unloaded on its own.
     */
    private fun isNeedUnloadDoc(document: Doc): Boolean {
        val docTemplate = document.template
        val isParentWithoutParent = document.isParent && document.parentDocOutId.isEmpty()
        val isChildWithoutParent =
            !document.isParent && document.parentDocOutId.isNotEmpty()
        val isNonParentWithoutParent =
            !document.isParent && document.parentDocOutId.isEmpty()
        return docTemplate.isUnloadCompletedDoc && (isParentWithoutParent || isChildWithoutParent || isNonParentWithoutParent)
    }

    /**
     * Stops at the first Left or the first incomplete doc. An empty list yields true.
     */
    private suspend fun isAllDocsCompleted(docList: List<Doc>): Either<Failure, Boolean> {
        docList.forEach {
            when (val isDocCompletedRes = isDocCompleted(it)) {
                is Either.Left -> return isDocCompletedRes.a.toLeft()
                is Either.Right -> {
                    if (!isDocCompletedRes.b) return false.toRight()
                }
            }
        }

        return true.toRight()
    }

    /**
     * The detail flags are refreshed on the doc before the scan-quantity check runs.
     */
    private suspend fun isDocCompleted(doc: Doc): Either<Failure, Boolean> {

        val contentDetailsRes = docCheckDetailsUseCase.run(
            DocCheckDetailsUseCase.Params(
                docOutIdList = listOf(doc.outID),
                template = doc.template
            )
        )

        val updatedDetailsRes = when (contentDetailsRes) {
            is Either.Left -> contentDetailsRes.a.toLeft()
            is Either.Right -> {
                val detailsRs = contentDetailsRes.b

                doc.hasTaskSelect = detailsRs.hasTaskSelect
                doc.hasTaskInsert = detailsRs.hasTaskInsert
                doc.hasLogsSelect = detailsRs.hasLogsSelect
                doc.hasLogsInsert = detailsRs.hasLogsInsert
                doc.hasTaskInsertOnSelect = detailsRs.hasTaskInsertOnSelect

                UseCase.None.toRight()
            }
        }

        val needScanQtyToCompleteRes = when (updatedDetailsRes) {
            is Either.Left -> return updatedDetailsRes.a.toLeft()
            is Either.Right -> {
                docNeedScanQtyToCompleteUseCase.run(
                    DocNeedScanQtyToCompleteUseCase.Params(
                        doc = doc
                    )
                )
            }
        }

        val isCompleted = when (needScanQtyToCompleteRes) {
            is Either.Left -> return needScanQtyToCompleteRes.a.toLeft()
            is Either.Right -> {
                // A doc counts as complete only when nothing is left to scan.
                needScanQtyToCompleteRes.b.isEmpty()
            }
        }

        return isCompleted.toRight()
    }

    /**
     * Same as requiring isUnloadCompletedChildDoc and also either doc.isParent, or a non-empty
     * parentDocOutId together with docInfo.isUsingChildDocOfParentDoc. Example: a child doc with a
     * parent id but isUsingChildDocOfParentDoc = false gives false.
     */
    private fun needUnloadChildDocs(
        doc: Doc,
        docInfo: DocInfo
    ): Boolean {
        val tempHeader = doc.template
        return tempHeader.isUnloadCompletedChildDoc
                && !(!doc.isParent
                && (doc.parentDocOutId.isEmpty()
                || !docInfo.isUsingChildDocOfParentDoc))
    }
}
