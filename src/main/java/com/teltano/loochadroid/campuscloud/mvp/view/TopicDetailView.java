/*
 * View contract for a topic's detail page: a presenter sets its title, content, tag and vote,
 * updates praise, share and comment counts, fills or appends related topics, and asks whether it
 * has tags, while the page reports its id and receives list scroll events.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.widget.AbsListView;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface TopicDetailView extends IView {
    void hideTagsAndLabels();
    void hideTitle();
    void setTitle(CharSequence title);
    String getPageId();
    void loadVote(long voteId, long optionId);
    void onPraiseChanged(int number);
    void showContent(CacheSpaceBase cacheSpaceBase);
    void showTopicTag(String tag);
    void onCommentChanged(String messageId, boolean refresh);
    void setRelatedTopics(List<CacheTheme> topics);
    void addRelatedTopics(List<CacheTheme> topics, boolean append);
    void onShareChanged(int number);
    void setTopicListEnabled(boolean isTopicList);
    boolean hasNoTags();
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
