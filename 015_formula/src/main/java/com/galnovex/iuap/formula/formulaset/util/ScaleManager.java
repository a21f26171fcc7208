/*
 * Keeps decimal scale and rounding settings for each variable, plus defaults, and applies them to
 * UFDouble values. getScaledValue looks up the variable's own scale and rounding mode and falls
 * back to the defaults when a lookup returns -1. It calls setScale only when some scale is set, so
 * with the default scale of -1 and no entry the value comes back unchanged. The maps are created
 * on first use.
 */
package com.galnovex.iuap.formula.formulaset.util;

import java.util.HashMap;
import java.util.Map;

import nc.vo.pub.lang.UFDouble;

/** 
 * 变量精度管理
 *
 */
public class ScaleManager {
	private Map m_scalemap = null;

	private Map m_roundmap = null;

	/**
	 * -1 means no scale, both here and as the miss result of getScale and getRoundUp.
	 */
	private int m_defaultScale = -1;

	private int m_defaultRoudingUp = 4;

	/**
	 * @return 返回 Scale。
	 */
	public int getDefaultScale() {
		return m_defaultScale;
	}

	/**
	 * @return 返回 RoudingUp。
	 */
	public int getDefaultRoudingUp() {
		return m_defaultRoudingUp;
	}

	/**
	 * @param scale
	 *            要设置的 Scale。
	 */
	public void setDefaultScale(int scale) {
		m_defaultScale = scale;
	}

	/**
	 * 设置精度
	 * 
	 * @param Scale
	 * @param bKeepMax
	 *            是否保留大的精度
	 */
	public void setDefaultScale(int Scale, boolean bKeepMax) {
		if (!bKeepMax)
			setDefaultScale(Scale);
		else {
			// Keeps the larger value: starting from -1, passing 2 sets 2, and a later 1 leaves it
			// at 2.
			if (Scale > m_defaultScale)
				m_defaultScale = Scale;
		}
	}

	/**
	 * @param m_roudingup
	 *            要设置的 RoudingUp。
	 */
	public void setDefaultRoudingUp(int m_roudingup) {
		this.m_defaultRoudingUp = m_roudingup;
	}

	private Map getScalemap() {
		if (m_scalemap == null)
			m_scalemap = new HashMap();
		return m_scalemap;
	}

	private Map getRoundmap() {
		if (m_roundmap == null)
			m_roundmap = new HashMap();
		return m_roundmap;
	}

	/**
	 * This form sets only the scale, so rounding for the variable falls back to the default.
	 */
	public void addVarScale(String varname, int scale) {
		getScalemap().put(varname, scale);
	}

	public void addVarScale(String varname, int scale, int roundingup) {
		getScalemap().put(varname, scale);
		getRoundmap().put(varname, roundingup);
	}

	public int getScale(String varname) {
		Integer res = (Integer) getScalemap().get(varname);
		if (res != null)
			return res;
		else
			return -1;
	}

	public int getRoundUp(String varname) {
		Integer res = (Integer) getRoundmap().get(varname);
		if (res != null)
			return res;
		else
			return -1;
	}

	public UFDouble getScaledValue(String varname, Double value) {
		UFDouble val1 = new UFDouble(value.doubleValue());
		return getScaledValue(varname, val1);
	}

	public UFDouble getScaledValue(String varname, UFDouble value) {
		int scale = getScale(varname);
		if (scale == -1)
			scale = getDefaultScale();

		int round = getRoundUp(varname);
		if (round == -1)
			round = getDefaultRoudingUp();
		if (scale != -1) {
			value = value.setScale(scale, round);
		}
		return value;
	}

}
