/*
 * Shows a picture on a SurfaceView with a fixed red crop frame in the middle and lets the user
 * drag, rotate and zoom the picture under that frame, then cut out the part inside it. The
 * constructor decodes and sizes the image and places the frame. Every change to position, angle or
 * scale ends in onDraw, which rebuilds bmptemp. clipBitmap crops bmptemp, so it only works after
 * at least one draw.
 */
package com.caltavel.libraryonline.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;

public class UserLogoSurfaceView extends SurfaceView implements SurfaceHolder.Callback{
	
	float afterX;
	float afterY;
	float beforeX;
	float beforeY;
	
	private Canvas canvas = null;

	private Bitmap bmp =null;
	
	private Matrix matrix=new Matrix();
	
	/**
	 * Screen pixels per pixel of the decoded bitmap; the constructor sets it, and the zoom methods
	 * change it in 0.1 steps.
	 */
	private float scale=1.0f;
	private float angle=0;
	
	/**
	 * Rotated and scaled copy of bmp that onDraw rebuilds each time; clipBitmap crops from it and
	 * compares its size with the frame.
	 */
	Bitmap bmptemp = null;
	
	private Rect clipRect = null;     //剪切框
	private Paint paint = null;       //剪切框画笔
	
	/**
	 * Pointer position at the start of a drag; together with up_x/up_y it turns each move into an
	 * absolute image position.
	 */
	private int down_x=0;  
	private int down_y=0; 
	
	private int move_x=0;  
	private int move_y=0;
	
	/**
	 * Image top-left when the current drag began, saved on ACTION_UP and first set to the starting
	 * x/y.
	 */
	private int up_x=0;  
	private int up_y=0;
	
	/**
	 * Each array is one size tier picked by screen width: [0] is half the frame width, [1] is how
	 * far above centre the frame's extra top reaches (the image is also lifted by it), and [2] is
	 * how far below centre the frame ends.
	 */
	private final int Hdtx[] = {100, 60, 80}; 
	private final int Wdtx[] = {150, 80, 130};
	private final int HWdtx[] = {250, 150, 200}; 
	
	private int screenwidth = 0;
	private int screenheight = 0;

	private PaintFlagsDrawFilter pdf = null;      //只提供方法，此处无实例！

	private SurfaceHolder surfaceHolder = getHolder();
	
	
	/** 显示中心截图窗口 拖动实景图  
	 * Construct Function`<br>` 
	 * @param context 上下文
	 * @param bmpPath 图片路径
	 */
	public UserLogoSurfaceView(Context context, String bmpPath) {
		super(context);
		surfaceHolder.addCallback(this);
        setKeepScreenOn(true);
		   
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = true;
        ops.inSampleSize = 1;
        // When the file cannot be decoded, the bounds are read from the built-in header icon so
        // the size maths still has values.
        if(null == BitmapFactory.decodeFile(bmpPath)){
        	bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.header_icon,ops);
        }else{
        	bmp = BitmapFactory.decodeFile(bmpPath, ops);
        }
        
        width = ops.outWidth;//原图片宽高           
        height = ops.outHeight;
        
        screenwidth = (int) (((LibraryOnlineApplication)(context.getApplicationContext())).screenWidth);
        screenheight = (int) (((LibraryOnlineApplication)(context.getApplicationContext())).screenHeight);
        
        //设置原图初始缩放比例
        float yx = (float)screenwidth/width;             
        float yy = (float)screenheight/height;
       
        // Example: a 2000x1500 picture on a 720x1280 screen gives min(0.36, 0.853) = 0.36. That is
        // below 1, so it is decoded at half size (1000x750) with scale 0.72 and drawn 720x540.
        scale = Math.min(yx, yy);      //缩放比例以最小比为准（原图尺寸大于屏幕尺寸）
        if(scale<1){                //若图片大于手机屏幕，则重新解析
        	ops.inSampleSize = 2;   //缩放比例
        	scale *= 2;             // the decoded image is half the size, so it is drawn twice as large
		}
        
        ops.inJustDecodeBounds = false;  
        bmp = BitmapFactory.decodeFile(bmpPath, ops);
        if(null == bmp){
        	// This fallback decodes without ops, so the icon is not subsampled, but scale may
        	// already have been doubled.
        	bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.header_icon);
        }
		width = bmp.getWidth();           
		height = bmp.getHeight();
		
		int mdtx[] = null; //裁切截载窗宽高
		if(screenwidth < 480){
			mdtx = Hdtx;
		}else if(screenwidth >= 480 && screenwidth < 720){
			mdtx = Wdtx;
		}else if(screenwidth >= 720){
			mdtx = HWdtx;
		}
		
		// For a screen width of 720 or more, the frame is 500 wide and runs from 400 above the
		// screen centre to 200 below it.
		clipRect = new Rect(screenwidth/2-mdtx[0],screenheight/2-mdtx[0]-mdtx[1],screenwidth/2+mdtx[0],screenheight/2+mdtx[2]);
		
		x = screenwidth/2 - (int) (width*scale/2);     //原始图片居中
		y = screenheight/2 - (int) (height*scale/2)-mdtx[1];
		
		up_x = x ;
		up_y = y ;
		
		paint = new Paint();
		paint.setAntiAlias(true);
        paint.setARGB(255, 255, 0, 0);      //设置边框颜色
        paint.setAlpha(200);                //设置透明度
        paint.setStyle(Paint.Style.STROKE);       //只描边，不填充
        paint.setStrokeWidth(3);            //边框宽度
        
	}
	
	/**
	 * 
	 * <br> 加载的图片   
	 *
	 * @return 原图
	 */
	public Bitmap getBmp(){
		return bmp;
	}	

	/**
	 * 
	 * <br> 图片显示   
	 */
	public void onDraw() {
		try{
			// lockCanvas can return null before the surface exists; the catch swallows the failure
			// and finally only unlocks a canvas it really got.
			canvas = surfaceHolder.lockCanvas();
			canvas.drawColor(0xFFAAAAAA);
			
			Matrix m = matrix;
			m.reset();
			// Rotation is applied before scaling; the new bitmap's size includes the rotation, so
			// x/y stay its top-left corner.
			m.postRotate(angle);
			m.postScale(scale, scale);
			
			bmptemp = Bitmap.createBitmap(bmp, 0, 0, width, height, m,true);
			
			drawImage(canvas, bmptemp, x, y, pdf);      //平移
			
			canvas.drawRect(clipRect, paint);      //选择框
		}catch (Exception e) {
		} finally {
			if (canvas != null) {
				 surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
    private static void drawImage(Canvas canvas, Bitmap bitmap, int x, int y, 
            PaintFlagsDrawFilter pdf) {
        // Callers pass the always-null field, so a filter with anti-aliasing and bitmap filtering
        // is made and set on each draw.
        if (pdf == null) {
            pdf = new PaintFlagsDrawFilter(0, 
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(pdf);
        }
        //绘图
        canvas.drawBitmap(bitmap, x, y, null);
    }
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The hit test uses the unrotated width and height times scale; touches outside it go to
		// the default handler.
		if (event.getX() > x && event.getX() < x + scale*width && event.getY() > y && event.getY() < y + scale*height) {  //只监听截图窗区的触摸事件
			int act = event.getAction();
			switch(act){			
			case MotionEvent.ACTION_DOWN:         
				down_x = (int) event.getX();          
				down_y = (int) event.getY();          
				break;  
			
			case MotionEvent.ACTION_UP:         
				up_x = x ;          
				up_y = y ;          
				break;  
			
			 case MotionEvent.ACTION_MOVE:  
				 move_x = (int) event.getX(); 
		         move_y = (int) event.getY(); 
		         // Example: drag started with the image at 100 and the finger at 300; moving to
		         // 350 puts the image at 150.
		         x = move_x - down_x + up_x;  
		         y = move_y - down_y + up_y; 
		         onDraw();                //重绘
		         break;
			}
	         
	         return true;  
		    }
			return super.onTouchEvent(event);	
	}

	private int nums = 0;
	/**
	 * <br> 旋转   
	 */
	public void rotatoImg() {
		nums ++;
		// Each call steps the angle through 90, 180, 270, 0 and repeats.
		angle = 90 * (nums%4);
		onDraw();
	}
	
	/**
	 * <br> 放大   
	 */
	public void zoominImg(){		
		// Zooming stops once the scaled image covers the screen in both directions; otherwise the
		// scale grows by 0.1 up to 3.
		if((scale*width<screenwidth)||(scale*height<screenheight)){           //若图片大于屏幕则不放大
			if (scale<2.9f) {
				scale+=0.1f;
			}else{
				scale=3f;
			}
			onDraw();
		}
	}
	
	/**
	 * <br> 缩小   
	 */
	public void zoomoutImg(){
		// Scale shrinks by 0.1 each call and never goes below 0.1.
		if (scale>0.2f) {
			scale-=0.1f;
		}else {
			scale=0.1f;
		}
		onDraw();
	}
	
	/**
	 * <br> 图片剪切   
	 *
	 * @return 截图
	 */
	public Bitmap clipBitmap(){
		// A negative rx or ry means the image starts before the frame edge, so its magnitude is
		// the offset into bmptemp.
		int rx = x - clipRect.left;
        int ry = y - clipRect.top;
        int rw = x + bmptemp.getWidth() - clipRect.right;
        int rh = y + bmptemp.getHeight() - clipRect.bottom;
        //裁切区域宽高
        int clipwidth = rw > 0 ? clipRect.right : x + bmptemp.getWidth();
        clipwidth -= rx > 0 ? x : clipRect.left;
        int clipheight = rh > 0 ? clipRect.bottom : y + bmptemp.getHeight();
        clipheight -= ry > 0 ? y : clipRect.top;        
        Bitmap bmpSave = null;
        if (clipwidth > 0 && clipheight > 0 ) {
            bmpSave = Bitmap.createBitmap(bmptemp, rx > 0 ? 0 : -rx, ry > 0 ? 0 : -ry, clipwidth, clipheight);
        }
        return bmpSave;
	}
	
	/**
	 * Screen position of bmptemp's top-left corner.
	 */
	private int x;
	private int y;
	/**
	 * Size of the decoded bmp, before rotation and scale.
	 */
	private int width,height;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first frame can only be drawn once the surface exists.
        onDraw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    } 
	
}
