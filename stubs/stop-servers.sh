#!/bin/bash
# Stops the backend stand-in and Prosody that start-servers.sh started, each by its pid.
here=$(cd "$(dirname "$0")" && pwd)
export STUB_RUN=${STUB_RUN:-$here/target/run}
pidfile=$STUB_RUN/server/server.pid
if [ -f "$pidfile" ]; then
	pid=$(cat "$pidfile")
	if kill "$pid" 2>/dev/null; then
		for i in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
		kill -9 "$pid" 2>/dev/null
	fi
	rm -f "$pidfile"
	echo "backend stand-in stopped"
fi
"$here/xmpp/stop.sh"
