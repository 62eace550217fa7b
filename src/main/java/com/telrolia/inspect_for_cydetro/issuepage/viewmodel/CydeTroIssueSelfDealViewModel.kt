/*
 * Holds the state for an issue's self-deal form. preFillData decodes stored self-deal JSON into a
 * formatted time, a description and media entries, and the overrides split mediaList by type into
 * videos and images. initLiveData, called from init, creates the LiveData pairs and empties
 * mediaList, so preFillData must run after it. Calling preFillData twice without initLiveData in
 * between appends the media a second time.
 */
package com.telrolia.inspect_for_cydetro.issuepage.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppConfig
import app.inspect.cydetro.ReportUploader
import app.cydetro.issue.CydeTroApiRepository
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper
import com.telrolia.ecloudinspectbase.base.issue.viewmodel.BaseIssueSelfDealViewModel
import com.telrolia.ecloudinspectbase.bean.wrapper.BaseSelfDealWrapper
import com.luck.picture.lib.entity.LocalMedia
import entity.InspectIssue
import util.BaseIssueUploader
import util.DateFormats

class CydeTroIssueSelfDealViewModel : BaseIssueSelfDealViewModel<CydeTroApiRepository>() {

    private val cydeTroIssueSelfDealRepository: CydeTroApiRepository = CydeTroApiRepository()

    /**
     * This is assigned in initLiveData, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _preFillTime: MutableLiveData<String?>
    lateinit var preFillTime: LiveData<String?>
        private set

    private lateinit var _preFillDesc: MutableLiveData<String?>
    lateinit var preFillDesc: LiveData<String?>
        private set

    override fun getVideoMediaList(): MutableList<MediaItemDataWrapper> {
        val videoList = mutableListOf<MediaItemDataWrapper>()
        // 类型 1 为视频
        mediaList.asSequence().filter {
            it.type == 1
        }.forEach {
            videoList.add(MediaItemDataWrapper(it.type, it.path, it.sandboxPath))
        }
        return videoList
    }

    val mediaList = mutableListOf<MediaItemDataWrapper>()

    override fun getSelectedImgList(): MutableList<LocalMedia> {
        val selectList = mutableListOf<LocalMedia>()
        // 类型 0 为图片
        mediaList.asSequence().filter {
            it.type == 0
        }.forEach {
            val localMedia = LocalMedia()
            localMedia.path = it.path
            localMedia.realPath = it.path
            selectList.add(localMedia)
        }
        return selectList
    }

    override fun getIssueUploadUtil(): BaseIssueUploader
        = ReportUploader.instance

    init {
        initLiveData()
    }

    override fun initLiveData() {
        super.initLiveData()
        _preFillTime = MutableLiveData()
        preFillTime = _preFillTime
        _preFillDesc = MutableLiveData()
        preFillDesc = _preFillDesc
        mediaList.clear()
    }

    fun preFillData(selfDealReport: InspectIssue?) {
        selfDealReport?.selfDealJson?.let { selfDealJson ->
            AppConfig.gson.fromJson(selfDealJson, BaseSelfDealWrapper::class.java)?.let { selfDealWrapper ->
                kotlin.runCatching {
                    // If formatting fails, the value is null. The value is still set below, which
                    // clears any earlier time. Setting value directly requires the main thread.
                    DateFormats.formatter().format(selfDealWrapper.time)
                }.getOrNull().apply {
                    _preFillTime.value = this
                }
                _preFillDesc.value = selfDealWrapper.desc
                // Media entries are appended, not replaced.
                mediaList.addAll(selfDealWrapper.mediaList)
            }
        }
    }

    override fun initRepository(): CydeTroApiRepository {
        return cydeTroIssueSelfDealRepository
    }
}
