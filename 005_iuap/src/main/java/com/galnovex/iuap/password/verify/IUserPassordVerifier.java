/*
 * Contract shared by the password rules: a check plus a display title.
 */
package com.galnovex.iuap.password.verify;

/**
 * 密码校验基类.
 *
 */
public interface IUserPassordVerifier {
    /**
     * 密码校验
     */
    public boolean verify(String password);

    public String getTitle();
}
