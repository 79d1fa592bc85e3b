/*
 * An activity that shows the app's log lines in a plain ListView. On each onResume,
 * LogUtil2.readLogs runs on LoochaExecutor, and the result is handed to the adapter through
 * runOnUiThread. A long press on a line copies that line to the clipboard.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.util.ArrayList;
import java.util.List;

public class ActLogs extends ActSlidingBase {

    LogAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new LogAdapter(this);
        listView.setAdapter(adapter);
        setBody(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The log read runs on the executor, away from the main thread. Only the adapter update is
        // posted back, because a ListView's adapter must change on the UI thread.
        LoochaExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<String> logs = LogUtil2.readLogs();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setLogs(logs);
                    }
                });
            }
        });
    }

    class LogAdapter extends BaseAdapter implements View.OnLongClickListener {

        List<String> logs;
        Context context;

        /**
         * Copies the given lines into the adapter's own list, replacing the old ones, so each
         * resume shows a full fresh read.
         */
        public void setLogs(List<String> logs) {
            this.logs.clear();
            this.logs.addAll(logs);
            notifyDataSetChanged();
        }

        public LogAdapter(Context context) {
            this.context = context;
            logs = new ArrayList<String>();
        }

        @Override
        public int getCount() {
            return logs.size();
        }

        @Override
        public Object getItem(int position) {
            return logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when there is no recycled view. Its holder is stored as the
            // view's tag, and the long-click listener is attached once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_logs_item, null);
                holder = new ViewHolder();
                holder.descriptionView = (TextView) convertView.findViewById(R.id.id_description);
                holder.descriptionView.setOnLongClickListener(this);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String item = logs.get(position);
            holder.descriptionView.setText(item);
            // The text is also kept on the view under cache_element, so onLongClick copies the
            // line currently bound to that recycled row.
            holder.descriptionView.setTag(R.id.cache_element, item);
            return convertView;
        }

        @Override
        public boolean onLongClick(View v) {
            String item = (String) v.getTag(R.id.cache_element);
            // For a null or empty line, the method returns false and leaves the long press
            // unconsumed.
            if (!TextUtils.isEmpty(item)) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(item);
                ToastUtil.show(context, context.getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT);
                return true;
            }
            return false;
        }
    }

    static class ViewHolder {
        TextView descriptionView;
    }

}
