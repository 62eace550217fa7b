/*
 * Keeps one handwriting board dialog at a time in a shared field. Showing a new dialog first
 * cancels any dialog still showing, and the new one then replaces it in the field.
 */
package app.handwriting

import android.app.Activity
import handwriting.HandWritingDialog as HandWritingBoardDialog

object HandWritingDialog{

   /**
    * Exposed to Java as a static field. It still holds the last dialog after that dialog is
    * cancelled.
    */
   @JvmField
   var dialog : HandWritingBoardDialog? = null

    fun dismissDialog(){
        dialog?.run {
            if (isShowing){cancel()}
        }


    }

    fun showHandWriting(activity: Activity, title: String?, orientation: Int, fileName: String?,
                        handWritingResult: HandWritingBoardDialog.ResultListener) {
        dismissDialog()
        dialog = HandWritingBoardDialog(activity, orientation, handWritingResult).apply {
            setFileName(fileName)
            setDialogTitle(title)
            show()
        }
    }
}
