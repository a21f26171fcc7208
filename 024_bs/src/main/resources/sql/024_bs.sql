-- 024_bs: the tables of the example entities that the metadata service stand-in (stubs/metadata.json) defines:
-- customer with its extension table (column credit), and order, which references a customer.
CREATE TABLE IF NOT EXISTS demo_customer (
  id VARCHAR(36) NOT NULL PRIMARY KEY,
  code VARCHAR(50),
  name VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS demo_customer_ext (
  customer_id VARCHAR(36) NOT NULL PRIMARY KEY,
  credit VARCHAR(50)
);
CREATE TABLE IF NOT EXISTS demo_order (
  id VARCHAR(36) NOT NULL PRIMARY KEY,
  code VARCHAR(50),
  amount DECIMAL(12,2),
  state VARCHAR(10),
  customer VARCHAR(36)
);
