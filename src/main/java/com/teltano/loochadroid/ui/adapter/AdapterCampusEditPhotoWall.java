/*
 * Shows a user's photos from a cursor in a grid and, when the logged-in user owns the wall, puts
 * an extra edit tile in front that opens the image picker. setOwnerUserId sets isSelf. getCount
 * uses that flag to add one row, and getView uses it to shift every later grid position back by
 * one onto the cursor. getView stores the grid position in a field before delegating, so bindView
 * can tell the edit tile at grid position 0 from a photo. Tapping a photo rebuilds the whole
 * cursor into a list and opens the gallery at that photo's cursor index, and showContextMenu
 * builds a resend and admin menu only for photos with status 1.
 */
package com.teltano.loochadroid.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.AdminAction;
import com.teltano.loochadroid.cachebean.CachePhoto;
import com.teltano.loochadroid.campuscloud.appui.ActPhotoGalleryForSpaceMessage;
import com.teltano.loochadroid.holder.BeanList;
import com.teltano.loochadroid.statistic.SimpleStatisticModel;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.AdminActionDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class AdapterCampusEditPhotoWall extends CacheElementCursorAdapter<CachePhoto> implements View.OnClickListener {

    /**
     * True when the logged-in user's id equals the owner id given to setOwnerUserId; it decides
     * the edit tile, the extra count and the gallery_function extra.
     */
    private boolean isSelf;
    /**
     * Grid position most recently passed to getView, before any shift; bindView reads it because
     * the shifted cursor position cannot single out the edit tile.
     */
    private int position;

    /**
     * Child views of one grid cell, looked up once in newView and kept as the cell's tag.
     */
    static class PhotoViewHolder {
        public LoadableImageView image;
        public View playIcon;
        public TextView stateText;
    }


    public AdapterCampusEditPhotoWall(Context context) {
        this(context, R.layout.layout_campus_photo_wall_grid_item);
    }

    public AdapterCampusEditPhotoWall(Context context, int resource) {
        super(context, resource);
    }

    /**
     * 打开相册查看图片
     *
     * @param position 图片集合的位置
     */
    protected void openGallery(int position, View view) {
        // Does nothing when there is no cursor or it has no rows. Walking from the first row
        // copies every photo in cursor order, so a cursor index equals the list index sent as
        // pic_index; the walk leaves the cursor past its last row.
        Cursor cursor = getCursor();
        if (cursor != null && cursor.moveToFirst()) {
            List<CachePhoto> photos = new ArrayList<CachePhoto>();
            do {
                CachePhoto cachePhoto = new CachePhoto();
                cachePhoto.fromCursor(cursor);
                photos.add(cachePhoto);
            } while (cursor.moveToNext());

            BeanList<CachePhoto> beanList = new BeanList<CachePhoto>();
            beanList.setItems(photos);

            Intent galleryIntent = new Intent(mContext, ActPhotoGalleryForSpaceMessage.class);
            galleryIntent.putExtra("cache_space_message", beanList);
            // The gallery_function extra is added only on the owner's own wall.
            if (isSelf) {
                galleryIntent.putExtra("gallery_function", 1);
            }
            galleryIntent.putExtra("pic_index", position);
            // The tapped cell's on-screen position and measured size are sent as the scaleStart
            // extras.
            int[] locations = new int[2];
            view.getLocationOnScreen(locations);
            galleryIntent.putExtra("scaleStartX", locations[0]);
            galleryIntent.putExtra("scaleStartY", locations[1]);
            galleryIntent.putExtra("scaleStartViewWidth", view.getMeasuredWidth());
            galleryIntent.putExtra("scaleStartViewHeight", view.getMeasuredHeight());
            CampusActivityManager.startActivityWithCheck(mContext, galleryIntent);
        }
    }

    /**
     * 设置该相册是否为登录用户自己拥有
     *
     * @param ownerUserId 该相册所属人
     */
    public void setOwnerUserId(String ownerUserId) {
        // A null ownerUserId makes isSelf false; getCount, getView, bindView and openGallery all
        // read the flag set here.
        String currUserId = LoochaCookie.getLoochaUserId();
        this.isSelf = currUserId.equals(ownerUserId);
    }

    /**
     * 显示相片操作菜单
     *
     * @param cachePhoto 相片数据
     * @return 是否显示了菜单
     */
    @Override
    public boolean showContextMenu(CachePhoto cachePhoto, Integer position) {
        // Returns true only when a menu was shown, which happens only for a non-null photo with
        // status 1, the status bindView labels as an upload failure.
        boolean hasAdmin = false;
        if (cachePhoto != null) {
            int status = cachePhoto.getStatus();
            if (status == 1) {
                //当动态状态失败的时候，显示失败菜单
                ArrayList<Integer> titleIds = new ArrayList<Integer>();
                titleIds.add(com.teltano.loochadroid.campuscloud.R.string.menu_space_message_resend);
                AdminAction[] actions = new AdminAction[]{
                        AdminAction.SPACE_DELETE, // 删除该动态
                        AdminAction.USER_FORBID, // 封用户
                        AdminAction.ACCOUNT_FORBID, // 封号
                        AdminAction.FUNCTION_FORBID // 应用封停
                };
                // The four candidate actions are narrowed by AdminActionDialog to the available
                // ones, and the photo travels in the intent as cache_element.
                EnumSet<AdminAction> adminActions = AdminActionDialog.getAvailableActions(actions);

                Intent data = new Intent();
                data.putExtra("cache_element", cachePhoto);
                ContextMenuHelper.showMenu(mContext, titleIds, adminActions, null, data);
                hasAdmin = true;
            }
        }
        return hasAdmin;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A cell without a holder, one not built by newView, is left untouched.
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) view.getTag();
        if (photoViewHolder == null) {
            return;
        }
        // Edit tile case, where position is the field set by getView, not the cursor index. Hiding
        // the icon and label and clearing the cache_element tag resets a recycled cell, and the
        // null tag is what makes onClick open the image picker.
        if (isSelf && position == 0) {
            //用户自己的时候，第一张照片设置照片编辑
            photoViewHolder.image.setImageResource(com.teltano.loochadroid.campuscloud.R.drawable.ic_campus_photo_wall_edit_);
            //设置视频标记
            photoViewHolder.playIcon.setVisibility(View.GONE);
            photoViewHolder.stateText.setVisibility(View.GONE);

            photoViewHolder.image.setTag(com.teltano.loochadroid.circle.R.id.cache_element, null);
            return;
        }
        // Stores the photo and its cursor index on the image for onClick. With the edit tile
        // present, grid position 3 reaches here at cursor index 2, which becomes the gallery's
        // pic_index.
        CachePhoto cachePhoto = new CachePhoto();
        cachePhoto.fromCursor(cursor);

        photoViewHolder.image.setTag(com.teltano.loochadroid.circle.R.id.cache_element, cachePhoto);
        photoViewHolder.image.setTag(R.id.position, cursor.getPosition());

        photoViewHolder.image.setVisibility(View.VISIBLE);
        CachePhoto.PhotoContent photoContent = cachePhoto.getMessage_content();

        // Video entries load the video thumbnail and show the play icon; both branches set the
        // icon's visibility so a recycled cell never keeps a stale one.
        String url = photoContent.thumb_1_url; //加载缩略图地址
        //设置视频标记
        if (photoContent.getVideo_count() > 0) {
            photoViewHolder.playIcon.setVisibility(View.VISIBLE);
            url = photoContent.video_thumb_1_url; //图片视频缩略图
        } else {
            photoViewHolder.playIcon.setVisibility(View.GONE);
        }
        photoViewHolder.image.load(url);

        // Status -1 shows the uploading label, 1 shows the upload-failed label, and any other
        // value hides the label.
        int status = cachePhoto.getStatus();
        if (status == -1) {
            photoViewHolder.stateText.setVisibility(View.VISIBLE);
            photoViewHolder.stateText.setText(com.teltano.loochadroid.campuscloud.R.string.uploading);
            return;
        } else if (status == 1) {
            photoViewHolder.stateText.setVisibility(View.VISIBLE);
            photoViewHolder.stateText.setText(com.teltano.loochadroid.campuscloud.R.string.error_telecom_upload_fail);
            return;
        } else {
            photoViewHolder.stateText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        // One extra row for the edit tile on the owner's wall, so 5 photos give a count of 6.
        int count = super.getCount();
        if (isSelf) {
            count++;
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Saved before delegating so the bindView that follows sees the unshifted grid position.
        this.position = position;
        if (!isSelf) {
            return super.getView(position, convertView, parent);
        }
        // On the owner's wall each later cell shows the photo one row earlier in the cursor.
        if (position > 0) {
            return super.getView(position - 1, convertView, parent);
        }
        // The edit tile has no cursor row, so it is built and bound with a null cursor; bindView
        // returns before it would read the cursor.
        if (convertView == null) {
            convertView = newView(mContext, null, parent);
        }
        bindView(convertView, mContext, null);
        return convertView;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The holder and listeners are attached once per new cell, and recycled cells keep them.
        View view = super.newView(context, cursor, parent);
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) view.getTag();
        if (photoViewHolder == null) {
            photoViewHolder = new PhotoViewHolder();
            view.setTag(photoViewHolder);
            photoViewHolder.image = (LoadableImageView) view.findViewById(R.id.id_campus_main_photo_wall_item);
            photoViewHolder.playIcon = view.findViewById(R.id.id_campus_main_photo_wall_play);
            photoViewHolder.stateText = (TextView)view.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_main_photo_wall_state);
            photoViewHolder.image.setOnClickListener(this);
            // This compiles only because the superclass makes this adapter a long-click listener
            // too.
            photoViewHolder.image.setOnLongClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Every tap is counted before the branch.
        StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("CampusEditPhotoWall"));
        CachePhoto cachePhoto = (CachePhoto) view.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
        // A null tag marks the edit tile set up in bindView; the cast requires the adapter's
        // context to be an Activity.
        if (cachePhoto == null) {
            //点击编辑按钮
            StatisticsAgentUtil.onEvent(mContext, "E_24_3_1");
            ImagePicker.pickImage((Activity) mContext, 6);
        } else {
            StatisticsAgentUtil.onEvent(mContext, "E_24_3_2");
            // The cursor index stored in bindView, which lines up with the list openGallery
            // builds.
            Integer position = (Integer) view.getTag(R.id.position);
            openGallery(position, view);
        }
    }
}
