#!/usr/bin/env bash
# Starts everything the program needs, then the program: services on loopback, the stand-ins of stubs/,
# and the web application in Jetty 9.4 on http://127.0.0.1:${PORT:-8080}/ (Ctrl-C stops it).
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-8080}
bash scripts/services.sh
mvn -q -B -DskipTests package
bash scripts/stubs.sh
JETTY=org.eclipse.jetty:jetty-runner:9.4.53.v20231009
[ -f target/jetty-runner.jar ] || mvn -q -B -N dependency:copy -Dartifact=$JETTY -DoutputDirectory=target -Dmdep.stripVersion=true
echo "program: http://127.0.0.1:$PORT/"
exec java $(cat .mvn/jvm.config) -jar target/jetty-runner.jar --host 127.0.0.1 --port "$PORT" app/target/backend.war
