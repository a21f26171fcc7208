#!/usr/bin/env bash
# Installs (Debian packages) what is missing and starts on loopback the services the program needs:
# MariaDB, with the program's database and user, then each scripts/services.d/*.sh (one service each,
# adding its Debian package to need and the name of its start function to starts). Safe to run again.
set -euo pipefail

need=()
command -v mysqld >/dev/null 2>&1 || command -v mariadbd >/dev/null 2>&1 || need+=(mariadb-server)
starts=()
for f in "$(dirname "$0")"/services.d/*.sh; do [ -e "$f" ] && . "$f"; done
if [ ${#need[@]} -gt 0 ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq
  apt-get install -y -qq "${need[@]}" >/dev/null
fi

# MariaDB on 127.0.0.1:3306
if ! mysqladmin ping --silent 2>/dev/null; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
  (mysqld_safe --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 &)
  for i in $(seq 1 60); do mysqladmin ping --silent 2>/dev/null && break; sleep 1; done
fi
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS backend DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'backend'@'127.0.0.1' IDENTIFIED BY 'backend';
CREATE USER IF NOT EXISTS 'backend'@'localhost' IDENTIFIED BY 'backend';
GRANT ALL ON `backend%`.* TO 'backend'@'127.0.0.1';
GRANT ALL ON `backend%`.* TO 'backend'@'localhost';
FLUSH PRIVILEGES;
SQL
echo "services: MariaDB up on 127.0.0.1:3306"
for s in "${starts[@]}"; do "$s"; done
