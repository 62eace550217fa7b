/*
 * Copies media from a path opened through FileDescriptorProvider into a private cache folder. For
 * images it also runs up to five ImageCompressor passes, stopping once the file is under 512000
 * bytes. copyToSandbox names each copy by the current millisecond time, writes it through
 * copyDescriptorToFile and returns the new path. compressToSandbox copies first and compresses the
 * copy. It then writes the last compressed file over the copy and deletes the compressed one, so
 * one file per image remains.
 */
package util

import android.os.ParcelFileDescriptor
import app.core.requestApplication
import compress.ImageCompressor
import log.Logger
import storage.FileDescriptorProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object MediaSandboxCompressor {
    /**
     * Resolved once: the first external media directory plus LubanCompress, or
     * cacheDir/LubanCompress when there is none. NoMediaCreator is applied to the folder.
     */
    val cacheDirectory by lazy{
        val externalMediaDirs = requestApplication().externalMediaDirs
        (externalMediaDirs?.firstOrNull()?.let{File(it,"LubanCompress")}?:File(requestApplication().cacheDir,"LubanCompress")).apply {
            NoMediaCreator.createNoMediaFile(this)
        }
    }
    /**
     * 复制视频到应用沙盒上传
     */
    fun copyVideoToSandbox(videoPath: String):String? {
        // Type 1 makes the copy end in .mp4.
        val copyToSandbox = copyToSandbox(videoPath, 1, cacheDirectory )
        return copyToSandbox
    }

    /**
     * 复制文件到应用沙盒
     */
    fun copyToSandbox(path:String,type:Int, sandboxDirectory :File): String? {
        val parcelFileDescriptor = FileDescriptorProvider.getInstance().openFileDescriptor(requestApplication(), path)

        if(null!=parcelFileDescriptor) {
            // Type 0 gives a .jpg name and any other type gives .mp4.
            val fileName =  "${System.currentTimeMillis()}"+ if (type==0) ".jpg" else ".mp4"   //文件名
            val destinationFile = File(sandboxDirectory, fileName)

            // Only a descriptor whose canDetectErrors is false is copied; otherwise the source is
            // logged as missing and null is returned.
            if(parcelFileDescriptor.canDetectErrors().not()){
                //将文件复制到指定文件夹
                val copyToSandboxFile = copyDescriptorToFile(parcelFileDescriptor, destinationFile)
                Logger.e("复制到沙盒文件:${destinationFile}完成")
                // A null descriptor means the copy threw. A copied file whose descriptor can
                // detect errors also counts as a failure.
                if(null==copyToSandboxFile || copyToSandboxFile.canDetectErrors()) return null
                else return destinationFile.absolutePath
            }else{
                Logger.e("复制非沙盒文件时，源文件不存在")
            }
        }
        return null
    }

    /**
     * 图片复制到沙盒目录后执行压缩，压缩后的文件覆盖沙盒内的文件，返回最终文件路径
     */
    suspend fun compressToSandbox(path:String): String {
        // The parent and then the folder itself are created first, because copyToSandbox writes
        // straight into cacheDirectory.
        if(cacheDirectory.parentFile?.exists()?.not() == true){
            cacheDirectory.parentFile?.mkdirs()
        }
        if(cacheDirectory.exists().not()){
            cacheDirectory.mkdirs()
        }
        Logger.e("准备复制:${path}到沙盒路径")
        var lastFile: File?=null
        val copyToSandbox = copyToSandbox(path, 0, cacheDirectory)
        // If the copy failed, the uncompressed original path is returned.
        if(copyToSandbox.isNullOrEmpty()) return path

        val parcelFileDescriptor = FileDescriptorProvider.getInstance().openFileDescriptor(requestApplication(), copyToSandbox)
        if(null==parcelFileDescriptor || parcelFileDescriptor.canDetectErrors()) { Logger.e("图片路径不合法，或者文件不存在:$copyToSandbox"); }
        else
        for((index) in (0..4).withIndex()){
            // There are at most five passes, and each compresses the previous output, or the
            // sandbox copy on the first pass. For example, a 2 MB copy that goes to 700 KB and
            // then 400 KB stops before the third pass.
            Logger.e("开始第${index + 1}次压缩")
            //第一次不存在压缩后文件，对比原始文件，后续比对的是压缩后文件
            if((null == lastFile && parcelFileDescriptor.statSize<512000L)
                ||(null!= lastFile && lastFile.length()<512000L)){
                Logger.e("图片大小小于500kb跳出循环压缩");break }
            Logger.e("当前图片大小:${lastFile?.length() ?: parcelFileDescriptor.statSize}")
            // If the compressor throws or returns nothing, the result is null. lastFile then
            // becomes null, so the next pass measures and compresses the sandbox copy again.
            val compressFile:File? =  runCatching {
                ImageCompressor.with(requestApplication()).load(cacheDirectory.absolutePath)
                    .source(lastFile?.absolutePath ?: copyToSandbox)
                    .maxSize(200)
                    .recursiveCompress(true)
                    .get().firstOrNull()?.takeIf { it.isNotEmpty() }?.let { File(it) }
            }.getOrNull()
            //删除掉第二次压缩前创建的第一次压缩的文件，只保留最后一次压缩文件
            if(lastFile!=null && lastFile.absolutePath != compressFile?.absolutePath){ lastFile.delete() }
            lastFile = compressFile
        }

        // If no pass produced a file, lastFile is null and this yields null. In that case the
        // original source path is returned, not the sandbox copy.
        val saveAndDeleteFile = {
            var currentCopy: File?
            // 将压缩后的文件覆盖到沙盒内文件
            currentCopy = lastFile?.copyTo(File(copyToSandbox), true)

            //删除掉压缩后的文件，沙盒中只保留一个最终文件
            lastFile?.delete()
            currentCopy?.absolutePath
        }
        //尝试覆盖原来文件
        return saveAndDeleteFile()?:path
    }

    /**
     * 复制文件描述文件到应用沙盒
     */
    fun copyDescriptorToFile(sourceFileDescriptor: ParcelFileDescriptor, destinationFile: File): ParcelFileDescriptor? {
        // Streams the whole source descriptor into destinationFile and returns a read-only
        // descriptor on the written file. If reading or opening throws, it returns null, and use
        // closes the output stream in both cases.
        FileOutputStream(destinationFile).use { outputStream ->
            try {
                //noinspection NewApi
                FileInputStream(sourceFileDescriptor.fileDescriptor).use { inputStream ->
                    inputStream.copyTo(outputStream)
                }
                //以只读方式打开复制后的文件
                val outFile = ParcelFileDescriptor.open(destinationFile, ParcelFileDescriptor.MODE_READ_ONLY)
                return outFile
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }
}
