/*
 * Reads the whole content of a ParcelFileDescriptor into a byte array through a FileChannel,
 * moving the channel to the start both before and after the read.
 */
package app.common;

import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * <pre>
 *     @desc   :文件读取
 * </pre>
 */
public class FileReader2 {

    public static byte[] readAllBytes(ParcelFileDescriptor fd) throws IOException {
        // 从ParcelFileDescriptor获取文件描述符并创建FileInputStream
        byte[] bytes;
        // The stream, the channel and the output buffer are closed in reverse order when the
        // method exits, including when an IOException is thrown.
        try (FileInputStream fis = new FileInputStream(fd.getFileDescriptor())) {
            try (FileChannel fileChannel = fis.getChannel()) {
                try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                    // Each pass copies only the bytesRead bytes that the read put into the 8 KB
                    // buffer, and flip then clear reset the buffer for the next read. The loop
                    // ends when read returns -1 at end of file.
                    ByteBuffer byteBuffer = ByteBuffer.allocate(8192);
                    // 将读取位置设置为文件开头
                    fileChannel.position(0);
                    int bytesRead;
                    while ((bytesRead = fileChannel.read(byteBuffer)) != -1) {
                        byteBuffer.flip();
                        byte[] byteArray = new byte[bytesRead];
                        byteBuffer.get(byteArray);
                        byteArrayOutputStream.write(byteArray);
                        byteBuffer.clear();
                    }
                    // 将读取位置设置为文件开头
                    fileChannel.position(0);
                    bytes = byteArrayOutputStream.toByteArray();
                }
            }
        }
        return bytes;
    }
}
