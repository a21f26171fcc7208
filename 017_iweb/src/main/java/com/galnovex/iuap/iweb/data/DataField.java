package com.galnovex.iuap.iweb.data;

import java.io.Serializable;

/**
 * One field's entry in a DataFieldDescription.
 */
public class DataField implements Serializable {

	private static final long serialVersionUID = 1L;
}
