/*
 * Pages through the server's emoji store list and fetches single emoji details. syncEmojiStore
 * keeps per-user paging bounds in the inherited PairCache and requests one page from the cached
 * index. It hands the returned list to the detail processor and to this processor's
 * "_emojis_store" table. fetchEmojiDetail fetches one emoji, sets its download flag from the local
 * detail table and saves it there.
 */
package com.teltano.loochadroid.provider.processor.friend;

import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheEmojisDetail;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.ServerResponseEmoji;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.EmojiDetailHandler;
import com.teltano.loochadroid.provider.processor.EmojiStoreHandler;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmojiStoreProcessor extends EmojiDetailBaseProcessor implements EmojiStoreHandler {

    @Override
    public int syncEmojiStore(String index) throws HttpRequestStatusException, HttpException, ConnectException {
        String min = "0";
        HashMap map = new HashMap();
        map.put("user_id", LoochaCookie.getLoochaUserId());
        String key = "emoji_all_in_store_" + LoochaCookie.getLoochaUserId();
        Pair p = cache.getPair(key);
        String max = null;
        if(TextUtils.equals("0",index)){
            min = "0";max = null;
        } else if(p != null){
            // A missing lower bound becomes "0"; a null upper bound means no limit is known, so
            // paging continues.
            min = p.first != null ? (String)p.first : "0";
            max = (String)p.second;
            if(max != null && ConvertUtil.stringToInt(min) >= ConvertUtil.stringToInt(max)) return 0;
        }
        // The bounds are stored before the request, and the same cache and key are passed on to
        // queueQueryWithPolicy below.
        cache.putPair(key,min,max);
        List<ParamEntity> list = new ArrayList<ParamEntity>();
        ParamEntity paramEntity = new ParamSendEntity();
        paramEntity.setParaName("index");
        paramEntity.setContenBody(min);
        list.add(paramEntity);
        paramEntity = new ParamSendEntity();
        paramEntity.setParaName("limit");
        paramEntity.setContenBody(String.valueOf(mobileQueryLimit));
        list.add(paramEntity);
        // Request failures surface through the declared exceptions and propagate to the caller.
        ServerResponseEmoji data = queryFromCloud(map, UrlConstant.EMOJI_STORE_LIST_URL, list, ServerResponseEmoji.class);
        if(data != null && data.emojisList != null) {
            // The detail processor gets the list with no cache key, cache or condition; only the
            // store table's queue uses the paging key, the cache and "1=1".
            ProcessorFactory.getProcessor(EmojiDetailHandler.class).queueQueryWithPolicy(data.emojisList,null, ConvertUtil.stringToInt(index),null,null,EmojiDetailHandler.class);
            queueQueryWithPolicy(data.emojisList, key, ConvertUtil.stringToInt(index), cache, "1=1", EmojiStoreHandler.class);
            // A response without a list returns 0, the same as an exhausted store.
            if(data.emojisList.getList() != null) return data.emojisList.getList().size();
        }
        return 0;
    }

    @Override
    public boolean notifyDataChanged() {
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.emojiStoreUri,null);
        return false;
    }

    @Override
    public String getTableName() {
        return "_emojis_store";
    }

    @Override
    public CacheEmojisDetail fetchEmojiDetail(String id) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap map = new HashMap();
        map.put("user_id", LoochaCookie.getLoochaUserId());
        map.put("emojiId", id);
        ServerResponseEmoji data = queryFromCloud(map, UrlConstant.EMOJI_DETAIL_URL, null, ServerResponseEmoji.class);
        if (data != null && data.emojisDetail != null) {
            CacheEmojisDetail cacheEmojisDetail = new CacheEmojisDetail();
            cacheEmojisDetail.parserElement(data.emojisDetail);
            cacheEmojisDetail.setResDownloaded(ProcessorFactory.getProcessor(EmojiDetailHandler.class).isDownloaded(cacheEmojisDetail.id));

            ProcessorFactory.getProcessor(EmojiDetailHandler.class).saveEntity(data.emojisDetail);
            return cacheEmojisDetail;
        }
        return null;
    }
}
