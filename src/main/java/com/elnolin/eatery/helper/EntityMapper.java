/*
 * Maps an entity class to a SQLite table by reflection, with one cached instance per class shared
 * through of. The constructor walks the class and then its superclasses, keeping each non-static,
 * non-transient field of a supported simple type in parallel lists of fields and upper-case column
 * names. Those lists drive the CREATE and ALTER column text, the ContentValues written on save and
 * the cursor reading on query, with boxed and primitive forms sharing one storage class. toArg
 * turns booleans and dates into the same stored forms for use as query arguments.
 */
package com.elnolin.eatery.helper;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 实体类与表的映射: 表名为类名大写, 列名为字段名大写(menuId -> MENUID),
 * 取类及其父类的简单类型字段.
 */
public class EntityMapper<T> {
    /**
     * Shared across threads; computeIfAbsent keeps at most one mapper per class in the map.
     */
    private static final Map<Class<?>, EntityMapper<?>> MAPPERS = new ConcurrentHashMap<>();

    private final Class<T> clazz;
    private final String tableName;
    private final List<Field> fields = new ArrayList<>();
    private final List<String> columns = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public static <T> EntityMapper<T> of(Class<T> clazz) {
        return (EntityMapper<T>) MAPPERS.computeIfAbsent(clazz, EntityMapper::new);
    }

    private EntityMapper(Class<T> clazz) {
        this.clazz = clazz;
        // Example: WaitingOrder gives "WAITINGORDER"; only the simple name is used, so two classes
        // with the same simple name in different packages map to the same table.
        this.tableName = "\"" + clazz.getSimpleName().toUpperCase() + "\"";
        Set<String> names = new HashSet<>();
        // Subclass fields come first, e.g. Card's CODE column precedes Base's ID.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Static fields such as serialVersionUID and the Short flag constants are skipped,
                // as are fields of list or object types.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !isSimpleType(field.getType())) {
                    continue;
                }
                String column = field.getName().toUpperCase();
                // 子类字段优先
                if (names.add(column)) {
                    // Names are compared after upper-casing, so fooBar and foobar would both be
                    // FOOBAR and only the first found is kept; setAccessible lets private fields
                    // be read.
                    field.setAccessible(true);
                    fields.add(field);
                    columns.add(column);
                }
            }
        }
    }

    private static boolean isSimpleType(Class<?> type) {
        return type == String.class || type == Short.class || type == short.class
                || type == Integer.class || type == int.class || type == Long.class || type == long.class
                || type == Double.class || type == double.class || type == Float.class || type == float.class
                || type == Boolean.class || type == boolean.class || type == Date.class;
    }

    /**
     * Short, int, long, boolean and Date all fall to INTEGER; a Date is stored as epoch
     * milliseconds.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == Double.class || type == double.class || type == Float.class || type == float.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    /**
     * 表名, 带引号(类名可能是 SQL 关键字, 如 ORDER).
     */
    public String getTableName() {
        return tableName;
    }

    public List<String> getColumns() {
        return columns;
    }

    /**
     * Expects the upper-case form, e.g. "MENUID" rather than "menuId".
     */
    public boolean hasColumn(String column) {
        return columns.contains(column);
    }

    public String getCreateSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(getColumnDefine(i));
        }
        return sb.append(")").toString();
    }

    /**
     * 列定义, ID 为主键.
     */
    public String getColumnDefine(int index) {
        String column = columns.get(index);
        String define = "\"" + column + "\" " + sqlType(fields.get(index).getType());
        // Example: a String column ID gives "ID" TEXT PRIMARY KEY, and a double column NUM gives
        // "NUM" REAL.
        return "ID".equals(column) ? define + " PRIMARY KEY" : define;
    }

    /**
     * 列对应字段的类型, 无此列时为 null.
     */
    public Class<?> getType(String column) {
        int index = columns.indexOf(column);
        return index < 0 ? null : fields.get(index).getType();
    }

    public Object getValue(Object entity, String column) {
        int index = columns.indexOf(column);
        try {
            // Returns null both for a missing column and for a null field; a primitive field comes
            // back boxed.
            return index < 0 ? null : fields.get(index).get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setValue(Object entity, String column, Object value) {
        int index = columns.indexOf(column);
        if (index < 0) {
            // Unknown columns are ignored, which lets DBHelper try to stamp times on classes
            // without such fields.
            return;
        }
        try {
            fields.get(index).set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 各列的值, 列名带引号(字段名可能是 SQL 关键字).
     */
    public ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (int i = 0; i < fields.size(); i++) {
                // Every field is written, nulls as SQL NULL, so a replace overwrites all columns.
                putValue(values, "\"" + columns.get(i) + "\"", fields.get(i).get(entity));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Short) {
            values.put(column, (Short) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Boolean) {
            // Stored as 1 or 0 to match the INTEGER column and the != 0 test in readValue.
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        }
    }

    /**
     * 按列名取当前行, 游标中没有的列保持默认值.
     */
    public T read(Cursor cursor) {
        T entity;
        try {
            // Needs a no-argument constructor, as the entity classes' implicit ones provide.
            entity = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + clazz.getName(), e);
        }
        try {
            for (int i = 0; i < fields.size(); i++) {
                int index = cursor.getColumnIndex(columns.get(i));
                // Missing columns and NULL values are skipped, so primitives keep 0 and boxed
                // fields stay null.
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Field field = fields.get(i);
                field.set(entity, readValue(cursor, index, field.getType()));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return entity;
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == Short.class || type == short.class) {
            return cursor.getShort(index);
        }
        if (type == Integer.class || type == int.class) {
            return cursor.getInt(index);
        }
        if (type == Long.class || type == long.class) {
            return cursor.getLong(index);
        }
        if (type == Double.class || type == double.class) {
            return cursor.getDouble(index);
        }
        if (type == Float.class || type == float.class) {
            return cursor.getFloat(index);
        }
        if (type == Boolean.class || type == boolean.class) {
            return cursor.getInt(index) != 0;
        }
        // The only supported type left is Date, rebuilt from epoch milliseconds.
        return new Date(cursor.getLong(index));
    }

    /**
     * SQL 参数: 布尔为 1/0, 日期为毫秒数.
     */
    public static String toArg(Object value) {
        if (value instanceof Boolean) {
            // Example: true gives "1", matching how putValue stores it.
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        // Other values use String.valueOf, so null becomes the text "null".
        return String.valueOf(value);
    }
}
