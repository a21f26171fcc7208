/*
 * Stand-in for the FastDFS Java client (org.csource), whose server can't be had here: only the members that
 * 014_file's FastdfsClient calls. A file's metadata entry.
 */
package org.csource.common;

public class NameValuePair {

    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
