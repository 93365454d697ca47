/*
 * Gives a stable device id: the system ANDROID_ID when it is usable, otherwise a random UUID kept
 * in private preferences so later calls return it.
 */
package com.dravevel.android.emergentpro.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备唯一标识，作为登录、注册、解绑的mac参数
 */
public class GetUnique {

    /**
     * 取ANDROID_ID；取不到（或是已知的重复值）时生成一个UUID并保存，以后都返回同一个
     */
    public static String GetUnique(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Besides null and empty, one fixed value is refused and treated as unusable.
        if (id != null && id.length() > 0 && !"9774d56d682e549c".equals(id)) {
            return id;
        }
        SharedPreferences sp = ctx.getSharedPreferences("GetUnique", Context.MODE_PRIVATE);
        id = sp.getString("uuid", null);
        if (id == null) {
            // Removing the hyphens leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously, so the id is stored before it is returned.
            sp.edit().putString("uuid", id).commit();
        }
        return id;
    }
}
