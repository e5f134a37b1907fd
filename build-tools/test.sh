#!/bin/bash
# The test command: starts Prosody and the backend stand-in, runs the tests, stops both by their pids.
cd "$(dirname "$0")/.."
servers=stubs/start-servers.sh
if [ -f $servers ]; then
	bash $servers || { bash stubs/stop-servers.sh; exit 1; }
fi
mvn -B test "$@"
rc=$?
[ -f $servers ] && bash stubs/stop-servers.sh
exit $rc
