/*
 * Extends the comment view contract with one call that appends text to the editor.
 */
package com.teltano.loochadroid.circle.view;

import com.teltano.mvp.view.CommentView2;

/**
 * The editor of a circle's chat, in which picked members are mentioned.
 */
public interface CircleChatEditorView extends CommentView2 {
	void appendText(String text);
}
