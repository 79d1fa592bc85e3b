/*
 * Lists the locally stored groups with check boxes and records which group ids the user checks.
 * initUIData restarts a loader that reads a group cursor in the background and turns each row into
 * a CacheGroup. When the load finishes, the loader marks a group checked if its id is already in
 * checkedIds, then hands the list to the view. checkedIds is shared by setGroupChecked, the
 * loader's finish step and getGroupIds, so checks made before a reload survive it.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GroupSelectPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.GroupSelectView;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's groups (from the local group list) with a check box each and keeps the ids of
 * the checked ones, in the order they were checked.
 */
public class GroupSelectPresenterImpl extends BasePresenter2<GroupSelectView> implements GroupSelectPresenter<GroupSelectView> {
    /**
     * Holds each checked id once, in the order it was last checked.
     */
    private final List<String> checkedIds = new ArrayList<String>();

    @Override
    public void initUIData() {
        super.initUIData();
        restartLoader(hashCode(), null, new GroupsLoader(getContext(), this));
    }

    @Override
    public List<String> getGroupIds() {
        // Returns a copy, so callers cannot change the selection through the result.
        return new ArrayList<String>(checkedIds);
    }

    @Override
    public void setGroupChecked(boolean checked, CacheGroup group) {
        // Removing before re-adding keeps one entry per id and moves a re-checked id to the end;
        // unchecking only removes it. Example: checking A, then B, then A again gives [B, A].
        checkedIds.remove(group.id);
        if (checked) {
            checkedIds.add(group.id);
        }
    }

    static class GroupsLoader extends PresenterLoader<List<CacheGroup>, GroupSelectPresenterImpl> {
        GroupsLoader(Context context, GroupSelectPresenterImpl presenter) {
            super(context, presenter);
        }

        @Override
        public List<CacheGroup> loadInBackground() {
            List<CacheGroup> groups = new ArrayList<CacheGroup>();
            Cursor cursor = ProcessorFactory.getProcessor(GroupDataSource.class).queryGroupCursor("1", String.valueOf(Group.LEAGUE_VERIFY_ALL), null);
            // The query may return no cursor, in which case an empty list is returned.
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        CacheGroup group = new CacheGroup();
                        group.fromCursor(cursor);
                        groups.add(group);
                    }
                } finally {
                    // Closing in finally releases the cursor even if fromCursor throws part way
                    // through.
                    cursor.close();
                }
            }
            return groups;
        }

        @Override
        public void onLoadFinished(Loader<List<CacheGroup>> loader, List<CacheGroup> groups) {
            GroupSelectPresenterImpl presenter = getPresenter();
            // Skips the update if the presenter or its view is gone when the load ends.
            if (presenter == null || presenter.getView() == null) {
                return;
            }
            for (CacheGroup group : groups) {
                // Check state is taken from checkedIds rather than from the loaded rows, so the
                // view reflects the user's current selection.
                group.checked = presenter.checkedIds.contains(group.id);
            }
            presenter.getView().updateGroups(groups, false);
        }
    }
}
