/*
 * Adds a symbol requirement on top of CharDigitPassVerifier, so a password passes only with a
 * letter, a digit and at least one SIGN symbol.
 */
package com.galnovex.iuap.password.verify;

/**
 * 密码校验：由数字、字母和符号(!@#$%^&*?)混合组成
 * 
 */
public class CharDigitSignPassVerifier implements IUserPassordVerifier {

    @Override
    public boolean verify(String password) {
        boolean bValid = false;
        if (password == null) return bValid;
        CharDigitPassVerifier ver = new CharDigitPassVerifier();
        if (ver.verify(password)) {// 必须含数字和字母
            // The first check allows only letters, digits and SIGN, so any other character here
            // must be a symbol: "a1!" passes, "a1" fails.
            if (!password.matches("^[A-Za-z0-9]+$")) {// 必须包含一个以上特殊字符
                bValid = true;
            }
        }
        return bValid;
    }

    @Override
    public String getTitle() {
        return "数字、字母和符号（!@#$%^&*?）混合";
    }

}
