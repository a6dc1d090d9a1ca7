/*
 * Shows one native ad inside a dialog. onCreate sets the dialog layout and then calls initViews
 * before bindNativeAd, because bindNativeAd uses the containerLayout that initViews looks up.
 * bindNativeAd inflates the ad layout and binds the AdItem to it. It then tells the ad view which
 * child is the headline, body, call-to-action, icon and image, fills in the text, and loads both
 * images with Glide. It hands the finished view to the NativeAdController last.
 */
package com.velsatec.battery.view.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsatec.battery.R;
import com.transsion.iad.core.NativeAdController;
import com.transsion.iad.core.TNativeAdView;
import com.transsion.iad.core.model.AdItem;

/**
 * 广告详情dialog
 */
public class AdDetailDialog extends Dialog {
    private Context context;
    private int layoutStyle;

    private TextView titleView;
    private TextView descriptionView;
    private ImageView adIconView;
    private ImageView adContentView;
    private Button downloadButton;
    private ImageView closeButton;

    private AdItem adData;
    private NativeAdController adController;
    private TNativeAdView nativeAdView;
    private LinearLayout containerLayout;

    /**
     * The style goes to Dialog as its theme. The ad data and controller are only kept here and
     * used when onCreate runs bindNativeAd.
     */
    public AdDetailDialog(Context context, int style, int layoutStyle, AdItem nativeAdData, NativeAdController nativeAdController) {
        super(context, style);
        this.context = context;
        this.adData = nativeAdData;
        this.adController = nativeAdController;
        this.layoutStyle = layoutStyle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_detail_dialog_layout);
        initViews();
        bindNativeAd();
    }

    public void initViews(){
        closeButton = findViewById(R.id.iv_close_ad_dialog);
        containerLayout = findViewById(R.id.ll_ad_view_container);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdDetailDialog.this.dismiss();
            }
        });
    }

    public void bindNativeAd(){
        // attachToRoot is false, so inflating does not add the view to the container; the
        // container is passed to bindAd together with the ad data instead.
        this.nativeAdView = (TNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_layout, containerLayout, false);
        nativeAdView.bindAd(containerLayout, adData);
        titleView = nativeAdView.findViewById(R.id.tv_ad_title);
        descriptionView = nativeAdView.findViewById(R.id.tv_ad_description);
        adIconView = nativeAdView.findViewById(R.id.iv_ad_icon);
        adContentView = nativeAdView.findViewById(R.id.iv_content_view);
        downloadButton = nativeAdView.findViewById(R.id.btn_download);

        // The view roles are set on the TNativeAdView so it knows which children carry the
        // headline, body and call-to-action; the label, title and body text are filled in
        // afterwards.
        nativeAdView.setHeadlineView(titleView);
        nativeAdView.setBodyView(descriptionView);
        nativeAdView.setCallToActionView(downloadButton);
        downloadButton.setText(adData.getLabel());

        titleView.setText(adData.getTitle());
        descriptionView.setText(adData.getBody());

        nativeAdView.setIconView(adIconView);
        nativeAdView.setImageView(adContentView);

        // Each image shows its placeholder drawable until Glide finishes loading the URL, then
        // crops to fill its ImageView and fades in. The icon URL comes from the ad info's icon
        // object, and the large image from the info's image URL.
        Glide.with(context)
                .load(adData.getInfo().getIcon().getUrl())
                .placeholder(R.drawable.default_icon)
                .centerCrop()
                .crossFade()
                .into(adIconView);
        Glide.with(context)
                .load(adData.getInfo().getImageUrl())
                .placeholder(R.drawable.image_default_icon)
                .centerCrop()
                .crossFade()
                .into(adContentView);

        // Registration comes last, so every child view is already assigned and filled when the
        // controller receives the ad view.
        adController.registerView(nativeAdView);
    }



}
