/*
 * Formats a byte count as "N Bytes", "N.xx KB" or "N.xx MB". One method first counts the bytes by
 * reading a stream to its end, the other takes the size directly, and both then apply the same
 * formatting.
 */
package com.caltavel.libraryonline.utils;

import java.io.IOException;
import java.io.InputStream;

public class CalFileSize {

  /**
   * 读完输入流，统计其byte数（也就是文件大小）
   * @param in 输入流
   * @return 格式化后的文件大小
   */
  public static String convert2String(InputStream in){
    String filesizestring;
    byte[] buf = new byte[1024];
    int len = 0;
    String strUnit = "Bytes";
    int intDivisor = 1;
    int filesize = 0;
    try {
      // Reads in 1024-byte chunks until -1 and does not close the stream. An IOException leaves
      // the count of bytes read so far.
      while((len = in.read(buf)) != -1){
        filesize = filesize + len;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    if(filesize >=1024*1024){
      strUnit = "MB";
      intDivisor = 1024*1024;
    }else if(filesize >= 1024){
      strUnit = "KB";
      intDivisor = 1024;
    }
    if(intDivisor == 1){
      filesizestring = filesize+" " +strUnit;
    }else{
      // Two decimals, truncated: 1536 bytes has remainder 512, 100*512/1024 = 50, giving "1.50
      // KB". 1034 gives 0, padded below to "00", so "1.00 KB".
      String strAfterComma = ""+(100*(filesize%intDivisor)/intDivisor);
      if(strAfterComma == ""){
        strAfterComma = ".0";
      }
      if(strAfterComma.length() == 1){
        strAfterComma = "0"+strAfterComma;
      }
      filesizestring = (filesize/intDivisor)+"."+strAfterComma+" "+strUnit;
    }
    return filesizestring;
  }

  /**
   * 把文件大小格式化为字符串
   * @param filesize 文件大小
   * @return 字符串
   */
  public static String convert2StringBySize(long filesize){
    String filesizestring;
    String strUnit = "Bytes";
    int intDivisor = 1;
    if(filesize >=1024*1024){
      strUnit = "MB";
      intDivisor = 1024*1024;
    }else if(filesize >= 1024){
      strUnit = "KB";
      intDivisor = 1024;
    }
    if(intDivisor == 1){
      filesizestring = filesize+" " +strUnit;
    }else{
      // The same steps on a long: 1572864 bytes has remainder 524288 against 1048576, giving "1.50
      // MB".
      String strAfterComma = ""+(100*(filesize%intDivisor)/intDivisor);
      if(strAfterComma == ""){
        strAfterComma = ".0";
      }
      if(strAfterComma.length() == 1){
        strAfterComma = "0"+strAfterComma;
      }
      filesizestring = (filesize/intDivisor)+"."+strAfterComma+" "+strUnit;
    }
    return filesizestring;
  }
}
