package com.velsatec.battery.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.velsatec.battery.R;

/**
 * A host screen for the home cards, joined to them the way the home screen is: it passes its
 * resume, pause and activity results on to the switches card.
 */
public class CardHostActivity extends Activity {
    SwitchCard switchCard;
    RankCard rankCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        switchCard = new SwitchCard(this);
        rankCard = new RankCard(this);
        root.addView(switchCard);
        root.addView(rankCard);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        switchCard.onResume();
        rankCard.onResume();
    }

    @Override
    protected void onPause() {
        switchCard.onPause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switchCard.onActivityResult(requestCode, resultCode, data);
    }
}
