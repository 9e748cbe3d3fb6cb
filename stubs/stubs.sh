#!/usr/bin/env bash
# Starts and stops the stand-in servers (stubs/server): HTTPS on 127.0.0.1:443 for every host the app names, raw socket on 127.0.0.1:6869.
#   stubs/stubs.sh start DIR   writes DIR/hosts, DIR/server.jks, DIR/truststore.jks (password changeit), DIR/stubs.pid, DIR/stubs.log
#   stubs/stubs.sh stop DIR    ends the server started from DIR
# The app's JVM then takes: -Djdk.net.hosts.file=DIR/hosts -Djavax.net.ssl.trustStore=DIR/truststore.jks -Djavax.net.ssl.trustStorePassword=changeit
# STUBS_PACE_MS sets the time between the driver's steps (default 400); STUBS_IP the loopback address (default 127.0.0.1).
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
CMD="${1:-}"
DIR="${2:-}"
[ -n "$CMD" ] && [ -n "$DIR" ] || { echo "usage: $0 start|stop DIR" >&2; exit 2; }
mkdir -p "$DIR"
DIR="$(cd "$DIR" && pwd)"

if [ "$CMD" = stop ]; then
    if [ -f "$DIR/stubs.pid" ]; then
        PID="$(cat "$DIR/stubs.pid")"
        kill "$PID" 2>/dev/null || true
        for _ in $(seq 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.1; done
        rm -f "$DIR/stubs.pid"
    fi
    exit 0
fi
[ "$CMD" = start ] || { echo "usage: $0 start|stop DIR" >&2; exit 2; }

BUCKET="$(sed -n 's:.*<string name="s3_bucket_name">\(.*\)</string>.*:\1:p' "$ROOT/src/main/res/values/strings.xml" 2>/dev/null | head -1)"
BUCKET="${BUCKET:-rider-app-files}"
HOSTS="localhost backend.example admin.rideshare.example staging.admin.rideshare.example admin.rideapp.example admin.ride-service.example
admin.rides.example maps.googleapis.com maps.google.com accounts.paytm.com trust.paytm.in securegw.paytm.in pguat.paytm.com
api.sandbox.paypal.com info.payu.in payu.herokuapp.com s3.amazonaws.com s3.us-east-1.amazonaws.com $BUCKET.s3.amazonaws.com
$BUCKET.s3.us-east-1.amazonaws.com"

: > "$DIR/hosts"
IP="${STUBS_IP:-127.0.0.1}"
SAN="ip:$IP"
for h in $HOSTS; do
    echo "$IP $h" >> "$DIR/hosts"
    SAN="$SAN,dns:$h"
done

rm -f "$DIR/server.jks" "$DIR/truststore.jks" "$DIR/server.crt"
keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend.example" -ext "SAN=$SAN" \
    -keystore "$DIR/server.jks" -storetype JKS -storepass changeit -keypass changeit 2>/dev/null
keytool -exportcert -rfc -alias stubs -keystore "$DIR/server.jks" -storepass changeit -file "$DIR/server.crt" 2>/dev/null
keytool -importcert -noprompt -alias stubs -file "$DIR/server.crt" -keystore "$DIR/truststore.jks" -storetype JKS -storepass changeit 2>/dev/null

JAR="$ROOT/stubs/server/target/rider-stubs-server-1.0.0.jar"
[ -f "$JAR" ] || mvn -q -f "$ROOT/stubs/server/pom.xml" package
GSON="$HOME/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar"

"$0" stop "$DIR"
nohup java -cp "$JAR:$GSON" -Dstubs.keystore="$DIR/server.jks" -Dstubs.data="$ROOT/stubs/data/reference.json" \
    -Dstubs.ip="$IP" -Dstubs.dir="$DIR" -Dstubs.pace.ms="${STUBS_PACE_MS:-400}" stubs.Main > "$DIR/stubs.log" 2>&1 < /dev/null &
echo $! > "$DIR/stubs.pid"

for _ in $(seq 300); do
    if (exec 3<>/dev/tcp/$IP/443) 2>/dev/null && (exec 3<>/dev/tcp/$IP/6869) 2>/dev/null; then
        exit 0
    fi
    kill -0 "$(cat "$DIR/stubs.pid")" 2>/dev/null || { cat "$DIR/stubs.log" >&2; exit 1; }
    sleep 0.1
done
echo "stand-ins did not start; see $DIR/stubs.log" >&2
exit 1
