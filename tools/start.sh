#!/usr/bin/env bash
# Starts the app in Robolectric with the engine and PC stand-ins from stubs/ (LaunchApp) and writes
# screenshots to target/first-screen.png and target/home-screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B test -Dtest=LaunchApp -DfailIfNoTests=false -Dsurefire.failIfNoSpecifiedTests=false \
    -Dsurefire.printSummary=true | grep -E "^START|Tests run:|BUILD|ERROR" || true
test -f target/first-screen.png
