/*
 * Gzip-compresses data by copying an input stream through a GZIPOutputStream in 1024-byte chunks.
 * The file overloads open the source file and write the result beside it, with ".gzip" appended to
 * its path, through the stream version.
 */
package com.alvelia.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class USGZipUtil {
    private static final int BUFFER = 1024;
    private static final String EXT = ".gzip";
 
    /**
     * 数据压缩
     * @param is		源输入流
     * @param os		目标输出流
     * @throws Exception
     */
    public static void compress(InputStream is, OutputStream os) throws Exception {
 
        GZIPOutputStream gos = new GZIPOutputStream(os);
 
        int count;
        byte data[] = new byte[BUFFER];
        // read returns -1 only at end of stream, so an empty input still yields a gzip with just
        // header and trailer.
        while ((count = is.read(data, 0, BUFFER)) != -1) {
            gos.write(data, 0, count);
        }
 
        gos.finish();
        gos.flush();
        gos.close();
    }
 
    /**
     * 文件压缩
     * @param file 源文件
     * @throws Exception
     */
    public static void compress(String file) throws Exception {
    	File originFile = new File(file);
    	compress(originFile);
    }
    
    /**
     * 文件压缩
     * @param file
     * @throws Exception
     */
    public static void compress(File file) throws Exception {
        FileInputStream fis = new FileInputStream(file);
        // The output path is the input path plus ".gzip", e.g. game.log becomes game.log.gzip, and
        // an existing file there is overwritten.
        FileOutputStream fos = new FileOutputStream(file.getPath() + EXT);
        compress(fis, fos);
        fis.close();
        fos.flush();
        fos.close();
    }
}
