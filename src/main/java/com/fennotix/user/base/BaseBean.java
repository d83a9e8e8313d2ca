/*
 * Empty Serializable root type; DataListAdapter item types must extend it.
 */
package com.fennotix.user.base;

import java.io.Serializable;

public class BaseBean implements Serializable {
	private static final long serialVersionUID = 3244508603544897272L;
}
