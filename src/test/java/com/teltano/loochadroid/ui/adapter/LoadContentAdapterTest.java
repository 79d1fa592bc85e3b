package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoadContentAdapterTest {

	static class Rows extends LoadContentAdapter {
		Rows(Context context) {
			super(context, 0);
		}

		@Override
		public int getChoiceMode() {
			return 2;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return new View(context);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
		}
	}

	@Test
	public void checkingRowsTellsTheSelectionListener() {
		Rows rows = new Rows(RuntimeEnvironment.getApplication());
		MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
		cursor.addRow(new Object[] {1});
		cursor.addRow(new Object[] {2});
		cursor.addRow(new Object[] {3});
		rows.changeCursor(cursor);
		final Object[] told = new Object[2];
		rows.setSelectionListener(new LoadContentAdapter.SelectionListener() {
			@Override
			public void updateAllState(boolean all, int selectedCount) {
				told[0] = all;
				told[1] = selectedCount;
			}
		});
		rows.setAllSelected(true);
		assertArrayEquals(new Object[] {true, 3}, told);
		rows.toggleChecked(1);
		assertArrayEquals(new Object[] {false, 2}, told);
		assertEquals(2, rows.getCheckedPositions().size());
		rows.setAllSelected(false);
		assertArrayEquals(new Object[] {false, 0}, told);
		cursor.close();
	}
}
