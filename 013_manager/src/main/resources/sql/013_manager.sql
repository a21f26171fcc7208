-- 013_manager: event types, event nodes (senders and subscribers, with their signing keys), listeners
-- (which node receives which event type at which URL; a URL starting with / is the event manager's own)
-- and the records of events a subscriber failed to take.
CREATE TABLE IF NOT EXISTS event_type (
  id BIGINT PRIMARY KEY AUTO_INCREMENT,
  sourceid VARCHAR(64) NOT NULL,
  sourcename VARCHAR(128),
  sourcenamei18n VARCHAR(128),
  eventtypecode VARCHAR(64) NOT NULL,
  eventtypename VARCHAR(128),
  eventtypenamei18n VARCHAR(128),
  owner VARCHAR(64),
  note VARCHAR(255),
  last_time VARCHAR(32),
  version BIGINT,
  UNIQUE KEY uk_event_type (sourceid, eventtypecode)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS event_node (
  node_code VARCHAR(64) PRIMARY KEY,
  node_name VARCHAR(128),
  note VARCHAR(255),
  last_time VARCHAR(32),
  version BIGINT,
  `key` VARCHAR(255),
  client_key VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS event_listener (
  id BIGINT PRIMARY KEY AUTO_INCREMENT,
  event_type_id BIGINT NOT NULL,
  node_code VARCHAR(64) NOT NULL,
  url VARCHAR(512),
  enabled CHAR(1) NOT NULL DEFAULT 'Y',
  note VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS event_record (
  id VARCHAR(64) PRIMARY KEY,
  node_code VARCHAR(64),
  event_content BLOB,
  ts VARCHAR(32),
  try_times INT NOT NULL DEFAULT 0
) DEFAULT CHARSET=utf8mb4;

-- one sending application (its key is event.key of event-sdk.properties), one event type, two subscribers
INSERT IGNORE INTO event_type (id, sourceid, sourcename, eventtypecode, eventtypename, version)
  VALUES (1, 'demo-app', 'Demo application', 'ORDER_CREATED', 'Order created', 1);
INSERT IGNORE INTO event_node (node_code, node_name, version, `key`, client_key) VALUES
  ('demo-app', 'Demo application (sender)', 1, 'demo-app-event-key-7c41e2', NULL),
  ('node-status', 'Subscriber answering success', 1, 'node-status-key-93a0d5', 'node-status-client-key-5be812'),
  ('node-falsestatus', 'Subscriber answering failure', 1, NULL, NULL);
INSERT IGNORE INTO event_listener (id, event_type_id, node_code, url, enabled) VALUES
  (1, 1, 'node-status', '/eventmanager/status', 'Y'),
  (2, 1, 'node-falsestatus', '/eventmanager/falseStatus', 'Y');
