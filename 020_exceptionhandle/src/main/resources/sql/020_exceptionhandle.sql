-- 020_exceptionhandle: prompt texts by module, error code, version and locale
CREATE TABLE IF NOT EXISTS sys_prompt (
  id INT AUTO_INCREMENT PRIMARY KEY,
  moudle VARCHAR(64) NOT NULL,
  error_code VARCHAR(64) NOT NULL,
  error_version VARCHAR(32) NOT NULL,
  locale VARCHAR(16) NOT NULL,
  error_desc VARCHAR(255),
  error_cause VARCHAR(1000),
  error_solution VARCHAR(1000),
  UNIQUE KEY uk_sys_prompt (moudle, error_code, error_version, locale)
) DEFAULT CHARSET=utf8mb4;

INSERT IGNORE INTO sys_prompt (moudle, error_code, error_version, locale, error_desc, error_cause, error_solution) VALUES
  ('iweb', 'E001', '1.0', 'zh_CN', '数量超限', '数量不能超过{0}', '请减少数量'),
  ('iweb', 'E001', '1.0', 'en_US', 'Quantity too large', 'The quantity may not exceed {0}', 'Lower the quantity');
