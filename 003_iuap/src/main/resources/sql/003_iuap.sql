-- 003_iuap: registered references (UIrefEntity); refurl is relative to the reference server's base home
-- (setting ref.basehome, or this program's own address taken from the first request)
CREATE TABLE IF NOT EXISTS uiref (
  pk_ref      VARCHAR(64)  NOT NULL PRIMARY KEY,
  refname     VARCHAR(200),
  refcode     VARCHAR(100),
  refclass    VARCHAR(200),
  refurl      VARCHAR(500),
  md_entitypk VARCHAR(64),
  productType VARCHAR(50),
  KEY idx_uiref_refcode (refcode)
);

-- the sample reference services of this program (iuap.ref.test)
INSERT IGNORE INTO uiref (pk_ref, refname, refcode, refclass, refurl, md_entitypk, productType) VALUES
  ('testref_grid', '表格参照示例', 'testref_grid', 'test', '/testref_grid_ctr/', 'testref', NULL),
  ('testref_common', '通用参照示例', 'testref_common', 'test', '/testref_common_ctr/', 'testref', NULL);
