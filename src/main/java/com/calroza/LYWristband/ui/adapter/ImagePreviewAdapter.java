/*
 * Previews images whose string items are handed to Glide as load sources. Each holder wraps a
 * PhotoView so the picture can be zoomed, and the image is loaded again on each bind.
 */
package com.calroza.LYWristband.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.github.chrisbanes.photoview.PhotoView;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppAdapter;
import com.calroza.LYWristband.http.glide.GlideApp;

public final class ImagePreviewAdapter extends AppAdapter<String> {

    public ImagePreviewAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ImagePreviewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImagePreviewAdapter.ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<String>.ViewHolder {

        private final PhotoView mPhotoView;

        private ViewHolder() {
            super(R.layout.image_preview_item);
            // The image_preview_item root view must be a PhotoView; any other root fails this
            // cast.
            mPhotoView = (PhotoView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            // Glide runs on the holder's context and replaces any image still loading into this
            // recycled PhotoView.
            GlideApp.with(getContext())
                    .load(getItem(position))
                    .into(mPhotoView);
        }
    }
}
