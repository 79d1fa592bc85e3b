package com.teltano.mvp.view;

/**
 * A message editor view (chat send box): a comment editor.
 */
public interface EditorView extends CommentView2 {
}
