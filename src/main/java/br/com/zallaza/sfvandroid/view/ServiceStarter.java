package br.com.zallaza.sfvandroid.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every received broadcast creates a LocationRequestService. The intent's content is never read.
 */
public class ServiceStarter extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        /**
         *  We need a reference to the current context to initiate our service
         *  object, which is part of the LocationRequestService class
         */
    	new LocationRequestService(context);
    }

}
