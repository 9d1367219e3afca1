#!/bin/sh
# Starts the app on the device stand-in (Robolectric) with the backend stand-in in-process.
#   ./run-app.sh [commands-file]      (or the commands on standard input, run as they come)
# With no commands it launches, grants what is asked and prints the first screen.
cd "$(dirname "$0")"
commands=$(mktemp)
# the app's JVM (surefire's fork) doesn't get this standard input: the lines go to a file that it
# follows up to the end mark (a line of \004), written when the input ends
if [ -n "$1" ]; then
  { cat "$1"; printf '\n\004\n'; } > "$commands"
else
  exec 3<&0
  { while IFS= read -r line <&3; do printf '%s\n' "$line"; done; printf '%s\n\004\n' "$line"; } >> "$commands" &
  reader=$!
fi
trap 'kill $reader 2>/dev/null; rm -f "$commands"' EXIT
trap 'exit 130' INT TERM
# BACKEND=http://127.0.0.1:8089 uses a running backend (stubs/backend) instead of an in-process one;
# SETTINGS="MobappSetting.enable_onboarding=1;..." serves the demo app with those settings changed;
# PROFILE=preview starts the previewer build (mvn -Ppreview: an empty app_Id)
mvn -B -q -Dstyle.color=never ${PROFILE:+-P$PROFILE} test -Dtest=DeviceRun -Dsurefire.failIfNoSpecifiedTests=false -Ddevice.commands="$commands" \
  ${BACKEND:+-Dgalnevel.backend=$BACKEND} ${SETTINGS:+"-Dbackend.settings=$SETTINGS"} </dev/null | grep -v 'no default translation'
