/*
 * getDeviceContent builds one string of bracketed sections in a fixed order: Build, Build.VERSION,
 * Build.VERSION_CODES, the TelephonyManager getters, ANDROID_ID and ro.serialno. Each section
 * opens with a tag such as "[(Build)", and addFieldInfo or addGetterInfo append the "name=value,"
 * entries and the closing bracket. testAll walks the same sources through test1, test2 and the
 * read methods but prints them instead. An entry that fails to read is reported on standard error
 * and skipped, so one failing value never stops the rest.
 */
package dev.and.txx.show.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Gathers device details by reflection: public fields of the Build classes, String getters of
 * TelephonyManager, ANDROID_ID and the ro.serialno property. The test and read methods print to
 * standard output; getDeviceContent and the add methods build a string.
 */
public class InfoCollcet {

    static final String tag = "InfoCollcet";

    /**
     * Prints in the same order as getDeviceContent builds its string, so the two outputs can be
     * compared section by section.
     */
    public void testAll(Context context) {

        test1();
        test2(context);

        System.out.println("================id==============================");
        System.out.println("ro.serialno=" + getSerialNo());
        System.out.println("ANDROID_ID=" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID));
    }

    /**
     * There is no catch here, so any exception from getDeviceId, such as a SecurityException when
     * the phone-state permission is missing, reaches the caller.
     */
    public String getDeviceID(Context ct) {
        TelephonyManager telephonyManager = ((TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE));
        return telephonyManager.getDeviceId();
    }

    public String getDeviceContent(Context ct) {
        StringBuffer buffer = new StringBuffer();

        // 1 硬件相关信息
        buffer.append("[(Build)");
        // Produces text like "[(Build)BOARD=x,BRAND=y,] ", where each public field gives one entry
        // and the section ends with a bracket and a space.
        addFieldInfo(android.os.Build.class, buffer);

        // 2 系统相关信息
        buffer.append("[(Build.VERSION)");
        addFieldInfo(android.os.Build.VERSION.class, buffer);
        buffer.append("[(Build.VERSION_CODES)");
        addFieldInfo(android.os.Build.VERSION_CODES.class, buffer);

        // 5 电话相关信息
        TelephonyManager telephonyManager = ((TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE));
        buffer.append("[(telephonyManager)");
        addGetterInfo(telephonyManager, buffer);

        // ANDROID_ID is added inline with its own brackets. A null value prints as the word null.
        buffer.append("[(ANDROID_ID)" + android.provider.Settings.Secure.getString(ct.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) + "] ");

        // 6 隐藏属性
        buffer.append("[(ro.serialno)" + getSerialNo() + "]");

        // The result has no separator between sections beyond what each section writes, for
        // example "...getSimOperator=x,][(ANDROID_ID)...".
        return buffer.toString();
    }

    public void addGetterInfo(Object obj, StringBuffer buffer) {

        Class demo = obj.getClass();
        // getMethods returns all public methods, inherited ones included. Only getters with no
        // parameters that return String pass the filter below.
        Method[] ms = demo.getMethods();

        Object property = null;
        for (Method met : ms) {
            String metname = met.getName();
            Class retcls = met.getReturnType();
            Class[] pcls = met.getParameterTypes();
            if (metname.startsWith("get") && retcls == String.class && (pcls == null || pcls.length == 0)) {
                // These are skipped by name here and in readGetterInfo, so keep both lists the same.
                if (metname.equals("getCompleteVoiceMailNumber") || metname.equals("getIsimDomain") || metname.equals("getIsimImpi")) {
                    continue;
                }
                try {
                    // A null argument array is accepted for a method with no parameters. An
                    // exception thrown inside the getter arrives wrapped in
                    // InvocationTargetException and is caught below.
                    property = met.invoke(obj, null);
                    // A getter that returns null still adds an entry, written as "name=null,".
                    buffer.append(metname + "=" + property + ",");
                } catch (Exception e) {
                    System.err.println("error=" + metname);
                    e.printStackTrace();
                }
            }
        }
        // Unlike addFieldInfo, this closes with a bracket but no trailing space, so the next
        // section follows directly.
        buffer.append("]");
    }

    public void addFieldInfo(Class demo, StringBuffer buffer) {
        // getFields returns public fields, inherited ones included, in no guaranteed order, so
        // entry order in the output may differ between devices.
        Field[] fs = demo.getFields();
        Object property = null;
        for (Field ff : fs) {
            String fname = ff.getName();

            try {
                // The Class object is passed as the target, which works because static fields
                // ignore it. A public instance field would throw IllegalArgumentException, which
                // is printed, and that field is skipped.
                property = ff.get(demo);
                buffer.append(fname + "=" + property + ",");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        buffer.append("] ");
    }

    /**
     * Prints the same three classes that form the first three sections of getDeviceContent, each
     * under its own banner line.
     */
    public void test1() {
        System.out.println("================Build==============================");
        Class demo = android.os.Build.class;
        readFieldInfo(demo);
        System.out.println("================Build.VERSION==============================");
        demo = android.os.Build.VERSION.class;
        readFieldInfo(demo);
        System.out.println("================Build.VERSION_CODES==============================");
        demo = android.os.Build.VERSION_CODES.class;
        readFieldInfo(demo);
    }

    public void test2(Context ct) {
        TelephonyManager telephonyManager = ((TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE));
        System.out.println("================telephonyManager==============================");
        readGetterInfo(telephonyManager);
    }

    /**
     * Reaches android.os.SystemProperties by name because it is not a public API. The static
     * get(String) ignores the target passed to invoke. The result stays "" when the class or
     * method cannot be found, when a call throws, or when the property is null.
     */
    public String getSerialNo() {
        String result = "";
        try {
            Class demo = Class.forName("android.os.SystemProperties");
            Method method = demo.getMethod("get", new Class[]{String.class});
            if (method != null) {
                // The property is read twice, once for the null check and once for the value. Both
                // reads must succeed for the value to be returned.
                if (method.invoke(demo, "ro.serialno") != null) {
                    result = (String) (method.invoke(demo, "ro.serialno"));
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Uses the same getter filter and name exclusions as addGetterInfo, but prints "name=value"
     * lines to standard output instead of building a string.
     */
    public void readGetterInfo(Object obj) {
        Class demo = obj.getClass();
        Method[] ms = demo.getMethods();

        Object property = null;
        for (Method met : ms) {
            String metname = met.getName();
            Class retcls = met.getReturnType();
            Class[] pcls = met.getParameterTypes();
            if (metname.startsWith("get") && retcls == String.class && (pcls == null || pcls.length == 0)) {
                if (metname.equals("getCompleteVoiceMailNumber") || metname.equals("getIsimDomain") || metname.equals("getIsimImpi")) {
                    continue;
                }
                try {
                    property = met.invoke(obj, null);
                    System.out.println(metname + "=" + property);
                } catch (Exception e) {
                    System.err.println("error=" + metname);
                    e.printStackTrace();
                }
            }
        }
    }

    public void readFieldInfo(Class demo) {

        // Same walk as addFieldInfo, but printed line by line.
        Field[] fs = demo.getFields();

        Object property = null;
        for (Field ff : fs) {
            String fname = ff.getName();

            try {
                property = ff.get(demo);
                System.out.println(fname + "=" + property);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }
}
