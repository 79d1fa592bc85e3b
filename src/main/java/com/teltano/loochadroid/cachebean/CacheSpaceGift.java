/*
 * Space message for gifts, fixed to space type 0 and message type 8 by its constructor. Because
 * isSpecialSubject returns true, those two types are never taken from the server object, the
 * database or a cursor. Because isRealtimeInfoOn returns false, no realtime info is created or
 * stored. Its content type finds the gift's GoodsItem inside the message content on demand.
 */
package com.teltano.loochadroid.cachebean;

import com.teltano.loochadroid.model.server.GoodsItem;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SpaceMessage;

public class CacheSpaceGift extends CacheSpaceBase<SpaceMessage, CacheSpaceGift.GiftContent> {

    private static final long serialVersionUID = -7266389131152802217L;

    public CacheSpaceGift() {
        super(0, 8);
    }

    /**
     * Returns true only for space type 0 with message type 8, the same pair the constructor sets.
     */
    public static boolean isCommonType(int spaceType, int messageType) {
        boolean result = false;
        if (spaceType == 0) {
            if (8 == messageType) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected boolean isRealtimeInfoOn() {
        return false;
    }

    @Override
    public boolean isSpecialSubject() {
        return true;
    }

    @Override
    public GiftContent newMessageContent() {
        return new GiftContent();
    }

    public static class GiftContent extends MessageContent {

        private static final long serialVersionUID = -5231345391735830391L;

        public GiftContent() {
            super(false);
            this.setNeedThumbSizeInfo(false);
            this.setKeepDoubleThumb(false);
            this.setTitleFilterOn(true);
            this.setPhotoFilterOn(true);
        }

        private GoodsItem goodsItem;

        /**
         * Looks the item up lazily and caches it. If no content of that type exists, the field
         * stays null and the lookup is retried on the next call.
         */
        public GoodsItem getGiftItem() {
            if (this.goodsItem == null) {
                // 24: gift content type
                MContent mContent = getMContentByType(MContent.TYPE_SPECIAL_PROP);
                if (mContent != null) {
                    this.goodsItem = (GoodsItem) mContent.getBase();
                }
            }
            return this.goodsItem;
        }

        public void setGiftItem(GoodsItem goodsItem) {
            this.goodsItem = goodsItem;
        }
    }
}
