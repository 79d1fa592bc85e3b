/*
 * Caches a funny-test message as a space message whose content holds the test's id, logo, cover,
 * full link and short link. The nested content class extends MessageContent: it stores and loads
 * its own five columns after the parent's. It fills them from a type 33 item whose base is a
 * TestContent.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.TestContent;

import java.util.List;

/**
 * 缓存搞笑测试内容对象
 */
public class CacheFunnyTest extends CacheSpaceBase<SpaceMessage, CacheFunnyTest.FunnyTestContent> {

	private static final long serialVersionUID = 8729783577043331824L;

    public CacheFunnyTest() {
		super(7, 3001);
	}

	@Override
	public FunnyTestContent newMessageContent() {
		return new FunnyTestContent();
	}

	@Override
	public boolean isSpecialSubject() {
		return true;
	}

    @Override
    protected boolean isPublisherOn() {
        return false;
    }

    /**
     * True for type 7, the same value passed first to the constructor, whatever the module.
     */
    public static boolean isCommonType(int type, int module) {
        if(7 == type) {
            return true;
        }
        return false;
    }

	public static class FunnyTestContent extends MessageContent {

		private static final long serialVersionUID = 4240446706950208784L;

		public String testId;
		public String logo;
		public String cover;
		public String testUrl;
		public String shortUrl;

		public FunnyTestContent() {
			super(false);
			setNeedThumbSizeInfo(false);
			setKeepDoubleThumb(false);
			setTitleFilterOn(true);
		}

		@Override
		public ContentValues fillContentValues(ContentValues values, List<MContent> cList) {
			// Parent columns are written first, and the five test columns are added to the same
			// values object.
			ContentValues v = super.fillContentValues(values, cList);
			MessageContent.putContentValuesNotNull(v, "_test_id", testId);
			MessageContent.putContentValuesNotNull(v, "_logo", logo);
			MessageContent.putContentValuesNotNull(v, "_cover", cover);
			MessageContent.putContentValuesNotNull(v, "_test_url", testUrl);
			MessageContent.putContentValuesNotNull(v, "_short_url", shortUrl);
			return v;
		}

		@Override
		public void fromCursor(Cursor cursor) {
			// A null cursor skips both the parent read and the test columns.
			if (cursor != null) {
				super.fromCursor(cursor);
				int index = cursor.getColumnIndex("_test_id");
				if (index != -1) {
					testId = cursor.getString(index);
				}
				index = cursor.getColumnIndex("_logo");
				if (index != -1) {
					logo = cursor.getString(index);
				}
				index = cursor.getColumnIndex("_cover");
				if (index != -1) {
					cover = cursor.getString(index);
				}
				index = cursor.getColumnIndex("_test_url");
				if (index != -1) {
					testUrl = cursor.getString(index);
				}
				index = cursor.getColumnIndex("_short_url");
				if (index != -1) {
					shortUrl = cursor.getString(index);
				}
			}
		}

		@Override
		protected void unresolvedMContent(int type, MContent element) {
			// Only type 33 is handled; other types leave the fields untouched. In that case testId
			// is set from the item even when the base is null, and only the base's non-null fields
			// overwrite title, cover, logo and links.
			switch (type) {
			case 33:
				testId = element.getItem();
				TestContent testContent = (TestContent) element.getBase();
				if (testContent != null) {
					if (testContent.title != null) {
						message_title = testContent.title;
					}
					if (testContent.cover != null) {
						cover = testContent.cover;
					}
					if (testContent.logo != null) {
						logo = testContent.logo;
					}
					if (testContent.url != null) {
						testUrl = testContent.url;
					}
					if (testContent.short_url != null) {
						shortUrl = testContent.short_url;
					}
				}
				break;
			}
		}
	}
}
