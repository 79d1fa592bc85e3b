/*
 * Lets the user pick an image and makes it the current student's avatar: openFilePicker starts the
 * picker with request code 37, and onActivityResult handles the matching OK result by showing the
 * picked path and saving it to the student.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Intent;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.mvp.presenter.impl.BaseActivityPresenter;

import java.util.ArrayList;

public class AvatarPickPresenter extends BaseActivityPresenter{

    @Override
    public void openFilePicker(int resId) {
        if(host!=null){
            // Runs only while a host is attached, and the 37 here must match the request code
            // checked in onActivityResult.
            ImagePicker.pickImage(getContext(),1,1,1, 37);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==Activity.RESULT_OK && requestCode== 37){
            ArrayList<CacheFile> lstData = (ArrayList<CacheFile>)data.getSerializableExtra("_result_file_list");
            // A null or empty list leaves the view and the student unchanged, and only the first
            // picked file is used.
            if(lstData!=null&&!lstData.isEmpty()){
                String path = lstData.get(0).localPath;
                getView().updateCurrentItem(path,null,null,false);

                //update avatar
                CacheStudent self = CampusSettings.getSelfStudent();
                // Both avatar fields get the same local path before the update is sent.
                self.avatar = path;
                self.savatar = path;
                MessageSender.getInstance().updateStudent(self,null);
            }
        }
    }
}
