/*
 * doInBackground builds one MessageSent and sends it through PersonalMessageProcessor, reducing
 * the outcome to a code: 0 sent, -1 connection failure, -2 nothing to send or any other error.
 * onPostExecute turns the code into a toast on the application context; -2 shows nothing.
 */
package com.teltano.loochadroid.campuscloud.task;

import android.content.Context;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.cachebean.MContents;
import com.teltano.loochadroid.model.server.MessageSent;
import com.teltano.loochadroid.provider.processor.PersonalMessageProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.AsyncTasks;

import java.net.ConnectException;
import java.util.List;

/**
 * Forwards the contents of a message as they are (no new upload) to chosen friends, in one
 * personal message with all of them as receivers, and tells how it went.
 */
public class ForwardMessageTask extends AsyncTasks.BaseAsyncTask<Void, Void, Integer> {

    /**
     * Must not be null; each entry becomes one receiver.
     */
    private final List<CacheFriend> friends;
    private final MContents contents;

    public ForwardMessageTask(List<CacheFriend> friends, MContents contents) {
        this.friends = friends;
        this.contents = contents;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Null or empty contents return -2 before anything is built, so the user sees no toast.
        if (contents == null || contents.contentList == null || contents.contentList.isEmpty()) {
            return -2;
        }
        MessageSent sent = new MessageSent();
        // Type 0 and enterprise id "1" are fixed for every forward.
        sent.type = 0;
        sent.enterpriseId = "1";
        // The same list object is sent, not a copy, so no content is uploaded again.
        sent.content = contents.contentList;
        // An empty friend list still sends, with no receivers.
        for (CacheFriend friend : friends) {
            sent.addReceiver(String.valueOf(friend.getFriend_id()));
        }
        try {
            ProcessorFactory.getProcessor(PersonalMessageProcessor.class).sendPersonalMessage(sent);
            return 0;
        } catch (ConnectException e) {
            return -1;
        } catch (Exception e) {
            // Other exceptions are printed and fall through to -2.
            e.printStackTrace();
        }
        return -2;
    }

    @Override
    protected void onPostExecute(Integer result) {
        Context context = AppContext.getInstance();
        if (result == 0) {
            ToastUtil.show(context, context.getString(R.string.message_forward_success), Toast.LENGTH_SHORT);
        } else if (result == -1) {
            ToastUtil.show(context, context.getString(R.string.network_error_try_later), Toast.LENGTH_SHORT);
        }
    }
}
