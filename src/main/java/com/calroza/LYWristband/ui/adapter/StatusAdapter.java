/*
 * Shows a list of plain status strings, one TextView per row, looked up once per holder.
 */
package com.calroza.LYWristband.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppAdapter;

public final class StatusAdapter extends AppAdapter<String> {

    public StatusAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public StatusAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StatusAdapter.ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<String>.ViewHolder {

        private final TextView mTextView;

        private ViewHolder() {
            super(R.layout.status_item);
            // The lookup happens once in the constructor, so binding only changes the text.
            mTextView = findViewById(R.id.tv_status_text);
        }

        @Override
        public void onBindView(int position) {
            // Each item string is set as the row text as-is.
            mTextView.setText(getItem(position));
        }

    }
}
