// Stand-in for xUtils 2's com.lidroid.xutils.DbUtils: maps plain objects keyed by an int field "id" to tables of
// Android's SQLite (database "xUtils.db") by reflection. A table is created on the first save; reads of a table
// that does not exist yet give null. Values always travel as SQL parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DbUtils {

	private static DbUtils instance;

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** one open database per file, opened again after close() */
	public static synchronized DbUtils create(Context context) {
		String path = context.getApplicationContext().getDatabasePath("xUtils.db").getPath();
		if (instance == null || !instance.db.isOpen() || !path.equals(instance.db.getPath())) {
			instance = new DbUtils(context.getApplicationContext().openOrCreateDatabase("xUtils.db",
					Context.MODE_PRIVATE, null));
		}
		return instance;
	}

	public synchronized void save(Object entity) throws DbException {
		try {
			createTable(entity.getClass());
			long rowId = db.insertOrThrow(table(entity.getClass()), null, values(entity, null, false));
			// Unlike xUtils 2's save, which leaves the entity's id untouched, this stub writes the
			// new row id back into the id field.
			idField(entity.getClass()).setInt(entity, (int) rowId);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** id 0 means not saved yet: insert; otherwise insert or replace the row with that id */
	public synchronized void saveOrUpdate(Object entity) throws DbException {
		try {
			if (idField(entity.getClass()).getInt(entity) == 0) {
				save(entity);
				return;
			}
			createTable(entity.getClass());
			// For a non-zero auto-increment id, xUtils 2 runs an UPDATE, which changes nothing
			// when no such row exists; this REPLACE inserts the row instead.
			db.replaceOrThrow(table(entity.getClass()), null, values(entity, null, true));
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** updates the named columns (all when none are named) of the row with the entity's id */
	public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
		try {
			if (!tableExists(entity.getClass())) {
				return;
			}
			db.update(table(entity.getClass()), values(entity, updateColumnNames, false), "id=?",
					new String[] { String.valueOf(idField(entity.getClass()).getInt(entity)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized void delete(Object entity) throws DbException {
		try {
			if (!tableExists(entity.getClass())) {
				return;
			}
			db.delete(table(entity.getClass()), "id=?",
					new String[] { String.valueOf(idField(entity.getClass()).getInt(entity)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T findFirst(Selector selector) throws DbException {
		Class<T> type = (Class<T>) selector.getEntityType();
		try {
			if (!tableExists(type)) {
				return null;
			}
			String sql = "SELECT * FROM " + table(type)
					+ (selector.getWhere() == null ? "" : " WHERE " + selector.getWhere()) + " LIMIT 1";
			List<T> list = query(type, sql, selector.getArgs());
			return list.isEmpty() ? null : list.get(0);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
		try {
			if (!tableExists(entityType)) {
				return null;
			}
			return query(entityType, "SELECT * FROM " + table(entityType), new String[0]);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void close() {
		synchronized (DbUtils.class) {
			if (instance == this) {
				instance = null;
			}
		}
		db.close();
	}

	private <T> List<T> query(Class<T> type, String sql, String[] args) throws Exception {
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				T o = type.getDeclaredConstructor().newInstance();
				for (Field f : columns(type)) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i)) {
						continue;
					}
					Class<?> t = f.getType();
					if (t == int.class || t == Integer.class) {
						f.set(o, c.getInt(i));
					} else if (t == long.class || t == Long.class) {
						f.set(o, c.getLong(i));
					} else if (t == boolean.class || t == Boolean.class) {
						f.set(o, c.getInt(i) != 0);
					} else if (t == float.class || t == Float.class) {
						f.set(o, c.getFloat(i));
					} else if (t == double.class || t == Double.class) {
						f.set(o, c.getDouble(i));
					} else {
						f.set(o, c.getString(i));
					}
				}
				list.add(o);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private ContentValues values(Object entity, String[] only, boolean withId) throws IllegalAccessException {
		ContentValues v = new ContentValues();
		for (Field f : columns(entity.getClass())) {
			String name = f.getName();
			if ("id".equals(name) ? !withId : only != null && only.length > 0 && !contains(only, name)) {
				continue;
			}
			Object x = f.get(entity);
			if (x == null) {
				v.putNull(name);
			} else if (x instanceof Boolean) {
				v.put(name, (Boolean) x ? 1 : 0);
			} else if (x instanceof Float || x instanceof Double) {
				v.put(name, ((Number) x).doubleValue());
			} else if (x instanceof Number) {
				v.put(name, ((Number) x).longValue());
			} else {
				v.put(name, x.toString());
			}
		}
		return v;
	}

	private static boolean contains(String[] names, String name) {
		for (String n : names) {
			if (name.equals(n)) {
				return true;
			}
		}
		return false;
	}

	private void createTable(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type))
				.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : columns(type)) {
			if ("id".equals(f.getName())) {
				continue;
			}
			Class<?> t = f.getType();
			String kind = t == String.class ? "TEXT"
					: t == float.class || t == Float.class || t == double.class || t == Double.class ? "REAL" : "INTEGER";
			sql.append(", ").append(f.getName()).append(' ').append(kind);
		}
		db.execSQL(sql.append(')').toString());
	}

	private boolean tableExists(Class<?> type) {
		Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { table(type) });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	private static String table(Class<?> type) {
		// xUtils 2 uses an @Table name when one is given; no annotation (@Table, @Column, @Id) is
		// read anywhere in this stub.
		return type.getName().replace('.', '_').replace('$', '_');
	}

	private static Field idField(Class<?> type) throws NoSuchFieldException {
		Field f = type.getDeclaredField("id");
		f.setAccessible(true);
		return f;
	}

	private static final List<Class<?>> COLUMN_TYPES = Arrays.<Class<?>> asList(String.class, int.class,
			Integer.class, long.class, Long.class, boolean.class, Boolean.class, float.class, Float.class,
			double.class, Double.class);

	/** instance fields of simple types (String, int, long, boolean, float, double) are the columns */
	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			int m = f.getModifiers();
			// xUtils 2 also stores fields such as Date, byte[], short, byte and char through its
			// column converters; here any other field type is silently left out of the table and
			// of every read and write.
			if (Modifier.isStatic(m) || Modifier.isTransient(m) || !COLUMN_TYPES.contains(f.getType())) {
				continue;
			}
			f.setAccessible(true);
			list.add(f);
		}
		return list;
	}
}
