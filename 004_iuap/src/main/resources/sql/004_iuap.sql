-- 004_iuap, task dispatch server: tasks, their groups, time rules, users and run logs; the task ways
-- (the URLs a task calls) with their classes and parameters. Seed: the two example ways of this program.
CREATE TABLE IF NOT EXISTS task_way_class (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(200)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS task_way (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(200),
  url VARCHAR(500),
  classid VARCHAR(64)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS task_param (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  taskwayid VARCHAR(64),
  code VARCHAR(100),
  name VARCHAR(200),
  paramvalue VARCHAR(500)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS task_group (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(200),
  sysid VARCHAR(64),
  tenantid VARCHAR(64)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS task (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  sysid VARCHAR(64),
  tenantid VARCHAR(64),
  code VARCHAR(100),
  name VARCHAR(200),
  groupid VARCHAR(64),
  cronexpression VARCHAR(200),
  taskwayid VARCHAR(64),
  description VARCHAR(500),
  flag INT,
  firstime DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS task_recall_param (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  taskid VARCHAR(64),
  name VARCHAR(200),
  paramvalue VARCHAR(500)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS task_time (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  taskid VARCHAR(64),
  starttime DATETIME,
  endtime DATETIME,
  modetype INT,
  modefrequency INT,
  modevaule VARCHAR(200),
  duramode INT,
  duravalue VARCHAR(50),
  periodmode INT,
  periodstart VARCHAR(20),
  periodend VARCHAR(20)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS task_user (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  taskid VARCHAR(64),
  ucode VARCHAR(100),
  uname VARCHAR(200),
  msg INT,
  email INT,
  phone INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS task_log (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  taskid VARCHAR(64),
  starttime DATETIME,
  endtime DATETIME,
  flag INT,
  content BLOB,
  visible INT,
  KEY task_log_taskid (taskid)
) DEFAULT CHARSET=utf8mb4;

INSERT IGNORE INTO task_way_class (id, name) VALUES ('1', '回调示例');
INSERT IGNORE INTO task_way (id, name, url, classid) VALUES
  ('1', '执行成功示例', 'http://127.0.0.1:8080/taskReturnExample/success', '1'),
  ('2', '执行失败示例', 'http://127.0.0.1:8080/taskReturnExample/failure', '1');
INSERT IGNORE INTO task_param (id, taskwayid, code, name, paramvalue) VALUES ('1', '1', 'serverName', 'serverName', '127.0.0.1');
