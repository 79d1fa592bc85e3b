/*
 * Acts as the content view of the activity dialogs, with a background, a source image with a name,
 * a type label, a needed-item icon with a count badge, a title with a left drawable, and an HTML
 * message. Images from files go through GoodsTextConverter.loadDrawable with this view as the
 * DownloadCallback. Each path is stored in its target view's tag so that onComplete can rerun the
 * setters once a download finishes. The setters may be called in any order after construction.
 */
package com.teltano.loochadroid.ui.controls.campusactivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.http.download.DownloadCallback;
import com.teltano.loochadroid.http.download.resource.GoodsTextConverter;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.StringUtil;

import java.io.File;

public class ActivityView extends LinearLayout implements DownloadCallback{

    private TextView nameView,typeView,titleView,messageView;
    LoadableImageView srcView,needView;
    TextView countView;
    ImageView backgroundView;

    public ActivityView(Context context) {
        super(context);
        init(context);
    }

    public ActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        // The layout is inflated into this view with attachToRoot true, so the findViewById calls
        // below search this view's own children.
        LayoutInflater.from(context).inflate(R.layout.layout_activity_view,this,true);
        setOrientation(VERTICAL);
        backgroundView=(ImageView)findViewById(R.id.id_activity_dialog_background);
        nameView=(TextView)findViewById(R.id.id_activity_dialog_name);
        srcView=(LoadableImageView)findViewById(R.id.id_activity_dialog_src);
        typeView=(TextView)findViewById(R.id.id_activity_dialog_type);
        needView=(LoadableImageView)findViewById(R.id.id_activity_dialog_need);
        countView=(TextView)findViewById(R.id.id_activity_dialog_count);
        titleView=(TextView)findViewById(R.id.id_activity_dialog_title);
        messageView=(TextView)findViewById(R.id.id_activity_dialog_message);
    }

    /**
     * An empty title keeps the existing text, but the drawable is always applied, so passing null
     * clears any left icon.
     */
    public void setTitle(String title,Drawable drawable){
        if(!StringUtil.isEmpty(title)){
            titleView.setText(title);
        }
        titleView.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
    }

    @Override
    public void onProgress(String url, int nProgress) {
    }

    /**
     * Every finished download refreshes all three images, whatever its url. post moves that
     * refresh onto the view's UI thread.
     */
    @Override
    public void onComplete(String url, File file) {
        // reload the images from their tags once a download has finished
        post(new Runnable() {
            @Override
            public void run() {
                if (backgroundView!=null){
                    String path=(String)backgroundView.getTag();
                    setBackground(path);
                }
                if (needView!=null&&countView!=null){
                    String path=(String)needView.getTag();
                    Integer count=(Integer)countView.getTag();
                    // The count tag is set only by setNeedInfo, so the needed-item icon is redrawn
                    // only after that method has run.
                    if(path!=null&&count!=null){
                        setNeedInfo(path, count);
                    }
                }
                if (srcView!=null){
                    String srcPath=(String)srcView.getTag();
                    // srcView's tag is set only on loadImage's file branch; images shown through
                    // load or setSrcAndName leave the tag unset.
                    loadImage(srcPath,true);
                }
            }
        });
    }

    @Override
    public void onError(String url, Exception e) {
    }

    /**
     * The avatar goes through LoadableImageView.load, which does not set a tag, so onComplete does
     * not redraw it.
     */
    public void setSrcAndName(String path,String name){
        srcView.load(path);
        srcView.setBackgroundResource(R.drawable.ic_face_frame_bg);
        nameView.setText(name);
    }
    /**
     * With file true, the converter's drawable is used and the path is saved in the tag for a
     * later refresh. Otherwise LoadableImageView loads the path. Either way the name view's height
     * is set to 0, so the name row takes no space.
     */
    public void  loadImage(String imagePath,boolean file) {
        if(srcView!=null && !StringUtil.isEmpty(imagePath)){
            if(file){
                Drawable drawable= GoodsTextConverter.loadDrawable(imagePath, imagePath, this);
                srcView.setTag(imagePath);
                if(drawable!=null){
                    srcView.setImageDrawable(drawable);
                }
            }else{
                srcView.load(imagePath);
            }
            ViewGroup.LayoutParams layoutParams=nameView.getLayoutParams();
            if(layoutParams!=null){
                layoutParams.height=0;
            }
        }
    }

    /**
     * The converter may return null until the image is downloaded; onComplete redraws it later. With
     * count 0 or less the icon is dimmed to alpha 75 of 255. Counts above 9 show as "9+".
     */
    public void setNeedInfo(String src,int count){
        if(needView!=null){
            needView.setVisibility(VISIBLE);
            Drawable drawable= GoodsTextConverter.loadDrawable(src, src, this);
            if(drawable!=null){
                if(count<=0){
                    drawable.setAlpha(75);
                }else{
                    drawable.setAlpha(255);
                }
            }
            // The tag is set even when the drawable is still null, so onComplete can retry the
            // load.
            needView.setTag(src);
            needView.setImageDrawable(drawable);
            needView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        if(countView!=null){
            countView.setVisibility(VISIBLE);
            // The raw count is kept in the tag; for example, 12 is stored as 12 while the badge
            // reads "9+".
            countView.setTag(count);
            countView.setText(count > 9 ? "9+" : String.valueOf(count));
        }
    }
    public TextView getMessageView(){
        return messageView;
    }

    public void setBackground(int resId) {
        if (backgroundView!=null){
            backgroundView.setImageResource(resId);
        }
    }

    /**
     * An empty path leaves the current image and the tag unchanged.
     */
    public void setBackground(String filePath) {
        if (backgroundView!=null && !StringUtil.isEmpty(filePath)){
            Drawable drawable= GoodsTextConverter.loadDrawable(filePath, filePath, this);
            backgroundView.setTag(filePath);
            if(drawable!=null){
                backgroundView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * The text is parsed as HTML, so the font and big tags built in showCommodityDetailDialog
     * render as styling; empty text hides the view.
     */
    public void setMessage(String txt) {
        if(!StringUtil.isEmpty(txt)){
            messageView.setText(Html.fromHtml(txt));
            messageView.setVisibility(VISIBLE);
        }else{
            messageView.setVisibility(GONE);
        }
    }
    public void setTypeName(String typeName){
        typeView.setVisibility(VISIBLE);
        typeView.setText(typeName);
    }
}
