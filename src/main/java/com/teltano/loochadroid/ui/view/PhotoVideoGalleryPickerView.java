/*
 * A horizontal strip of picked photos and videos followed by an optional add cell. It is backed by
 * GalleryAdapter's list of CacheFile and driven by a GalleryPresenterImpl created in initView with
 * the limit and maximum counts from XML. The view is the click listener for every cell. The delete
 * button removes that file and tells the presenter. The add button hides the soft keyboard and
 * asks the presenter to pick media according to the photo, video and no-camera flags.
 */
package com.teltano.loochadroid.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.liu.hz.view.HorizontalListView;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.GalleryPresenter;
import com.teltano.mvp.presenter.impl.GalleryPresenterImpl;
import com.teltano.mvp.view.GalleryView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class PhotoVideoGalleryPickerView extends BaseLayout<GalleryPresenter<Context, GalleryView>> implements View.OnClickListener, GalleryView {

    public PhotoVideoGalleryPickerView(Context context) {
        super(context);
        initView(context, null);
    }

    public PhotoVideoGalleryPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PhotoVideoGalleryPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Adapter over the picked files plus one trailing add cell unless the outer addButtonHidden is
     * set; positions below files.size() are files (view type 0) and the one after them is the add
     * cell (view type 1).
     */
    public class GalleryAdapter extends BaseAdapter {

        public GalleryAdapter(int addImageRes) {
            this.addImageRes = addImageRes;
        }

        /**
         * Held through a SoftReference, so getListener returns null when no listener was set or
         * the reference has been cleared, and cells inflated then get a null listener.
         */
        private SoftReference<OnClickListener> listenerRef;
        /**
         * 0 keeps the add image from the add-cell layout; any other value replaces it.
         */
        private int addImageRes = 0;

        private OnClickListener getListener() {
            return listenerRef != null ? listenerRef.get() : null;
        }

        private final String tag = GalleryAdapter.class.getSimpleName();

        private List<CacheFile> files = new ArrayList<>();

        public List<CacheFile> getFiles() {
            return files;
        }

        /**
         * Takes a file position, not counting the add cell.
         */
        public void removeAt(int position) {
            files.remove(position);
            notifyDataSetChanged();
        }

        public void setListener(OnClickListener listener) {
            this.listenerRef = new SoftReference<>(listener);
        }

        public void addFiles(List<CacheFile> files) {
            for (CacheFile cacheFile : files) {
                // only one file of type 5 is kept: a new one replaces the old one
                if (cacheFile.getType() == 5) {
                    // Breaking right after the removal ends the for-each before its iterator can
                    // throw ConcurrentModificationException; a later type-5 file in the same batch
                    // replaces an earlier one again.
                    for (CacheFile f : this.files) {
                        if (f.getType() == 5) {
                            this.files.remove(f);
                            break;
                        }
                    }
                }
                this.files.add(cacheFile);
            }

            notifyDataSetChanged();
        }

        /**
         * Replaces the whole list, so no type-5 deduplication happens here.
         */
        public void setFiles(List<CacheFile> files) {
            this.files.clear();

            this.files.addAll(files);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // E.g. three files with the add button showing give four cells, position 3 being the
            // add cell.
            if (!addButtonHidden) {
                return files.size() + 1;
            } else {
                return files.size();
            }
        }


        @Override
        public Object getItem(int position) {
            if (position < files.size()) {
                return files.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < files.size()) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        public class ViewHolder {
            public LoadableImageView imageView;//查看
            public ImageView deleteView;//删除
            public ImageView addView;//添加
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LogUtil2.log(tag, new Object[]{"getView - pos: ", position, " convertView: ", convertView, " count: ", getCount(), " viewtype: ", getItemViewType(position)});
            ViewHolder vh;
            if (null == convertView) {
                vh = new ViewHolder();
                if (getItemViewType(position) == 0) {
                    // Layouts are inflated and listeners wired only when no recycled view is
                    // passed; a recycled view brings its holder in its tag.
                    convertView = LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.layout_image_video_gallery_show_item, null);
                    vh.imageView = (LoadableImageView) convertView.findViewById(R.id.id_image_show);
                    vh.deleteView = (ImageView) convertView.findViewById(R.id.id_image_delete);
                    vh.imageView.setOnClickListener(getListener());
                    vh.deleteView.setOnClickListener(getListener());
                } else {
                    convertView = LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.layout_image_video_gallery_add_item, null);
                    vh.addView = (ImageView) convertView.findViewById(R.id.id_add_image);
                    if (addImageRes != 0) {
                        vh.addView.setImageResource(addImageRes);
                    }
                    vh.addView.setOnClickListener(getListener());
                }
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            if (getItemViewType(position) == 0) {
                // Positions are re-tagged on every bind because a recycled cell may now show a
                // different file; onClick reads R.id.position from the delete button.
                vh.imageView.setTag(R.id.indexPosition, position);
                vh.deleteView.setTag(R.id.position, position);
                CacheFile file = files.get((position));
                // Type-5 files show their sub-URI when one is set and fall back to the local path;
                // all other files show the local path.
                if (file.getType() != 5) {
                    vh.imageView.load(file.localPath);
                } else {
                    if (StringUtil.isEmpty(file.getSubUri())) {
                        vh.imageView.load(file.localPath);
                    } else {
                        vh.imageView.load(file.getSubUri());
                    }
                }
            }
            return convertView;
        }
    }

    GalleryAdapter adapter;
    public boolean addClicked = false;
    public boolean addButtonHidden = false;
    HorizontalListView listView;

    private int addImageRes;

    private void initView(Context context, AttributeSet attrs) {
        // Defaults used when an attribute is absent or no attributes are passed: limit 9 and a
        // maximum of Integer.MAX_VALUE.
        int limit = 9;
        int maxSize = Integer.MAX_VALUE;
        this.context = context;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PhotoVideoGalleryPickerView);
            addImageRes = a.getResourceId(R.styleable.PhotoVideoGalleryPickerView_add_img, 0);
            limit = a.getInt(R.styleable.PhotoVideoGalleryPickerView_limit_count, limit);
            maxSize = a.getInt(R.styleable.PhotoVideoGalleryPickerView_max_count, maxSize);
            a.recycle();
        }
        LayoutInflater.from(context).inflate(R.layout.layout_photo_gallery_picker, this);
        listView = (HorizontalListView) findViewById(R.id.list);
        adapter = new GalleryAdapter(addImageRes);
        listView.setAdapter(adapter);
        // The outer view is the listener for all cells, so every cell click ends in onClick.
        adapter.setListener(this);
        GalleryPresenterImpl presenter = new GalleryPresenterImpl();
        presenter.setLimitCount(limit);
        presenter.setMaxCount(maxSize);
        setPresenter(presenter);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setMultimediaEnabled(boolean multimediaEnabled) {

    }

    public void removeFile(int position) {
        adapter.removeAt(position);
        // The presenter is told only after the adapter list has already changed.
        getPresenter().onFilesChanged();
    }

    @Override
    public void addFiles(List<CacheFile> files) {
        adapter.addFiles(files);
        // Scrolls after 30 ms to the last cell: the add cell when shown, otherwise the newest
        // file.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(adapter.getCount() - 1);
            }
        }, 30);
    }

    @Override
    public void setAnonymousEnabled(boolean anonymousEnabled) {

    }

    @Override
    public void setAddButtonHidden(boolean addButtonHidden) {
        this.addButtonHidden = addButtonHidden;
        // getCount depends on this flag, so the adapter is refreshed to add or drop the add cell.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setAnimationEmojiEnabled(boolean isAnimationEmojiEnabled) {

    }

    @Override
    public boolean isLimitReached() {
        return false;
    }

    @Override
    public List<CacheFile> getFiles() {
        return adapter.getFiles();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_image_delete) {
            Integer position = (Integer) view.getTag(R.id.position);
            // getItem returns null for the add-cell position, so only positions holding a file are
            // removed.
            CacheFile file = (CacheFile) adapter.getItem(position);
            if (file != null) {
                removeFile(position);
            }
        } else if (view.getId() == R.id.id_add_image) {
            addClicked = true;
            if (context instanceof Activity) {
                inputMethodManager.hideSoftInputFromWindow((((Activity) context).getWindow().getDecorView().getWindowToken()), 0);
            }
            // Both kinds enabled picks either; photo only picks with or without the camera per
            // noCameraPhoto; video only picks video; with both disabled nothing is picked.
            if (photoEnabled && videoEnabled) {
                getPresenter().pickPhotoOrVideo();
            } else if (photoEnabled) {
                if (noCameraPhoto) {
                    getPresenter().pickPhotoWithoutCamera();
                } else {
                    getPresenter().pickPhoto();
                }
            } else if (videoEnabled) {
                getPresenter().pickVideo();
            }
        }
    }

    public void setFiles(List<CacheFile> files) {
        adapter.setFiles(files);
    }

    private boolean videoEnabled = true;
    private boolean photoEnabled = true;

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    private Context context;
    private InputMethodManager inputMethodManager;

    public void setPhotoEnabled(boolean photoEnabled) {
        this.photoEnabled = photoEnabled;
    }

    private boolean noCameraPhoto = false;

    public void setNoCameraPhoto(boolean noCameraPhoto) {
        this.noCameraPhoto = noCameraPhoto;
    }
}
