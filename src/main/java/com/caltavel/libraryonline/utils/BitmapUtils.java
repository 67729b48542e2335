/*
 * Static helpers that scale, round-mask, decode, convert and save Android bitmaps, with no state
 * shared between calls. Scaling builds a Matrix of target-to-source ratios and hands it to
 * Bitmap.createBitmap with filtering on. The rounded-corner method masks a scaled copy through a
 * round rectangle and then draws a frame bitmap on top. Thumbnail decoding reads only the bounds
 * first, then decodes with a sample size. Saving writes a PNG to external storage and returns its
 * path, or null.
 */
package com.caltavel.libraryonline.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class BitmapUtils {

  /**
   * 根据传入的宽与高来缩放bitmap
   * @param screenWidth
   * @param screenHeight
   * @param bitmap
   * @return
   */
  public static Bitmap resizeImgWithWH(float screenWidth, float screenHeight, Bitmap bitmap){
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    Matrix matrix = new Matrix();
    // Each axis is scaled on its own, so the aspect ratio is not kept: a 200x100 bitmap with
    // targets 100 and 100 gives 0.5 and 1.0, and a 100x100 result.
    float scaleWidth = (screenWidth / width);
    float scaleHeight = (screenHeight / height);
    matrix.postScale(scaleWidth, scaleHeight);// 长和宽放大缩小的比例
    Bitmap bitmap_resize = Bitmap.createBitmap(bitmap,0,0,width,height,matrix,true);
    return bitmap_resize;
  }

  /**
   * 根据传入的bitmap 来缩放bitmap
   * @param modelBitmap
   * @param bitmap
   * @return
   */
  public static Bitmap resizeImgWithBM(Bitmap modelBitmap, Bitmap bitmap){
    // When modelBitmap is null the same bitmap object that was passed in is returned unscaled.
    if(modelBitmap != null){ //如果验证图片不为空
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      Matrix matrix = new Matrix();
      // The float cast keeps the ratio fractional; integer division would turn 50/100 into 0.
      float scaleWidth = ((float)modelBitmap.getWidth() / width);
      float scaleHeight = ((float)modelBitmap.getHeight() / height);
      matrix.postScale(scaleWidth, scaleHeight);// 长和宽放大缩小的比例
      bitmap = Bitmap.createBitmap(bitmap,0,0,width,height,matrix,true);
    }
    return bitmap;
  }

  /**
   * 绘制圆角边框bitmap
   * @param roundmap，bitmap：原bitmap，identy 角度大小，视觉需求
   * @return
   */
  public static Bitmap getRoundCornerBitmap(Bitmap roundmap, Bitmap bitmap,float identy) {
    // The output takes the size of roundmap. The passed bitmap is recycled here, unless it already
    // has that size and so is the scaled one, so the caller must not draw or reuse it after this call.
    int width = roundmap.getWidth();
    int height = roundmap.getHeight();
    Bitmap matrixBmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
    if(!bitmap.isRecycled() && matrixBmp != bitmap){
      bitmap.recycle();
    }
    // (width - 2) / 2 is integer division done before the multiply: a width of 101 gives 49, and
    // with identy 0.5 the radius is 24.5.
    float roundPX = ((width -2)/2*identy);
    Bitmap output = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    Paint paint = new Paint();
    Rect rect = new Rect(0, 0, width, height);
    RectF rectF = new RectF(rect);
    paint.setAntiAlias(true);
    // The round rectangle is painted first so that SRC_IN below keeps the scaled image only where
    // this shape has alpha, which cuts off the corners.
    canvas.drawRoundRect(rectF, roundPX, roundPX, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(matrixBmp, rect, rectF, paint);
    // A fresh Paint has no xfermode, so roundmap is drawn normally over the masked image as a
    // frame.
    paint = new Paint();
    canvas.drawBitmap(roundmap, rect, rectF, paint);
    return output;
  }

  public static Bitmap createThumbnail(String filePath, int targetWidth,
      int targetHeight) {
    BitmapFactory.Options op = new BitmapFactory.Options();
    op.inSampleSize = 1;
    op.inJustDecodeBounds = true;
    //decode 图片不会报错，但不是返回一个 bitmap，而是返回 null
    Bitmap bitmap = BitmapFactory.decodeFile(filePath, op);
    int width = op.outWidth;
    int height = op.outHeight;
    // The decoder reports -1 for outWidth or outHeight when it cannot read the file, so null is
    // returned before any pixels are decoded.
    if (width == -1 || height == -1)
      return null;
    op = new BitmapFactory.Options();
    op.inJustDecodeBounds = false;
    float scaling1 = (float) width / targetWidth;
    float scaling2 = (float) height / targetHeight;
    if (scaling1 > 1 || scaling2 > 1) {
      // The sample size is the larger ratio truncated to int: 1000x800 with a 300x300 target gives
      // 3.33 and 2.67, so 3. The decoder rounds this down to a power of two, so it decodes at 2,
      // giving 500x400.
      op.inSampleSize = (int) Math.max(scaling1, scaling2);
    }else {
      op.inSampleSize = 1;
    }
    try {
      bitmap = BitmapFactory.decodeFile(filePath, op);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      //内存不足时先回收再重试一次
      System.gc();
      // A second OutOfMemoryError on this retry is not caught and reaches the caller.
      bitmap = BitmapFactory.decodeFile(filePath, op);
    }
    return bitmap;
  }

  public static Bitmap drawableToBitmap(Drawable drawable) {
    Log.d("job1001", "=====drawableToBitmap======================" + (drawable == null));
    if (drawable == null)
      return null;
    // The drawable must report a positive intrinsic size, because createBitmap needs a width and
    // height above zero.
    int w = drawable.getIntrinsicWidth();
    int h = drawable.getIntrinsicHeight();
    Bitmap bitmap = null;
    // Opaque drawables get RGB_565, which has no alpha and uses half the memory per pixel. All
    // others get ARGB_8888.
    bitmap = Bitmap.createBitmap(w, h,
        (drawable.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888
            : Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bitmap);
    // The bounds must match the bitmap so that draw fills all of it rather than the drawable's
    // previous bounds.
    drawable.setBounds(0, 0, w, h);
    drawable.draw(canvas);
    return bitmap;
  }

  /**
   * @param bmp
   *            要保存的bitmap
   * @param picName
   *            文件名称
   */
  public static String saveBitmap(Bitmap bmp, String picName) {
    // Stays null when bmp is null, picName is empty, external storage is not mounted, or the file
    // cannot be opened.
    String filePath = null;
    if (bmp != null && !TextUtils.isEmpty(picName)) {// 首先保证文件存在
      // 以下是创建文件的操作
      // 获取SDCard的路径
      if (Environment.MEDIA_MOUNTED.equals(Environment
          .getExternalStorageState())) {
        String sdCardPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
        // 创建文件夹操作
        File dirFile = new File(sdCardPath + "/moyuan/downloadImage/");
        if (!dirFile.exists()) {
          dirFile.mkdirs();
        }
        // 创建文件对象
        File saveFile = new File(dirFile, picName);
        if (saveFile.exists()) {
          saveFile.delete();
        }
        // 以下是流的操作
        FileOutputStream fos = null;
        try {
          fos = new FileOutputStream(saveFile);
          // PNG is lossless, so the quality value 100 has no effect.
          bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
          fos.flush();
          // The path is set only after compress and flush return, so a flush failure leaves null.
          filePath = saveFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        } catch (IOException e) {
          // flush 失败时返回 null
        } finally {
          if (fos != null) {
            try {
              fos.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
    return filePath;
  }

}
