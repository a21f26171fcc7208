/*
 * Weakest rule: accepts any non-empty password made only of letters, digits and SIGN symbols, with
 * no mix required.
 */
package com.galnovex.iuap.password.verify;

/**
 * 简单密码检测：由数字，字母，符号组成即可
 *
 */
public class SimplePassVerifier implements IUserPassordVerifier {

    @Override
    public boolean verify(String password) {
        boolean bValid = false;
        if (password == null) return bValid;
        if (password.matches("^[A-Za-z0-9" + IPasswordLevelConst.SIGN + "]+$"))
            bValid = true;
        return bValid;
    }

    @Override
    public String getTitle() {
        return "弱密码强度";
    }

    /**
     * Always returns false; it is not declared on IUserPassordVerifier, so callers need this
     * concrete type to reach it.
     */
    public boolean isLoginModify() {
        return false;
    }
}
