#!/bin/bash
# The SMTP server that takes the crash log mail (Debian's python3-aiosmtpd) on 127.0.0.1:2525,
# as src/main/assets/mail.properties names it. What it receives is printed to /tmp/galverel-smtp/mail.log.
#   build/smtp.sh start    start it unless it already runs
#   build/smtp.sh stop
DIR=/tmp/galverel-smtp
running() { [ -s "$DIR/pid" ] && kill -0 "$(cat "$DIR/pid")" 2>/dev/null; }
case "$1" in
start)
  running && exit 0
  mkdir -p "$DIR"
  nohup /usr/bin/python3 -m aiosmtpd -n -l 127.0.0.1:2525 >>"$DIR/mail.log" 2>&1 &
  echo $! >"$DIR/pid"
  for _ in $(seq 50); do
    (exec 3<>/dev/tcp/127.0.0.1/2525) 2>/dev/null && exit 0
    sleep 0.1
  done
  echo "the SMTP server did not start, see $DIR/mail.log" >&2; exit 1 ;;
stop)
  running && kill "$(cat "$DIR/pid")" || true ;;
*)
  echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
