#!/bin/bash
# Builds and starts what stands in for the app's servers, on loopback only:
#   Prosody (XMPP, c2s 127.0.0.1:$STUB_XMPP_PORT, default 15222, domain "localhost") via xmpp/start.sh, and
#   the backend stand-in (HTTP, 127.0.0.1:$STUB_PORT, default 18080; the app uses it as its HTTP proxy).
# Run folder (pids, logs, uploaded files, Prosody's data): $STUB_RUN, default stubs/target/run. Stop: stop-servers.sh.
set -e
here=$(cd "$(dirname "$0")" && pwd)
export STUB_RUN=${STUB_RUN:-$here/target/run}
export STUB_XMPP_PORT=${STUB_XMPP_PORT:-15222}
port=${STUB_PORT:-18080}
mkdir -p "$STUB_RUN/server"
STUB_RUN=$(cd "$STUB_RUN" && pwd)
pidfile=$STUB_RUN/server/server.pid
if [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; then
	echo "backend stand-in already running (pid $(cat "$pidfile"))"; exit 0
fi
trap '"$here/stop-servers.sh"' ERR
"$here/xmpp/start.sh"
if ! mvn -B -q -f "$here/server/pom.xml" compile > "$STUB_RUN/server/build.log" 2>&1; then
	cat "$STUB_RUN/server/build.log" >&2; false
fi
rm -rf "$STUB_RUN/server/data"
java -Dstub.port="$port" -Dstub.run="$STUB_RUN/server" -Dstub.seed="$here/server/seed.json" \
	-Dxmpp.host=127.0.0.1 -Dxmpp.port="$STUB_XMPP_PORT" -Dxmpp.service=localhost \
	-Dxmpp.config="$here/xmpp/prosody.cfg.lua" -Dxmpp.run="$STUB_RUN/xmpp" \
	-cp "$here/server/target/classes:$here/server/target/lib/*" stub.Server > "$STUB_RUN/server/server.log" 2>&1 &
echo $! > "$pidfile"
for i in $(seq 1 150); do
	if (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; then
		echo "backend stand-in started (pid $(cat "$pidfile"), port $port)"; exit 0
	fi
	kill -0 "$(cat "$pidfile")" 2>/dev/null || break
	sleep 0.2
done
echo "backend stand-in did not start; see $STUB_RUN/server/server.log" >&2
tail -20 "$STUB_RUN/server/server.log" >&2
false
