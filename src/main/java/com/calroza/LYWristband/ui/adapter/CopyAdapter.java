/*
 * Fills a list with a fixed placeholder row layout.
 */
package com.calroza.LYWristband.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppAdapter;
import com.ly.library_base.BaseAdapter;

public final class CopyAdapter extends AppAdapter<String> {

    public CopyAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CopyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CopyAdapter.ViewHolder();
    }

    @Override
    public int getItemCount() {
        // Always reports ten rows, whatever items were added.
        return 10;
    }

    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private ViewHolder() {
            super(R.layout.copy_item);
        }

        /**
         * Binding is empty, so every row shows copy_item exactly as inflated.
         */
        @Override
        public void onBindView(int position) {

        }
    }
}
