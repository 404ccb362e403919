#!/bin/bash
# The chat's XMPP server (Debian's prosody, build/prosody/prosody.cfg.lua) on 127.0.0.1:5222.
#   build/prosody.sh start                  start it unless it already runs
#   build/prosody.sh stop
#   build/prosody.sh register USER PASSWORD make or reset an account on the app's XMPP domain
set -e
CFG="$(cd "$(dirname "$0")" && pwd)/prosody/prosody.cfg.lua"
DIR=/tmp/galverel-prosody
DOMAIN=127.0.0.1
running() { [ -s "$DIR/prosody.pid" ] && kill -0 "$(cat "$DIR/prosody.pid")" 2>/dev/null; }
case "$1" in
start)
  running && exit 0
  mkdir -p "$DIR/data"
  prosody --config "$CFG" -D
  for _ in $(seq 50); do
    (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
    sleep 0.1
  done
  echo "prosody did not start, see $DIR/prosody.log" >&2; exit 1 ;;
stop)
  running && kill "$(cat "$DIR/prosody.pid")" || true ;;
register)
  mkdir -p "$DIR/data"
  prosodyctl --config "$CFG" register "$2" "$DOMAIN" "$3" ;;
*)
  echo "usage: $0 start|stop|register USER PASSWORD" >&2; exit 2 ;;
esac
