/*
 * Pairs an untyped payload with the ads parsed for it. The fields are public, so the getters and
 * direct field access return the same references.
 */
package com.transsion.iad.core.net;

import com.transsion.iad.core.model.Ad;

import java.util.ArrayList;

public class AdResult {
  public Object payload;
  public ArrayList<Ad> ads;

  public AdResult(Object payload, ArrayList<Ad> ads) {
    this.payload = payload;
    this.ads = ads;
  }

  public Object getPayload() {
    return payload;
  }

  public ArrayList<Ad> getAds() {
    return ads;
  }
}
