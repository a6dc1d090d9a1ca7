/*
 * Keeps one lazily created shared list of two package names and checks whether a name equals one
 * of them. isWhitelisted always reads the shared instance, not the object it is called on. A null
 * name returns false, because equals never matches null.
 */
package com.velsatec.battery.analytics;

import java.util.ArrayList;
import java.util.List;

public class WhiteList {

    public List packages = new ArrayList();
    public static WhiteList instance = null;

    public WhiteList() {
        packages.add("com.velsatec.battery");
        packages.add("com.transsion.phoenix");
    }

    public List getPackages() {
        return this.packages;
    }

    public static WhiteList getInstance() {
        if (instance == null) {
            instance = new WhiteList();
        }

        return instance;
    }

    public boolean isWhitelisted(String packageName) {

        for (String pkg : (List<String>) getInstance().getPackages()) {

            if (pkg.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

}
