# Redis on 127.0.0.1:6379 (Debian's redis-server); sourced by scripts/services.sh.
command -v redis-server >/dev/null 2>&1 || need+=(redis-server)
start_redis() {
  if ! redis-cli -h 127.0.0.1 -p 6379 ping >/dev/null 2>&1; then
    redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --save "" >/dev/null
    for i in $(seq 1 30); do redis-cli -h 127.0.0.1 -p 6379 ping >/dev/null 2>&1 && break; sleep 1; done
  fi
  echo "services: Redis up on 127.0.0.1:6379"
}
starts+=(start_redis)
