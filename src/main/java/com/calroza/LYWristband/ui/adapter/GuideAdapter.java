/*
 * Holds the guide screens as drawable resource ids and shows each one as a full item image. The
 * three drawables are added in the constructor, and their order sets the page order.
 */
package com.calroza.LYWristband.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppAdapter;

public final class GuideAdapter extends AppAdapter<Integer> {

    public GuideAdapter(Context context) {
        super(context);
        addItem(R.drawable.guide_1_bg);
        addItem(R.drawable.guide_2_bg);
        addItem(R.drawable.guide_3_bg);
    }

    @NonNull
    @Override
    public GuideAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GuideAdapter.ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<Integer>.ViewHolder {

        private final ImageView mImageView;

        private ViewHolder() {
            super(R.layout.guide_item);
            // The guide_item root view must be an ImageView, or this cast throws when the holder
            // is created.
            mImageView = (ImageView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            // Each item is a drawable resource id, so setImageResource displays it directly.
            mImageView.setImageResource(getItem(position));
        }
    }
}
