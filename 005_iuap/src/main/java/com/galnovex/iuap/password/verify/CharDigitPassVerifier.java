/*
 * Accepts a password only when every character is a letter, a digit or a SIGN symbol and it
 * contains at least one letter and at least one digit; null or empty input returns false.
 */
package com.galnovex.iuap.password.verify;

/**
 * 密码校验：由数字和字母混合组成
 *
 */
public class CharDigitPassVerifier implements IUserPassordVerifier {
    @Override
    public boolean verify(String password) {
        boolean bValid = false;
        if (password == null) return bValid;
        if (password.matches("^[A-Za-z0-9" + IPasswordLevelConst.SIGN + "]+$")) {
            // Each excluded pattern lacks a letter or a digit, so "ab1!" passes while "ab!!" and
            // "12!" fail.
            if (!(password.matches("^[A-Za-z]+$") || password.matches("^[0-9]+$")||password.matches("^[0-9" + IPasswordLevelConst.SIGN + "]+$")||password.matches("^[A-Za-z" + IPasswordLevelConst.SIGN + "]+$")||password.matches("^[" + IPasswordLevelConst.SIGN + "]+$"))) {
                bValid = true;
            }
        }
        return bValid;
    }

    @Override
    public String getTitle() {
        return "数字和字母混合";
    }

}
