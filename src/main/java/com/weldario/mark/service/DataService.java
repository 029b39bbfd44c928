package com.weldario.mark.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The app's background service, started by the application. */
public class DataService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
