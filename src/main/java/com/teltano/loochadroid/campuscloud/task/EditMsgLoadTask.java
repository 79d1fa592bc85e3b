/*
 * loadInBackground queries UniverseDataProcessor with the bundle's type and userId and the class
 * given at construction; onLoadFinished then hands the result, null included, to whichever
 * presenter contract the stored presenter implements.
 */
package com.teltano.loochadroid.campuscloud.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatAvatarCallbacks;
import com.teltano.loochadroid.campuscloud.mvp.presenter.EditorPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PrivateChatCallbacks;
import com.teltano.loochadroid.model.server.campus.EditMsg;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.UniverseDataProcessor;
import com.teltano.loochadroid.tasks.PresenterLoader;

/**
 * Reads back the text a chat's editor held when the chat was left (the draft kept as universe
 * data of the kind "type" under the chat's "userId") and gives it to the chat presenter.
 */
public class EditMsgLoadTask extends PresenterLoader<EditMsg, Object> {

    /**
     * The EditMsg subclass the stored entity is read into.
     */
    private final Class<? extends EditMsg> msgClass;

    public EditMsgLoadTask(Context context, Object presenter, Class<? extends EditMsg> msgClass) {
        super(context, presenter);
        this.msgClass = msgClass;
    }

    @Override
    public EditMsg loadInBackground() {
        Bundle args = getBundleArgs();
        // A key missing from the bundle yields null for that argument.
        return ProcessorFactory.getProcessor(UniverseDataProcessor.class).queryEntity(args.getString("type"),
                args.getString("userId"), null, msgClass, null);
    }

    @Override
    public void onLoadFinished(Loader<EditMsg> loader, EditMsg editMsg) {
        Object presenter = getPresenter();
        // Tried in order EditorPresenter, ChatAvatarCallbacks, PrivateChatCallbacks; only the
        // first match is called, and a presenter of none of these types drops the result.
        if (presenter instanceof EditorPresenter) {
            ((EditorPresenter) presenter).onEditMsgLoaded(loader, editMsg);
        } else if (presenter instanceof ChatAvatarCallbacks) {
            ((ChatAvatarCallbacks) presenter).onEditMsgRestored(loader, editMsg);
        } else if (presenter instanceof PrivateChatCallbacks) {
            ((PrivateChatCallbacks) presenter).onEditMsgRestored(loader, editMsg);
        }
    }
}
