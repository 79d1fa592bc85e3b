package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.Relation;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface CreditUnlockView extends BaseView {
    void selectUnlocked();
    void showCrushCount(String count);
    void showRelationList(List<Relation> relations);
    void showRelations(List<Relation> relations);
    void onUnlockSuccess();
    void showPageOne(List arg0);
    void showPageTwo(List arg0);
    void showResult(String resultText);
    String getPageId();
}
