package com.galnovex.iuap.iweb.plugin.model;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * An extension (one .xml file beside point.xml): the point it serves, the implementing class, its
 * priority and whether it is active. The module is the hotweb it was loaded from.
 */
@XmlRootElement(name = "extension")
public class SystemExtension {

	private String id;

	private String point;

	private String classname;

	private int priority;

	private boolean isactive = true;

	private String module;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isIsactive() {
		return isactive;
	}

	public void setIsactive(boolean isactive) {
		this.isactive = isactive;
	}

	@XmlTransient
	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}
}
