/*
 * Shows a non-cancelable error dialog built from the clear-cache layout: it sets the title and
 * message, hides the progress bar and turns the pause button into a back button that dismisses the
 * dialog.
 */
package com.caltavel.libraryonline.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.view.ConditionView;

public class DialogUtil {
  /**
   * 该方法借用清除缓存的空dialog，来弹出一个文档已不存在的提示
   * @param context
   */
  public static void showNoPathDialog(Context context){
    // Declared final so the click listener below can dismiss this same dialog.
    final ConditionView centerDialog = new ConditionView(context, R.style.MyDialog);
    View clearView = LayoutInflater.from(context).inflate(R.layout.dialog_clear_cache_view, null);
    centerDialog.setContentView(clearView);
    TextView tvTitle = (TextView) clearView.findViewById(R.id.tv_dialog_clear_cache_title);
    tvTitle.setText("页面错误");
    TextView tvContent = (TextView) clearView.findViewById(R.id.tv_clear_cache_content);
    tvContent.setText("预览页面不存在，请返回文档列表界面");
    tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    ProgressBar  progressBar = (ProgressBar) clearView.findViewById(R.id.pb_clear_cache_progressbar);
    // GONE also removes the bar from layout, so it leaves no empty space.
    progressBar.setVisibility(View.GONE);
    Button btnPause = (Button) clearView.findViewById(R.id.btn_clear_cache_pause);
    btnPause.setText("返回");
    btnPause.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        centerDialog.dismiss();
      }
    });
    centerDialog.setCancelable(false);// 当点击其他地方时，dialog不会消失
    centerDialog.showCursorDialog(centerDialog);
  }
}
