package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.MatrixCursor;
import com.teltano.loochadroid.model.server.campus.Advertise;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface IActivityAdvertiseView extends IView {
    void setAdvertise(List<Advertise> advertises);
    void setLevelCursor(MatrixCursor cursor);
}
