/*
 * Shows how many characters remain as a centred number and, when tapped, offers to clear the
 * related input. setText stores the maximum and displays the remainder. Unless the view is locked,
 * onClick opens a confirm dialog when that remainder differs from the maximum. Confirming resets
 * the display to the maximum and calls the CallBack so the owner can clear its own content.
 */
package com.caltavel.libraryonline.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavel.libraryonline.R;

public class SuggestionSendView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private TextView mTitle;
    private AlertDialog delConfirm;
    private CallBack callBack;
    private boolean locked = false;
    private int MaxLength;
    public SuggestionSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.bg_delwords_sel);
        this.setOnClickListener(this);
        
        mTitle = new TextView(context);
        int color = getResources().getColor(R.color.lightgrey);
        mTitle.setTextColor(color);
        mTitle.setGravity(Gravity.CENTER);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * Displays MaxLength minus length: setText(140, 20) shows 120.
     */
    public void setText(int MaxLength, int length){
        this.MaxLength = MaxLength;
        mTitle.setText(String.valueOf(MaxLength - length));
    }
    
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
    
    /**
     * Returns the remaining count parsed back from the label, not the typed length; setText must
     * have run first so the label holds a number.
     */
    public int getLength(){
        return Integer.parseInt(mTitle.getText().toString());
    }
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void onClick(View v) {
        if (!locked) {
            // A remainder equal to the maximum means nothing was typed, so no dialog opens.
            if(getLength() != MaxLength){
                clearEditContent();
            }
        }
    }

    private void clearEditContent() {
        // The dialog is built once on first use and shown again on later taps.
        if (delConfirm == null) {
            delConfirm = new AlertDialog.Builder(context)
                    .setTitle(R.string.wariness)
                    .setMessage(R.string.clearnotetip)
                    .setPositiveButton(R.string.dialog_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Resets the count to the full maximum before notifying the
                                    // owner.
                                    setText(MaxLength, 0);
                                    if(callBack != null){
                                        callBack.callback();
                                    }
                                }
                            })
                    .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
        }
        delConfirm.show();
    }

    public interface CallBack {
        public void callback();
    }

}
