/*
 * Lazily creates one shared DataManager and its SqliteHelper from the app context, and
 * reference-counts open database use. connect opens the writable database for the first caller,
 * and disconnect closes it when the count drops back to zero. Each connect must therefore be
 * paired with exactly one disconnect.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

class DataManager {

    static private DataManager manager;
    static private SqliteHelper helper;
    static private SQLiteDatabase db;
    static private synchronized void setDataonStandBy(Context ctx){
        if(manager==null){
            manager=new DataManager();
            helper =new SqliteHelper(ctx);
        }
    }
    static synchronized DataManager getManager(){
        if(manager!=null){
            return manager;
        }
        if(Utils.getContext()!=null){
            setDataonStandBy(Utils.getContext());
            return manager;
        }
        // Returns null while no context is available.
        return null;
    }
    private AtomicInteger dataInstances =new AtomicInteger();
    synchronized SQLiteDatabase connect() {
        if (dataInstances.incrementAndGet() == 1)
            db = helper.getWritableDatabase();
        return db;
    }
    synchronized void disconnect() {
        if (dataInstances.decrementAndGet() == 0)
            db.close();
    }

}
