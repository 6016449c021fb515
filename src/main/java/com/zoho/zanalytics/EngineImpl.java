/*
 * Concrete engine holding the library's runtime switches and worker threads. The static factories
 * install an instance as the shared singleton engine. startEngine then, once per instance, builds
 * the network stack and user agent, creates two single-thread executors (queuing the app-init
 * runner on the first), installs the crash handler if crash tracking is on, and enables sync.
 * submitTask and submitUtilityTask silently drop work until startEngine has created their
 * executors. setEnabled toggles isStrokesRunning and records status without stopping the
 * executors.
 */
package com.zoho.zanalytics;

import android.app.Application;
import android.graphics.Typeface;

import com.zoho.zanalytics.corePackage.Engine;
import com.zoho.zanalytics.corePackage.Valves;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

class EngineImpl extends Engine {

	NetworkStack networkStack;
	private boolean isRunning = false;
	boolean status=true;
	boolean isStrokesRunning=true;
    boolean screenTrackingEnabled=true;
    boolean sessionTrackingEnabled=true;
    boolean crashTrackingEnabled = true;
    String overridedUserAgent = "";
    String languageCode=null;
    String countryCode=null;
	private ExecutorService lpService = null;
	private ExecutorService utilityService = null;
	private Future<?> lpFuture = null;
	int userConsentImageDrawable = -1;
	int logoImage = -1;
	int userConsentTextTitleColorRes = -1;
	int userConsentTextDescColorRes = -1;
	Typeface userConsentTypeface = null;
	ZAExceptionHandler exceptionHandler = new ZAExceptionHandler();
	Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Builds name/version (Android os; device) from the Utils getters; for example app "demo",
	 * version "1.2", OS "13" and device "dev1" give demo/1.2 (Android 13; dev1).
	 */
	private static String setUserAgent(){
		String packageName = Utils.getAppName();
		String version = Utils.getAppVersionName();
		String osVersion = Utils.getAndroidVersion();
		String deviceName = Utils.getDeviceName();
		StringBuilder sb = new StringBuilder();
		sb.append(packageName).append("/");
		sb.append(version).append(" ");
		sb.append("(Android ").append(osVersion);
		sb.append("; ").append(deviceName).append(")");
		return sb.toString();
	}
	static void createEngine(){
		Singleton.engine = new EngineImpl();
	}
    /**
     * Same as createEngine, but crash, session and screen tracking are turned off before
     * startEngine reads crashTrackingEnabled.
     */
    static void createEngineWithDefaultsTurnedOff(){
        EngineImpl impl = new EngineImpl();
        impl.crashTrackingEnabled = false;
        impl.sessionTrackingEnabled = false;
        impl.screenTrackingEnabled = false;
        Singleton.engine = impl;
    }


	@Override
	protected void startEngine(Application application, Valves config) throws Exception {
		// The superclass call comes before the isRunning guard, so it runs on every start,
		// including repeated ones.
		super.startEngine(application, config);
		if (isRunning)
			return;

		networkStack = new HUrlStack();

		overridedUserAgent = setUserAgent();
		// Each executor is created only once. The init runner is queued first, so any work passed
		// to submitTask runs after it on the same thread.
		if (lpService == null) {
			lpService = Executors.newSingleThreadExecutor();
			lpService.submit(LPRunner.INIT_APP);
		}
		if(utilityService==null){
			utilityService=Executors.newSingleThreadExecutor();
		}
		defaultHandler=Thread.getDefaultUncaughtExceptionHandler();
		// Leaves an existing handler of this type in place; the previous default is still kept in
		// defaultHandler.
		if(!(defaultHandler instanceof ZAExceptionHandler)) {

            if(crashTrackingEnabled) {
                Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
            }
		}

		Sync.enable();

		isRunning = true;
	}

	void setEnabled(Application app , boolean status) {
		if (status)
			startSingletonEngine();
		else
			stopSingletonEngine();

		this.status=status;

	}

	void submitTask(Runnable task) {
		if (lpService != null) {
			// Only the latest future is kept, so getLpFuture reflects the last submitted task.
			lpFuture = lpService.submit(task);
		}
	}

	void submitUtilityTask(Runnable task){
		if(utilityService!=null){
			utilityService.submit(task);
		}
	}

	Future<?> getLpFuture() {
		return lpFuture;
	}


	private void stopSingletonEngine() {
		try {
			isStrokesRunning=false;
			Utils.printLog("ZAnalytics Disabled.");
		}catch(Exception e) {
			Utils.printErrorLog(e);
		}
	}
	private void startSingletonEngine() {
		try {
		isStrokesRunning=true;
		Utils.printLog("ZAnalytics Enabled.");
			}catch(Exception e) {
				Utils.printErrorLog(e);
			}
	}
}
