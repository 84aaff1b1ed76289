package dev.and.txx.show.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CommonMethod {


    /**
     * 读取数据
     */
    public static Object readTempData(Context c, String key, boolean clearFlag) {
        // The stored string is parsed as an Integer, so only keys written as decimal digits read
        // back. A key never stored reads as null.
        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(c);
        String str = shp.getString(key, "");
        return "".equals(str) ? null : Integer.valueOf(str);
    }


    /**
     * 数据写入
     */
    public static void storeTempData(Context c, Map<String, String> data) {
        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = shp.edit();

        // Every entry goes into one editor. A null value removes its key instead of storing text.
        Set<String> keySet = data.keySet();
        Iterator<String> i = keySet.iterator();
        while (i.hasNext()) {
            String key = i.next();
            String sendstr = data.get(key);
            editor.putString(key, sendstr);
        }
        // commit() writes synchronously, so all entries are saved together or none are.
        editor.commit();
    }

}
