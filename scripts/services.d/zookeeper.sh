# ZooKeeper on 127.0.0.1:2181 only (Debian's zookeeper, admin server off); sourced by scripts/services.sh.
[ -f /usr/share/java/zookeeper.jar ] || need+=(zookeeper)
start_zookeeper() {
  if ! (exec 3<>/dev/tcp/127.0.0.1/2181) 2>/dev/null; then
    local dir=/var/lib/zookeeper/backend
    mkdir -p "$dir" /var/log/zookeeper
    printf '%s\n' tickTime=2000 "dataDir=$dir" clientPort=2181 clientPortAddress=127.0.0.1 \
      admin.enableServer=false > "$dir/zoo.cfg"
    nohup java -cp /etc/zookeeper/conf:/usr/share/java/zookeeper.jar -Dzookeeper.admin.enableServer=false \
      org.apache.zookeeper.server.quorum.QuorumPeerMain "$dir/zoo.cfg" > /var/log/zookeeper/backend.log 2>&1 &
    for i in $(seq 1 60); do (exec 3<>/dev/tcp/127.0.0.1/2181) 2>/dev/null && break; sleep 1; done
  fi
  echo "services: ZooKeeper up on 127.0.0.1:2181"
}
starts+=(start_zookeeper)
