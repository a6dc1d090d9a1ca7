/*
 * Builds and fills one banner page that shows a native ad. createView inflates a root layout,
 * which becomes the page, and a separate TNativeAdView whose image view it looks up once. The
 * fields keep the views from the latest createView, so on the same holder updateView must come
 * after it. updateView binds the AdItem through the ad view, picks a controller by the key stored
 * for the page, then decodes and shows that controller's cached image file.
 */
package com.velsatec.battery.view.convenientbanner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velsatec.battery.R;
import com.velsatec.battery.util.AdLoader;
import com.velsatec.battery.util.AdMaps;
import com.velsatec.battery.view.convenientbanner.holder.ItemHolder;
import com.velsatec.battery.view.ui.CircularImage;
import com.transsion.iad.core.NativeAdController;
import com.transsion.iad.core.TAdManager;
import com.transsion.iad.core.TNativeAdView;
import com.transsion.iad.core.file.FileUtils;
import com.transsion.iad.core.model.AdItem;

import java.io.File;
import java.util.List;

public class BannerItemHolder implements ItemHolder<String> {

    private List<Integer> adKeys;
    private TNativeAdView adView;
    private LinearLayout rootView;
    private CircularImage contentImage;

    public BannerItemHolder(List list){
        adKeys = list;
    }

    @Override
    public View createView(Context context) {
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.viewpager_item, null, false);
        adView = (TNativeAdView) LayoutInflater.from(context).inflate(R.layout.layout_pager_item, null, false);
        contentImage = (CircularImage) adView.findViewById(R.id.iv_content_image);
        return rootView;
    }

    @Override
    public void updateView(Context context, int position, AdItem adItem) {
        adView.bindAd(rootView, adItem);
        NativeAdController adController = null;
        Bitmap cacheBitmap = null;

        // position indexes adKeys, so adKeys needs an entry for every data item. Keys other
        // than 11, 12 and 13 leave adController null and show no image.
        switch (adKeys.get(position)) {
            case 11:
                adController = AdMaps.getController(AdMaps.switchControllers, 11);
                break;

            case 12:
                adController = AdMaps.getController(AdMaps.switchControllers, 12);
                break;

            case 13:
                adController = AdMaps.getController(AdMaps.switchControllers, 13);
                break;
            default:
                break;
        }
        // An empty file name skips decoding and leaves cacheBitmap null.
        String imageFile = "";
        if (adController != null) {
            imageFile = AdMaps.getAdString(AdMaps.switchImageFiles, adController);
        }
        if (!TextUtils.isEmpty(imageFile)) {
            // The file is looked up under the ad SDK's external files directory and decoded,
            // sampled to the screen width and the image view's current height.
            File file = new File(TAdManager.getExternalFilesDir().getAbsolutePath(), imageFile);
            int width = AdLoader.getScreenWidth(context);
            int height = contentImage.getHeight();
            cacheBitmap = FileUtils.decodeSampledBitmap(file, width, height);
        }
        // When there is no controller or no file the bitmap is null, which clears any image the
        // view showed before.
        adView.setImageView(contentImage);
        contentImage.setImageBitmap(cacheBitmap);

        // Registration comes last, after the image is set, and only when a controller was found
        // for the key.
        if (adController != null) {
            adController.registerView(adView);
        }
    }
}
