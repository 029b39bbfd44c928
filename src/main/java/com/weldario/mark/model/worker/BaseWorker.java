package com.weldario.mark.model.worker;

import android.content.Context;
import android.content.Intent;

import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.service.DataService;

/** Hands work to DataService by broadcast. */
public class BaseWorker {

    /** Asks DataService to pull the user's profile. */
    public static void broadcastPullProfileData(String userid) {
        broadcast(CommUtils.getContext(), new Intent(DataService.ACTION_PULL_PROFILE).putExtra("userid", userid));
    }

    protected static void broadcast(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
