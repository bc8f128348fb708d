/*
 * Renders health chart cards for four measurement types, each embedding a web-page chart. The item
 * view type selects the icon and chart page. When did is 0 every chart is masked. Otherwise a card
 * with a value loads its page and, once loading finishes, passes the item's JSON to the page's
 * setData function. getHomeChart lets callers find the card for a type.
 */
package com.calroza.LYWristband.ui.adapter.home;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.home.HomeChartEntity;
import com.calroza.LYWristband.http.glide.GlideApp;
import com.calroza.LYWristband.widget.BrowserView;

import org.json.JSONObject;

import java.util.List;

public class HomeChartAdapter extends BaseMultiItemQuickAdapter<HomeChartEntity, BaseViewHolder> {

    private final String TAG = HomeChartAdapter.class.getSimpleName();

    /**
     * When this is 0, every card shows only the mask, whatever its value.
     */
    private int did;

    public HomeChartAdapter(List<HomeChartEntity> list, int did) {
        super(list);
        this.did = did;
        addItemType(1, R.layout.home_item);
        addItemType(2, R.layout.home_item);
        addItemType(3, R.layout.home_item);
        addItemType(4, R.layout.home_item);
    }

    /**
     * Returns the first item whose type matches, or null when none does.
     */
    public HomeChartEntity getHomeChart(int type) {
        for (HomeChartEntity item : this.getData()) {
            if (item.getType() == type) return item;
        }
        return null;
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeChartEntity item) {
        String url = "";
        int iconId = 0;
        // View types outside 1 to 4 keep an empty url and icon id 0.
        switch (holder.getItemViewType()) {
            case 1:
                iconId = R.drawable.home_blood_ic;
                url = "http://health-charts.example/#/bloodPressure/simple";
                break;
            case 2:
                iconId = R.drawable.home_temperature_ic;
                url = "http://health-charts.example/#/bodyTemperature/simple";
                break;
            case 3:
                iconId = R.drawable.home_heart_ic;
                url = "http://health-charts.example/#/heartRate/simple";
                break;
            case 4:
                iconId = R.drawable.home_sleep_ic;
                url = "http://health-charts.example/#/sleep/simple";
                break;
        }
        GlideApp.with(getContext()).load(iconId).into((ImageView) holder.getView(R.id.iv_icon));
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_level, item.getLevel());
        if (did == 0 ) {
            holder.setVisible(R.id.browserView, false);
            holder.setVisible(R.id.browserView_mask, true);
            holder.setVisible(R.id.tv_hint, false);
        } else {
            // Without a value the hint replaces the chart; with a value the chart is shown and
            // loaded below.
            holder.setVisible(R.id.browserView, !StringUtils.isEmpty(item.getValue()));
            holder.setVisible(R.id.browserView_mask, false);
            holder.setVisible(R.id.tv_hint, StringUtils.isEmpty(item.getValue()));

            if (!StringUtils.isEmpty(item.getValue())) {
                holder.setVisible(R.id.browserView, true);
                holder.setVisible(R.id.browserView_mask, false);
                holder.setVisible(R.id.tv_hint, false);

                // Runs on every bind, so a rebound card reloads its page and injects the current
                // item's JSON.
                initWebView(holder.getView(R.id.browserView), url, item.getJson());

                holder.setVisible(R.id.browserView_mask, StringUtils.isEmpty(item.getValue()));
                holder.setText(R.id.tv_value, item.getValue());
                holder.setText(R.id.tv_unit, item.getUnit());
            }
        }

    }

    private void initWebView(BrowserView browseViseWidebView, String url, String json) {
        // Clearing the cache before loading makes each bind fetch the page again.
        browseViseWidebView.clearCache(true);
        // Exposes this adapter to page scripts under the name iot.
        browseViseWidebView.addJavascriptInterface(this, "iot");
        // A new client per load carries this item's JSON through to onPageFinished.
        browseViseWidebView.setBrowserViewClient(new AppBrowserViewClient(json));
        browseViseWidebView.setBrowserChromeClient(new BrowserView.BrowserChromeClient(browseViseWidebView));
        browseViseWidebView.loadUrl(url);
    }

    private class AppBrowserViewClient extends BrowserView.BrowserViewClient {

        private String json;

        public AppBrowserViewClient(String json) {
            this.json = json;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Waits 500 ms on the UI thread before calling setData; a null view or empty JSON
            // skips the call.
            ThreadUtils.runOnUiThreadDelayed(() -> {
                if (view != null && !StringUtils.isEmpty(json)) {
                    LogUtils.i(TAG, "json:" + json);
                    // pass the data as an escaped string literal so it cannot break out of the call
                    view.evaluateJavascript("setData(" + JSONObject.quote(json) + ")", null);
                }
            }, 500);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }

}
