/*
 * Hosts a header view layered over a scroll view of cards, and moves the header up as the content
 * scrolls. The header moves by at most the difference between its maximum and minimum heights, and
 * its background shows only past that range. When scrolling settles inside that range, the scroll
 * snaps either fully open or to the collapsed point, and the header status is set to match.
 * Lifecycle and activity-result calls from the host are forwarded to the header and cards that
 * handle them. The two-argument constructor registers a broadcast receiver that inflates or
 * reloads ad cards by position code; onDestory unregisters it.
 */
package com.velsatec.battery.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velsatec.battery.R;
import com.velsatec.battery.util.AdLoader;
import com.velsatec.battery.util.AdMaps;
import com.velsatec.battery.util.ScreenUtils;
import com.velsatec.battery.view.ui.ObservableScrollView;
import com.transsion.iad.core.NativeAdController;

public class ShrinkHeaderLayout extends FrameLayout {
	
	/**
	 * headScrollDistance is maxHeight minus minHeight, for example 300 - 120 = 180 px, and caps
	 * how far the header slides.
	 */
	private int maxHeight, minHeight, headScrollDistance;
	/**
	 * Allows one snap-to-top per drift into the header range; it is re-armed once the scroll
	 * passes headScrollDistance.
	 */
	private boolean isInertia = true;
	private boolean isBackgroundVisible = false;
	private HeadView headView;
	private ObservableScrollView scrollView;
	private Context mContext;
	private BatteryHistoryCard batteryHistoryCard;
	private AutoSwitchAdCard autoSwitchAdCard;
	private AppWallAdCard appWallAdCard;
	private SwitchCard switchCard;
	private RankCard rankCard;
	private WeatherCard weatherCard;
	//广告刷新广播
	private AdReceiver adReceiver;
	private IntentFilter intentFilter;
	
	/**
	 * Both of these stay 0 until the two-argument constructor fills them, and only isChildVisiable
	 * reads them.
	 */
	private int screenHeight = 0;
	private int titlebarHeight = 0;
	
	public ShrinkHeaderLayout(Context context) {
		super(context);
	}
	
	/**
	 * The context must be an Activity, or the cast used for the screen height throws
	 * ClassCastException. initView reads maxHeight and minHeight, so they are loaded first.
	 */
	public ShrinkHeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
		maxHeight = getResources().getDimensionPixelOffset(R.dimen.max_header_height);
		minHeight = getResources().getDimensionPixelOffset(R.dimen.min_header_height);
		headScrollDistance = maxHeight - minHeight;
		initView(context);
		screenHeight = ScreenUtils.getScreenHeight((Activity) getContext());
		titlebarHeight = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
	}
	
	public ShrinkHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Only the header and the switch, rank and battery cards are resumed. Any ad detail dialog
	 * still open on the app wall card is closed.
	 */
	public void onResume(){
		if(headView!=null)
			headView.onResume();
		if(switchCard!=null)
			switchCard.onResume();
		if(rankCard!=null)
			rankCard.onResume();
		if(batteryHistoryCard!=null)
			batteryHistoryCard.onResume();
		if(appWallAdCard!=null&&appWallAdCard.adDetailDialog!=null){
			appWallAdCard.adDetailDialog.dismiss();
		}
	}
	
	public void onPause(){
		if(headView!=null)
			headView.onPause();
		if(switchCard!=null)
			switchCard.onPause();
	}

	/**
	 * Pairs with the registration in initView, so call it once per built layout.
	 */
	public void onDestory() {
		mContext.unregisterReceiver(adReceiver);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(switchCard!=null){
			switchCard.onActivityResult(requestCode, resultCode, data);
		}
		if(headView!=null)
			headView.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns false until the header has been created.
	 */
	public boolean isCheckOptimize() {
		if(headView!=null)
			return headView.isCheckOptimize();
		return false;
	}

	/**
	 * Posting the scroll lets it run after the current message on this thread's looper has been
	 * handled.
	 */
	public void scrollTop() {
		if(scrollView!=null)
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					scrollView.smoothScrollTo(0, 0);
				}
			});
	}

	/**
	 * The header and its inner layout both start at maxHeight, and minHeight is the inner layout's
	 * floor.
	 */
	private void initView(Context context) {
		headView = new HeadView(context);
		RelativeLayout headRelativeLayout = (RelativeLayout) headView.findViewById(R.id.layout_head);
		headRelativeLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, maxHeight));
		headRelativeLayout.setMinimumHeight(minHeight);
		headView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, maxHeight));

		LayoutInflater inflater = LayoutInflater.from(context);
		
		View scrollerView = inflater.inflate(R.layout.scroller_home_view, null);
		scrollView = (ObservableScrollView) scrollerView.findViewById(R.id.scrollView);
		batteryHistoryCard = (BatteryHistoryCard) scrollerView.findViewById(R.id.battery_card);
		
		rankCard = (RankCard) scrollView.findViewById(R.id.rank_card);		
		rankCard.showRankCard();
		
		weatherCard = (WeatherCard) scrollView.findViewById(R.id.weather_card);
		weatherCard.showLocalWeather(false);
						        
		autoSwitchAdCard = (AutoSwitchAdCard)scrollerView.findViewById(R.id.ad_card);			
		appWallAdCard = (AppWallAdCard) scrollerView.findViewById(R.id.app_wall_ad_card);
		switchCard = (SwitchCard) scrollView.findViewById(R.id.switch_card);
		FrameLayout.LayoutParams flp =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// addView throws on a view that already has a parent, so it is attached only when
		// detached. It is added before the header so the header draws on top.
		if(scrollView.getParent()==null){
			addView(scrollView, flp);
		}
		if(headView.getParent()==null){
			addView(headView);
		}

		scrollView.setOnScrollListener(new ObservableScrollView.OnScrollChangedListener() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				if(scrollView==null){
					return;
				}
				
				int top;
				// Overscroll above the top, for example scrollY -20, pins the header at offset 0.
				// Past 180 in the example it stops at -180 with the background shown; in between
				// it follows scrollY exactly.
				if (scrollView.getScrollY() < 0) {
					// isBackgroundVisible records the current state, so the background is only
					// toggled when the state changes.
					if(isBackgroundVisible)
						headView.setHeadBackgroundVisible(false);
					isBackgroundVisible = false;
					top = 0;
				} else if (scrollView.getScrollY() > headScrollDistance) {
					top = headScrollDistance;
					if(!isBackgroundVisible){
						headView.setHeadBackgroundVisible(true);
					}
					isBackgroundVisible = true;
				} else {
					top = scrollView.getScrollY();
					if(isBackgroundVisible){
						headView.setHeadBackgroundVisible(false);
					}
					isBackgroundVisible = false;
				}
				headView.setOffset(-top);
				// When the scroller event equals 12 and the status equals 16 inside the header
				// range, the view snaps back to 0 once. This is guarded by isInertia.
				if(scrollView.getScrollerEvent() == 12){
					//顶部隐藏区
					if (scrollView.getScrollY() < headScrollDistance&&scrollView.getCurrentScrollStatus()==16) {
						if(isInertia){   //根据y惯性达到0时让scrollView调到正好为0的位置
							isInertia = false;
							new Handler().post(new Runnable() {

								@Override
								public void run() {
									scrollView.smoothScrollTo(0, 0);
									if(isBackgroundVisible){
										headView.setHeadBackgroundVisible(false);
									}
									isBackgroundVisible = false;
								}
							});        	   
						}
					}else if(scrollView.getScrollY() > headScrollDistance){
						isInertia = true;
					}
				}
				// The battery view is shown the first time the card passes the visibility test
				// during a scroll.
				if(batteryHistoryCard.isFirstOepn){
					if(isChildVisiable(batteryHistoryCard)){
						batteryHistoryCard.showBatteryView();
					}
				}
			}
		});

		scrollView.setScrollListener(new ObservableScrollView.OnScrollOrientationListener() {

			@Override
			public void scrollOrientation(int scrollerEvent) {
				// Event 16 inside the header range snaps open to 0 and sets MAX_STATUS. Event 1
				// snaps to headScrollDistance, the collapsed point, with the background on.
				if(scrollerEvent==16){
					//顶部隐藏区
					if (scrollView.getScrollY() < headScrollDistance) {
						new Handler().post(new Runnable() {

							@Override
							public void run() {
								scrollView.smoothScrollTo(0,0);
								if(isBackgroundVisible){
									headView.setHeadBackgroundVisible(false);
								}
								isBackgroundVisible = false;							
							}
						});
						headView.setCurrentStatus(HeadView.MAX_STATUS);        	    
					}
				}else if(scrollerEvent==1){
					if (scrollView.getScrollY() < headScrollDistance) {
						headView.setCurrentStatus(HeadView.MIN_STATUS);
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								scrollView.smoothScrollTo(0,headScrollDistance);
								if(!isBackgroundVisible){
									headView.setHeadBackgroundVisible(true);
								}
								isBackgroundVisible = true;
							}
						});
						headView.setCurrentStatus(HeadView.MIN_STATUS);
					}
				}
			}
		});
		
		// The receiver is registered on the same context that onDestory unregisters it from.
		adReceiver = new AdReceiver();
		intentFilter = new IntentFilter("com.intent.battery.AdReceiver");
		mContext.registerReceiver(adReceiver, intentFilter);
	}

	public void batteryInfoUpdated(){
		if(headView!=null)
			headView.batteryInfoUpdated();
	}

	/**
	 * The midpoint of the view plus the title bar must fit within the screen or the scrolled
	 * screen. For example, with screen 1920, top 2000, height 400 and title bar 100, the target is
	 * 2300. 1920 fails, but scrollY 500 gives 2420, which beats 2350.
	 */
	private boolean isChildVisiable(View view) {
		int top = view.getTop();
		int childHeight = view.getHeight();
		if(screenHeight>top+childHeight/2+titlebarHeight||scrollView.getScrollY()+screenHeight>top+childHeight/2+titlebarHeight+50)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Declared as an inner class so it can reach this layout's ad cards.
	 */
	public class AdReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.intent.battery.AdReceiver")){
				// The tens digit picks the card and the units digit picks the slot. Position 3x
				// starts the app wall ad with id 2x. A missing extra reads as 0 and falls to
				// default.
				int adKey = intent.getIntExtra("position", 0);
				switch (adKey) {
				case 11:
					autoSwitchAdCard.inflateViewOne();
					break;
				case 12:
					autoSwitchAdCard.inflateViewTwo();
					break;
				case 13:
					autoSwitchAdCard.inflateViewThree();
					break;
				case 21:
					appWallAdCard.inflateViewOne();
					break;
				case 22:
					appWallAdCard.inflateViewTwo();
					break;
				case 23:
					appWallAdCard.inflateViewThree();
					break;
				case 31:
					// The ready flag is cleared before loadAd, so a repeated broadcast does
					// nothing until the flag is set true again.
					if(AdLoader.appWallOneReady){
						NativeAdController adCtrl = AdMaps.getController(AdMaps.appWallControllers, 21);
						AdLoader.appWallOneReady = false;
						adCtrl.loadAd();
					}
					break;
				case 32:
					if(AdLoader.appWallTwoReady){
						NativeAdController adCtrl = AdMaps.getController(AdMaps.appWallControllers, 22);
						AdLoader.appWallTwoReady = false;
						adCtrl.loadAd();
					}
					break;
				case 33:
					if(AdLoader.appWallThreeReady){
						NativeAdController adCtrl = AdMaps.getController(AdMaps.appWallControllers, 23);
						AdLoader.appWallThreeReady = false;
						adCtrl.loadAd();
					}
					break;
				default:
					break;
				}
			}
		}
	}

}
