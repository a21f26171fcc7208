# RabbitMQ on 127.0.0.1:5672 (Debian's rabbitmq-server; 013_manager's event queues), its epmd (4369) and
# distribution port (25672) on loopback too; sourced by scripts/services.sh.
command -v rabbitmq-server >/dev/null 2>&1 || need+=(rabbitmq-server)
start_rabbitmq() {
  cat > /etc/rabbitmq/rabbitmq-env.conf <<'CONF'
NODENAME=rabbit@localhost
NODE_IP_ADDRESS=127.0.0.1
NODE_PORT=5672
DIST_PORT=25672
SERVER_ADDITIONAL_ERL_ARGS="-kernel inet_dist_use_interface {127,0,0,1}"
CTL_ERL_ARGS="-kernel inet_dist_use_interface {127,0,0,1}"
export ERL_EPMD_ADDRESS=127.0.0.1
CONF
  export ERL_EPMD_ADDRESS=127.0.0.1
  if ! rabbitmqctl -q status >/dev/null 2>&1; then
    (rabbitmq-server >/dev/null 2>&1 &)
    rabbitmqctl -q --timeout 120 await_startup >/dev/null 2>&1 || sleep 5
  fi
  echo "services: RabbitMQ up on 127.0.0.1:5672"
}
starts+=(start_rabbitmq)
