package com.galnovex.iuap.iweb.plugin.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * An extension point (a plugin folder's point.xml): its id and the interface that its extensions
 * implement.
 */
@XmlRootElement(name = "systempoint")
public class SystemPoint {

	private String point;

	private String classname;

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}
}
