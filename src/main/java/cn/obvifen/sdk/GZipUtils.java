package cn.obvifen.sdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public abstract class GZipUtils {
  
  public static final int BUFFER = 1024;
  
  public static final String EXT = ".gzip";
  
  /** 
   * 数据压缩 
   * @param is 
   * @param os 
   * @throws Exception 
   */  
  public static void compress(InputStream is, OutputStream os) throws Exception {  
  
      GZIPOutputStream gos = new GZIPOutputStream(os);
      
      int count;
      byte data[] = new byte[BUFFER];
      while ((count = is.read(data, 0, BUFFER)) != -1) {
          gos.write(data, 0, count);
      }
      
      gos.finish();  
      
      gos.flush();  
      gos.close();  
  }  

  /** 
   * 文件压缩 
   * @param filePath 
   * @throws Exception 
   */  
  public static void compress(String filePath) throws Exception {  
      File file = new File(filePath);  
      compress(file);  
  }  


  /** 
   * 文件压缩 
   * @param file 
   * @throws Exception 
   */  
  public static void compress(File file) throws Exception {
      FileInputStream fis = new FileInputStream(file);
      FileOutputStream fos = new FileOutputStream(file.getPath() + EXT);
      compress(fis, fos);
      fis.close();  
      fos.flush();
      fos.close();  
  }  

}
