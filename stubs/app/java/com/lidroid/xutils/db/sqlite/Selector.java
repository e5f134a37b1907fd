// Stand-in for xUtils 2's com.lidroid.xutils.db.sqlite.Selector: the table class and one where clause, value bound as a parameter.
package com.lidroid.xutils.db.sqlite;

public class Selector {

	private final Class<?> entityType;
	private String where;
	private String[] args = new String[0];

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** column and op are the caller's fixed names; value goes in as a ? parameter */
	public Selector where(String column, String op, Object value) {
		where = column + " " + op + " ?";
		// A null value is bound as the text "null"; xUtils 2 writes IS NULL for it.
		args = new String[] { String.valueOf(value) };
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String getWhere() {
		return where;
	}

	public String[] getArgs() {
		return args;
	}
}
