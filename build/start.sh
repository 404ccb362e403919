#!/bin/bash
# The start: the servers up (prosody, the SMTP server; the backend replacement starts in the JVM),
# then the app from its launcher in Robolectric (src/test/java/com/galverel/android/AppStart.java),
# printing each screen it shows and ending with MainActivity's tabs.
set -eo pipefail
cd "$(dirname "$0")/.."
build/prosody.sh start
build/smtp.sh start
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -E '^\[start\]|ERROR|FAIL'
