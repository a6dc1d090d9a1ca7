/*
 * Declares a remote interface of thirty-six void methods, most keyed by an int session id, and a
 * server-side Binder stub that turns incoming transactions into calls on them. A concrete subclass
 * of Stub supplies the method bodies. Its constructor registers the object under a descriptor
 * string, and Binder then hands each incoming transaction to onTransact. For every known code
 * onTransact checks the caller's interface token, reads the arguments from the parcel in parameter
 * order, calls the matching method and writes an empty success header. No result values are
 * returned, so a caller learns only that the call completed.
 */
package com.velsatec.battery.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The parameter lists here are the wire format: onTransact reads exactly these types in exactly
 * this order, so changing a signature also changes what the parcel must contain.
 */
public interface PowerNotifications extends IInterface {
    /**
     * The String is read with Parcel.readString, so an implementation can receive null if the
     * caller wrote a null string.
     */
    void registerListener(int sessionId, String s, int flags);

    void unregisterListener(int sessionId, String s, int flags);

    void setPriority(int sessionId, int priority);

    void setDuration(int sessionId, int duration);

    void clearLevel(int level);

    void clearNotification(int sessionId);

    void removeNotification(int sessionId);

    void setThreshold(int sessionId, int threshold);

    void setInterval(int sessionId, int interval);

    /**
     * Unlike most methods, the session id is the third argument here, and onTransact reads the
     * four ints in this same order.
     */
    void setRange(int minLevel, int maxLevel, int sessionId, int duration);

    void setLevel(int level);

    void enable();

    void disable();

    void reset();

    void setColor(int sessionId, int color);

    void stop();

    void flush();

    /**
     * The boolean travels as an int in the parcel and is rebuilt in onTransact by testing for
     * non-zero.
     */
    void setFlag(int sessionId, boolean enabled);

    void showNotification(int sessionId);

    void unlock(int sessionId);

    void lock();

    void start();

    void pauseAll();

    void resumeAll();

    void setVibration(int sessionId);

    void setSound(int sessionId);

    void setLight(int sessionId);

    void setAlarm(int sessionId);

    void setWakeup(int sessionId);

    void setPopup(int sessionId);

    /**
     * The boolean comes first here, the reverse of setFlag, so the first int in the parcel becomes
     * the flag.
     */
    void setMode(boolean enabled, int mode);

    void setBanner(int sessionId);

    void setBadge(int sessionId);

    void setTicker(int sessionId);

    void setGroup(int sessionId);

    void setChannel(int sessionId);

    // Binder stub that unmarshals incoming transactions and dispatches them to the interface methods.
    public static abstract class Stub extends Binder implements PowerNotifications {
        /**
         * These codes, 1 through 36, are the numbers a caller must put in each transaction.
         * Renumbering one routes calls to a different method, while giving two constants the same
         * value fails to compile because the switch would hold duplicate case labels.
         */
        private static final int TRANSACTION_registerListener = 1;
        private static final int TRANSACTION_unregisterListener = 2;
        private static final int TRANSACTION_setPriority = 3;
        private static final int TRANSACTION_setDuration = 4;
        private static final int TRANSACTION_clearLevel = 5;
        private static final int TRANSACTION_clearNotification = 6;
        private static final int TRANSACTION_removeNotification = 7;
        private static final int TRANSACTION_setThreshold = 8;
        private static final int TRANSACTION_setInterval = 9;
        private static final int TRANSACTION_setRange = 10;
        private static final int TRANSACTION_setLevel = 11;
        private static final int TRANSACTION_enable = 12;
        private static final int TRANSACTION_disable = 13;
        private static final int TRANSACTION_reset = 14;
        private static final int TRANSACTION_setColor = 15;
        private static final int TRANSACTION_stop = 16;
        private static final int TRANSACTION_flush = 17;
        private static final int TRANSACTION_setFlag = 18;
        private static final int TRANSACTION_showNotification = 19;
        private static final int TRANSACTION_unlock = 20;
        private static final int TRANSACTION_lock = 21;
        private static final int TRANSACTION_start = 22;
        private static final int TRANSACTION_pauseAll = 23;
        private static final int TRANSACTION_resumeAll = 24;
        private static final int TRANSACTION_setVibration = 25;
        private static final int TRANSACTION_setSound = 26;
        private static final int TRANSACTION_setLight = 27;
        private static final int TRANSACTION_setAlarm = 28;
        private static final int TRANSACTION_setWakeup = 29;
        private static final int TRANSACTION_setPopup = 30;
        private static final int TRANSACTION_setMode = 31;
        private static final int TRANSACTION_setBanner = 32;
        private static final int TRANSACTION_setBadge = 33;
        private static final int TRANSACTION_setTicker = 34;
        private static final int TRANSACTION_setGroup = 35;
        private static final int TRANSACTION_setChannel = 36;

        public Stub() {
            // Attaching the descriptor lets queryLocalInterface with this same string return this
            // object to callers in the same process. It must match the string used by
            // enforceInterface and by the INTERFACE_TRANSACTION reply below.
            this.attachInterface(this, "com.velsatec.battery.core.service.PowerNotifications");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            // This value is never reassigned, so every handled branch returns true.
            boolean result = true;
            switch (code) {
                // This query asks only for the descriptor, so it is answered without
                // enforceInterface and without calling any interface method.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.velsatec.battery.core.service.PowerNotifications");
                    return true;
                case TRANSACTION_registerListener:
                    // The token check has to come before any read, because it consumes the
                    // interface header at the front of the parcel. A mismatched descriptor makes
                    // enforceInterface throw SecurityException, so the method is never reached.
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    // Java evaluates arguments left to right, so the int, String and int are taken
                    // from the parcel in the order the caller wrote them. Reordering these reads
                    // would hand the wrong values to the wrong parameters.
                    this.registerListener(data.readInt(), data.readString(), data.readInt());
                    // This runs only after the method returns normally. If the implementation
                    // throws, the header is not written here and the exception leaves onTransact.
                    reply.writeNoException();
                    return result;
                case TRANSACTION_unregisterListener:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.unregisterListener(data.readInt(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_setPriority:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    // Two ints follow the token: the session id, then the priority.
                    this.setPriority(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_setDuration:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.setDuration(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_clearLevel:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.clearLevel(data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_clearNotification:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.clearNotification(data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_removeNotification:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.removeNotification(data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_setThreshold:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.setThreshold(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_setInterval:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.setInterval(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_setRange:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    // With a parcel holding 10, 90, 3 and 500 after the token, this calls setRange
                    // with minLevel 10, maxLevel 90, sessionId 3 and duration 500.
                    this.setRange(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_setLevel:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.setLevel(data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_enable:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    // No arguments are read for this and the other no-argument codes, but the
                    // token is still checked first.
                    this.enable();
                    reply.writeNoException();
                    return result;
                case TRANSACTION_disable:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.disable();
                    reply.writeNoException();
                    return result;
                case TRANSACTION_reset:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.reset();
                    reply.writeNoException();
                    return result;
                case TRANSACTION_setColor:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.setColor(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_stop:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.stop();
                    reply.writeNoException();
                    return result;
                case TRANSACTION_flush:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.flush();
                    reply.writeNoException();
                    return result;
                case TRANSACTION_setFlag:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    // With a parcel holding 7 then 0, this calls setFlag(7, false), and 7 then 3
                    // gives setFlag(7, true), since any non-zero int counts as true.
                    this.setFlag(data.readInt(), 0 != data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_showNotification:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.showNotification(data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_unlock:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.unlock(data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_lock:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.lock();
                    reply.writeNoException();
                    return result;
                case TRANSACTION_start:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.start();
                    reply.writeNoException();
                    return result;
                case TRANSACTION_pauseAll:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.pauseAll();
                    reply.writeNoException();
                    return result;
                case TRANSACTION_resumeAll:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.resumeAll();
                    reply.writeNoException();
                    return result;
                // Codes 25 through 30 and 32 through 36 each read a single int and pass it as the
                // session id.
                case TRANSACTION_setVibration:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.setVibration(data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_setSound:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.setSound(data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_setLight:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.setLight(data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_setAlarm:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.setAlarm(data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_setWakeup:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.setWakeup(data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_setPopup:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.setPopup(data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_setMode:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    // With a parcel holding 1 then 4, this calls setMode(true, 4). The boolean is
                    // read first because it is the first parameter.
                    this.setMode(0 != data.readInt(), data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_setBanner:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.setBanner(data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_setBadge:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.setBadge(data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_setTicker:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.setTicker(data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_setGroup:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    this.setGroup(data.readInt());
                    reply.writeNoException();
                    return result;
                case TRANSACTION_setChannel:
                    data.enforceInterface("com.velsatec.battery.core.service.PowerNotifications");
                    // As the last code, 36, this marks the top of the numbered range. Any new
                    // method needs its own constant above and its own case before default.
                    this.setChannel(data.readInt());
                    reply.writeNoException();
                    return result;
                default:
                    // Codes this switch does not know, including any value above 36 or below 1
                    // other than the system codes Binder defines, are left to Binder's own
                    // handling, and its return value is passed back unchanged.
                    return super.onTransact(code, data, reply, flag);
            }
        }
        
    }
}
