/*
 * Keeps signature messages in their table through the base processor's save hook and notifies both
 * the space message and signature URIs on any change. updateSignature posts a new text for the
 * user_id and returns the server status, while decrementCount lowers a cached message's comment
 * count in place.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSignature;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the signature messages in "_signature" and sets the user's own signature.
 */
public class SignatureProcessor extends NewBaseProcessor<SpaceMessage> implements SignatureService {

    /**
     * Both the save and the count update take their table name from here.
     */
    @Override
    public String getTableName() {
        return "_signature";
    }

    @Override
    public void saveEntityToDb(SpaceMessage message, SQLiteDatabase db) throws Exception {
        // The caller supplies db, so the write joins whatever transaction it has open.
        db.replace(getTableName(), null, new CacheSignature().fillContentValues(null, message));
    }

    @Override
    public boolean notifyDataChanged() {
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SPACE_MESSAGE_URI, null);
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SIGNATURE_URI, null);
        return true;
    }

    @Override
    public String updateSignature(String signature) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> urlParam = new HashMap<String, String>();
        urlParam.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> params = new ArrayList<ParamEntity>(1);
        ParamEntity param = new ParamSendEntity();
        param.setParaName("signature");
        param.setContenBody(signature);
        params.add(param);
        ServerResponse response = postToCloud(urlParam, ApiUrls.UPDATE_SIGNATURE, params);
        // Null when no response came back, otherwise the server's status string; request failures
        // surface as the declared exceptions.
        return response == null ? null : response.getStatus();
    }

    @Override
    public boolean decrementCount(String messageId) {
        // A message missing from the cache returns false, with no update and no notify.
        if (!existsInCache(messageId)) {
            return false;
        }
        // Lowers the count by exactly one per call, e.g. 5 becomes 4; messageId is bound as an
        // argument, not spliced into the SQL.
        DatabaseManager.getInstance().getWritableDatabase().execSQL("UPDATE " + getTableName()
                + " SET _comment_count = _comment_count - 1 WHERE _id=?", new Object[]{messageId});
        notifyDataChanged();
        return true;
    }
}
