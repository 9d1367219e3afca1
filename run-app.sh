#!/bin/sh
# Starts the app on the device stand-in (Robolectric) with the backend stand-in in-process.
#   ./run-app.sh [commands-file]      (or the commands on standard input)
# With no commands it launches, grants what is asked and prints the first screen.
cd "$(dirname "$0")"
commands=$(mktemp)
if [ -n "$1" ]; then cp "$1" "$commands"; elif [ ! -t 0 ]; then cat > "$commands"; fi
# BACKEND=http://127.0.0.1:8089 uses a running backend (stubs/backend) instead of an in-process one
mvn -B -q -Dstyle.color=never test -Dtest=DeviceRun -Dsurefire.failIfNoSpecifiedTests=false -Ddevice.commands="$commands" \
  ${BACKEND:+-Dgalnevel.backend=$BACKEND} | grep -v 'no default translation'
rm -f "$commands"
