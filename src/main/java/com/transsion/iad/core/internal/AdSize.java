/*
 * Immutable width and height pair with value equality, plus shared preset sizes that any caller
 * can compare against with equals.
 */
package com.transsion.iad.core.internal;

import java.io.Serializable;

public class AdSize implements Serializable {
    @Deprecated
    public static final AdSize BANNER_320_50 = new AdSize(320, 50);
    public static final AdSize AUTO_SIZE = new AdSize(0, 0);
    public static final AdSize BANNER_W_50 = new AdSize(-1, 50);
    public static final AdSize BANNER_W_90 = new AdSize(-1, 90);
    public static final AdSize BANNER_W_250 = new AdSize(-1, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Equal only to an object of exactly the same class with the same width and height, so an
     * instance of a subclass never equals a plain AdSize.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            AdSize adSize = (AdSize) o;
            return this.width == adSize.width && this.height == adSize.height;
        } else {
            return false;
        }
    }

    /**
     * Combines both fields, e.g. 320x50 gives 31*320+50 = 9970, so sizes that are equal also hash
     * alike.
     */
    @Override
    public int hashCode() {
        return 31 * this.width + this.height;
    }


}
