/*
 * Bottom sheet on XPopup's BottomPopupView that inflates pop_photo and offers two taps: one only
 * dismisses, the other notifies an optional CameraCallBack and then dismisses. The callback field
 * is read at tap time, so setCameraCallBack() takes effect as long as it is called before the tap.
 */
package com.gallarex.social.view.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gallarex.social.R;
import com.lxj.xpopup.core.BottomPopupView;

public class SelectPhotoPop extends BottomPopupView {
    private TextView quitPhotoText,photoText;
    private CameraCallBack cameraCallBack=null;

    public SelectPhotoPop(Context context) {
        super(context);
    }

    /**
     * Called from onCreate() after super.onCreate(), so both ids looked up here must exist in pop_photo.
     */
    private void bindViews(){
        quitPhotoText=findViewById(R.id.txt_quit_photo);
        photoText=findViewById(R.id.txt_photo);

        quitPhotoText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        photoText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; with none set, the tap still reaches dismiss().
                if(cameraCallBack!=null){
                    cameraCallBack.onPhotoSelected();
                }
                dismiss();
            }
        });


    }
    @Override
    protected void onCreate() {
        super.onCreate();
        bindViews();
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_photo;
    }




    /**
     * Replaces any earlier callback; passing null leaves the photo tap only dismissing the sheet.
     */
    public void setCameraCallBack(CameraCallBack callBack){
        this.cameraCallBack=callBack;
    }

    /**
     * Notified at most once per photo tap, just before dismiss().
     */
    public interface CameraCallBack{
        void onPhotoSelected();
    }
}
