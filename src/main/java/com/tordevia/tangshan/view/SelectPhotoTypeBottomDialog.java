/*
 * Bottom-sheet dialog with two choices, taking a photo or picking an existing one, and each
 * reports the tap to the listener together with the dialog itself so the caller can dismiss it.
 * Unlike the other dialogs here, it sets its content and attaches its handlers in the constructor,
 * so it is ready before show.
 */
package com.tordevia.tangshan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import res.AppResources;

public class SelectPhotoTypeBottomDialog extends Dialog {
    private Context context;
    private SelectPhotoTypeOnClickListener listener;
    private TextView takePhoto;
    private TextView getPhoto;

    public SelectPhotoTypeBottomDialog(Context context, SelectPhotoTypeOnClickListener listener) {
        super(context, AppResources.StyleRes.tip_dialog);
        this.context=context;
        this.listener=listener;
        init(context);
    }

    private void init(Context context) {
        setContentView(AppResources.LayoutRes.dialog_select_photo_type);
        Window dialogWindow=getWindow();
        WindowManager.LayoutParams lp=dialogWindow.getAttributes();
        // The window is full width, 104 dp high, and pinned to the bottom edge by the gravity set
        // below.
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=dp2px(context,104);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        takePhoto=(TextView)findViewById(AppResources.IdRes.tv_take_photo) ;
        getPhoto=(TextView) findViewById(AppResources.IdRes.tv_get_photo);
        initData();
    }

    private void initData() {
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the click does nothing and the dialog stays open.
                if(listener!=null){
                    listener.takePhoto(SelectPhotoTypeBottomDialog.this);
                }
            }
        });
        getPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.getPhoto(SelectPhotoTypeBottomDialog.this);
                }
            }
        });
    }

    /**
     * The result is rounded up, not truncated: 104 dp at density 1.33 gives about 138.3 px, which
     * becomes 139.
     */
    public  static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) Math.ceil(dp * scale);
    }

}
