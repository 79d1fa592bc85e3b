/*
 * A refund form; the presenter reads its text and shows its attached files.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface RefundView extends IView {
    String getTextContent();
    void showAttachments(List<CacheFile> attachments);
}
