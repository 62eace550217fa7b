/*
 * Builds and launches a PictureSelector gallery request from one of three kinds of host. open,
 * selectMedia and openGallery differ only in what the selector is created from, and all three pass
 * the rest to start. start sets the mime types, Glide loading, selection mode, limit and
 * preselected items, then forResult hands the picks to the listener. One shared instance is
 * reached through getInstance.
 */
package picker

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelectionModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

/**
 * Opens PictureSelector's album to pick up to [maxSelectNum] pictures (and videos when
 * isSelectMP4), with [selectedList] already ticked; the picks go to the listener. selectType 1
 * picks a single item, anything else several. No crop engine is in the build: isCrop has no
 * effect.
 */
class PictureSelectorHelper private constructor() {

    /**
     * The cast makes the call use create's Context overload, so a plain Activity is accepted.
     */
    fun open(activity: Activity, isCrop: Boolean, isSelectMP4: Boolean, maxSelectNum: Int, selectType: Int,
             selectedList: List<LocalMedia>, listener: OnResultCallbackListener<LocalMedia>) =
        start(PictureSelector.create(activity as Context), isSelectMP4, maxSelectNum, selectType, selectedList, listener)

    fun selectMedia(activity: FragmentActivity, isCrop: Boolean, isSelectMP4: Boolean, maxSelectNum: Int, selectType: Int,
                    selectedList: List<LocalMedia>, listener: OnResultCallbackListener<LocalMedia>) =
        start(PictureSelector.create(activity), isSelectMP4, maxSelectNum, selectType, selectedList, listener)

    fun openGallery(fragment: Fragment, isCrop: Boolean, isSelectMP4: Boolean, maxSelectNum: Int, selectType: Int,
                    selectedList: List<LocalMedia>, listener: OnResultCallbackListener<LocalMedia>) =
        start(PictureSelector.create(fragment), isSelectMP4, maxSelectNum, selectType, selectedList, listener)

    private fun start(selector: PictureSelector, isSelectMP4: Boolean, maxSelectNum: Int, selectType: Int,
                      selectedList: List<LocalMedia>, listener: OnResultCallbackListener<LocalMedia>) {
        // For example, isSelectMP4 false, selectType 2 and maxSelectNum 9 open an image-only album
        // in multiple mode capped at nine; selectType 1 with the same limit opens single mode.
        val model: PictureSelectionModel = selector
            .openGallery(if (isSelectMP4) SelectMimeType.ofAll() else SelectMimeType.ofImage())
            .setImageEngine(GlideEngine)
            .setSelectionMode(if (selectType == 1) SelectModeConfig.SINGLE else SelectModeConfig.MULTIPLE)
            .setMaxSelectNum(maxSelectNum)
            .setSelectedData(selectedList)
        // forResult both starts the album and registers the listener, and start returns nothing,
        // so the picks reach the caller only through the listener.
        model.forResult(listener)
    }

    /** Album thumbnails and previews through Glide. */
    private object GlideEngine : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        /**
         * Decodes at most maxWidth by maxHeight, so previews are not loaded at full size.
         */
        override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
        }

        override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        /**
         * Paired with resumeRequests: Glide requests for this context that are paused wait until
         * they are resumed.
         */
        override fun pauseRequests(context: Context) {
            Glide.with(context).pauseRequests()
        }

        override fun resumeRequests(context: Context) {
            Glide.with(context).resumeRequests()
        }
    }

    companion object {
        private val instance = PictureSelectorHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
