package com.veldevia.rdv.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldevia.rdv.util.Utils;

/**
 * Woken by the repeating alarm LoginActivity starts; stores the current position as a Localizacao.
 */
public class LocationServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.getLocation(context);
    }
}
