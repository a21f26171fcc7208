-- 005_iuap: password policy tables and the rows the code reads (level PPL001, the 'systemInit' default password, the four complexity verifiers)
CREATE TABLE IF NOT EXISTS pub_pwdcomplexity (
  pwdcomplexity_id VARCHAR(64) NOT NULL PRIMARY KEY,
  complexity_name VARCHAR(128),
  complexity_verify VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pub_passwordlevel (
  pwdlevel_id VARCHAR(64) NOT NULL PRIMARY KEY,
  code VARCHAR(64) NOT NULL,
  name VARCHAR(128) NOT NULL,
  pwdcomplexity_id VARCHAR(64),
  mininumlength INT NOT NULL DEFAULT 0,
  errorloginthreshold SMALLINT NOT NULL DEFAULT 0,
  starttime DATETIME,
  validatedays INT NOT NULL DEFAULT 0,
  alertdays INT NOT NULL DEFAULT 0,
  remembercount INT NOT NULL DEFAULT 0,
  isforceupdate VARCHAR(1),
  similaritydegree DOUBLE NOT NULL DEFAULT 0,
  unlocktime INT NOT NULL DEFAULT 0,
  isautolock VARCHAR(1),
  validateType VARCHAR(32)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pub_defaultpwd (
  defaultpwd_id VARCHAR(64) NOT NULL PRIMARY KEY,
  tenant_id VARCHAR(64),
  defaultpwd VARCHAR(128)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pub_usedpassword (
  usedpwd_id VARCHAR(64) NOT NULL PRIMARY KEY,
  tenant_id VARCHAR(64),
  user_id VARCHAR(64),
  usedpassword VARCHAR(128),
  usedpwdtime DATETIME,
  KEY idx_usedpassword_user (user_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pub_userexstatus (
  userex_id VARCHAR(64) NOT NULL PRIMARY KEY,
  user_id VARCHAR(64),
  exstatuscode INT NOT NULL,
  extime DATETIME,
  KEY idx_userexstatus_user (user_id)
) DEFAULT CHARSET=utf8mb4;

INSERT IGNORE INTO pub_pwdcomplexity (pwdcomplexity_id, complexity_name, complexity_verify) VALUES
  ('PC001', '弱密码强度', 'com.galnovex.iuap.password.verify.SimplePassVerifier'),
  ('PC002', '数字和字母混合', 'com.galnovex.iuap.password.verify.CharDigitPassVerifier'),
  ('PC003', '数字、字母和符号混合', 'com.galnovex.iuap.password.verify.CharDigitSignPassVerifier'),
  ('PC004', '大写字母、小写字母、数字和符号混合', 'com.galnovex.iuap.password.verify.UpAndLowerCharDigitSignPassVerifier');

INSERT IGNORE INTO pub_passwordlevel (pwdlevel_id, code, name, pwdcomplexity_id, mininumlength, errorloginthreshold, starttime,
  validatedays, alertdays, remembercount, isforceupdate, similaritydegree, unlocktime, isautolock) VALUES
  ('PPL001', 'PPL001', '默认级', 'PC002', 6, 5, '2020-01-01 00:00:00', 90, 7, 3, 'Y', 50, 2, 'Y');

INSERT IGNORE INTO pub_defaultpwd (defaultpwd_id, tenant_id, defaultpwd) VALUES ('systemInit', 'systemInit', 'Init1234');
