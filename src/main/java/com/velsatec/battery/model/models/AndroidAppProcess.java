/*
 * An immutable record that ProcessManager builds from one running process entry.
 */
package com.velsatec.battery.model.models;

/**
 * A running app process: its uid, pid and process name.
 */
public class AndroidAppProcess {
    public final int uid;
    public final int pid;
    public final String name;

    public AndroidAppProcess(int uid, int pid, String name) {
        this.uid = uid;
        this.pid = pid;
        this.name = name;
    }

    /**
     * The process name up to any ":suffix", e.g. "com.app:remote" gives "com.app".
     */
    public String getPackageName() {
        // A name without a colon comes back whole. With several colons, only the part before the
        // first one is kept.
        return name.split(":")[0];
    }
}
