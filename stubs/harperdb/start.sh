#!/usr/bin/env bash
# Installs (once) and starts the real HarperDB on localhost:9925, then waits until describe_all answers.
# Running it again while HarperDB answers does nothing.
set -eu
cd "$(dirname "$0")"
DIR=$PWD/data
USER_NAME=${HDB_ADMIN_USERNAME:-admin}
PASS=${HDB_ADMIN_PASSWORD:-password}
answers() {
  curl -s -f -o /dev/null -u "$USER_NAME:$PASS" -H 'Content-Type: application/json' \
    -d '{"operation":"describe_all"}' http://localhost:9925/
}
if answers; then exit 0; fi
[ -d node_modules/harperdb ] || npm install --no-audit --no-fund
export TC_AGREEMENT=yes HDB_ADMIN_USERNAME=$USER_NAME HDB_ADMIN_PASSWORD=$PASS ROOTPATH=$DIR \
  OPERATIONSAPI_NETWORK_PORT=9925 HTTP_PORT=9926 DEFAULTS_MODE=dev THREADS_COUNT=1 \
  REPLICATION_HOSTNAME=localhost HOME=$DIR/home
if [ ! -f "$DIR/harperdb-config.yaml" ]; then
  rm -rf "$DIR"
  mkdir -p "$DIR/home"
  npx harperdb install < /dev/null > install.log 2>&1
fi
nohup npx harperdb run > run.log 2>&1 < /dev/null &
for i in $(seq 1 120); do
  if answers; then echo "HarperDB answers on localhost:9925"; exit 0; fi
  sleep 1
done
echo "HarperDB did not answer; see stubs/harperdb/run.log" >&2
exit 1
