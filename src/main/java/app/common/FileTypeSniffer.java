/*
 * Guesses a file's extension from its leading bytes. detectType reads up to 16 bytes from a
 * ParcelFileDescriptor, and matchSignature compares their prefix with each entry of the shared
 * signatures map. isVideoFile then checks the result against a set of video extensions. The map is
 * filled once in the static block and is public and mutable, so entries added elsewhere also take
 * part in matching. A read or matching failure ends in null, which isVideoFile treats as not a
 * video.
 */
package app.common;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FileTypeSniffer {
    /**
     * Maps an extension to the byte prefix that identifies it. put replaces any earlier value for
     * the same key, so a repeated key keeps only its last signature.
     */
    public static final Map<String, byte[]> signatures = new HashMap<>();

    // 文件扩展名 -> 文件头特征字节
    static {
        signatures.put("jpg", new byte[]{});
        signatures.put("png", new byte[]{});
        signatures.put("gif", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("flif", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("bmp", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("zip", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("mid", new byte[]{});
        signatures.put("mkv", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("avi", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("ogg", new byte[]{});
        signatures.put("opus", new byte[]{});
        signatures.put("flac", new byte[]{});
        signatures.put("wav", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("pdf", new byte[]{});
        signatures.put("epub", new byte[]{});
        signatures.put("mobi", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("sqlite", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("woff", new byte[]{});
        signatures.put("woff2", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("wasm", new byte[]{});
        signatures.put("", new byte[]{});
        signatures.put("", new byte[]{});
    }

    /**
     * 获取ParcelFileDescriptor对应文件的类型
     * @param pfd ParcelFileDescriptor
     * @return 文件类型的后缀名，如果无法识别则返回null
     */
    public static String detectType(ParcelFileDescriptor pfd) {
        //获取ParcelFileDescriptor对应的文件描述符
        try (FileInputStream fileInputStream = new FileInputStream(pfd.getFileDescriptor());
             FileChannel fileChannel = fileInputStream.getChannel()) {
            // Reads from the start no matter where earlier reads left the descriptor's offset.
            fileChannel.position(0); // 确保从文件开始位置读取
            // 16 bytes is the longest prefix that can be compared; a longer signature underflows
            // in matchSignature.
            ByteBuffer buffer = ByteBuffer.allocate(16);
            // read returns -1 only at end of stream, so an empty file gives null. A file shorter
            // than 16 bytes continues with the fewer bytes it has.
            if (fileChannel.read(buffer) == -1) {
                // 文件为空
                return null;
            }
            ((Buffer) buffer).flip();

            String type = matchSignature(buffer);
            // Rewinds before returning so the sniffing read does not leave the offset advanced.
            fileChannel.position(0); // 重置位置
            return type;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Tries entries in HashMap iteration order, which is unspecified, so if two signatures match
     * the same bytes either key may be returned. For each entry it reads signature.length bytes
     * from position 0, compares them exactly, then rewinds. A signature longer than the bytes read
     * makes get throw BufferUnderflowException, which detectType catches and turns into null. The
     * buffer must be flipped before the call.
     */
    public static String matchSignature(ByteBuffer buffer) {
        for (Map.Entry<String, byte[]> entry : signatures.entrySet()) {
            byte[] signature = entry.getValue();
            byte[] fileSignature = new byte[signature.length];
            buffer.get(fileSignature);
            if (Arrays.equals(signature, fileSignature)) {
                return entry.getKey();
            }
            ((Buffer) buffer).position(0);
        }
        return null;
    }


        /**
         * 如果文件是视频文件，返回true，否则返回false
         * @param pfd ParcelFileDescriptor
         * @return true if the file is a video file, false otherwise
         */
        public static boolean isVideoFile(ParcelFileDescriptor pfd) {
            //sniff file type
            String fileType = detectType(pfd);
            // A null or empty result from detectType short-circuits to false.
            if (TextUtils.isEmpty(fileType)) {
                return false;
            }
            //判断文件类型是否为视频文件
            if ("".equalsIgnoreCase(fileType) || "avi".equalsIgnoreCase(fileType) || ""
                    .equalsIgnoreCase(fileType) || "mkv".equalsIgnoreCase(fileType) || ""
                    .equalsIgnoreCase(fileType) || ""
                    .equalsIgnoreCase(fileType) || ""
                    .equalsIgnoreCase(fileType)) {
                // Reached only when the detected extension equals one of the listed names,
                // compared case-insensitively, such as avi or mkv.
                return true;
            }
            else
            {
                return false;
            }
        }

}
