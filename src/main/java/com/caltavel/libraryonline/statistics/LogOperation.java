/*
 * Appends slash-separated records to a text file on external storage and builds random uppercase
 * identifiers. writeLog first calls checkFile to create the file if needed, then formats the time
 * field through convertTime, and appends one GBK-encoded line per call. The record type decides
 * whether that field is a calendar timestamp or a day/hour/minute/second duration.
 */
package com.caltavel.libraryonline.statistics;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 日志记录工具类
 */
public class LogOperation {

    public static final int TYPE_LOGIN = 0;//应用启动时间点
    public static final int TYPE_QUIT = 1;//应用结束时间点
    public static final int TYPE_STAY = 2;//用户在某一界面停留的时间长度

    public static final String LOG_ADDRESS = "mnt/sdcard/log.txt";
    
    /**
     * 在访问文件之前需要调用这个方法，初始化log.txt
     */
    private void checkFile(){
        File file = new File(LOG_ADDRESS);
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 向日志文件追加一条记录
     */
    public void writeLog(String imei, String path, int type, long time){
        // The file must exist before it is opened. Create, open and write failures are only
        // printed, so a lost record raises nothing to the caller.
        checkFile();
        
        //每条日志暂时用/来分段
        StringBuilder sb = new StringBuilder(imei);
        // Fields are imei, path, type and time in that order, and each line ends with CRLF.
        sb.append("/").append(path)
            .append("/").append(type).append("/").append(convertTime(type, time)).append("\r\n");
        String root = sb.toString();
        
        OutputStream os;
        try {
            // The true flag opens the file in append mode, so earlier records are kept.
            os = new FileOutputStream(new File(LOG_ADDRESS), true);
            os.write(root.getBytes("gbk"));
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将传入的时间转换成我们需要的格式
     */
    private String convertTime(int type, long time){
        String timeStr = null;
        // A type other than the three constants leaves timeStr null, and writeLog then appends the
        // text null.
        switch(type){
            case TYPE_LOGIN:
            case TYPE_QUIT:
                Date fullDate = new Date(time);
                SimpleDateFormat sp = new SimpleDateFormat("yyyy:MM:dd hh:mm:ss");
                timeStr = sp.format(fullDate);
                break;
            case TYPE_STAY:
                
                int day = 1000*60*60*24;
                int hour = day/24;
                int minute = hour/60;
                int seconds = minute/60;
                
                // Splits the milliseconds by falling units. For 90061000, dividing by 86400000
                // gives d=1 and leaves 3661000, which gives h=1, then m=1 and s=1, so the result
                // is 1d1h1m1s.
                int d = (int) (time/day);
                time = time%day;
                int h = (int) (time/hour);
                time = time%hour;
                int m = (int) (time/minute);
                time = time%minute;
                int s = (int) (time/seconds);
                
                StringBuilder sb = new StringBuilder(d + "");
                sb.append("d").append(h).append("h").append(m).append("m").append(s).append("s");
                
                timeStr = sb.toString();
                break;
        }
        return timeStr;
    }

    public String initRandomImei(){
        Random r = new Random();
        String string = "";
        int temp;
        char chartemp;
        // Builds eleven letters, each 65 plus a value from 0 to 25, so A through Z, and logs each
        // letter as it is picked.
        for(int i = 0; i < 11; i++){
            //取得大写字母对应的ascii值
            temp = r.nextInt(26) + 65;
            chartemp = (char)temp;
            string = string + chartemp;
            Log.i("info", chartemp + "");
        }
        return string;
    }
    
}
