#!/bin/bash
# Starts Prosody (the stand-in XMPP server) in the background, loopback only, from stubs/xmpp/prosody.cfg.lua.
# Run folder (data, pid, log): $STUB_RUN/xmpp, default stubs/target/run/xmpp. Port: $STUB_XMPP_PORT, default 15222.
set -e
here=$(cd "$(dirname "$0")" && pwd)
export STUB_XMPP_RUN=${STUB_RUN:-$here/../target/run}/xmpp
export STUB_XMPP_PORT=${STUB_XMPP_PORT:-15222}
mkdir -p "$STUB_XMPP_RUN/data" "$STUB_XMPP_RUN/certs"
STUB_XMPP_RUN=$(cd "$STUB_XMPP_RUN" && pwd)
if [ -f "$STUB_XMPP_RUN/start.pid" ] && kill -0 "$(cat "$STUB_XMPP_RUN/start.pid")" 2>/dev/null; then
	echo "prosody already running (pid $(cat "$STUB_XMPP_RUN/start.pid"))"; exit 0
fi
rm -rf "$STUB_XMPP_RUN/data"/*
prosody -F --config "$here/prosody.cfg.lua" > "$STUB_XMPP_RUN/stdout.log" 2>&1 &
echo $! > "$STUB_XMPP_RUN/start.pid"
for i in $(seq 1 100); do
	if (exec 3<>/dev/tcp/127.0.0.1/$STUB_XMPP_PORT) 2>/dev/null; then
		echo "prosody started (pid $(cat "$STUB_XMPP_RUN/start.pid"), port $STUB_XMPP_PORT)"; exit 0
	fi
	kill -0 "$(cat "$STUB_XMPP_RUN/start.pid")" 2>/dev/null || break
	sleep 0.1
done
echo "prosody did not start; see $STUB_XMPP_RUN/prosody.log and stdout.log" >&2
cat "$STUB_XMPP_RUN/stdout.log" >&2
exit 1
