package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.menu.TakePhotoForDocUseCase
import kotlinx.coroutines.Job

class DocViewModelImpl(
    private val takePhotoForDocUseCase: TakePhotoForDocUseCase,
) : DocViewModel() {

    /* Tasks */
    private var commitFullPackJob: Job? = null

    /* Vars */
    private lateinit var doc: Doc
    private var imageForSettingPhoto: Image? = null
    private var selectedDocForSettingPhoto: Doc? = null

    override fun commitFullPack(
        isNeedCheckTask: Boolean,
        isNeedCheckLimit: Boolean
    ) {
        // Each call replaces the stored job reference.
        commitFullPackJob = launchOnMain {
            sendEvent(DocViewModel.Event.CommitFullPack.InProcess)
            val result = withIo {
                commitFullPackInBackground(isNeedCheckTask, isNeedCheckLimit)
            }
            when (result) {
                is Either.Left -> withMain {
                    showCommitFullPackFailure(result.a)
                }

                is Either.Right -> {
                    withMain { showCommitFullPackResult(result.b) }
                    // Runs only on success, after the result has been shown.
                    onFinishDocAction()
                }
            }
        }
    }

    override fun onCommitFullPackTaskExceed() {
        // After a task-exceed prompt, the pack is committed again with the task check skipped but
        // the limit check still on.
        launchOnMain { commitFullPack(false, true) }
    }

    override fun onCommitFullPackLimitExceed() {
        // After a limit-exceed prompt, both checks are skipped.
        launchOnMain { commitFullPack(false, false) }
    }

    override fun onCommitChangePack() {
        launchOnMain {
            navigateToStep(DocStepState.WAIT_PACK)
        }
    }

    override fun onRequestDocPhoto() {
        launchOnIo {
            // `doc` is lateinit; reading it before assignment throws
            // UninitializedPropertyAccessException.
            when (val result = takePhotoForDocUseCase.run(TakePhotoForDocUseCase.Params(doc))) {
                is Either.Left -> {
                    withMain { showTakePhotoFailure(result.a) }
                }

                is Either.Right -> {
                    withIo { attachDocPhoto(result.b) }
                }
            }
        }
    }

    override fun saveDocPhoto() {
        launchOnMain {
            sendEvent(DocViewModel.Event.TakePhoto.InProcess)
            // Both temp fields must be set before saving; otherwise the save ends with a
            // CreatePhoto failure.
            if (selectedDocForSettingPhoto == null || imageForSettingPhoto == null) {
                sendEvent(
                    DocViewModel.Event.TakePhoto.Fail(
                        Failure.FeatureFailure.Document.TakeDocPhoto.CreatePhoto
                    )
                )
                return@launchOnMain
            }
            withIo { saveDocPhotoInBackground() }.also { result ->
                if (result is Either.Right) {
                    result.b
                    // Finished is sent before SuccessSavePhoto.
                    sendEvent(DocViewModel.Event.TakePhoto.Finished)
                    sendEvent(DocViewModel.Event.TakePhoto.SuccessSavePhoto)
                }
                if (result is Either.Left) {
                    sendEvent(DocViewModel.Event.TakePhoto.Fail(result.a))
                }
            }
        }
    }

    /**
     * After clearing, saveDocPhoto fails until both fields are set again.
     */
    override fun clearTempDocPhoto() {
        selectedDocForSettingPhoto = null
        imageForSettingPhoto = null
    }

}
