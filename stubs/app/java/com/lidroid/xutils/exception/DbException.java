// Stand-in for xUtils 2's com.lidroid.xutils.exception.DbException (checked), thrown by the DbUtils stand-in.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	/**
	 * Only the cause constructor exists here; xUtils 2 also has message constructors.
	 */
	public DbException(Throwable cause) {
		super(cause);
	}
}
