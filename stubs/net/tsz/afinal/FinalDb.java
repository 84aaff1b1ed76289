/*
 * Stand-in for afinal's FinalDb (stubs/): a small object store over android.database.sqlite with
 * the members the app calls. One table per class, named after the class with '.' as '_'; one
 * column per field, named after the field; the key is the @Id field (its column as given) or the
 * field named id. An int or long key is assigned by the database; any other key is stored as given.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Id;

public class FinalDb {

	private static final Map<String, FinalDb> dbs = new HashMap<String, FinalDb>();
	private final SQLiteDatabase db;
	private final Set<String> tables = new HashSet<String>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/** One instance per database file. */
	public static synchronized FinalDb create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		FinalDb fdb = dbs.get(path);
		if (fdb == null || !fdb.db.isOpen()) {
			fdb = new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			dbs.put(path, fdb);
		}
		return fdb;
	}

	static List<Field> fields(Class<?> cls) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// A field is left out only for the Java static or transient modifiers or for a
				// type with no SQL mapping. afinal also leaves out fields marked with its own
				// @Transient annotation, which this stub ignores.
				if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && sqlType(f.getType()) != null) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == boolean.class || t == Boolean.class || t == Date.class) {
			return "INTEGER";
		}
		return null;
	}

	static Field keyField(Class<?> cls) {
		Field byName = null;
		for (Field f : fields(cls)) {
			if (f.isAnnotationPresent(Id.class)) {
				return f;
			}
			if (f.getName().equals("id")) {
				byName = f;
			}
		}
		if (byName == null) {
			throw new IllegalArgumentException(cls.getName() + " has no key field");
		}
		return byName;
	}

	static String column(Field f) {
		Id id = f.getAnnotation(Id.class);
		return id != null && id.column().length() > 0 ? id.column() : f.getName();
	}

	static boolean autoKey(Field key) {
		Class<?> t = key.getType();
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	public String getTableName(Class<?> cls) {
		String table = cls.getName().replace('.', '_');
		synchronized (tables) {
			if (!tables.contains(table)) {
				Field key = keyOrNull(cls);
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
				String sep = "";
				for (Field f : fields(cls)) {
					sql.append(sep).append(column(f)).append(' ').append(sqlType(f.getType()));
					if (f.equals(key)) {
						sql.append(autoKey(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
					}
					sep = ", ";
				}
				db.execSQL(sql.append(')').toString());
				tables.add(table);
			}
		}
		return table;
	}

	private static Field keyOrNull(Class<?> cls) {
		try {
			return keyField(cls);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private ContentValues values(Object entity, boolean withKey) throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		Field key = keyField(entity.getClass());
		for (Field f : fields(entity.getClass())) {
			if (f.equals(key) && !withKey) {
				continue;
			}
			Object v = f.get(entity);
			String col = column(f);
			if (v == null) {
				cv.putNull(col);
			} else if (v instanceof Date) {
				cv.put(col, ((Date) v).getTime());
			} else if (v instanceof Boolean) {
				cv.put(col, (Boolean) v ? 1 : 0);
			} else if (v instanceof Number) {
				if (v instanceof Double || v instanceof Float) {
					cv.put(col, ((Number) v).doubleValue());
				} else {
					cv.put(col, ((Number) v).longValue());
				}
			} else {
				cv.put(col, v.toString());
			}
		}
		return cv;
	}

	public void save(Object entity) {
		try {
			Field key = keyField(entity.getClass());
			db.insertOrThrow(getTableName(entity.getClass()), null, values(entity, !autoKey(key)));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void update(Object entity) {
		try {
			Field key = keyField(entity.getClass());
			db.update(getTableName(entity.getClass()), values(entity, false), column(key) + "=?",
					new String[] { String.valueOf(key.get(entity)) });
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void delete(Object entity) {
		try {
			deleteById(entity.getClass(), keyField(entity.getClass()).get(entity));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void deleteById(Class<?> cls, Object id) {
		db.delete(getTableName(cls), column(keyField(cls)) + "=?", new String[] { String.valueOf(id) });
	}

	/** The where text is the caller's own SQL; an empty one deletes every row. */
	public void deleteByWhere(Class<?> cls, String where) {
		db.delete(getTableName(cls), where == null || where.trim().length() == 0 ? null : where, null);
	}

	public <T> T findById(Object id, Class<T> cls) {
		List<T> list = query(cls, column(keyField(cls)) + "=?", new String[] { String.valueOf(id) }, null);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> cls) {
		return query(cls, null, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> cls, String where) {
		return query(cls, where, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> cls, String where, String orderBy) {
		return query(cls, where, null, orderBy);
	}

	private <T> List<T> query(Class<T> cls, String where, String[] args, String orderBy) {
		Cursor c = db.query(getTableName(cls), null, where == null || where.trim().length() == 0 ? null : where, args,
				null, null, orderBy);
		try {
			return rows(cls, c);
		} finally {
			c.close();
		}
	}

	/** The first column of each row of the query. */
	public List<String> getSqlDatas(String sql) {
		List<String> list = new ArrayList<String>();
		Cursor c = db.rawQuery(sql, null);
		try {
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Each row of the query as an object of cls, its columns set on the fields of the same name. */
	public <T> List<T> getSqlAllDatasWithCls(Class<T> cls, String sql) {
		Cursor c = db.rawQuery(sql, null);
		try {
			return rows(cls, c);
		} finally {
			c.close();
		}
	}

	private static <T> List<T> rows(Class<T> cls, Cursor c) {
		List<T> list = new ArrayList<T>();
		try {
			List<Field> fields = fields(cls);
			while (c.moveToNext()) {
				T obj = cls.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(column(f));
					if (i < 0 || c.isNull(i)) {
						continue;
					}
					Class<?> t = f.getType();
					if (t == String.class) {
						f.set(obj, c.getString(i));
					} else if (t == int.class || t == Integer.class) {
						f.set(obj, c.getInt(i));
					} else if (t == long.class || t == Long.class) {
						f.set(obj, c.getLong(i));
					} else if (t == short.class || t == Short.class) {
						f.set(obj, c.getShort(i));
					} else if (t == double.class || t == Double.class) {
						f.set(obj, c.getDouble(i));
					} else if (t == float.class || t == Float.class) {
						f.set(obj, c.getFloat(i));
					} else if (t == boolean.class || t == Boolean.class) {
						f.set(obj, c.getInt(i) != 0);
					} else if (t == Date.class) {
						f.set(obj, new Date(c.getLong(i)));
					}
				}
				list.add(obj);
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return list;
	}
}
