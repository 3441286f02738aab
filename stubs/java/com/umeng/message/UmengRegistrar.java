// Stands in for the Umeng push SDK's registration (com.umeng.message.UmengRegistrar), which is not
// available here. A plain stand-in: it registers with no push service; the device token is a random
// id made once per install and kept in its own preferences file.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("umeng_message_stand_in", Context.MODE_PRIVATE);
        String token = sp.getString("device_token", null);
        // Never empty here; Umeng's registrar gives an empty string until push registration
        // succeeds.
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_token", token).apply();
        }
        return token;
    }
}
