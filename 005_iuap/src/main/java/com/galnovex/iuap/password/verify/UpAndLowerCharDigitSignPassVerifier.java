/*
 * Strongest rule: after CharDigitSignPassVerifier passes, it also rejects passwords that lack
 * either an uppercase or a lowercase letter.
 */
package com.galnovex.iuap.password.verify;

/**
 * 密码校验：由大写字母、小写字母，数字、符号(!@#$%^&*?)混合组成
 * 
 */
public class UpAndLowerCharDigitSignPassVerifier implements IUserPassordVerifier {

	@Override
	public boolean verify(String password) {
		boolean bValid = false;
		if (password == null)
			return bValid;
		
		CharDigitSignPassVerifier ver = new CharDigitSignPassVerifier();
		if (ver.verify(password)) {// 必须含数字，大小写字母和特殊字符
			// A match on only one letter case plus digits and signs means the other case is
			// missing: "Ab1!" passes, "ab1!" fails.
			if (!(password.matches("^[A-Z0-9" + IPasswordLevelConst.SIGN + "]+$")
					|| password.matches("^[a-z0-9" + IPasswordLevelConst.SIGN + "]+$"))){
					bValid = true;
			}
		}
		return bValid;
	}

	@Override
	public String getTitle() {
		return "大写字母、小写字母、数字和符号（!@#$%^&*?）混合";
	}

}
