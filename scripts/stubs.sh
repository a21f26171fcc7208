#!/usr/bin/env bash
# Starts on loopback the stand-in servers of stubs/ that stubs/servers.txt lists ("<main class> <port>" a line),
# in the background, and waits until each listens. Logs: target/stubs/<class>.log. Run after a build.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/stubs
grep -v '^\s*#' stubs/servers.txt | grep -q . || exit 0
[ -f target/stubs/classpath ] && [ target/stubs/classpath -nt stubs/pom.xml ] || \
  mvn -q -B -f stubs/pom.xml dependency:build-classpath -Dmdep.outputFile="$PWD/target/stubs/classpath"
CP="stubs/target/classes:$(cat target/stubs/classpath)"
while read -r cls port; do
  case "$cls" in ''|\#*) continue;; esac
  if ! (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null; then
    nohup java -cp "$CP" "$cls" "$port" > "target/stubs/$cls.log" 2>&1 &
  fi
  for i in $(seq 1 180); do (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null && break; sleep 1; done
  echo "stubs: $cls on 127.0.0.1:$port"
done < stubs/servers.txt
