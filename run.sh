#!/usr/bin/env bash
# ./run.sh test   builds everything and runs every test
# ./run.sh start  starts the app from its launcher under Robolectric (screens and screenshots in app/target/screens)
# Both start the stand-in servers of stubs/ for the time of the command and end them after it.
set -euo pipefail
cd "$(dirname "$0")"
stubs=$PWD/target/stubs
mvn -B -q -pl stubs/server -am install -DskipTests
bash stubs/stubs.sh start "$stubs"
trap 'bash stubs/stubs.sh stop "$stubs"' EXIT
case "${1:-test}" in
    test) mvn -B install ;;
    start) mvn -B -q install -DskipTests && mvn -B -q -pl app exec:exec@start ;;
    *) echo "usage: $0 test|start" >&2; exit 2 ;;
esac
