#!/usr/bin/env bash
# Starts and stops the app's backend on this machine: a PostgreSQL cluster of its own (Debian's
# server, created when new) and the real Parse Server from npm (server.js).
#   stubs/backend.sh start | stop
#   stubs/backend.sh run COMMAND...   starts it, runs the command, stops it, exits with its code
set -e
here=$(cd "$(dirname "$0")" && pwd)
pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
data=${GSM_PGDATA:-/tmp/getsportmedia-pg}
pgport=${GSM_PGPORT:-54329}
run_dir=/tmp/getsportmedia-backend
export GSM_DATABASE_URI=postgres://postgres@127.0.0.1:$pgport/getsportmedia

as_postgres() {
  if [ "$(id -u)" = 0 ]; then su postgres -c "$*"; else sh -c "$*"; fi
}

start() {
  [ -d "$here/node_modules" ] || (cd "$here" && npm ci --no-audit --no-fund)
  mkdir -p "$run_dir"
  if [ ! -f "$data/PG_VERSION" ]; then
    mkdir -p "$data" && chown "$(id -u postgres 2>/dev/null || id -u)" "$data"
    as_postgres "$pgbin/initdb -D $data -U postgres -A trust" > /dev/null
  fi
  as_postgres "$pgbin/pg_ctl -D $data -l $data/server.log -w -o '-p $pgport -k /tmp -c listen_addresses=127.0.0.1' start" > /dev/null
  "$pgbin/psql" -h 127.0.0.1 -p "$pgport" -U postgres -tAc "select 1 from pg_database where datname = 'getsportmedia'" | grep -q 1 \
    || "$pgbin/createdb" -h 127.0.0.1 -p "$pgport" -U postgres getsportmedia
  (cd "$run_dir" && exec node "$here/server.js") > "$run_dir/server.log" 2>&1 &
  echo $! > "$run_dir/server.pid"
  for _ in $(seq 60); do
    curl -sf http://localhost:${GSM_PORT:-1337}/parse/health > /dev/null && return 0
    sleep 1
  done
  cat "$run_dir/server.log" >&2
  return 1
}

stop() {
  [ -f "$run_dir/server.pid" ] && kill "$(cat "$run_dir/server.pid")" 2> /dev/null || true
  rm -f "$run_dir/server.pid"
  [ -f "$data/postmaster.pid" ] && as_postgres "$pgbin/pg_ctl -D $data -w stop" > /dev/null || true
}

case "$1" in
  start) start ;;
  stop) stop ;;
  run)
    shift
    start || { stop; exit 1; }
    set +e
    "$@"
    code=$?
    stop
    exit $code ;;
  *) echo "usage: $0 start | stop | run COMMAND..." >&2; exit 2 ;;
esac
