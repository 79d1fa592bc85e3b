package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.loochadroid.model.server.campus.ThemeTag;
import com.teltano.mvp.view.IView;

/**
 * The topics of a theme tag (ActLabelTopices, ThemeTopicPresenter).
 */
public interface TopicView extends IView {
    /** The list footer's text; null hides it. */
    void setFooterText(String text);
    void showCursor(Cursor cursor, boolean init);
    /**
     * Shows the theme tag whose topics the list holds.
     */
    void showThemeTag(ThemeTag themeTag);
}
