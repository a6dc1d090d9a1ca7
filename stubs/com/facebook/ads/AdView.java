// Plain stand-in for Facebook Audience Network: a banner view; a() loads. The app sets no placement or
// listener on it, so a load has no one to deliver to.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    public AdView(Context context) {
        super(context);
    }

    public void a() {
    }
}
