/*
 * Implements the circle chat editor on CommentBase with CircleSendEditorPresenter as presenter;
 * the constructors only pass through, and all editing state lives in CommentBase.
 */
package com.teltano.loochadroid.circle.view.imp;

import android.content.Context;
import android.util.AttributeSet;

import com.teltano.loochadroid.circle.presenter.CircleSendEditorPresenter;
import com.teltano.loochadroid.circle.view.CircleChatEditorView;
import com.teltano.loochadroid.ui.view.CommentBase;

/**
 * The editor at the bottom of a circle's chat: text, emoji and media, with members mentioned by
 * name.
 */
public class CircleSendEditorView extends CommentBase<CircleSendEditorPresenter> implements CircleChatEditorView {

	public CircleSendEditorView(Context context) {
		super(context);
	}

	public CircleSendEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void appendText(String text) {
		// Uses the editText field inherited from CommentBase, keeping the text already typed
		// rather than replacing it.
		editText.append(text);
	}
}
