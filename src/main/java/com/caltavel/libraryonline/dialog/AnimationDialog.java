/*
 * Loading dialog built from the CustomDialog style and the custom_loading_dialog layout. The
 * background frame animation of its image starts once the window gains focus. setMessage swaps in
 * text from a string resource and returns the dialog for chaining.
 */
package com.caltavel.libraryonline.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavel.libraryonline.R;

public class AnimationDialog extends Dialog{

	public AnimationDialog(Context context) {
		super(context,R.style.CustomDialog);
		setContentView(R.layout.custom_loading_dialog);
		 WindowManager.LayoutParams wlp=getWindow().getAttributes();
		 wlp.gravity=Gravity.CENTER;
	}
	
	@Override  
    public void onWindowFocusChanged(boolean hasFocus) {  
        if(this == null) {  
            return;  
        }  
        // An AnimationDrawable started before its window is attached may not run, so start waits
        // for focus. The image's background must be an AnimationDrawable, or the cast throws.
        if (hasFocus){ 
            ImageView imgView = (ImageView) this.findViewById(R.id.customDialogImageView);  
            //启动帧动画
            AnimationDrawable animationDrawable = (AnimationDrawable) imgView.getBackground();  
            animationDrawable.start();  
        }  

    }  
	
	public AnimationDialog setTitile(String strTitle){
		
		return this;
	}
	public AnimationDialog setMessage(int resId){
		TextView tvMsg=(TextView) findViewById(R.id.id_tv_loadingmsg);
		// If the layout has no such text view, the message is left as it is.
		if(tvMsg!=null){
			tvMsg.setText(resId);
		}
		return this;
	}

}
