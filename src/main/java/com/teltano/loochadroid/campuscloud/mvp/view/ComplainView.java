/*
 * Complaint screen: shows the ComplainType list and is told of a finished submit or a finish
 * request.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.ComplainType;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface ComplainView extends IView {
    void onFinishRequested();
    void onSubmitFinished();
    void showComplainTypes(List<ComplainType> list);
}
