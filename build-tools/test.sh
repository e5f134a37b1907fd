#!/bin/bash
# The test command: starts Prosody and the backend stand-in, runs the tests, stops both by their pids.
cd "$(dirname "$0")/.."
bash stubs/start-servers.sh || { bash stubs/stop-servers.sh; exit 1; }
mvn -B test "$@"
rc=$?
bash stubs/stop-servers.sh
exit $rc
