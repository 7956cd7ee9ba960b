/*
 * Reads and writes one field, private ones included, chosen by class name and field name through
 * reflection. An instance resolves its field once in the constructor and reuses it for every get,
 * while the static set resolves the field again on each call.
 */
package core.org.spark.apkplug.util;

import java.lang.reflect.Field;

/**
 * 按类名和字段名读写（含私有的）字段；类或字段不存在时读到 null、写入被忽略。
 */
public class ReflectionUtils {

    private Field field;

    public ReflectionUtils(String className, String fieldName) {
        field = findField(className, fieldName);
    }

    /**
     * A null target always yields null, so static fields cannot be read through this method.
     */
    public Object get(Object target) {
        if (field == null || target == null) {
            return null;
        }
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Object getFieldValue(Object target) {
        return get(target);
    }

    public static void set(String className, String fieldName, Object target, Object value) {
        Field f = findField(className, fieldName);
        if (f == null || target == null) {
            return;
        }
        try {
            f.set(target, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static void setFieldValue(String className, String fieldName, Object target, Object value) {
        set(className, fieldName, target, value);
    }

    /**
     * getDeclaredField sees only fields declared on that exact class, not inherited ones;
     * setAccessible lifts the private check, and a missing class or field gives null.
     */
    private static Field findField(String className, String fieldName) {
        try {
            Field f = Class.forName(className).getDeclaredField(fieldName);
            f.setAccessible(true);
            return f;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
