/*
 * Matches a URL when it contains any comma-separated piece of the configured pattern; for
 * "login,logout", "/app/logout?x=1" matches. Pieces are not trimmed, and setPattern must precede
 * matches.
 */
package com.galnovex.iuap.newtenant.cas.web;

import org.jasig.cas.client.authentication.UrlPatternMatcherStrategy;

public final class MutiContainsPatternUrlPatternMatcherStrategy implements UrlPatternMatcherStrategy {
	private String pattern;

	public boolean matches(String url) {
		boolean ismatch = false;
		String[] patterns = this.pattern.split(",");
		for (String onepattern : patterns) {
			if (url.contains(onepattern)) {
				ismatch = true;
				break;
			}
		}
		return ismatch;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
}
