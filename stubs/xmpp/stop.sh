#!/bin/bash
# Stops the Prosody that stubs/xmpp/start.sh started, by its pid.
here=$(cd "$(dirname "$0")" && pwd)
run=${STUB_RUN:-$here/../target/run}/xmpp
pidfile=$run/start.pid
[ -f "$pidfile" ] || exit 0
pid=$(cat "$pidfile")
if kill "$pid" 2>/dev/null; then
	for i in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
	kill -9 "$pid" 2>/dev/null
fi
rm -f "$pidfile"
echo "prosody stopped"
